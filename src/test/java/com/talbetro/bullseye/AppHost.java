package com.talbetro.bullseye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.galbedex.bleservice.BluetoothLeService;
import com.talbetro.graphics10.R;

import gauge.GaugeStandIn;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part that Robolectric leaves out: bindService gets the real BluetoothLeService's
 * binder, and the launcher activity is started from its MAIN/LAUNCHER intent.
 */
public class AppHost {

    public static ActivityController<NavigationActivity> launch() {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class).create();
        Intent bind = new Intent(app, BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BluetoothLeService.class), service.get().onBind(bind));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<NavigationActivity> controller =
                Robolectric.buildActivity(NavigationActivity.class, launcher).setup();
        idle();
        return controller;
    }

    /**
     * Puts the flags that outlive an activity back to their first values, as a new process of the
     * app has them, and drops FileProvider's roots, which name the last test's files folder;
     * Robolectric keeps one class loader for all tests.
     */
    private static void freshProcess() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        NavigationActivity.DataCollect = "off";
        NavigationActivity.GraphValue = null;
        NavigationActivity.GraphInv = null;
        TerminalFragment.TimerSetFlag = "";
        TerminalFragment.Tick = "";
        GraphView.TimerSetFlag1 = "";
        GraphView.Tick1 = "";
        GraphView.TimerSetFlag2 = "";
        GraphView.Tick2 = "";
        GraphView.stopHandler = "";
        GraphView.offset = GraphView.factor = GraphView.mSpeedFac = 0;
    }

    /**
     * Connects to the gauge as a user does: the Bluetooth action opens DeviceScanActivity, the
     * gauge's row is tapped, and the main screen comes back with the pick.
     */
    public static GaugeStandIn connectGauge(ActivityController<NavigationActivity> controller) {
        GaugeStandIn gauge = new GaugeStandIn();
        NavigationActivity activity = controller.get();
        menu(activity, R.id.action_bluetooth);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        DeviceScanActivity picker = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup().get();
        shadowOf(picker.getListView()).performItemClick(0);
        shadowOf(activity).receiveResult(scan, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.restart().resume();
        idle();
        return gauge;
    }

    /** Taps an item of the options menu, as built by the activity. */
    public static void menu(NavigationActivity activity, int id) {
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Switches Data on (toggleButton1) with storage mounted and room on it. */
    public static void startCollecting(Activity activity) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity.findViewById(R.id.toggleButton1).performClick();
    }

    /** Lets the gauge send a reading and the app take it in. */
    public static void send(GaugeStandIn gauge, String reading) {
        if (!gauge.send(reading)) {
            throw new AssertionError("the gauge is not notifying");
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
