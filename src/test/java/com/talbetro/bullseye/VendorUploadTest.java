package com.talbetro.bullseye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.talbetro.graphics10.R;

import gauge.GaugeStandIn;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import upload.UploadServerStandIn;

/** Runs with www.gauge-upload.example pointed at this machine and its key trusted (see the pom). */
@RunWith(RobolectricTestRunner.class)
public class VendorUploadTest {

    private static AlertDialog idsDialog(NavigationActivity activity, String customer, String gauge) {
        // Takes the newest AlertDialog Robolectric has recorded as the dialog this menu item
        // opened.
        AppHost.menu(activity, R.id.action_settings21);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput1)).setText(customer);
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput2)).setText(gauge);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted before the test checks its effects.
        AppHost.idle();
    }

    private static void sendOverATick(GaugeStandIn gauge, String reading) {
        // Moves the main looper's clock ten seconds ahead, running anything due, so the reading
        // arrives after a tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.send(gauge, reading);
    }

    private static String saved(NavigationActivity activity, String preferences) {
        // Gives "" when nothing is saved.
        return activity.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString("key", "");
    }

    @Test
    public void sharedReadingsReachTheVendorEachTenSecondsUntilUnchecked() throws Exception {
        // The same store serves as the server's key and the run's trust store.
        UploadServerStandIn server = new UploadServerStandIn(443,
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        // The finally stops the server even when an assertion fails.
        try {
            ActivityController<NavigationActivity> controller = AppHost.launch();
            NavigationActivity activity = controller.get();
            GaugeStandIn gauge = AppHost.connectGauge(controller);
            AppHost.menu(activity, R.id.action_settings11);
            press(idsDialog(activity, "C-17", "G-42"), DialogInterface.BUTTON_POSITIVE);

            // Only 1400 should be uploaded, in Torr, as 1.4.
            AppHost.send(gauge, "ac=1500");
            sendOverATick(gauge, "ac=1400");
            // Waits up to ten seconds, returning as soon as one upload is in.
            List<Map<String, String>> uploads = server.awaitUploads(1, 10000);
            assertEquals(1, uploads.size());
            Map<String, String> upload = uploads.get(0);
            assertEquals("C-17", upload.get("CustomerID"));
            assertEquals("G-42", upload.get("GaugeID"));
            assertEquals("Torr", upload.get("Units"));
            assertEquals("1.4", upload.get("Value"));
            assertTrue(upload.get("TimeStamp").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

            AppHost.menu(activity, R.id.action_settings21);
            AppHost.send(gauge, "ac=1300");
            sendOverATick(gauge, "ac=1200");
            sendOverATick(gauge, "ac=1100");
            // Two more ticks pass, yet the count must stay one; the two seconds only give a stray
            // upload time to show.
            assertEquals(1, server.awaitUploads(2, 2000).size());

            // Cancelling with other IDs must leave C-17 and G-42 saved.
            press(idsDialog(activity, "other", "other"), DialogInterface.BUTTON_NEGATIVE);
            assertEquals("C-17", saved(activity, "savecusID"));
            assertEquals("G-42", saved(activity, "savegaugeID"));
        } finally {
            server.stop();
        }
    }
}
