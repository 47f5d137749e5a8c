/*
 * Shows live vacuum readings from the device, plays an alarm tone when a reading drops below a
 * stored threshold, and logs readings to a CSV file on external storage. Each packet goes through
 * dataReceived, which takes the value after the '=' at index 2, flips the indicator image, formats
 * the number with a thousands comma, and then runs the alarm and data-collection steps. Settings
 * come from the SharedPreferences files VacUnit, AlarmLoMem and ColUnit, and from switch fields on
 * NavigationActivity. Logging is paced by a static Handler and Runnable that only raise the Tick
 * flag each interval; the next packet after a tick writes the row. TimerSetFlag, Tick, toneFlag
 * and mHandler are static, so every instance of the fragment shares them.
 */
package com.galbedex.bleboosterdemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.bullseye.NavigationActivity;
import com.talbetro.graphics10.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TerminalFragment extends BleFragment implements View.OnClickListener {

    String AlarmMem;

   String dataString =" ";
   String vacString = "";
   String vacunitstore;
   String tcomma = "";
   String vacStringUpper = "";
   String vacStringLower = "";
   String outString = "";

   /**
    * connectionBlink records which image the next valid packet shows: 0 gives new_image and sets
    * it to 1, and 1 gives bullseye and sets it back to 0, so the image alternates once per reading.
    */
   int connectionBlink = 0;

   static int AlarmValI;
   /**
    * Holds the logging period in milliseconds, as set by timeInt; it is static so the static
    * mRunnable can repost itself with it.
    */
   static int intervalData ;
   static int outStringI;

   public static final boolean MODE_APPEND = true;

   File root = Environment.getExternalStorageDirectory();
   /**
    * CollectData opens this file in append mode for every row, so rows from earlier sessions are
    * kept.
    */
   File gpxfile = new File(root, "BullseyeData.csv");

   FileWriter writer;


   static ToneGenerator toneG= new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
   static String toneFlag = "";
   static String  toneFlag1=  "";
   static String AlarmFired = "";
   /**
    * Set by useHandler; the stop step in dataReceived removes mRunnable from this handler, so it
    * must be the same handler mRunnable was posted to.
    */
   public static Handler mHandler;
   /**
    * mRunnable sets Tick to "yes" each interval, and dataReceived clears it when it uses it to
    * write one row.
    */
   static String Tick = "";
   /**
    * Empty until the timer starts; "yes" means mRunnable is scheduled, which stops dataReceived
    * from starting a second timer on every packet.
    */
   public static String TimerSetFlag = "";


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_terminal_demo, container, false);
    return view;
}

