package com.talbetro.bullseye;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galbedex.bleboosterdemo.BleFragment;
import com.talbetro.graphics10.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * dataReceived overrides the BleFragment method and receives each incoming message as a byte
 * array; every other method here is reached from it or from onCreateView.
 */
public class TerminalFragment extends BleFragment implements View.OnClickListener {
    /**
     * Passed as FileOutputStream's append flag in CollectData, so each row goes onto the end of
     * the log file instead of replacing it.
     */
    public static final boolean MODE_APPEND = true;


    //Alarm state
    static String AlarmFiredHi ="";
    /**
     * AlarmFiredHi above and AlarmFiredLo are set to "1" when the matching alarm sounds in
     * dataReceived.
     */
    static String AlarmFiredLo ="";
    /**
     * An empty toneFlagLo or toneFlagHi lets the matching ToneGenStart method start its tone; once
     * the flag is "1" those methods do nothing.
     */
    static String toneFlag1 ="";
    static String toneFlagHi ="";
    static String toneFlagLo ="";
    /**
     * Hi threshold in raw gauge units, built from the stored text with every non-digit removed.
     */
    static int AlarmHiValI;
    private LinearLayout mainlayout;

    private GraphView mGraph;
    public ToggleButton toggleButton1, toggleButton2, toggleButton3;
    /**
     * Null until useHandler first runs; dataReceived calls useHandler before removeCallbacks so
     * the handler exists there, and the stop branch only touches it while TimerSetFlag is "yes",
     * which useHandler sets.
     */
    public static Handler mHandler=null;
    private GraphView.postData SendToServer;

    /**
     * Read from preferences in onCreateView and only printed.
     */
    static String DataCollectT;

    static String AlarmHiVal;
    static String AlarmMem;

    static String AlarmLoVal;
    static int AlarmLoValI;
    double AlarmFieldfloat;

    //Data Collection
    static int intervalData;
    static String vacunitstore;

    String dataString = "";
    /**
     * vacString is the reading in the display unit, with a thousands comma where one applies;
     * CSVString holds the same value without that comma so it stays a single column in the log
     * file.
     */
    String vacString = "";
    String CSVString = "";
    String tcomma = "";
    /**
     * Decimal point inserted by DecimalPointPosition, or empty for the lengths where no point is
     * shown.
     */
    String tdot = "";
    /**
     * Digits to the left and right of the comma or decimal point while a reading is formatted;
     * dataReceived clears both after each message with "=" in the third position.
     */
    String vacStringUpper = "";
    String vacStringLower = "";
    String outString = "";
    /**
     * Keeps the raw digits unchanged, while DisplayUnitFormat overwrites outString with the
     * converted value; the alarms and the graph point read this raw copy.
     */
    String outStringRaw = "";
    String first = "";
    String second = "";
    String result = "";
    static String vacvaluelo;
    /**
     * Split index lenv - 3, so the last three digits form the lower group, e.g. 5 digits gives 2.
     */
    int upperString;
    static String VacValue;
    static String result1;
    static String result2;
    double ResultFloat;
    double Factor;
    /**
     * Digit count of the string being formatted; DecimalPointPosition chooses its case by it.
     */
    int lenv;
    double outStringFloat;
    double ConversionFactor;
    /**
     * Alternates between 0 and 1 on each accepted reading.
     */
    int connectionBlink = 0;
    /**
     * Static scratch integer reused by the conversions in DisplayUnitFormat and by both alarm
     * checks, so its value is valid only right after it is set.
     */
    static int outStringI;
    int VacValueI;
    int counter = 1;
    FileWriter writer;

    double seaLevelPressure = 1013.25; // Standard atmospheric pressure at sea level in millibars
    double mbarPerTorr = 1.33324; // Millibars per Torr
    double thousand = 1000;
    double altitudeExponent = 0.190284; // Exponent for altitude estimation
    double feetScale = 145366.45; // Scaling factor for altitude in feet
    double paPerTorr = 133.3224; // Conversion factor from Torr to Pascals
    double inHgScale = 3386.389; // Pascals per in-Hg
    double inHgOffset = 29.9212; // Offset for in-Hg

    NavigationActivity NavAc = new NavigationActivity();

    Context context = getActivity();

    /**
     * Set to "yes" by mRunnable at each interval and cleared by dataReceived when it writes a row.
     */
    public static String Tick = "";
    /**
     * "yes" while the logging timer is posted and "" otherwise; dataReceived uses it so the timer
     * is started once and not on every reading.
     */
    public static String TimerSetFlag = "";

    /**
     * Set in onCreateView; CollectData appends rows to it.
     */
    File gpxfile;

        /**
         * Builds the screen from saved preferences; it must run before dataReceived because
         * gpxfile and the views it reads are set up here.
         */
        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context1 = getActivity().getApplicationContext();
            // getFileStreamPath gives a path in the app's private files directory; the file
            // appears on the first append in CollectData.
            gpxfile = context1.getFileStreamPath("VacuumGaugeData.csv");

