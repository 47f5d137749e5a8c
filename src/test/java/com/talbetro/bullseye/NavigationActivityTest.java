package com.talbetro.bullseye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.talbetro.graphics10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void mainScreenOpens() {
        NavigationActivity activity = AppHost.launch().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof TerminalFragment);
        assertEquals("0", ((EditText) activity.findViewById(R.id.editText2)).getText().toString());
        assertEquals("0", ((EditText) activity.findViewById(R.id.editText3)).getText().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.action_bluetooth));
        assertEquals("Torr", menu.findItem(R.id.action_settings11).getTitle().toString());
    }
}
