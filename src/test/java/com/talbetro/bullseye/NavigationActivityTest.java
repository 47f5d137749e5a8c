/*
 * Exercises NavigationActivity as a user would, through AppHost. The app is started from its
 * launcher intent, the gauge is connected through the scan screen, and the tests tap menu items
 * and buttons and feed in gauge readings. Timed work such as data logging and graph sampling moves
 * on only with tick, which advances the main looper's clock. Choices saved in SharedPreferences
 * outlive a launch within a test. AppHost.launch resets the static flags, so each launch starts
 * like a new process that keeps the stored choices.
 */
package com.talbetro.bullseye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talbetro.graphics10.R;

import gauge.GaugeStandIn;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private static String text(NavigationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(NavigationActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(NavigationActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Every preference file read here holds its value under the single key "key", and an absent
     * value reads as an empty string.
     */
    private static String stored(NavigationActivity activity, String preferences) {
        return activity.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString("key", "");
    }

    /**
     * Advances the main looper's clock and runs the posts that fall due, which is how the timers
     * behind logging and graph sampling get to fire.
     */
    private static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sharing goes through a chooser; the inner ACTION_SEND intent that is returned carries the
     * stream and the subject.
     */
    private static Intent shared(NavigationActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void mainScreenOpens() {
        NavigationActivity activity = AppHost.launch().get();
        // The default content is the bullseye TerminalFragment, both alarm fields start at 0, the
        // drawer holds one entry and the options menu is built with 19 items.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof TerminalFragment);
        assertEquals("0", text(activity, R.id.editText2));
        assertEquals("0", text(activity, R.id.editText3));
        assertEquals(1, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(19, menu.size());
        assertNotNull(menu.findItem(R.id.action_bluetooth));
        assertEquals("Torr", menu.findItem(R.id.action_settings11).getTitle().toString());
        assertEquals("24 hr", menu.findItem(R.id.action_settings19).getTitle().toString());
        // Fine location is the first permission requested at launch.
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void unitChoiceConvertsReadingsAndAlarmFields() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        // Choosing action_settings11 (Torr) sets the unit label in editText1, and the raw reading
        // 12345 then shows as 12.3.
        AppHost.menu(activity, R.id.action_settings11);
        AppHost.send(gauge, "ac=12345");
        assertEquals("Torr", text(activity, R.id.editText1));
        assertEquals("12.3", text(activity, R.id.receive_text_id));

        // A Lo limit typed in Torr as 0.5 is stored as 500, a thousand times the Torr figure.
        // Choosing action_settings26 then rewrites the field in that unit as -14.6863, while the
        // stored 500 stays.
        type(activity, R.id.editText2, "0.5");
        click(activity, R.id.toggleButton2);
        AppHost.menu(activity, R.id.action_settings26);
        assertEquals("-14.6863", text(activity, R.id.editText2));
        assertEquals("500", stored(activity, "AlarmLoMem"));
    }

    @Test
    public void loAlarmSoundsBelowTheLimitAndSilences() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        AppHost.menu(activity, R.id.action_settings11);
        type(activity, R.id.editText2, "0.5");
        click(activity, R.id.toggleButton2);
        // Arming stores the converted limit and locks editText2, so the limit can't be edited
        // while the alarm is armed.
        assertEquals("500", stored(activity, "AlarmLoMem"));
        assertFalse(activity.findViewById(R.id.editText2).isEnabled());

        // 550 is above the limit of 500 and stays silent; 450 is below it, plays a tone of type 84
        // and turns the button into a red Silence Alarm.
        AppHost.send(gauge, "ac=550");
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        AppHost.send(gauge, "ac=450");
        assertEquals(84, ShadowToneGenerator.getPlayedTones().get(0).type());
        ToggleButton button = (ToggleButton) activity.findViewById(R.id.toggleButton2);
        assertEquals("Silence Alarm", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());

        // Tapping while the alarm sounds silences it: BeepOffLo becomes "1" and the field unlocks.
        // Arming again with an empty field stores 0.
        click(activity, R.id.toggleButton2);
        assertEquals("1", NavigationActivity.BeepOffLo);
        assertTrue(activity.findViewById(R.id.editText2).isEnabled());
        type(activity, R.id.editText2, "");
        click(activity, R.id.toggleButton2);
        assertEquals("0", stored(activity, "AlarmLoMem"));
    }

    @Test
    public void hiAlarmSoundsAboveTheLimit() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        // The Hi limit is typed in the default unit with no conversion and stored as 1000.
        type(activity, R.id.editText3, "1000");
        click(activity, R.id.toggleButton3);
        assertEquals("1000", stored(activity, "AlarmHiMem"));

        // A reading equal to the limit stays silent, so the alarm needs a value strictly above it;
        // 1200 plays a tone of type 83, unlike the Lo alarm's 84.
        AppHost.send(gauge, "ac=1000");
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        AppHost.send(gauge, "ac=1200");
        assertEquals(83, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals("Silence Alarm", text(activity, R.id.toggleButton3));
    }

    @Test
    public void dataCollectionWritesTheHeaderOnceAndARowATick() throws Exception {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        // Rows follow the clock. 1000 opens the file after its header. 1500, the first reading
        // after the one-second tick, is written, and 1600 just after it is not. Switching Data off
        // and on keeps the file with no second header, and 2000 after the next tick becomes the
        // third row.
        AppHost.startCollecting(activity);
        AppHost.send(gauge, "ac=1000");
        tick(1000);
        AppHost.send(gauge, "ac=1500");
        AppHost.send(gauge, "ac=1600");
        click(activity, R.id.toggleButton1);
        click(activity, R.id.toggleButton1);
        tick(1000);
        AppHost.send(gauge, "ac=2000");

        List<String> rows = Files.readAllLines(activity.gpxfile.toPath(), StandardCharsets.UTF_8);
        assertEquals("Date,Time,VAC", rows.get(0));
        assertEquals(4, rows.size());
        assertTrue(rows.get(1), rows.get(1).matches("\\d\\d-\\d\\d-\\d{4},\\d\\d:\\d\\d:\\d\\d,1000"));
        assertTrue(rows.get(2).endsWith(",1500"));
        assertTrue(rows.get(3).endsWith(",2000"));
    }

    @Test
    public void dataCollectionIsRefusedWithoutStorageOrWithUnder10MbFree() {
        NavigationActivity activity = AppHost.launch().get();
        // With storage removed, tapping Data shows the no-card dialog and leaves the toggle off.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(activity, R.id.toggleButton1);
        assertEquals("NO SD card present.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts. At ShadowStatFs's 4096-byte
        // blocks, 2000 blocks are about 8 MB, under the 10 MB the test name gives;
        // AppHost.startCollecting registers 100000.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2000, 2000);
        click(activity, R.id.toggleButton1);
        assertEquals("Your SD card memory is full!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());
        // DataCollect staying "off" shows that collection started in neither case.
        assertEquals("off", NavigationActivity.DataCollect);
    }

    @Test
    public void shareDataFileSendsTheCollectedCsvThroughTheFileProvider() throws Exception {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        AppHost.startCollecting(activity);
        AppHost.send(gauge, "ac=1000");
        tick(1000);
        AppHost.send(gauge, "ac=1500");

        // button1 shares the collected log through the app's FileProvider as VacuumGaugeData.csv
        // in the files root, and reading it through the content resolver gives back the header and
        // rows.
        click(activity, R.id.button1);
        Uri stream = shared(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.talbetro.bullseye.fileprovider/files/VacuumGaugeData.csv", stream.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Splitting on \R accepts both CRLF and LF row endings.
            String[] rows = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R");
            assertEquals("Date,Time,VAC", rows[0]);
            assertTrue(rows[1].endsWith(",1000"));
            assertTrue(rows[2].endsWith(",1500"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxxhdpi") // a screen 1440 pixels wide
    public void graphShowsReadingsWithMaxAndMinLabels() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        // toggleButton4 shows the graph panel and hides the Lo alarm button. tick(100) lets layout
        // give the graph its size before a bitmap of that size is drawn into.
        click(activity, R.id.toggleButton4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WidgetDataLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toggleButton2).getVisibility());
        tick(100);
        GraphView graph = (GraphView) activity.findViewById(R.id.graph);
        Bitmap picture = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(picture));

        // Five readings arrive one second apart, and drawing afterwards sets the static labels:
        // max 3000 and min 1000, each printed with four decimals.
        for (String reading : new String[] {"ac=1000", "ac=1000", "ac=3000", "ac=1000", "ac=2000"}) {
            AppHost.send(gauge, reading);
            tick(1000);
        }
        graph.draw(new Canvas(picture));
        assertEquals("3000.0000", GraphView.maxText);
        assertEquals("1000.0000", GraphView.minText);
        // The 360dp xxxhdpi screen is 1440 pixels wide, and the graph gets 1376 of them.
        assertEquals(1376, graph.getWidth());
        // Canvas y grows downward, so the smaller Y marks the higher point.
        assertTrue("3000 is drawn above 1000", graph.Y[3] < graph.Y[2]);

        // After action_settings22, eleven readings rising by 100 each second give a diffText of
        // 0.0354.
        AppHost.menu(activity, R.id.action_settings22);
        for (int reading = 1000; reading <= 2000; reading += 100) {
            AppHost.send(gauge, "ac=" + reading);
            tick(1000);
        }
        graph.draw(new Canvas(picture));
        assertEquals("0.0354", GraphView.diffText);

        // Hiding the graph again takes its panel out of the layout (GONE) and brings back the Lo
        // alarm button.
        click(activity, R.id.toggleButton4);
        assertEquals(View.GONE, activity.findViewById(R.id.WidgetDataLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggleButton2).getVisibility());
    }

    @Test
    public void graphSpanAndDirectionAreSavedAndCheckedWhenTheMenuIsRebuilt() {
        NavigationActivity activity = AppHost.launch().get();
        // action_settings17 stores the span "5 min" under GraphUnit and action_settings23 stores
        // "yes" under GraphDir; rebuilding the menu checks both items from the stored values.
        AppHost.menu(activity, R.id.action_settings17);
        AppHost.menu(activity, R.id.action_settings23);
        assertEquals("5 min", stored(activity, "GraphUnit"));
        assertEquals("yes", stored(activity, "GraphDir"));
        activity.invalidateOptionsMenu();
        AppHost.idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_settings17).isChecked());
        assertTrue(menu.findItem(R.id.action_settings23).isChecked());
        // A second tap on action_settings23 turns the direction back off, storing an empty string.
        AppHost.menu(activity, R.id.action_settings23);
        assertEquals("", stored(activity, "GraphDir"));

        // A fresh launch keeps GraphUnit, since preferences outlive the activity and AppHost
        // resets only static fields, and the span item comes up checked.
        NavigationActivity relaunched = AppHost.launch().get();
        assertEquals("5 min", stored(relaunched, "GraphUnit"));
        assertTrue(shadowOf(relaunched).getOptionsMenu().findItem(R.id.action_settings17).isChecked());
    }

    @Test
    public void shareGraphAsksForATitleAndSendsThePng() throws Exception {
        // The graph switched on in one launch is already shown in the next, along with its share
        // button, button2.
        click(AppHost.launch().get(), R.id.toggleButton4);
        NavigationActivity activity = AppHost.launch().get();
        tick(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WidgetDataLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button2).getVisibility());
        // button2 asks for a title in a dialog. Confirming stores the title under saveGraphID,
        // writes screenshot.png into activity.root and shares it as image/png with the title as
        // subject.
        click(activity, R.id.button2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput1)).setText("Pump down");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertEquals("Pump down", stored(activity, "saveGraphID"));
        assertTrue(new File(activity.root, "screenshot.png").length() > 0);
        Intent send = shared(activity);
        assertEquals("image/png", send.getType());
        assertEquals("Pump down", send.getStringExtra(Intent.EXTRA_SUBJECT));
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The shared stream must begin with the PNG signature bytes.
            byte[] signature = {(byte) 0x89, 'P', 'N', 'G'};
            assertArrayEquals(signature, Arrays.copyOf(in.readAllBytes(), 4));
        }
    }

    @Test
    public void versionIsToasted() {
        NavigationActivity activity = AppHost.launch().get();
        // action_settings24 shows the version as a toast.
        AppHost.menu(activity, R.id.action_settings24);
        assertEquals("Version: Release V2.3.9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoOpensTheVendorPage() {
        NavigationActivity activity = AppHost.launch().get();
        // Tapping the logo opens the vendor page with ACTION_VIEW.
        click(activity, R.id.imageView1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.gaugevendor.example", page.getDataString());
    }

    @Test
    public void pauseKeepsTheTogglesAndDestroyStopsCollection() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        AppHost.startCollecting(activity);
        click(activity, R.id.toggleButton2);
        AppHost.send(gauge, "ac=1000");

        // Pausing and resuming keeps both Data and the Lo alarm armed.
        controller.pause().resume();
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton2)).isChecked());

        // Destroying turns collection off and clears the terminal timer flag; five seconds later
        // Tick is still empty, so the terminal timer no longer sets it.
        controller.pause().stop().destroy();
        assertEquals("off", NavigationActivity.DataCollect);
        assertEquals("", TerminalFragment.TimerSetFlag);
        tick(5000);
        assertEquals("", TerminalFragment.Tick);
    }
}