            // setContentView is the private method at the end of the class, whose body is empty,
            // so this call changes nothing.
            setContentView(R.layout.activity_navigation);
            System.out.println("nav on des Terminal onCreateView");
            //Collect data option

            DataCollectT = context1.getSharedPreferences (
                    "DataCollectMem", Context.MODE_PRIVATE).getString("key", "");

            System.out.println("nav onCreate terminal DataCollectT= "+ DataCollectT);
            View view = inflater.inflate(R.layout.fragment_terminal_demo, container, false);

           int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
           System.out.println("nav ter Height <2100 and= " + heightPixels);
            // The full display height in pixels picks the layout: above 2080 the pixel variant is
            // inflated and replaces the first view, which is left unused.
            if(heightPixels>2080){
          view = inflater.inflate(R.layout.fragment_terminal_demo_pixel, container, false);
               System.out.println("nav ter Height >2076 and= " + heightPixels);}



            toggleButton1 =  (ToggleButton) view.findViewById(R.id.toggleButton1);

            ToggleButton btn = view.findViewById(R.id.toggleButton1);
            // The data-collect toggle is checked only when NavigationActivity.DataCollect is
            // exactly "on".
            if(NavigationActivity.DataCollect.equals("on")){
                btn.setChecked(true);
            }else{  btn.setChecked(false);
            }

            //Start Vacuum Unit Select flow
                vacvaluelo = context1.getSharedPreferences(
                        "VacUnit", Context.MODE_PRIVATE).getString("key", "");
                // VacValue is the unit name; an empty value matches none of the branches below, so
                // the stored number is shown as saved.
                VacValue = vacvaluelo;

                //Start Lo Alarm flow
                AlarmLoVal =  context1.getSharedPreferences(
                        "AlarmLoMem", Context.MODE_PRIVATE).getString("key", "");//this also gets set in alarm lo button
                System.out.println("Term AlarmLoVal= "+AlarmLoVal);
                if(AlarmLoVal.equals("")){AlarmLoVal = "0";}//if this value is not present in shared prefs it resets to zero
                try {
                    // Every non-digit is removed before parsing, so "1,500" gives 1500 and a
                    // decimal point is dropped too ("0.5" gives 5); text too large for an int
                    // lands in the catch and becomes 0.
                    AlarmLoValI = Integer.parseInt(AlarmLoVal.replaceAll("[\\D]", ""));
                } catch (Exception e) {
                    AlarmLoValI = 0;
                }

