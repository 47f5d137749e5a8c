/*
 * Checks the demo fragments from com.galbedex.bleboosterdemo once each is swapped into
 * NavigationActivity's content_frame. Each test launches the app through AppHost, which first
 * resets the static flags shared between launches. The terminal tests then connect the gauge and
 * feed readings with AppHost.send, which idles the main looper so each reading is handled before
 * the next assertion. The assertions read the shown text, the drawable resource behind imageView1,
 * the tones Robolectric recorded and the log file on external storage.
 */
package com.talbetro.bullseye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Environment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.bleboosterdemo.HomeFragment;
import com.talbetro.graphics10.R;

import gauge.GaugeStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

/** The demo fragments, placed in NavigationActivity's content_frame as a host activity would. */
@RunWith(RobolectricTestRunner.class)
public class DemoFragmentsTest {

    /**
     * commitNow runs the replacement at once, so the fragment's views can be looked up right
     * after; a plain commit would leave them missing until the looper ran.
     */
    private static NavigationActivity place(ActivityController<NavigationActivity> controller, Fragment fragment) {
        controller.get().getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        return controller.get();
    }

    private static String text(NavigationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource id that imageView1's picture was made from, so the tests compare
     * which image is shown rather than pixels.
     */
    private static int image(NavigationActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsFormattedWelcomeWithAFollowableLink() {
        TextView home = (TextView) place(AppHost.launch(), new HomeFragment()).findViewById(R.id.home_text);
        // The welcome text is rendered from HTML: it starts with the plain heading text and keeps
        // no raw h2 tag.
        assertTrue(home.getText().toString().startsWith("Welcome to the BLE Booster Demo Application!"));
        assertFalse(home.getText().toString().contains("<h2>"));
        // Only the first link is checked, and the test fails if there is none; LinkMovementMethod
        // is what lets a tap follow it.
        URLSpan[] links = ((Spanned) home.getText()).getSpans(0, home.getText().length(), URLSpan.class);
        assertEquals("http://shop.example", links[0].getURL());
        assertTrue(home.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void demoTerminalShowsReadingsWithACommaAndSwitchesTheImage() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        NavigationActivity activity = place(controller, new com.galbedex.bleboosterdemo.TerminalFragment());

        // 12345 is shown with a grouping comma as 12,345 and switches imageView1 to new_image,
        // while 678 shows no comma and switches it back to bullseye.
        AppHost.send(gauge, "AB=12345\r\n");
        assertEquals("12,345", text(activity, R.id.receive_text_id));
        assertEquals(R.drawable.new_image, image(activity));
        AppHost.send(gauge, "AB=678\r\n");
        assertEquals("678", text(activity, R.id.receive_text_id));
        assertEquals(R.drawable.bullseye, image(activity));

        // A reading without the CRLF ending is still shown, and an empty value after the equals
        // sign leaves the last number on screen but switches the image to new_image.
        AppHost.send(gauge, "AB=1");
        assertEquals("1", text(activity, R.id.receive_text_id));
        AppHost.send(gauge, "AB=");
        assertEquals("1", text(activity, R.id.receive_text_id));
        assertEquals(R.drawable.new_image, image(activity));
    }

    @Test
    public void demoTerminalSoundsTheLoAlarmAndLogsReadings() throws Exception {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        NavigationActivity activity = place(controller, new com.galbedex.bleboosterdemo.TerminalFragment());
        ((EditText) activity.findViewById(R.id.editText2)).setText("500");
        // The Lo limit is typed as the plain number 500, with no unit chosen from the menu, and it
        // is armed with toggleButton2 before collecting starts.
        activity.findViewById(R.id.toggleButton2).performClick();
        AppHost.startCollecting(activity);

        // 450 is below the limit of 500, so a tone of type 84 plays and the arm button turns into
        // Silence Alarm; the reading is also written to BullseyeData.csv as date, time and value,
        // ending with CRLF.
        AppHost.send(gauge, "AB=450\r\n");
        assertEquals(84, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals("Silence Alarm", ((Button) activity.findViewById(R.id.toggleButton2)).getText().toString());
        String log = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "BullseyeData.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.matches("\\d\\d-\\d\\d-\\d{4},\\d\\d:\\d\\d:\\d\\d,450\r\n"));
        // A value that is not a number plays no second tone, so the count of recorded tones stays
        // at one.
        AppHost.send(gauge, "AB=ERR\r\n");
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }
}