@Override
public void dataReceived(byte[] data) {
    TextView receiveText = (TextView) getView().findViewById(R.id.receive_text_id);

    // Decoded with the platform default charset.
    dataString = new String(data);

    System.out.printf("TimerSetFlag =" + TimerSetFlag);

    // Only packets of at least four characters whose third character is '=' are handled; for
    // example "AB=12345\r\n" gives outString "12345\r\n".
    if (dataString.length() >= 4){
        outString = dataString.substring(2,3);

        if ((outString).compareTo("=") == 0){
            outString = dataString.substring(3,dataString.length());

            if (connectionBlink == 0)
            // toggles the open/closed image on each reading
                {
                        ImageView img9 = (ImageView) getView().findViewById(R.id.imageView1);
                        // Large and xlarge screens get the x-suffixed drawables, and normal or any
                        // other size gets the plain ones.
                        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
                        {
                                          img9.setImageResource(R.drawable.new_imagex);
                        } else if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))
                        {
                                          img9.setImageResource(R.drawable.new_image);
                        } else img9.setImageResource(R.drawable.new_image);
                        
                            connectionBlink = 1;
                        }


            else
                     {
                        ImageView img9 = (ImageView) getView().findViewById(R.id.imageView1);
                        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
                           {
                           img9.setImageResource(R.drawable.bullseyex);
                           } else if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))
                           {
                           img9.setImageResource(R.drawable.bullseye);
                           } else img9.setImageResource(R.drawable.bullseye);

                    connectionBlink = 0;
                    }
                /********************************************************************************************
                 * Shows the vacuum unit and the reading.
                 */

                    SharedPreferences prefsvacMem = this.getActivity().getSharedPreferences("VacUnit", Context.MODE_PRIVATE);
                    String valvacMem = prefsvacMem.getString("key", "");
                    // An unset unit falls back to "microns" for the label.
                    if (valvacMem == "")
                        valvacMem = "microns";
                    TextView eText2 = (TextView) getView().findViewById(R.id.editText1);
                    eText2.setText(valvacMem);

            // insert a thousands comma before the last three digits (the line ending is dropped)
            int finalcomma = outString.replaceAll("\\s+$", "").length();
            int firstcomma = finalcomma - 3;
            tcomma =  ",";

            if (firstcomma <= 0)
                {
                    firstcomma = 0;
                    tcomma = "";
                }

             vacStringUpper = outString.substring(0,firstcomma);
             vacStringLower = outString.substring(firstcomma,finalcomma);

            vacStringUpper = vacStringUpper +  tcomma;
             vacString = vacStringUpper + vacStringLower;

                System.out.println("vacString =" + vacString);

                // Clearing and then appending replaces the whole display with the newest reading.
                receiveText.setText("");
                receiveText.append(vacString);


            //**************************************** START ALARM SOUNDS*******************************************************************

                if (NavigationActivity.AlarmLoOn == "yes") {
                    SharedPreferences prefsMem = this.getActivity().getSharedPreferences("AlarmLoMem", Context.MODE_PRIVATE);
                    String valMem = prefsMem.getString("key", "");
                    System.out.println("AlarmVal =" + valMem);
                 // Default to 0 if the user switches the alarm on before selecting an alarm value.

                    int AlarmValI;
                    if (valMem == "")
                    {
                        valMem = "0";
                    }
                    // Both values are cut down to their digits before parsing, so units in the
                    // stored setting and trailing characters in the reading don't reach parseInt;
                    // with an alarm of "500" and a reading of "450\r\n", 500 > 450 fires the
                    // alarm.
                    AlarmValI = Integer.parseInt(valMem.replaceAll("[\\D]", ""));

                    try {
                        outStringI = Integer.parseInt(outString.replaceAll("[\\D]", ""));
                    } catch (Exception e) {
                        // A reading with no digits is taken as 1000000, so the low alarm does not fire.
                        outStringI = 1000000;
                    }
                    System.out.println("outStringI =  " + outStringI);

                    // Fires only when the reading is strictly below the threshold; an equal value
                    // does not fire.
                    if (AlarmValI > outStringI)
                    {
                        // With BeepOffLo set, no tone plays and the button only turns gray;
                        // otherwise the tone starts and the button turns red and prompts to
                        // silence the alarm.
                        if (NavigationActivity.BeepOffLo != "") {
                            Button b1 = (Button) getView().findViewById(R.id.toggleButton2);


                            b1.setBackgroundColor(Color.LTGRAY);

                        } else {
                            ToneGenStart();
                            AlarmFired = "1";

                            Button b2 = (Button) getView().findViewById(R.id.toggleButton2);
                            b2.setTextColor(Color.RED);
                            b2.setText("Silence Alarm");
                        }
                    }

                }

           //**************************************** END ALARM SOUNDS  *******************************************************************
           // **************************************  START DATA COLLECTION ********************************************************

                if (NavigationActivity.DataCollect == "on")
                {
                    // On the first packet with collection on, this reads the interval, logs a row
                    // at once, then starts the timer; useHandler sets TimerSetFlag, so this branch
                    // runs once per collection run.
                    if (TimerSetFlag.equals(""))
                    {
                        timeInt();
                        CollectData();
                        useHandler();  // after the first reading the interval timer takes over when DC is enabled.
                    }

                  // Later rows are written by the first packet that arrives after a tick, so the
                  // spacing between rows depends on packet timing as well as on intervalData.
                  if (Tick.equals("yes"))
                    {
                        Tick = "";
                        CollectData();
                    }
                }
                else
                {
                  // Turning collection off drops any pending tick and cancels the repeating timer,
                  // so switching it on again starts with the first-row branch.
                  Tick = "";
                  if (TimerSetFlag.equals("yes")) {
                        mHandler.removeCallbacks(mRunnable);  // turn off the timer
                      TimerSetFlag= "";
                    }
                }


          // **************************************  END DATA COLLECTION  **********************************************************

          }

          vacStringUpper = "";
          vacStringLower = "";


        }
    }

    public void CollectData() {
        // The pattern contains a comma, so date and time fill two CSV columns ahead of the
        // reading.
        String domsg = new SimpleDateFormat("MM-dd-yyyy,HH:mm:ss").format(new Date());
        try {
            FileOutputStream fileout = new FileOutputStream(gpxfile,true); // append to the csv file on external storage
            OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);

            outputWriter.append(domsg);
            outputWriter.append(",");
            // outString is written as received, without the comma formatting, and this method adds
            // no line break; rows are separated only by whatever trailing characters the reading
            // carries.
            outputWriter.append(outString);
            outputWriter.close();
            // Any exception while opening or writing is caught with no action, so that reading is
            // simply not logged.
            fileout.close();
            } catch (Exception e) {
            }

    }

    /**
     * Maps the ColUnit preference to milliseconds: empty or "sec" gives 1000, "min" gives 60000
     * and "hr" gives 3600000; any other value leaves intervalData as it was, which is 0 before the
     * first call.
     */
    public void timeInt() { // checks what the user set the data interval to.

        SharedPreferences prefsColInt = this.getActivity().getSharedPreferences("ColUnit", Context.MODE_PRIVATE);
        String valColInt = prefsColInt.getString("key", "");

        if (valColInt.equals(""))
        {
            intervalData = 1000;
        }
        else  if (valColInt.equals("sec"))
        {
            intervalData = 1000;
        }
        else if (valColInt.equals("min"))
        {
            intervalData = 60000;
            System.out.printf("found min =" + intervalData);
        }
        else if (valColInt.equals("hr"))
        {
            intervalData = 3600000;
        }

        System.out.printf("ColValue =" + valColInt);
        System.out.printf("IntervalData =" + intervalData);

    }

    public void useHandler() {

        // The Handler is bound to the calling thread's looper, so mRunnable's ticks run on that
        // thread; each start replaces the static handler with a new one.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, intervalData);  // intervalData = how often the user would like to collect data.
        TimerSetFlag = "yes";

    }

    /**
     * mRunnable logs nothing itself; it only raises Tick and reposts itself every intervalData
     * milliseconds until dataReceived calls removeCallbacks.
     */
    public static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("Handlers", "Calls");
            Tick = "yes";
            mHandler.postDelayed(mRunnable, intervalData);
            }
    };

    //******************** START alarm tone ******************

    // toneFlag keeps the alarm tone from re-firing once it has been started.

    private void ToneGenStart() {
        // The first call starts the tone and sets toneFlag, and later calls do nothing while the
        // flag is set; ToneGenStop leaves toneFlag unchanged, so the tone plays again only once
        // the flag is back to empty.
        if (toneFlag == "") {
            toneG.startTone(ToneGenerator.TONE_CDMA_MED_PBX_S_X4);
            toneFlag = "1";
        }
    }

    static void ToneGenStop() {
        toneG.stopTone();
      }
    // ****************END alarm tone **************************************

    // ********************** CSV WRITING ********************************

    private void writeCsvHeader(String date, String time, String vacdata) throws IOException {

        // Writes one line with three comma-separated fields to writer; unlike writeCsvData it
        // neither flushes nor closes the writer.
        String line = String.format("%s,%s,%s\n", date, time, vacdata);
         writer.write(line);

    }

    /**
     * Flushes and closes writer after one line, so writer can't take another write after this
     * call.
     */
    private void writeCsvData(String date, String vacdata) throws IOException {
        String line = String.format("%s,%s\n", date, vacdata);
         writer.write(line);
        writer.flush();
        writer.close();
    }

    @Override // placeholder click handler
    public void onClick(View v) {

        System.out.println("eMail pressed = ");

    }
}