            if(VacValue.equals("Torr")){Factor = 1000;
                // Raw units over 1000 give Torr, e.g. a stored 500 becomes 0.5 and shows "0.5"
                // with one decimal.
                ResultFloat = AlarmLoValI/1000f;
                result1 = String.format("%.1f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else if(VacValue.equals("mbar")){Factor = 1000;
                // Torr times 1.333224 gives mbar, e.g. 500 becomes 0.666612 and shows "0.67".
                ResultFloat = AlarmLoValI/Factor*1.333224;
                result1 = String.format("%.2f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else if(VacValue.equals("Feet")){Factor = 1000;
                // Same barometric altitude formula as the Feet branch of DisplayUnitFormat; a
                // stored 760000 (760 Torr, about 1013.25 mbar) gives a ratio near 1 and so about 0
                // feet.
                ResultFloat = ((1 - Math.pow(((AlarmLoValI/1000f)*1.333224/seaLevelPressure), altitudeExponent))*feetScale);
                result1=String.valueOf((int) Math.round(ResultFloat));
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else if(VacValue.equals("in Hg")){Factor = 0.03937007827511842;
                // Torr over 25.4 gives inches of mercury, minus 29.9212 for a gauge reading below
                // atmosphere, e.g. 500 gives about 0.0197 - 29.9212, shown as -29.9015.
                ResultFloat = (AlarmLoValI/1000f)*Factor-inHgOffset;
                result1 = String.format("%.4f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else if(VacValue.equals("PSIA")){Factor = 0.01933678011;
                // Torr times 0.01933678011 gives absolute PSI, e.g. 760000 gives about 14.6960.
                ResultFloat = (AlarmLoValI/1000f)*Factor;
                result1 = String.format("%.4f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else if(VacValue.equals("PSI")){Factor = 0.01933678011;
                // Subtracting 14.6959528812981 makes 760000 show about 0.0000, and lower readings
                // show as negative.
                ResultFloat = (AlarmLoValI/1000f)*Factor-14.6959528812981;
                result1 = String.format("%.4f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else if(VacValue.equals("Pa")){Factor = 1000;
                // Torr times 133.3224 gives pascals, and the text is then cut by length rather
                // than rounded.
                ResultFloat = AlarmLoValI/Factor*paPerTorr;
                result1 = String.valueOf(ResultFloat);
                // For example 1000 gives "133.3224", eight characters, cut to "133.32"; 0 gives
                // "0.0", three characters, cut to "0"; four or five characters are cut to four.
                if (result1.length() >= 6){
                    result1 = result1.substring(0,6);
                } else if(result1.length() <=3){
                    result1 = result1.substring(0,1);
                } else{
                    result1 = result1.substring(0,4);
                }
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }else{
                // Any other unit, including the empty default, shows the stored text unchanged.
                result1 = AlarmLoVal;
                ((EditText) view.findViewById(R.id.editText2)).setText("");
                ((EditText) view.findViewById(R.id.editText2)).setText(result1);
            }

            // An armed lo alarm locks its entry field and shows its toggle checked with the text
            // "Alarm Lo Set".
            if(NavigationActivity.AlarmLoOn.equals("yes")){
                (( EditText) view.findViewById(R.id.editText2)).setEnabled(false);
                toggleButton2 =  (ToggleButton) view.findViewById(R.id.toggleButton2);
                toggleButton2.setChecked(true);
                toggleButton2.setTextOn("Alarm Lo Set");
            }
            System.out.println("   nav term onCreate loAlarmEntryUpdate");
            //Hi alarm

            AlarmHiVal =  context1.getSharedPreferences(
                    "AlarmHiMem", Context.MODE_PRIVATE).getString("key", "");
            if(AlarmHiVal.equals("")){AlarmHiVal = "0";}//if this value is not present in shared prefs it resets to zero
            try {
                AlarmHiValI = Integer.parseInt(AlarmHiVal.replaceAll("[\\D]", ""));
            } catch (Exception e) {
                // Here a stored hi value that cannot be parsed shows as 0.
                AlarmHiValI = 0;
            }
            // Same conversions as the lo field above, written to editText3 for the hi threshold.
            if(VacValue.equals("Torr")){Factor = 1000;
                ResultFloat = AlarmHiValI/Factor;
                result2 = String.format("%.1f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else if(VacValue.equals("mbar")){Factor = 1000;
                ResultFloat = AlarmHiValI/Factor*1.333224;
                result2 = String.format("%.2f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else if(VacValue.equals("Feet")){Factor = 1000;
                ResultFloat = ((1 - Math.pow(((AlarmHiValI/1000f)*1.333224/seaLevelPressure), altitudeExponent))*feetScale);
                result2=String.valueOf((int) Math.round(ResultFloat));
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else if(VacValue.equals("in Hg")){Factor = 0.03937007827511842;
                ResultFloat = (AlarmHiValI/1000f)*Factor-inHgOffset;
                result2 = String.format("%.4f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else if(VacValue.equals("PSI")){Factor = 0.01933678011;
                ResultFloat = (AlarmHiValI/1000f)*Factor-14.6959528812981;
                result2 = String.format("%.4f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else if(VacValue.equals("PSIA")){Factor = 0.01933678011;
                ResultFloat = (AlarmHiValI/1000f)*Factor;
                result2 = String.format("%.4f", ResultFloat);
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else if(VacValue.equals("Pa")){Factor = 1000;
                ResultFloat = AlarmHiValI/Factor*paPerTorr;
                result2 = String.valueOf(ResultFloat);
                if (result2.length() >= 6){
                    result2 = result2.substring(0,6);
                } else if(result2.length() <=3){
                    result2 = result2.substring(0,1);
                } else{
                    result2 = result2.substring(0,4);
                }
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }else{
                result2 = AlarmHiVal;
                ((EditText) view.findViewById(R.id.editText3)).setText("");
                ((EditText) view.findViewById(R.id.editText3)).setText(result2);
            }
            // An armed hi alarm locks its entry field and shows its toggle checked with "Alarm Hi
            // Set".
            if(NavigationActivity.AlarmHiOn.equals("yes")){
                (( EditText) view.findViewById(R.id.editText3)).setEnabled(false);
                toggleButton3 =  (ToggleButton) view.findViewById(R.id.toggleButton3);
                toggleButton3.setChecked(true);
                toggleButton3.setTextOn("Alarm Hi Set");
            }
            System.out.println("   nav term onCreate hiAlarmEntryUpdate");
            //Start Graph Click Flow
            SharedPreferences sp = context1.getSharedPreferences("graphClickMem1", Context.MODE_PRIVATE);
            String graphOn = sp.getString("key","");
            System.out.println("graphOn1= "+graphOn);
            // Graph mode shows WidgetDataLayout and button2 and hides the alarm, data-collect and
            // settings controls; any value other than "on" leaves the layout's own visibility.
            if (graphOn.equals("on")) {
               mainlayout = (LinearLayout)view.findViewById(R.id.WidgetDataLayout);
                mainlayout.setVisibility(View.VISIBLE);
                ((ToggleButton) view.findViewById(R.id.toggleButton4)).setChecked(true);
                ((Button)view.findViewById(R.id.button2)).setVisibility(View.VISIBLE);
                ((EditText)view.findViewById(R.id.editText3)).setVisibility(View.INVISIBLE); //hide Hi alarm set value
                ((EditText)view.findViewById(R.id.editText2)).setVisibility(View.INVISIBLE); //hide Lo alarm set value
                ((ToggleButton)view.findViewById(R.id.toggleButton1)).setVisibility(View.INVISIBLE); //hide data collect
                ((Button)view.findViewById(R.id.button1)).setVisibility(View.INVISIBLE);
                ((ToggleButton)view.findViewById(R.id.toggleButton2)).setVisibility(View.INVISIBLE); //hide Lo alarm
                ((ToggleButton)view.findViewById(R.id.toggleButton3)).setVisibility(View.INVISIBLE); //hide Hi alarm
                ((TextView)view.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE); //hide alarm text
                ((TextView)view.findViewById(R.id.textView2)).setVisibility(View.INVISIBLE); //hide settingtext
                ((ImageView)view.findViewById(R.id.imageView1)).setVisibility(View.INVISIBLE); //hide bluetooth logo
            }
        //End of Graph Click Flow

        return view;
        }

        protected void onRestart() {
            super.onResume();
            System.out.println("nav onTerminalFragment onRestart");

        }

    /**
     * Clicks sent to this listener do nothing.
     */
    @Override
    public void onClick(View v) {
    }

        /**
         * Handles one message: validates and parses it, formats it for display, updates the graph,
         * runs both alarm checks, then starts, ticks or stops logging.
         */
        @Override
        public void dataReceived(byte[] data) {
                System.out.println("TerminalFragment dataReceived data= " + data);

            // Views are looked up again on every message rather than held in fields.
            View root = getView();
            TextView receiveText = root.findViewById(R.id.receive_text_id);
            mGraph = root.findViewById(R.id.graph);
            // Decodes the bytes with the platform default charset.
            dataString = new String(data);

            System.out.println("BLE dataString = " + dataString);
            int lenDataString;
            lenDataString = dataString.length();

            // Only messages of 4 to 13 characters are handled; others are dropped without any
            // output, e.g. "ac=1500" (7 characters) passes.
            if ((lenDataString > 13) || lenDataString < 4) {

            } else {

                outString = dataString.substring(2, 3); //checks for presence of the "=" sign
                String outString1a = "=";
                int valueOutString = outString.compareTo(outString1a); //compare confirms if = is present at 2,3
                if (valueOutString == 0) { //finds the presence of the "=" sign in 2,3 to differentiate from 5 digit numbers
                    outString = dataString.substring(3, dataString.length());
                    // For "ac=1500" the split gives ["ac", "1500"].
                    String[] array = dataString.split("="); // splits based on = sign
                    first = array[0];
                    second = array[1]; //raw vacuum reading
                    String firstConfirm = "ac"; //confirming string selected from firmware
                    // Only the "ac" prefix is treated as a vacuum reading; any other two-letter
                    // prefix, or a value with no digits such as an error text, is ignored.
                    if (first.compareTo(firstConfirm) == 0 && !stripNonDigits(second).isEmpty()) {

                        // Line endings and separators are stripped with the rest, e.g. "1,500\r"
                        // becomes "1500".
                        result = stripNonDigits(second);// removes non numeric text
                        outStringRaw = result;
                        outString = result;
                        lenv = result.length();
                        // Recomputed by DisplayUnitFormat from lenv before it is used.
                        upperString = lenv - 3;

                        // toggles the connection state on every reading
                        if (connectionBlink == 0) {
                            // Large and extra-large screens get connected400, smaller ones
                            // connected200.
                            ImageView offImage = getView().findViewById(R.id.imageView1);
                            if (((getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                        ((getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                Configuration.SCREENLAYOUT_SIZE_LARGE))) {
                            offImage.setImageResource(R.drawable.connected400);
                        } else {  // Smaller screens
                            offImage.setImageResource(R.drawable.connected200);
                        }
                            connectionBlink = 1;
                        }else{
                            ImageView offImage = getView().findViewById(R.id.imageView1);
                            if (((getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                        ((getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                Configuration.SCREENLAYOUT_SIZE_LARGE))) {
                            offImage.setImageResource(R.drawable.connected400);
                        } else {  // Smaller screens
                            offImage.setImageResource(R.drawable.connected200);
                        }
                            connectionBlink = 0;
                        }
                        // DisplayUnitFormat reads outString and lenv set above and leaves
                        // vacString and CSVString for this reading.
                        DisplayUnitFormat();
                        receiveText.setText("");
                        receiveText.append(vacString);

                        // Commas are removed so parseFloat accepts them, e.g. "12,345" becomes
                        // 12345.0; decimal units use a point, which parseFloat expects.
                        vacString = vacString.replace(",", "");
                        float sensorReadingGraph = Float.parseFloat(vacString);
                        // The graph point takes the raw gauge value, while addToServer gets the
                        // value in the display unit.
                        float sensorReading = Float.parseFloat(outStringRaw);
                        System.out.println("sensorReading =  "+sensorReading);
                        System.out.println("DataCollect = " + NavigationActivity.DataCollect);
                            mGraph.addDataPoint(sensorReading);
                        mGraph.addToServer(sensorReadingGraph);

                        //start option for alarm Lo
                    if(NavigationActivity.AlarmLoOn=="yes"){

                    // The threshold is read from preferences on each reading, so a newly saved
                    // value applies from the next message.
                    String loAlarmEntry = getActivity().getSharedPreferences(
                        "AlarmLoMem", Context.MODE_PRIVATE).getString("key", "");
                        AlarmLoVal=loAlarmEntry; //AlarmVal in terms of microns as coded in firmware

                    try {
                        AlarmLoValI = Integer.parseInt(loAlarmEntry.replaceAll("[\\D]", ""));
                    } catch (Exception e) {
                        AlarmLoValI = 0;
                    }
                             //vacuum value returned from the gauge (live - not input value)
                       try {

                              // result holds digits only, so parsing fails only when the number is
                              // too large for an int; 1000000 then keeps the lo alarm quiet unless
                              // the threshold is above it.
                              outStringI = Integer.parseInt(outStringRaw.replaceAll("[\\D]", ""));

                        } catch (Exception e) {
                              outStringI = 1000000;
                        }

                    // The lo alarm trips when the reading falls below the threshold, e.g.
                    // threshold 500 and reading 450; with BeepOffLo set it only turns the button
                    // light gray.
                    if(AlarmLoValI > outStringI) {
                         //To make sure it only fires once every time there is something new
                            if(NavigationActivity.BeepOffLo != ""){ //mute settingor muting has to be cancelled
                                ((Button) getView().findViewById(R.id.toggleButton2)).setBackgroundColor(Color.LTGRAY);
                             }else{
                                // The tone starts at most once while toneFlagLo stays set, but the
                                // button turns red and reads "Silence Alarm" on each tripping
                                // reading.
                                ToneGenStartLo();
                                AlarmFiredLo = "1";
                                Button alarmbutton = ((Button) getView().findViewById(R.id.toggleButton2));
                                alarmbutton.setTextColor(Color.RED);
                                alarmbutton. setText("Silence Alarm");}
                             //end option for alarm Lo
                    }
                     }

                    //start option for alarm Hi
                    if(NavigationActivity.AlarmHiOn=="yes"){

                    String hiAlarmEntry = getActivity().getSharedPreferences(
                        "AlarmHiMem", Context.MODE_PRIVATE).getString("key", "");
                    AlarmHiVal=hiAlarmEntry; //AlarmVal in terms of microns as coded in firmware
                    try { //1000000 is the default if the stored value can't be parsed
                        AlarmHiValI = Integer.parseInt(hiAlarmEntry.replaceAll("[\\D]", ""));
                    } catch (Exception e) {
                        // A stored threshold that cannot be parsed becomes 1000000, so the hi
                        // alarm trips only on readings above that.
                        AlarmHiValI = 1000000;
                    }
                    //vacuum value received from the gauge
                    try {
                        outStringI = Integer.parseInt(outStringRaw.replaceAll("[\\D]", ""));
                    } catch (Exception e) {
                        // A reading too large for an int becomes 0, which cannot exceed any
                        // threshold.
                        outStringI = 0;
                    }
                    // The hi alarm trips when the reading rises above the threshold, e.g.
                    // threshold 5000 and reading 6200.
                    if(AlarmHiValI < outStringI ) {


                            // With BeepOffHi set the alarm is muted and the button only turns
                            // light gray.
                            if (NavigationActivity.BeepOffHi != "") { //mute settingor muting has to be cancelled
                                ((Button) getView().findViewById(R.id.toggleButton3)).setBackgroundColor(Color.LTGRAY);
                                } else {
                                ToneGenStartHi();
                                // To make sure it only fires once every time there is something new
                                AlarmFiredHi = "1";
                                Button alarmbuttonHi = ((Button) getView().findViewById(R.id.toggleButton3));
                                alarmbuttonHi.setTextColor(Color.RED);
                                alarmbuttonHi. setText("Silence Alarm");
                            }// end option for alarm Hi
                        }
                    }

                        if((NavigationActivity.DataCollect.equals("on"))){
                            System.out.println("nav on Terminal datareceived DataCollect= "+NavigationActivity.DataCollect);
                            // On the first reading with logging on, the timer is started and a row
                            // is written at once.
                            if(TimerSetFlag.equals("")){
                                // The first useHandler makes mHandler non-null and posts with the
                                // old interval; that post is removed, timeInt loads the chosen
                                // interval, and the second useHandler posts again on a new
                                // Handler.
                                useHandler();
                                mHandler.removeCallbacks(mRunnable);
                                timeInt();
                                useHandler();
                                CollectData();
                            }
                             // Rows are written on the first reading after a tick, so with a
                             // one-minute interval and readings every second one row lands per
                             // minute, and no readings mean no rows.
                             if(Tick.equals("yes")){
                                Tick="";
                                CollectData();
                            }
                        }else{

                            // Turning logging off cancels the pending tick and clears both flags,
                            // so switching it on again restarts the timer with a fresh interval
                            // from timeInt.
                            Tick="";
                            if(TimerSetFlag.equals("yes")){
                                mHandler.removeCallbacks(mRunnable);
                                TimerSetFlag="";
                                System.out.println("nav on Terminal datareceived DataCollect= "+NavigationActivity.DataCollect);

                            }
                        }
                    }

                    vacStringUpper = "";
                    vacStringLower = "";
                }
            }
        }

    /**
     * Keeps characters between '/' and ':', which in ASCII are exactly '0' to '9', e.g. "ac12 3"
     * gives "123"; empty input gives "".
     */
    public static String stripNonDigits(
        final CharSequence input) {
            final StringBuilder sb = new StringBuilder(
                    input.length());
            for (int i = 0; i < input.length(); i++) {
                final char c = input.charAt(i);
                if (c > '/' && c < ':') {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        public void CollectData() {
                System.out.println("nav on TerminalFragment CollectData called");
                // The pattern holds a comma, so the timestamp fills two CSV columns and each row
                // reads date, time, value.
                String dt = new SimpleDateFormat("MM-dd-yyyy,HH:mm:ss").format(
                        new Date());  // Get on the fly timestamp
                    try {
                        System.out.println("nav Terminal Frag gpxfile=" + gpxfile.toString());
                        // The file is opened and closed for each row, so no handle stays open
                        // between ticks.
                        FileOutputStream out = new FileOutputStream(gpxfile, MODE_APPEND);
                        OutputStreamWriter writer = new OutputStreamWriter(out);

                        System.out.println("nav CollectData outString= " + outString);
                        System.out.println("nav gpxfile=" + gpxfile.toString());
                        writer.append(dt);
                        writer.append(",");
                        writer.append(CSVString);
                        writer.append("\r\n");//For new line in file.
                        writer.close();
                        out.close();
                    } catch (Exception e) {
                        System.out.println("nav Terminal Frag gpxfile=" + gpxfile.toString());
                    }
                }


        /**
         * An empty value or "sec" gives 1000 ms, "min" 60000 and "hr" 3600000; any other text
         * leaves intervalData as it was.
         */
        public void timeInt() {
                String colUnitBase = getActivity().getSharedPreferences(
                        "ColUnit", Context.MODE_PRIVATE).getString("key", "");

                //Data Collection Interval by unit

                if (colUnitBase.equals("")) {
                    intervalData = 1000;
                } else if (colUnitBase.equals("sec")) {
                    intervalData = 1000;
                } else if (colUnitBase.equals("min")) {
                    intervalData = 60000;
                } else if (colUnitBase.equals("hr")) {
                    intervalData = 3600000;
                }
            }

            public void useHandler() {
                // A new Handler is made on each call, bound to the calling thread's Looper.
                mHandler= new Handler();
                mHandler.postDelayed(mRunnable, intervalData);
                // Marks the timer as running so dataReceived doesn't start it again.
                TimerSetFlag="yes";
            }//End of use handler()


        /**
         * Shared by all instances; it sets Tick and posts itself again on the current mHandler, so
         * it repeats every intervalData ms until removeCallbacks takes it off.
         */
        public static Runnable mRunnable = new Runnable() {
            @Override
            public void run()
            {
                Log.e("Handlers","Calls");
                Tick="yes";
                mHandler.postDelayed(mRunnable,intervalData);

            }
        };

        /**
         * Starts the lo tone only while toneFlagLo is empty, then sets it so later calls return at
         * once.
         */
        private void ToneGenStartLo() {
            if (toneFlagLo == "") {
                toneGLo.startTone(ToneGenerator.TONE_CDMA_MED_PBX_S_X4);
                toneFlagLo = "1";
            }
        }

        /**
         * Static so it can be called without an instance.
         */
        static void ToneGenStopLo() {
            toneGLo.stopTone();
        }

        /**
         * Created once when the class loads, on the alarm stream at full volume, and shared by all
         * instances.
         */
        static ToneGenerator toneGLo = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);

        private void ToneGenStartHi() {
            if (toneFlagHi == "") {
                // Uses a higher CDMA tone than the lo alarm so the two can be told apart by ear.
                toneGHi.startTone(ToneGenerator.TONE_CDMA_HIGH_PBX_S_X4);
                toneFlagHi = "1";
            }
        }

        static void ToneGenStopHi() {
            // Stop tone
            toneGHi.stopTone();
        }
        /**
         * A separate generator from toneGLo, so both tones can play or stop independently.
         */
        static ToneGenerator toneGHi = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);

        /**
         * Writes three fields as one line ending in "\n" without flushing; the text reaches the
         * file when writeCsvData flushes and closes the same writer.
         */
        private void writeCsvHeader(String Vac1Value, String Vac1Unit, String Vac1Name) throws IOException {
                String header = String.format("%s,%s,%s\n", Vac1Value, Vac1Unit, Vac1Name);
                writer.write(header);
            }

            /**
             * Flushes and closes the writer after one row, so any later write needs a new writer.
             */
            private void writeCsvData(String degrees, String direction) throws IOException {
                String row = String.format("%s,%s\n", degrees, direction);
                writer.write(row);
                writer.flush();
                writer.close();
            }

            /**
             * Turns the digits in outString into vacString and CSVString for the saved unit, and
             * sets the unit label.
             */
            public void DisplayUnitFormat(){

                VacValue = getActivity().getSharedPreferences(
                        "VacUnit", Context.MODE_PRIVATE).getString("key", "");
                // An empty unit is treated as microns, which shows the raw number with a thousands
                // comma.
                if(VacValue.equals("")){VacValue = "microns";}
                // update label based on Unit
                ((TextView) getView().findViewById(R.id.editText1)).setText(VacValue);
                // lenv still holds the digit count set by dataReceived here; the branches below
                // recompute it when they change outString.
                upperString = lenv-3;
                    if(VacValue.equals("Torr")){
                        lenv = outString.length();
                        // DecimalPointPosition places the point three digits from the right, e.g.
                        // "750" becomes "0.750" Torr.
                        DecimalPointPosition();
                        System.out.println("Torr selected= " + VacValue);
                    }else if(VacValue.equals("mbar")){
                        System.out.println("mbar selected");
                        lenv = outString.length();
                        ConversionFactor = 1.333224;
                        try {
                        outStringI = Integer.parseInt(outString);
                         } catch (Exception e) {
                        // dataReceived passes digits only, so this fallback, like the ones in the
                        // other units, runs only when the number is too large for an int.
                        outStringI = 1000000;
                    }
                        outStringFloat = outStringI * ConversionFactor;
                        outStringI = (int) Math.round(outStringFloat);
                        // The rounded mbar value in thousandths is formatted like Torr, e.g. 500
                        // gives 666.612, rounded to 667, shown as "0.667".
                        lenv = (outString = String.valueOf(outStringI)).length();
                        DecimalPointPosition();
                    }else if(VacValue.equals("Feet")){
                        lenv = outString.length();
                        try {
                            outStringI = Integer.parseInt(outString);
                        } catch (Exception e) {
                            outStringI = 1000000;
                        }
                        // Raw over 1000 gives Torr, times 1.333224 gives mbar; the ratio to
                        // sea-level pressure raised to 0.190284, subtracted from 1 and scaled by
                        // 145366.45 gives feet, so 760000 gives about 0 and lower pressure gives
                        // more feet.
                        outStringFloat = ((1 - Math.pow(((outStringI/1000f) * 1.333224/seaLevelPressure), altitudeExponent))*feetScale);
                        outStringI = (int) Math.round(outStringFloat);
                        outString =String.valueOf(outStringI);
                        System.out.println("outString in feet = " +outString);
                        lenv = outString.length();
                        upperString = lenv - 3;
                        //no thousands comma below four digits; a minus sign is not a digit
                    if(upperString <= (outStringI < 0 ? 1 : 0)){
                        tcomma = ""; upperString=0;}else{tcomma = ",";}
                    // For example 12345 becomes "12,345" with CSV "12345"; -1234 has upperString 2
                    // and becomes "-1,234"; -123 has upperString 1, which meets the negative
                    // limit, so it stays "-123".
                    vacStringUpper = outString.substring(0, upperString);

                    vacStringLower = outString.substring(upperString, lenv);
                    CSVString =vacStringUpper+ vacStringLower;
                    vacStringUpper = vacStringUpper+ tcomma;
                    vacString = vacStringUpper + vacStringLower;
                    }else if(VacValue.equals("in Hg")){
                        System.out.println("in Hg selected");
                        lenv = outString.length();
                        ConversionFactor = 0.03937007827511842; //(1/25.4)
                         try {
                            outStringI = Integer.parseInt(outString);
                        } catch (Exception e) {
                            outStringI = 1000000;
                        }
                        // For example 500 gives about 0.0197 - 29.9212, formatted as "-29.9015".
                        outStringFloat = outStringI/1000f * ConversionFactor-inHgOffset;
                        System.out.println("outStringFloat= " + outStringFloat);
                        // The pattern drops trailing zeros, and the decimal mark is always a point,
                        // so Float.parseFloat and the CSV file read the value whatever the locale.
                        DecimalFormat df = new DecimalFormat("###.####", DecimalFormatSymbols.getInstance(Locale.US));
                        outString = df.format(outStringFloat);
                        vacString = outString;
                        CSVString = outString;
                    }else if(VacValue.equals("PSIA")){
                        System.out.println("PSIA selected");
                        lenv = outString.length();
                        ConversionFactor = 0.01933678011;
                        try {
                            outStringI = Integer.parseInt(outString);
                        } catch (Exception e) {
                            outStringI = 1000000;
                        }
                        outStringFloat = outStringI/1000f * ConversionFactor;
                        System.out.println("outStringFloat= " + outStringFloat);
                        // Five decimal places with a point, e.g. 760000 gives about 14.696.
                        DecimalFormat df = new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(Locale.US));
                        outString = df.format(outStringFloat);
                        vacString = outString;
                        CSVString = outString;
                    }else if(VacValue.equals("PSI")){
                        System.out.println("PSI selected");
                        lenv = outString.length();
                        ConversionFactor = 0.01933678011;
                        try {
                            outStringI = Integer.parseInt(outString);
                        } catch (Exception e) {
                            outStringI = 1000000;
                        }
                        // subtract atmospheric pressure (14.696 PSI) for gauge pressure
                        outStringFloat = outStringI/1000f * ConversionFactor-14.6959528812981;
                        System.out.println("outStringFloat= " + outStringFloat);
                        // Trailing zeros are dropped, so about 0 shows as "0" and lower readings
                        // show as negative.
                        DecimalFormat df = new DecimalFormat("###.####", DecimalFormatSymbols.getInstance(Locale.US));
                        outString = df.format(outStringFloat);
                        vacString = outString;
                        CSVString = outString;
                    }else if(VacValue.equals("Pa")){
                        lenv = outString.length();
                        ConversionFactor = paPerTorr;
                        try {
                            outStringI = Integer.parseInt(outString);
                        } catch (Exception e) {
                            outStringI = 1000000;
                        }
                        // Rounded to whole pascals, e.g. 1000 gives 133.3224, shown as "133";
                        // 100000 gives 13332, shown as "13,332" with CSV "13332".
                        outStringFloat = outStringI * ConversionFactor/thousand;
                        outStringI = (int) Math.round(outStringFloat);
                        outString = String.valueOf(outStringI);
                        lenv = outString.length();
                        upperString = lenv - 3;
                        //no thousands comma below four digits
                        if(upperString <=0){
                            tcomma = ""; upperString=0;}else{tcomma = ",";}
                        vacStringUpper = outString.substring(0, upperString);
                        vacStringLower = outString.substring(upperString, lenv);
                        CSVString =vacStringUpper+ vacStringLower;
                        vacStringUpper = vacStringUpper+ tcomma;
                        vacString = vacStringUpper + vacStringLower;
                    }else{
                        //microns is default so no scaling needed.
                        //no thousands comma below four digits
                        if(upperString <=0){
                            tcomma = ""; upperString=0;}else{tcomma = ",";}
                            vacStringUpper = outString.substring(0, upperString);
                            vacStringLower = outString.substring(upperString, lenv);
                        CSVString = vacStringUpper + vacStringLower;
                        vacStringUpper = vacStringUpper + tcomma;
                        vacString = vacStringUpper + vacStringLower;
                    }


                }

        /**
         * Formats lenv digits as the value over 1000 by cutting digits, not rounding: 1 digit
         * "0.00d", 2 "0.0dd", 3 "0.ddd", 4 "d.dd" (e.g. "1234" gives "1.23"), 5 "dd.d" ("25000"
         * gives "25.0"), 6 the whole part ("760000" gives "760"), and 7 "d,ddd" with CSV "dddd";
         * other lengths match no case and leave the previous strings in place.
         */
        public void DecimalPointPosition(){

            switch(lenv){
                case 1:

                    tdot = ".";
                    upperString = 0;
                    vacStringUpper = "0";
                    vacStringLower = outString.substring(0, 1+upperString);
                    CSVString = vacStringUpper+tdot+"00"+vacStringLower;
                    vacString = vacStringUpper+tdot+"00"+vacStringLower;
                    break;
                case 2:
                    tdot = ".";
                    upperString = 0;
                    vacStringUpper = "0";
                    vacStringLower = outString.substring(0, upperString+2);
                    CSVString = vacStringUpper+tdot+"0"+vacStringLower;
                    vacString = vacStringUpper+tdot+"0"+vacStringLower;
                    break;
                case 3:
                    tdot = ".";
                    upperString = lenv-3;
                    vacStringUpper = "0";
                    vacStringLower = outString.substring(upperString, upperString+3);
                    CSVString = vacStringUpper + tdot + vacStringLower;
                    vacString = vacStringUpper+tdot+vacStringLower;
                    break;
                case 4:
                    tdot = ".";
                    upperString = lenv-3;
                    vacStringUpper = outString.substring(0, upperString);
                    vacStringLower = outString.substring(upperString, upperString+2);
                    CSVString =vacStringUpper+ tdot + vacStringLower;
                    vacString = vacStringUpper+tdot+vacStringLower;
                    break;
                case 5:
                    tdot = ".";
                    upperString = lenv-3;
                    vacStringUpper = outString.substring(0, upperString);
                    vacStringLower = outString.substring(upperString, upperString+1);
                    CSVString =vacStringUpper+ tdot + vacStringLower;
                    vacString = vacStringUpper+tdot+vacStringLower;
                    break;
                case 6:
                    tdot = "";
                    vacStringUpper = outString.substring(0, lenv-3);
                    vacString = vacStringUpper;
                    CSVString = vacStringUpper;
                    break;
                case 7:
                    tdot = "";
                    vacStringUpper = outString.substring(0,1 );
                    vacStringLower = outString.substring(1, 4);
                    vacString = vacStringUpper+ "," + vacStringLower;
                    CSVString = vacStringUpper+ vacStringLower;
                    break;

            }


            }

    /**
     * Has an empty body, so calls to it change nothing.
     */
    private void setContentView(int layoutId) {
    }

    /**
     * Returns true for any event and does nothing else.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
