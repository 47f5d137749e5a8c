/*
 * Draws a scrolling pressure trace into an off-screen bitmap, shows it, and can also send readings
 * to a web endpoint on a timer. A caller feeds readings through addDataPoint. A self-reposting
 * Runnable sets Tick1 every intervalData ms. On each tick with ShiftFlag set, ShiftRight pushes
 * the reading into the B buffer, rescales, and redraws the axes, the polyline, the min/mid/max
 * labels and the change and rate across the window. HorzScaling and initA read
 * NavigationActivity.GraphValue to choose the sample count, point spacing and tick labels, and
 * onSizeChanged chooses text sizes and offsets from the view width. Much of the state, including
 * the scale range, the "yes"-or-empty string flags and the layout offsets, is static and so shared
 * by every instance; addToServer runs a second timer that posts the latest reading through the
 * postData AsyncTask.
 */
package com.talbetro.bullseye;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GraphView extends View {
    double ConversionFactor;
    private Bitmap mBitmap;
    private Paint mPaint = new Paint();
    private Canvas mCanvas = new Canvas();
    private float mLastX;
    /**
     * Static fields are initialized when the class loads, before any instance exists, so this
     * starts at maxValueT (999999); init() then sets it from maxValue.
     */
    private float mLastValue = maxValueT;
    private float mWidth;
    static float mScale;
    static float mXOffset;
    static float mYOffset;
    /**
     * The current vertical scale range. ShiftRight replaces both values with the extremes of the
     * samples it has just drawn, so each frame is mapped with the range found in the previous
     * frame.
     */
    static float maxValue = 999999;
    static float maxValueT = 999999;
    static float minValue = 0;
    private int mColor;
    static int mLineColor;
    private float mSpeed = 97.5f;
    /**
     * Samples per window. It starts at the array length, and HorzScaling lowers it to the selected
     * range (10 to 3611), one below the array length, since ShiftRight writes slot index.
     */
    int index = 3612;
    int cnt=0;
    /**
     * A holds the buffer as it stood after the last redraw, B the shifted working copy, and Y the
     * pixel y of each point; cleared slots hold NaN.
     */
    float A[] = new float[index];
    float B[] = new float[index];
    float Y[] = new float[index];
    int i=0;
    static float DiffVF;
    static float RampVF;
    static float DiffMaxMin;
    /**
     * X-axis label settings chosen by HorzScaling; tick labels are multiples of Xinc.
     */
    static int Xaxis = 10;
    static int Xinc = 2;
    static String Xunit = "sec";
    static float hioffset;
    static float offset;
    static float factor;
    static float mSpeedFac;
    static float XDiffoffset;
    static float XRampoffset;
    static float YMintextoffset;
    static float YMedtextoffset;
    static float YMaxtextoffset;
    static float YMaxtickoffset;
    static float YMedtickoffset;
    static float YMintickoffset;
    static float horzlineoffset;
    static float horztextoffset;
    static float horztickoffset;
    static int canvasHt;
    static int canvasWid;
    public static Handler mHandler1;
    private LinearLayout mainlayout;
    private GraphView myGraphView;
    public static String stopHandler = "";
    static String ShareFlag = "";
    static int strokew;
    static Context pref;
    static String Y1;
    static int txth50;
    static int txth40;
    static int txth35;
    static int txth30;
    static int txth99;
    static float aScale;
    static float Bscale;
    static float YGraphIDoffset;
    static float YTimeTextoffset;
    static float YPressureoffset;
    static float YRampoffset;
    static float YDiffoffset;
    int j=0;
    /**
     * The first and last samples of the window and, for Feet, in Hg and PSI, their converted
     * values from DiffVfloat.
     */
    static float FirstV,LastV,FirstVF,LastVF;
    static String ShiftLeftRightFlag = "";
    /**
     * TimerSetFlag1 and TimerSetFlag2 become "yes" once the sample timer and the upload timer have
     * been started.
     */
    public static String TimerSetFlag1 = "";
    public static String TimerSetFlag2 = "";
    /**
     * Same value as Context.MODE_PRIVATE.
     */
    private static final int MODE_PRIVATE = 0;
    static final String PREFS_FILE = "preferences";
    public static String ShiftFlag = "";
    /**
     * Set to "yes" by the timer Runnables and cleared by the code that uses the tick, so each tick
     * is acted on at most once.
     */
    public static String Tick1 = "";
    public static String Tick2 = "";
    static float DiffV;
    static float RampV;
    static float v1;
    static String tt1 = "";
    static String t1 = "";
    static String diffText = "";
    /**
     * The last text drawn for each label; it is redrawn in white before the new text to blank it.
     */
    static String diffTextDrawn = "";
    static String rampTextDrawn = "";
    static String midText = "";
    static String midTextDrawn = "";
    static String minTextDrawn = "";
    static String maxTextDrawn = "";
    public static Handler mHandler2;
    /**
     * Period of the upload timer mRunnable2.
     */
    static int interval = 10000;// milli
    static String timeStmp = "";
    static String gaugeID = "";
    static String ran = "";
    static String cusID = "";
    static String val = "";
    static String ed;
    static String rampText="";
    /**
     * Period of the sample timer mRunnable1; HorzScaling sets 1000 ms, or 24000 ms for the 24 hr
     * range.
     */
    static long intervalData = 1000;
    /**
     * GraphInv1 is the range text last read from NavigationActivity.GraphValue; GraphInv1Save is
     * the text the buffers were filled under, and a mismatch clears them in ShiftRight.
     */
    static String GraphInv1;
    static String GraphInv1Save;
    static float Nvalue;
    static float Pvalue;
    /**
     * Running extremes found while drawing; ShiftRight resets them at the start of each frame's
     * scan.
     */
    static float MinMics;
    static float MaxMics;
    static String ShiftOld = "";
    static float MedV;
    static float tempf;
    static String units = "";
    static float BreakGraph=0;
    static float convertedValue;
    static float passedValue;
    static String graphID = "Graph Title";
    static String minText="";
    static String maxText="";

    private final Context context;


    /**
     * Runs init() so the first frame starts with cleared buffers and default colors; context is
     * kept for the SharedPreferences lookups.
     */
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Not a lifecycle callback for a View; it runs only when code calls it, and it redraws the
     * graph through ShiftRight.
     */
    protected void onResume() {
        ShiftRight();
    }

    /**
     * cnt 1 and an empty ShiftFlag mean no shift happens until onDraw has wrapped the trace once;
     * MinMics starts at maxValue so the first lower sample replaces it.
     */
    private void init() {
        mColor = Color.argb(192, 64, 128, 64);
        mLineColor = Color.argb(255, 46, 73, 204);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        cnt=1;
        ShiftFlag = "";
        mLastValue = maxValue;
        mLastX = 0;
        MaxMics = 0;
        MinMics = mLastValue;
        initA();
        Y1="0";
    }

    /**
     * Entry point for each reading. The first call starts the sample timer. After that a reading
     * is stored only when the timer has set Tick1, so samples reach the buffer at intervalData
     * spacing however often this is called.
     */
    public void addDataPoint(float p) {


        Nvalue = p;
        Pvalue = p;

        if (TimerSetFlag1.equals("")) {
            // useHandler1 posts mRunnable1 on a new Handler; removeCallbacks drops that pending
            // post, and the second call posts once on a fresh Handler, leaving a single pending
            // tick. useHandler1 also sets TimerSetFlag1, so later calls skip this block while the
            // flag stays set.
            useHandler1();
            mHandler1.removeCallbacks(mRunnable1);
            useHandler1();
            final Paint paint = mPaint;
            float newX = mLastX + mSpeed;
            paint.setColor(mLineColor);
            paint.setStrokeWidth(strokew);

            // map the sample into the fixed plot band (130 .. 660 px)
            float pp = 1 - ((B[i] -( minValue))/((maxValue - minValue) + 1));
            // Example: with minValue 0 and maxValue 999999, a sample of 499999.5 gives pp = 1 -
            // 499999.5/1000000 = 0.5, and v = 130 + 265 = 395.
            float v = 130 + (pp) * 530;

            mLastValue = (v);
           System.out.println("v = " + v);
            mCanvas.drawLine(mLastX, mLastValue, newX, ((v)), paint);

            mLastValue = (v);
            mLastX += mSpeed;
            invalidate();

        }

        if (Tick1.equals("yes")) {
            if (mLastValue==0) {
                mLastValue = p;
                mLastX = 0;
            }
            Tick1 = "";
            // onDraw sets ShiftFlag once the trace has wrapped. The direction comes from
            // NavigationActivity.RightLeft, where "yes" appends new samples at the right end and
            // anything else puts them at the start.
            if (ShiftFlag.equals("yes")) {
                Pvalue = p;
                ShiftLeftRightFlag = NavigationActivity.RightLeft;
                System.out.println("GraphView ShiftLeftRightFlag = " + ShiftLeftRightFlag);
                ShiftRight();
            }
        }
        else {
            Tick1 = "";
        }
    }

    /**
     * Raises MaxMics to Nvalue, which addDataPoint sets to the latest reading; because the test is
     * >=, a tie also assigns.
     */
    public void MaxCalc() {
        if (Nvalue >= MaxMics) {
            MaxMics = Nvalue;
        }
    }

    public void MinCalc() {
        if (Nvalue <= MinMics) {
            MinMics = Nvalue;
        }
    }

    /**
     * Redraws the whole graph for one tick. It stores Pvalue in the buffer, wipes the bitmap,
     * draws the axes and labels, and scans B for the new scale while plotting. It then draws the
     * change and rate across the window and copies B back into A for the next tick.
     */
    public void ShiftRight() {
        System.out.println("Start ShiftRight routine");
        if (NavigationActivity.GraphValue==null) {
            NavigationActivity.GraphValue = "10 sec";
            index=10;
            intervalData = 1000;
        }
        // When the direction differs from the one recorded in ShiftOld, the buffers are cleared
        // through initA in either branch, and ShiftOld then records the new direction.
        if (ShiftLeftRightFlag.equals(ShiftOld)) {
        }
        else {
            if (ShiftLeftRightFlag.equals("")) {
                initA();
            }
            else {
                initA();
            }
            ShiftOld = ShiftLeftRightFlag;
            System.out.println("ShiftOld updated");
        }
        final Paint paint = mPaint;
        paint.setColor(mColor);
        paint.setStrokeWidth(strokew);
        // The range text is unchanged, so the window keeps its spacing and the sample is shifted
        // in.
        if ((GraphInv1.equals(GraphInv1Save))){
            // shift the previous samples by one and put the new one at the free end
            if (ShiftLeftRightFlag.equals("yes")) {
                // Append example with index 10: A[10] gets the sample, and arraycopy sets B[0..9]
                // from A[1..10], dropping A[0]. The newest value ends up at B[9] and also stays in
                // B[10].
                A[index]=Pvalue;
                B[index]=Pvalue;
                System.arraycopy(A, 1, B, 0, index);
            }
            else{
                // Prepend example with index 10: B[1..10] gets A[0..9], so the oldest value A[10]
                // drops out and the newest sits at B[0].
                A[0]=Pvalue;
                B[0]=Pvalue;
                System.arraycopy(A, 0, B, 1, index);
            }
        }
        else {
            // A new range was selected, so nothing is shifted on this tick. GraphInv1Save takes
            // the new text so that later ticks shift again, and the buffers are cleared.
            Pvalue=-100;
            GraphInv1Save = GraphInv1;
            System.out.println("GraphInv1 != GraphInv1Save Pvalue = " + Pvalue);

            if (ShiftLeftRightFlag.equals("")){
                initA();
            }
            else{
                initA();
            }
        }
        // White wipes the whole bitmap before the redraw.
        mCanvas.drawColor(Color.WHITE);

        // axis lines
        mPaint.setColor(-8947849);
        mCanvas.drawLine(35, mYOffset-horzlineoffset, mWidth+40, (mYOffset-horzlineoffset),mPaint);

                mPaint.setTextSize(txth50);
                mPaint.setTextAlign(Paint.Align.LEFT);
                GraphIDText();
        mPaint.setTextSize(txth35);
        mCanvas.save();
        // Rotating -90 degrees about the text origin makes the label run upward along the left
        // edge; restore() undoes the rotation before any further drawing.
        mCanvas.rotate(-90, 30, YPressureoffset);
        units = NavigationActivity.VacValue;
        mCanvas.drawText("PRESSURE (" + units + ")", 30f, YPressureoffset, mPaint);
        mCanvas.restore();

        mCanvas.drawText("TIME (" + Xunit + ")", mWidth/2, mYOffset - YTimeTextoffset, mPaint);

        mPaint.setTextSize(txth30);
        // Six ticks spaced mWidth/5 apart. With the 10 sec range Xinc is 2, so the labels read 2,
        // 4, 6, 8, 10, 12. HorzScaling runs on each pass, so the index, mSpeed and intervalData
        // used later in this method follow the current range.
        for (int l = 1; l <= 6; l++) {
            mCanvas.drawLine(l * mWidth / 5f + 26, (mYOffset-horztickoffset), l * mWidth / 5f + 26, (mYOffset - (horztickoffset + 20)), mPaint);
            HorzScaling();
            int v = (Xinc * l);
            if (v < 0) {
                v = 0;
            }
            String L = String.valueOf(v);

            mPaint.setTextAlign(Paint.Align.CENTER);

            mCanvas.drawText(L, l * (mWidth / 5f) + 25, mYOffset-horztextoffset, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }

        mCanvas.drawLine(40, 0, 40, mYOffset - 40, mPaint);
        paint.setColor(mLineColor);
        mCanvas.drawLine(35, YMaxtickoffset, 50, YMaxtickoffset, mPaint);
        mCanvas.drawLine(35, (mYOffset-210)/2 + YMedtickoffset, 50, (mYOffset-210)/2 + YMedtickoffset, mPaint);
        mCanvas.drawLine(35, mYOffset - YMintickoffset, 50, (mYOffset -  YMintickoffset), mPaint);

        // The scale scan restarts each frame, with MaxMics at 0 and MinMics at 999999. NaN slots
        // fail both comparisons, so cleared slots do not move the extremes; if every slot is NaN,
        // maxValue becomes 0 and minValue 999999 below.
        MaxMics = 0;
        MinMics = maxValueT;
        for (int n = 0; n < index; n++) {
            Nvalue = B[n];
            if (Nvalue >= MaxMics) {
                MaxMics = Nvalue;
            }
            if (Nvalue <= MinMics) {
                MinMics = Nvalue;
            }
            DiffMaxMin = ((maxValue - minValue)+1);
            // Example: with offset 180, factor 480, minValue 0 and maxValue 999, a sample of 499.5
            // gives 1 - 499.5/1000 = 0.5005 and Y = 180 + 240.24 = 420.24, drawn 60 px higher at
            // 360.24. Larger samples give a smaller Y, so they plot higher on screen.
            Y[n] = offset+(factor)*(1-((B[n]-minValue)/(DiffMaxMin)));
            Y[n+1] = offset+(factor)*(1-((B[n+1]-minValue)/(DiffMaxMin)));
            System.out.println("Y["+n+"]= " + Y[n] + " Y["+(n+1)+"]= " + Y[n+1]);
            // keep the points inside the plot band
            if (Y[n]<offset){
                Y[n]=offset;
            }
            if (Y[n+1]<offset){
                Y[n+1]=offset;
            }
            if (Y[n]>hioffset) {
                Y[n]=hioffset;
            }
            if (Y[n+1]>hioffset){
                Y[n+1]=hioffset;
            }
            Y1 = String.valueOf(Y[n]);
            // Every pass writes the same key, so after the loop the stored string is the last
            // clamped point; commit() writes synchronously, once for each point.
            SharedPreferences prefs = context.getSharedPreferences("Yarray", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("key", Y1);
            editor.commit();

            // Point n is drawn at x = n*mSpeed + 40, so index*mSpeed is the drawn width;
            // HorzScaling picks mSpeed so that this roughly fills the plot.
            mCanvas.drawLine((n * mSpeed) + 40, Y[n]-60,((n+1) * mSpeed)+40, (Y[n+1]-60),paint );

        }
        // These extremes become the scale for the next frame's mapping and for the max, min and
        // mid labels below.
        maxValue = MaxMics;
        minValue = MinMics;
        MedV = (maxValue-minValue)/2 + minValue;


        // The two ends of the window are B[0] and B[index].
        FirstV=B[0];
        LastV=B[index];
        // In append mode the newest sample is at the end, otherwise at the start, so both branches
        // give newest minus oldest. For Feet, in Hg and PSI the ends are converted before
        // subtracting, because converting the difference would apply those units' constant offsets
        // or the nonlinear Feet formula to it.
        if (ShiftLeftRightFlag.equals("yes")){
        if ((units.equals("Feet")) || (units.equals("in Hg")) || (units.equals("PSI"))){
            DiffVfloat();
            DiffV = LastVF - FirstVF;
            DiffVF = DiffV;
        }
        else{
            DiffV = LastV - FirstV;
        }

        }
        else{
        if ((units.equals("Feet")) || (units.equals("in Hg")) || (units.equals("PSI"))){
            DiffVfloat();
            DiffV = FirstVF - LastVF;
            DiffVF = DiffV;
        }
        else{
            DiffV = FirstV - LastV;
        }
        }
        System.out.println("graph DiffVF = " + DiffVF);
        // Example: a change of 50 over an index of 10 gives 5 per sample.
        RampV = DiffV/index;// ramp rate: difference per tick
        mPaint.setTextSize(txth50);
        mPaint.setColor(mColor);
        mPaint.setTextSize(txth40);
        units = NavigationActivity.VacValue;
        // Unit captions for the change and rate rows, placed right of centre by XDiffoffset and
        // XRampoffset; the numbers themselves are drawn right-aligned at centre plus 40.
        mCanvas.drawText(units + " in " + Xaxis + " " + Xunit, mCanvas.getWidth()/2+XDiffoffset, YDiffoffset, mPaint);
        mCanvas.drawText(units+ "/" + Xunit, mCanvas.getWidth()/2+XRampoffset, YRampoffset, mPaint);
        mPaint.setTextSize(txth50);
        mPaint.setColor(Color.WHITE);
        // the old value is drawn in white first to erase it
        MedV = (maxValue-minValue)/2 + minValue;
        ValConvertUnit(maxValue);
        // String.format uses the default locale, so the decimal separator follows the device
        // setting; four decimals are always shown.
        maxText = String.format("%.4f", convertedValue);
        mCanvas.drawText(maxTextDrawn, 50, YMaxtextoffset, mPaint);
        mPaint.setColor(mColor);
        mCanvas.drawText(maxText, 50, YMaxtextoffset, mPaint);
        maxTextDrawn=maxText;
        mPaint.setColor(Color.WHITE);
        ValConvertUnit(minValue);
        minText = String.format("%.4f", convertedValue);
        mCanvas.drawText(minTextDrawn, 50, mYOffset-YMintextoffset, mPaint);
        mPaint.setColor(mColor);
        mCanvas.drawText(minText, 50, mYOffset-YMintextoffset, mPaint);
        minTextDrawn=minText;
        mPaint.setColor(Color.WHITE);
        ValConvertUnit(MedV);
        midText = String.format("%.4f", convertedValue);
        mCanvas.drawText(midTextDrawn, 50, (mYOffset-220)/2 + YMedtextoffset, mPaint);
        mPaint.setColor(mColor);
        mCanvas.drawText(midText, 50, (mYOffset-220)/2 + YMedtextoffset, mPaint);
        midTextDrawn=midText;

        mPaint.setTextSize(txth40);
        mPaint.setColor(Color.WHITE);
        // ValConvertUnit handles the linear units. For Feet, in Hg and PSI its result is replaced
        // with DiffVF, the difference of the converted ends computed above.
        ValConvertUnit(DiffV);
        if ((units.equals("Feet")) || (units.equals("in Hg")) || (units.equals("PSI"))){
            convertedValue = DiffVF;
        }
        diffText = String.format("%.4f", convertedValue);
        System.out.println(" graph DiffV = " + diffText);
        // String.format renders NaN as "NaN", which happens when an end of the window is still a
        // cleared slot; it is shown as a dash instead.
        if (diffText.equals("NaN")) {
            diffText = "-";
        }
        mCanvas.drawText(diffTextDrawn, mCanvas.getWidth()/2 - 40, YDiffoffset, mPaint);
        mPaint.setColor(mColor);
        mPaint.setTextAlign(Paint.Align.RIGHT);
            mCanvas.drawText(diffText, mCanvas.getWidth()/2 + 40, YDiffoffset, mPaint);
            diffTextDrawn=diffText;
        mPaint.setColor(Color.WHITE);
        ValConvertUnit(RampV);
        // For Feet, in Hg and PSI, RampV was already computed from the converted difference, so it
        // is shown as it is.
        RampVF=RampV;
        System.out.println("RampV= " + RampV);
        if ((units.equals("Feet")) || (units.equals("in Hg")) || (units.equals("PSI"))){
            convertedValue = RampVF;
        }
        rampText = String.format("%.4f", convertedValue);
        if (rampText.equals("NaN")) {
            rampText = "-";
        }
        mCanvas.drawText(rampTextDrawn, mCanvas.getWidth()/2 - 40, YRampoffset, mPaint);
        mPaint.setColor(mColor);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mCanvas.drawText(rampText, mCanvas.getWidth()/2 + 40, YRampoffset, mPaint);
        rampTextDrawn=rampText;
        invalidate();
        // B becomes the new A so the next tick shifts from what was just drawn; i and cnt go back
        // to their starting values.
        System.arraycopy(B, 0, A, 0, index);
        i=0;
        cnt=1;
    }


    /**
     * mScale is the negative of pixels per unit: a height of 800 and a value of 1000 give -0.8.
     * ShiftRight's scan overwrites maxValue on the next redraw.
     */
    public void setMaxValue(float value) {
        maxValue = value;
        mScale = -(mYOffset * (1f / maxValue));
    }

    /**
     * HorzScaling replaces mSpeed whenever it runs, so a value set here lasts only until then.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * Maps the range text to the axis labels and sampling: index samples, taken intervalData ms
     * apart and drawn mSpeed px apart. Each base speed times index comes to about 930 to 975 px
     * (10 x 97.5 = 975, 300 x 3.12 = 936), which mSpeedFac then scales to the screen. Unknown text
     * leaves the previous settings in place.
     */
    public void HorzScaling(){
        GraphInv1=NavigationActivity.GraphValue;
        if (GraphInv1==null) {
            GraphInv1 = "10 sec";
        }
        if (GraphInv1.equals("10 sec")){
            Xaxis = 10;
            Xinc = 2;
            Xunit = "sec";

            mSpeed= mSpeedFac*97.5f;
            index=10;            intervalData = 1000;
        }
        else if (GraphInv1.equals("25 sec")){
            Xaxis = 25;
            Xinc = 5;
            Xunit = "sec";
            mSpeed= mSpeedFac*37.4f;
            index=25;            intervalData = 1000;
        }
        else if (GraphInv1.equals("1 min")){
            Xaxis = 60;
            Xinc = 12;
            Xunit = "sec";
            mSpeed= mSpeedFac*15.58f;
            index=60;            intervalData = 1000;
        }
        else if (GraphInv1.equals("5 min")){
            Xaxis = 5;
            Xinc = 1;
            Xunit = "min";
            mSpeed= mSpeedFac*3.12f;
            index=300;            intervalData = 1000;
        }
        else if (GraphInv1.equals("1 hr")){
            Xaxis = 60;
            Xinc = 12;
            Xunit = "min";
            mSpeed= mSpeedFac*0.258f;
            // 3611 samples one second apart cover about an hour.
            index=3611;            intervalData = 1000;
        }
        else if (GraphInv1.equals("24 hr")){
            Xaxis = 24;
            Xinc = 5;
            Xunit = "hr";
            mSpeed= mSpeedFac*0.258f;
            // 3611 samples 24000 ms apart span about 24 hours, and the tick labels step by 5 up to
            // 30.
            index=3611;            intervalData = 24000;
        }
    }


    /**
     * Rebuilds the backing bitmap for the new size and picks the text sizes, stroke width, plot
     * band (offset to hioffset) and label offsets from the width. The blocks test disjoint width
     * ranges that together cover every width, so exactly one of them applies.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        System.out.println("Size changed w= " + w + "h= " + h);
        // RGB_565 has no alpha channel and uses two bytes per pixel; the old bitmap's contents are
        // not carried over.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mCanvas.setBitmap(mBitmap);
        mCanvas.drawColor(Color.WHITE);
        mYOffset = h;
        mScale = -(mYOffset *  (1.0f / maxValue));
        mWidth = w - 40;

        // Starting mLastX at mWidth makes the next onDraw take its wrap branch, which draws the
        // placeholder frame and counts the wrap.
        mLastX = mWidth;

        // layout constants per screen width
        if (w==975){
            txth50= 45;
            txth40= 35;
            txth35= 30;
            txth30= 25;
            mSpeed= 3.25f;
            strokew=5;
            mXOffset= 130;
            offset=180;
            factor=480;
            // hioffset is the largest Y a point may take; ShiftRight clamps every point into the
            // range offset to hioffset.
            hioffset=offset+factor;
            horzlineoffset=40;
            horztextoffset=70;
            horztickoffset=40;
            YMaxtickoffset=120;
            YMedtickoffset=120;
            YMintickoffset=90;
            YMintextoffset=75;
            YMedtextoffset=140;
            YMaxtextoffset=135;
            YGraphIDoffset=35;
            YDiffoffset=70;
            YRampoffset=110;
            XDiffoffset=150;
            XRampoffset=150;
            mSpeedFac=1.0f;
            YTimeTextoffset=0;
            YPressureoffset=500;
        }
        if (w>=1200){
            txth50= 45;
            txth40= 35;
            txth35= 30;
            txth30= 25;
            mSpeed= 3.25f;
            strokew=5;
            mXOffset= 130;
            offset=180;
            factor=710;
            hioffset=offset+factor;
            horzlineoffset=40;
            horztextoffset=70;
            horztickoffset=40;
            YMaxtickoffset=120;
            YMedtickoffset=120;
            YMintickoffset=90;
            YMintextoffset=75;
            YMedtextoffset=140;
            YMaxtextoffset=135;
            YGraphIDoffset=32;
            YDiffoffset=70;
            YRampoffset=110;
            XDiffoffset=150;
            XRampoffset=150;
            mSpeedFac=1.5f;
            YTimeTextoffset=0;
            YPressureoffset=500;
        }
        if (w==560) {
             txth50= 20;
             txth40= 15;
             txth35= 12;
             txth30= 10;
             // This uses integer division and also sets the fields tempf and i. With index still
             // at its initial 3612, 560/3612 is 0, so i becomes 0 and mSpeed becomes 1; with an
             // index of 10 they would be 56 and 57.
             mSpeed= (i=(int)(tempf = w / index))+1;
             strokew=2;
             mXOffset= 30;
             offset=150;
             factor=510;
             hioffset=offset+factor;
             horzlineoffset=40;
             horztextoffset=70;
             horztickoffset=40;
             YMaxtickoffset=100;
             YMedtickoffset=110;
             YMintickoffset=90;
             YMintextoffset=75;
             YMedtextoffset=125;
             YMaxtextoffset=115;
             YGraphIDoffset=35;
             YDiffoffset=80;
             YRampoffset=120;
             XDiffoffset=150;
             XRampoffset=150;
             mSpeedFac=1.0f;
             YTimeTextoffset=0;
             YPressureoffset=500;
         }
        if (w>560 && w<700) {
            txth50= 30;
            txth40= 25;
            txth35= 20;
            txth30= 15;
            mSpeed= 3.25f;
            strokew=2;
            mXOffset= 130;
            offset=150;
            factor=280;
            hioffset=offset+factor;
            horzlineoffset=40;
            horztextoffset=70;
            horztickoffset=40;
            YMaxtickoffset=90;
            YMedtickoffset=110;
            YMintickoffset=90;
            YMintextoffset=80;
            YMedtextoffset=124;
            YMaxtextoffset=99;
            YGraphIDoffset=37;
            YDiffoffset=60;
            YRampoffset=80;
            XDiffoffset=120;
            XRampoffset=120;
            mSpeedFac=0.6f;
            YTimeTextoffset=20;
            YPressureoffset=250;
        }
        if (w>=700 && w<975) {
            txth50= 30;
            txth40= 25;
            txth35= 20;
            txth30= 15;
            mSpeed= 3.25f;
            strokew=2;
            mXOffset= 130;
            offset=160;
            factor=330;
            hioffset=offset+factor;

            horzlineoffset=40;
            horztextoffset=70;
            horztickoffset=40;
            YMaxtickoffset=100;
            YMedtickoffset=110;
            YMintickoffset=90;
            YMintextoffset=80;
            YMedtextoffset=124;
            YMaxtextoffset=99;
            YGraphIDoffset=37;
            YDiffoffset=60;
            YRampoffset=80;
            XDiffoffset=120;
            XRampoffset=120;
            mSpeedFac=0.8f;
            YTimeTextoffset=20;
            YPressureoffset=330;
        }
        if (w>975 && w<1050) {
            txth50= 30;
            txth40= 25;
            txth35= 20;
            txth30= 15;
            mSpeed= 3.25f;
            strokew=2;
            mXOffset= 130;
            offset=160;
            factor=330;
            hioffset=offset+factor;

            horzlineoffset=40;
            horztextoffset=70;
            horztickoffset=40;
            YMaxtickoffset=100;
            YMedtickoffset=110;
            YMintickoffset=90;
            YMintextoffset=80;
            YMedtextoffset=124;
            YMaxtextoffset=99;
            YGraphIDoffset=37;
            YDiffoffset=60;
            YRampoffset=80;
            XDiffoffset=120;
            XRampoffset=120;
            mSpeedFac=0.8f;
            YTimeTextoffset=20;
            YPressureoffset=330;
        }
           if (w>=1050 && w<1138) {
               txth50= 50;
               txth40= 40;
               txth35= 35;
               txth30= 30;
               mSpeed= 3.25f;
               strokew=5;
               mXOffset= 140;
               offset=180;
               factor=530;
               hioffset=offset+factor;
               horzlineoffset=40;
               horztextoffset=70;
               horztickoffset=40;
               YMaxtickoffset=120;
               YMedtickoffset=110;
               YMintickoffset=130;
               YMintextoffset=120;
               YMedtextoffset=130;
               YMaxtextoffset=135;
               YGraphIDoffset=37;
               YDiffoffset=75;
               YRampoffset=115;
               XDiffoffset=150;
               XRampoffset=150;
               mSpeedFac=1.1f;
               YTimeTextoffset=0;
               YPressureoffset=500;
           }
        if (w<560) {
            txth50= 20;
            txth40= 15;
            txth35= 12;
            txth30= 10;
            mSpeed= 3.25f;
            strokew=2;
            mXOffset= 130;
            offset=150;
            factor=220;
            hioffset=offset+factor;

            horzlineoffset=40;
            horztextoffset=70;
            horztickoffset=40;
            YMaxtickoffset=90;
            YMedtickoffset=110;
            YMintickoffset=90;
            YMintextoffset=80;
            YMedtextoffset=124;
            YMaxtextoffset=99;
            YGraphIDoffset=37;
            YDiffoffset=60;
            YRampoffset=80;
            XDiffoffset=120;
            XRampoffset=120;
            mSpeedFac=0.6f;
            YTimeTextoffset=20;
            YPressureoffset=250;
        }
            if (w>=1138 && w<1200) {
                // This width range narrows the plot to w - 60 and restarts the trace at that edge.
                mLastX = mWidth = w - 60;
                txth50 = 50;
                txth40 = 40;
                txth35 = 35;
                txth30 = 30;
                mSpeed = 3.25f;
                strokew = 5;
                mXOffset = 130;
                offset = 210;
                factor = 520;
                hioffset = offset + factor;
                horzlineoffset = 80;
                horztextoffset = 110;
                horztickoffset = 80;
                YMaxtickoffset = 150;
                YMedtickoffset = 115;
                YMintickoffset = 135;
                YMintextoffset = 120;
                YMedtextoffset = 135;
                YMaxtextoffset = 165;
                YGraphIDoffset = 39;
                YDiffoffset = 80;
                YRampoffset = 120;
                XDiffoffset = 150;
                XRampoffset = 150;
                mSpeedFac = 1.14f;
                YTimeTextoffset = 20;
                YPressureoffset = 500;
                System.out.println("mCanvas width = " + mCanvas.getWidth());
        }
        System.out.println("width = " + w + "height = " + h + "mSpeed = " + mSpeed + " mXOffset= " + mXOffset);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Static, so it is shared by all instances. Each run sets Tick1 and reposts itself on
     * mHandler1, giving one tick every intervalData ms until its callbacks are removed;
     * intervalData is read at each repost, so a range change takes effect from the next tick.
     */
    public static Runnable mRunnable1 = new Runnable(){
        @Override
        public void run() {
            Log.e("Handlers1", "Calls");
            Tick1 = "yes";
            mHandler1.postDelayed(mRunnable1, intervalData);
        }
    };

    /**
     * Copies the off-screen bitmap to the screen; the drawing itself happens into mBitmap
     * elsewhere, and this method adds only the placeholder frame when the trace has reached the
     * right edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            if (mBitmap != null) {
                // the trace reached the right edge: start over and redraw the frame
                if (mLastX >= mWidth) {
                    // init and ShiftRight reset cnt to 1, so the first wrap makes it 2 and sets
                    // ShiftFlag, which lets addDataPoint start calling ShiftRight.
                    cnt = cnt+1;
                    if (cnt>1) {
                        ShiftFlag = "yes";
                    }
                    mLastX = 0;
                    i=0;

                    mPaint.setColor(-8947849);
                    // Maps B[0] into the 130 to 660 band the same way addDataPoint does, but with
                    // the DiffMaxMin stored by the last redraw.
                    mLastValue = (1f - (B[i] - minValue) / DiffMaxMin) * 530 + 130;
                    mPaint.setTextSize(txth30);
                    mPaint.setTextSize(txth50);
                    mCanvas.drawText("Graph Title", mCanvas.getWidth()/2 - mXOffset, 40, mPaint);
                    mCanvas.drawText("GAUGE NOT CONNECTED", ((mCanvas.getWidth()/2) - 240), 140, mPaint);
                    mPaint.setTextSize(txth30);

                    System.out.println("cavas.getWidth()= " + mCanvas.getWidth());
                    for (int l = 0; l <= 6; l++) {
                        mCanvas.drawLine(l * mWidth / 5f - 10, mYOffset, l * mWidth / 5f - 10, (mYOffset-(30)), mPaint);
                        HorzScaling();
                        int v = (Xinc * l);
                        if (v < 0) {
                            v = 0;
                        }
                        String L = String.valueOf(v);
                        mPaint.setTextAlign(Paint.Align.RIGHT);
                        // Tick labels are right-aligned at fifths of the canvas width.
                        mCanvas.drawText(L, (mCanvas.getWidth()/5*l+0), mYOffset-40, mPaint);
                        mPaint.setTextAlign(Paint.Align.LEFT);
                    }
                    mCanvas.drawLine(20, 0, 20, maxValue, mPaint);
                }
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
        }
    }

    /**
     * Clears the first index - j slots of A, B and Y to NaN, where j is the sample count for the
     * current range. Example: at start index is 3612 and j is 10, so slots 0 to 3601 are cleared.
     * An unknown range keeps j from the previous call.
     */
    public void initA() {
        GraphInv1=NavigationActivity.GraphValue;
        if (GraphInv1==null) {
            GraphInv1 = "10 sec";
        }
        if (GraphInv1.equals("10 sec")){
           j = 10;
        }
        else if (GraphInv1.equals("25 sec")){
           j = 25;
        }
        else if (GraphInv1.equals("1 min")){
            j= 60;
        }
        else if (GraphInv1.equals("5 min")){
            j=300;
        }
        else if (GraphInv1.equals("1 hr")){
            j=3611;
        }
        else if (GraphInv1.equals("24 hr")){
            j=3611;
        }

        for (int i = 0; i < index-j; i++) {
            A[i] = Float.NaN;
            B[i] = Float.NaN;
            Y[i] = Float.NaN;
        }
    }

    /**
     * The same clearing, but with j = 3611 minus the range's sample count, or 0 for 1 hr and 24
     * hr; with index 3611 and the 10 sec range, j is 3601 and slots 0 to 9 are cleared.
     */
    public void initA1() {
        GraphInv1=NavigationActivity.GraphValue;
        if (GraphInv1==null) {
            GraphInv1 = "10 sec";
        }
        if (GraphInv1.equals("10 sec")){
            j = 3611-10;
        }
        else if (GraphInv1.equals("25 sec")){
            j = 3611-25;
        }
        else if (GraphInv1.equals("1 min")){
            j= 3611-60;
        }
        else if (GraphInv1.equals("5 min")){
            j=3611-300;
        }
        else if (GraphInv1.equals("1 hr")){
            j= 0;
        }
        else if (GraphInv1.equals("24 hr")){
            j= 0;
        }
        for (int i = 0; i < index-j; i++) {
            A[i] = Float.NaN;
            B[i] = Float.NaN;
            Y[i] = Float.NaN;
        }
    }

    /**
     * Detects a range change the same way ShiftRight does, but marks it by setting Pvalue to
     * 760000 and records the new text, leaving the buffers as they are.
     */
    public void Break() {
        if (GraphInv1.equals(GraphInv1Save)){
        }
        else {
            Pvalue=760000;
            GraphInv1Save = GraphInv1;
            System.out.println("GraphInv1 != GraphInv1Save Pvalue = " + Pvalue);
        }
    }

    /**
     * Built in a static initializer; each run sets Tick2 and reposts itself on mHandler2 every
     * interval ms.
     */
    public static Runnable mRunnable2;
    static {
        {
            mRunnable2 = new Runnable() {
                @Override
                public void run() {
                    Log.e("Handlers", "Calls");
                    Tick2 = "yes";
                    mHandler2.postDelayed(mRunnable2, interval);
                }

                private Dialog getView() {
                    return null;
                }
            };
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. Each call replaces mHandler1, and removeCallbacks on the new Handler does not reach
     * posts made through an earlier one.
     */
    public void useHandler1() {
        mHandler1 = new Handler();
        mHandler1.postDelayed(mRunnable1, intervalData);
        TimerSetFlag1 = "yes";
    }

    /**
     * Uploads at most one reading per upload tick while the DigUnit preference is "yes". The first
     * enabled call only starts the timer; later calls post the current reading when Tick2 is set
     * and then clear it. When uploads are off, a running timer is stopped and its flags are
     * cleared, so turning uploads back on starts the timer again.
     */
    public void addToServer(Float p){

        SharedPreferences prefs = context.getSharedPreferences("DigUnit", Context.MODE_MULTI_PROCESS);
        ShareFlag = prefs.getString("key", "");
        System.out.println("ShareFlag= " + ShareFlag);
        if (ShareFlag.equals("yes")){
            // The timestamp is formatted in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = sdf.format(new Date());
            prefs = context.getSharedPreferences("savecusID", MODE_PRIVATE);
            cusID = prefs.getString("key", "");
            prefs = context.getSharedPreferences("savegaugeID", MODE_PRIVATE);
            gaugeID = prefs.getString("key", "");
            timeStmp = format;
            units= NavigationActivity.VacValue;

            val=Float.toString(p);
            System.out.println("Server data = " + val + "VacValue= " + units + " custID= " + cusID + " gaugeID= " + gaugeID);
            if (TimerSetFlag2.equals("")){
                useHandler2();
                mHandler2.removeCallbacks(mRunnable2);
                // stopHandler records that a timer exists and must be stopped when uploads are
                // switched off.
                stopHandler = "yes";
                useHandler2();
            }
            else if (Tick2.equals("yes")){
                // The values sit in static fields that postData reads when it runs on its worker
                // thread, so a later call can change them before the request is built.
                ed = val;
                new postData().execute();
                System.out.println("Value Posted= " + ed);
                Tick2 = "";
            }

        }
        else {
            if (stopHandler.equals("yes")){
                mHandler2.removeCallbacks(mRunnable2);
                TimerSetFlag2 = "";
                stopHandler = "";
            }
        }
    }

    /**
     * Same pattern as useHandler1, for the upload timer.
     */
    public void useHandler2() {
        mHandler2 = new Handler();
        mHandler2.postDelayed(mRunnable2, interval);
        TimerSetFlag2 = "yes";
    }

    private void setContentView(int layoutResId) {
    }

    /**
     * Sends one form-encoded POST with the customer ID, gauge ID, timestamp, units and value; the
     * response is not read, and null is returned.
     */
    public static class postData extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://www.gauge-upload.example/pubnub/receive.php");

            try {
                List nameValuePairs = new ArrayList(1);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", cusID));
                nameValuePairs.add(new BasicNameValuePair("GaugeID", gaugeID));
                nameValuePairs.add(new BasicNameValuePair("TimeStamp", timeStmp));
                nameValuePairs.add(new BasicNameValuePair("Units", units));
                nameValuePairs.add(new BasicNameValuePair("Value", val));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // UnsupportedEncodingException is a subclass of IOException; any other IOException
                // from execute reaches the outer catch and is logged.
                try {
                    httpclient.execute(httppost);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                Log.i("HTTP Failed", e.toString());
            }
            // A new client is created for each post, and shutting down its connection manager
            // releases its connections.
            httpclient.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        }


    }


    /**
     * Converts a raw reading into the unit named by units and leaves the result in convertedValue.
     * With p = 760000, Torr gives 760, mbar about 1013.25, PSIA about 14.696 and Pa 101325 after
     * rounding. Feet, in Hg and PSI subtract a reference and come out near 0. Any other unit
     * passes p through unchanged.
     */
    public void ValConvertUnit(Float p){
        if (units.equals("Torr")){
            convertedValue = (float) (p*(0.001));
        }
        else if (units.equals("mbar")){
            convertedValue = (float) (p*(0.001333224));
        }
        else if (units.equals("Feet")){
            // (p/1000)*1.333224 is divided by 1013.25 and raised to 0.190284; a ratio of 1 gives 0
            // feet, and lower readings give larger values.
            convertedValue = (float) ((1-(Math.pow(((p/1000f)*(1.333224))/(1013.25),0.190284)))*145366.45);//in Feet
        }
        else if (units.equals("in Hg")){
            ConversionFactor = 0.03937007827511842;
            convertedValue = (float) ((((p/1000f)*(ConversionFactor))-(29.9212)));//in Hg (ambient pressure taken as 29.9212)
        }
        else if (units.equals("PSIA")){
            convertedValue = (float) ((p/1000)*(0.01933678011));
        }
        else if (units.equals("PSI")){//PSIA minus ambient
            convertedValue = (float) ((((p/1000)*(0.01933678011))-(14.69595288129881)));
        }
        else if (units.equals("Pa")){
            convertedValue =  (float) ((p*(0.1333224)));
            // Math.round returns an int, which is widened back into the float.
            convertedValue = Math.round(convertedValue);
        }
        else {
            convertedValue = p;
        }
    }

    /**
     * Converts FirstV and LastV into FirstVF and LastVF with the same formulas as ValConvertUnit.
     * ShiftRight calls it only for Feet, PSI and in Hg, and the last branch covers in Hg as well
     * as any other unit.
     */
    public void DiffVfloat(){
        if (units.equals("Feet")){

            FirstVF = (float) ((1-(Math.pow(((FirstV/1000f)*(1.333224))/(1013.25),0.190284)))*145366.45);//in Feet
            LastVF = (float)  ((1-(Math.pow(((LastV /1000f)*(1.333224))/(1013.25),0.190284)))*145366.45);//in Feet

        }
        else if (units.equals("PSI")){//PSIA minus ambient

            FirstVF =  (float) ((((FirstV/1000)*(0.01933678011))-(14.69595288129881)));
            LastVF =   (float)((((LastV /1000)*(0.01933678011))-(14.69595288129881)));
            System.out.println("graph PSI test done. FirstVF =" + FirstVF + " LastVF =" + LastVF);
        }
        else {
            ConversionFactor = 0.03937007827511842;
            FirstVF =   (float) ((((FirstV/1000f)*(ConversionFactor))-(29.9212)));//in Hg (ambient pressure taken as 29.9212)
            LastVF = (float)  (((LastV/1000f)*(ConversionFactor))-(29.9212));//in Hg (ambient pressure taken as 29.9212)
        }
    }


    /**
     * Draws the title from NavigationActivity.graphID using mPaint's current size, color and
     * alignment, which the caller sets beforehand; a null title is replaced by an empty string.
     */
    public void GraphIDText(){
        graphID = NavigationActivity.graphID;
        System.out.println("graphID= " + graphID);
        if (graphID==null) {
            graphID = "";
        }
        mCanvas.drawText(graphID, mCanvas.getWidth()/2 - mXOffset, YGraphIDoffset, mPaint);
    }




}
