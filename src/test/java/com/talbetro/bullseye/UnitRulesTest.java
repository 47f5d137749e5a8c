/*
 * Checks how NavigationActivity moves values between units and microns, and which gauge strings it
 * takes as readings. Typed alarm limits go through ConvertToMicrons; micron limits stored in
 * preferences are shown back in a chosen unit in the two alarm fields; readings notified by a
 * GaugeStandIn appear in the unit saved under VacUnit. Each test launches its own activity through
 * AppHost, and the reading tests connect the gauge before sending.
 */
package com.talbetro.bullseye;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.talbetro.graphics10.R;

import gauge.GaugeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The unit rules the alarms and the reading rest on, and the filter that picks readings out. */
@RunWith(RobolectricTestRunner.class)
public class UnitRulesTest {

    /**
     * Writes under "key" with commit, which writes synchronously, so the value is stored before
     * the following update call runs.
     */
    private static void save(NavigationActivity activity, String preferences, String value) {
        activity.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putString("key", value).commit();
    }

    private static String text(NavigationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typedLimitsAreConvertedToMicrons() {
        NavigationActivity activity = AppHost.launch().get();
        // Each row is unit, typed text, expected microns: 0.5 Torr gives 500, 12.6 microns rounds
        // to 13, "1,5" Torr is taken as 1.5 and gives 1500, and a lone "." gives "0".
        String[][] cases = {
                {"Torr", "0.5", "500"}, {"mbar", "1", "750"}, {"Feet", "0", "759991"},
                {"in Hg", "-29", "23398"}, {"Pa", "100", "750"}, {"PSIA", "1", "51715"},
                {"PSI", "0", "760000"}, {"microns", "12.6", "13"}, {"millitorr", "500", "500"},
                {"Torr", "1,5", "1500"}, {"microns", ".", "0"}};
        for (String[] c : cases) {
            // The unit is the assertion message, so a failure names its row.
            assertEquals(c[0], c[2], activity.ConvertToMicrons(c[0], c[1]));
        }
    }

    @Test
    public void storedLimitsAreShownInTheChosenUnit() {
        NavigationActivity activity = AppHost.launch().get();
        // Each row is unit, stored microns, expected text, for example 1500 microns in Torr shows
        // 1.5; mbar shows two decimals, in Hg, PSIA and PSI four.
        String[][] cases = {
                {"Torr", "1500", "1.5"}, {"mbar", "750", "1.00"}, {"Feet", "759991", "0"},
                {"in Hg", "23398", "-29.0000"}, {"PSIA", "51715", "1.0000"}, {"PSI", "0", "-14.6960"},
                {"Pa", "750", "99.991"}, {"Pa", "1000", "133.32"}, {"Pa", "0", "0"}, {"microns", "500", "500"}};
        for (String[] c : cases) {
            // Both low and high memories get the same value, so both fields must show the same
            // text.
            save(activity, "AlarmLoMem", c[1]);
            save(activity, "AlarmHiMem", c[1]);
            activity.LoAlarmEntryUpdate(c[0]);
            activity.HiAlarmEntryUpdate(c[0]);
            assertEquals(c[0] + " " + c[1], c[2], text(activity, R.id.editText2));
            assertEquals(c[0] + " " + c[1], c[2], text(activity, R.id.editText3));
        }
    }

    /**
     * Runs under a German locale, yet the expected readings keep "." for decimals and "," for
     * grouping.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void readingsAreShownInTheChosenUnit() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        // Torr rows show how places shrink as the value grows: 7 microns is 0.007, 1234 is 1.23,
        // 12345 is 12.3, 1234567 is "1,234"; "ac=999\r\n" shows the trailing line break is
        // dropped.
        String[][] cases = {
                {"microns", "ac=12345", "12,345"}, {"microns", "ac=999\r\n", "999"},
                {"Torr", "ac=7", "0.007"}, {"Torr", "ac=45", "0.045"}, {"Torr", "ac=123", "0.123"},
                {"Torr", "ac=1234", "1.23"}, {"Torr", "ac=12345", "12.3"}, {"Torr", "ac=760000", "760"},
                {"Torr", "ac=1234567", "1,234"}, {"mbar", "ac=1000", "1.33"}, {"Feet", "ac=760000", "0"},
                {"in Hg", "ac=23398", "-29"}, {"PSIA", "ac=760000", "14.69595"}, {"Pa", "ac=760000", "101,325"}};
        for (String[] c : cases) {
            save(activity, "VacUnit", c[0]);
            AppHost.send(gauge, c[1]);
            assertEquals(c[0] + " " + c[1], c[2], text(activity, R.id.receive_text_id));
            // The unit field shows the unit name itself.
            assertEquals(c[0], text(activity, R.id.editText1));
        }
    }

    @Test
    public void onlyAcReadingsOf4To13CharactersAreTaken() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        GaugeStandIn gauge = AppHost.connectGauge(controller);
        // "ac=1234567890" is 13 characters, the longest accepted, so the display holds its value
        // before the rejects are sent.
        AppHost.send(gauge, "ac=1234567890");
        assertEquals("1234567,890", text(activity, R.id.receive_text_id));
        // Too short, non-numeric, 14 characters, wrong separator, wrong prefix and no prefix; each
        // must leave the display unchanged.
        for (String ignored : new String[] {"ac=", "ac=ERR", "ac=12345678901", "ac:12345", "xy=12345", "12345"}) {
            AppHost.send(gauge, ignored);
            assertEquals(ignored, "1234567,890", text(activity, R.id.receive_text_id));
        }
    }
}
