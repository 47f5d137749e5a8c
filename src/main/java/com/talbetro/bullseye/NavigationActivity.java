/*
 * Runs the main screen of a Bluetooth vacuum gauge app: it loads TerminalFragment into the content
 * frame, binds BluetoothLeService and reacts to its GATT broadcasts, and drives the options menu,
 * alarm, data collection and sharing controls. Settings live in private SharedPreferences files
 * that each hold one entry named "key", and in static fields, some of them TerminalFragment's,
 * that this class sets. Alarm limits are always stored in microns: the toggle handlers convert the
 * typed text with ConvertToMicrons, and LoAlarmEntryUpdate and HiAlarmEntryUpdate turn the stored
 * value back into the selected unit for the two edit fields. UpdateAlarms repeats that display
 * step and is called from most lifecycle and Bluetooth callbacks, so the fields follow unit
 * changes.
 */
package com.talbetro.bullseye;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talbetro.graphics10.R;
import com.galbedex.bleservice.BluetoothLeService;
import com.galbedex.bleservice.SampleGattAttributes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class NavigationActivity  extends Activity {
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	/**
	 * Request code sent with the plain location permission request and matched in
	 * onRequestPermissionsResult; answers carrying any other code fall through that switch
	 * untouched.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

	private GraphView mGraph;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mDemoTitles;
	
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	/**
	 * Request code bluetoothButton starts the scan activity with; onActivityResult matches it to
	 * pick up the chosen device.
	 */
	static final int PICK_DEVICE_REQUEST = 0;
	private static final String TAG = NavigationActivity.class.getSimpleName();
	private String mDeviceName;
	private String mDeviceAddress;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Set only by mGattUpdateReceiver; it decides whether the Bluetooth menu action disconnects or
	 * starts a scan, and which icon updateBluetoothIcon shows.
	 */
	private boolean isConnected = false;
	private LinearLayout mainlayout;
	/**
	 * Used as the owner for the dialogs built in enterIDs and enterGraphTitle.
	 */
	final Context context = this;
	/**
	 * Current pressure unit name, such as "microns", "Torr", "mbar", "Pa", "Feet", "in Hg",
	 * "PSIA", "PSI" or "millitorr". Most methods reload it from the "VacUnit" preference before
	 * use, because a static field outlives any one activity instance.
	 */
	static String VacValue;
	static String DigValue;
	String TimeInv;
	static String GraphValue;
	/**
	 * "on" or "off"; onResume copies it back onto toggleButton1 when the screen is rebuilt.
	 */
	public static String DataCollect = "off";
	static String RightLeft = "";
	static String GraphInv;
	static String graphID;
	/**
	 * "1" marks that alarm's beep as silenced, "" as not silenced.
	 */
	public static String BeepOffLo = "", BeepOffHi = "";
	static String cusID,gaugeID;
	static String AlarmLo,AlarmHi;
	String AlarmLoMem,AlarmHiMem;
	private EditText cusresult1;
	private EditText gaugeresult2;
	String alarmHiLo;
	String eMailSend;
	double ResultFloat;
	int ResultI;
	/**
	 * result holds the micron string from the last ConvertToMicrons call; result1 and result2 hold
	 * the text last written into the Lo and Hi alarm fields.
	 */
	String result = null;
	String result1 = null;
	String result2 = null;
	int menuop = 0;
	int AlarmLoValI;
	int AlarmHiValI;
	double AlarmFieldfloat;
	int AlarmFieldI;
	String AlarmCheck;
	/**
	 * Set to "yes" when an alarm is armed and "off" when disarmed; onResume tests the Lo flag
	 * against "yes" only.
	 */
	static String AlarmHiOn = "no";
	static boolean onH;
	static boolean onL;
	public static String AlarmLoOn = "no";
	EditText ed2,ed3,ed4,ed5;
	long avs;

	static String AlarmHiValue,AlarmLoVal;
	String updateLo,Hi,Lo;
	int intervalData;
	String DataFileFlag;
	double Factor;
	String ColValue;
	static String DigInv;
	static String GraphDir;

	FileWriter writer;

	String DataFileCreated;
	Bitmap myBitmap;

	/**
	 * "true" or "false", set by getAvailableSpaceInMB and tested by DataToggleClicked right after
	 * that call.
	 */
	static String oomf;

	/**
	 * Shown by the version menu item.
	 */
	static String version = "Release V2.3.9";

	/**
	 * Picks a layout by raw screen height, resets data collection and alarm state, then switches
	 * to activity_navigation, sets up the drawer, loads the first fragment and binds the BLE
	 * service. The order matters: the toggles and edit fields touched before the second
	 * setContentView are looked up in the first layout, while the drawer, list and graph looked up
	 * after it come from activity_navigation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = getFilesDir();
		gpxfile = new File(root, "VacuumGaugeData.csv");

		// set the right layout for the screen size
		int ScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		// Height is the system display height in pixels, so a 2400-pixel-tall screen gets the
		// _pixel layout and a 1920-pixel one the regular layout.
		if(ScreenHeight > 2080)
		{
			setContentView(R.layout.fragment_terminal_demo_pixel);
			System.out.println("nav Height >2100 and = "+ScreenHeight);
		}
		else
		{
			setContentView(R.layout.fragment_terminal_demo);
			System.out.println("nav Height < 2100 and = "+ScreenHeight);
		}

		//clear the saved vacuum guage data collection status
		SharedPreferences prefsueDataCollect = getSharedPreferences(
				"dataCollectMem", MODE_PRIVATE);
		// commit writes synchronously, so the "off" value is stored before the rest of startup
		// continues.
		SharedPreferences.Editor dataEdit = prefsueDataCollect.edit();
		dataEdit.putString("key", "off");
		dataEdit.commit();

		ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton1);
		dataButton.setChecked(false);
		TerminalFragment.DataCollectT ="off";

		System.out.println("nav onCreate. DataCollect= "+DataCollect);

		//Report whether the location permission is granted.
		//Includes Nearby Devices required to access the Vacuum Gauge.
		int hasFineLocationPermission = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// Only a toast reports the state here; the real permission request is made by
		// checkLocationPermission at the end of onCreate.
		if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED) {
			// Permission is granted.
			Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();
		} else {
			// Permission not granted
			Toast.makeText(this, "Permission not granted.", Toast.LENGTH_SHORT).show();
		}

		// The toggles are checked and given their on-text while the stored flags say "off" and onL
		// and onH are false; onResume later re-syncs the Lo toggle from AlarmLoOn.
		AlarmLoOn = "off";
		onL = false;
		EditText ed2 = (EditText) findViewById(R.id.editText2);
		ed2.setEnabled(true);
		ToggleButton AlarmLoB = (ToggleButton) findViewById(R.id.toggleButton2);
		AlarmLoB.setChecked(true);
		AlarmLoB.setTextOn("Alarm Lo Set");
		AlarmHiOn = "off";
		onH = false;
		EditText ed3 = (EditText) findViewById(R.id.editText3);
		ed3.setEnabled(true);
		ToggleButton AlarmHiB = (ToggleButton) findViewById(R.id.toggleButton3);
		AlarmHiB.setChecked(true);
		AlarmHiB.setTextOn("Alarm Hi Set");
		// From here on findViewById searches this layout's tree.
		setContentView(R.layout.activity_navigation);

		// get default Vac guage units(unit preferences are saved in files)
		SharedPreferences prefsVacDefault = getSharedPreferences(
				"VacUnit", MODE_PRIVATE);
		VacValue = prefsVacDefault.getString("key", "");
		System.out.println("NavigationActivity onCreate, VacValue= "+VacValue);

		// If no earlier selection, then save "micron" as default VacValue
		if(VacValue.length() == 0){
			VacValue = "microns";
			SharedPreferences.Editor vacEdit = prefsVacDefault.edit();
			vacEdit.putString("key", VacValue);
			vacEdit.commit();
		}

		Toast.makeText(this, "App Launched", Toast.LENGTH_SHORT).show();
		// Both titles start as the activity label; mTitle then follows setTitle, while
		// mDrawerTitle is what shows while the drawer is open.
		mTitle = mDrawerTitle = getTitle();
		mDemoTitles = getResources().getStringArray(R.array.demo_titles_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// set up the drawer's list view with items and click listener
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, mDemoTitles));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// With the home button disabled, the drawer opens only by swiping, yet mDrawerToggle still
		// gets the first look at every menu tap in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);

		// The toggle swaps the action bar title between mTitle and mDrawerTitle and calls
		// invalidateOptionsMenu, which rebuilds the menu through onCreateOptionsMenu and so also
		// refreshes the Bluetooth icon and the alarm fields.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			/**
			 * Called when a drawer has settled in a completely closed state.
			 */
			@Override
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			/**
			 * Called when a drawer has settled in a completely open state.
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);

		// Skipped when restoring from saved state, since the fragment manager then restores the
		// fragment itself and a replace here would add a second fresh instance.
		if (savedInstanceState == null) {
			selectDemo(0);
		}

		// BIND_AUTO_CREATE starts the service if needed; the binding completes asynchronously in
		// mServiceConnection, so mBluetoothLeService stays null until onServiceConnected runs.
		bindService(new Intent(
				this, BluetoothLeService.class), mServiceConnection , Context.BIND_AUTO_CREATE);

		mGraph = (GraphView) findViewById(R.id.graph);

		// The returned flag is not used here; a missing permission leads to a request whose answer
		// arrives in onRequestPermissionsResult.
		checkLocationPermission();
	}

	


	/**
	 * Inflates the menu and reapplies saved state each time it is built, which also happens after
	 * every invalidateOptionsMenu: the Bluetooth icon from isConnected, the checked graph span
	 * from "GraphUnit", and the share and direction check boxes from "DigUnit" and "GraphDir". It
	 * also refreshes the alarm fields through UpdateAlarms.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.navigation, menu);
		MenuItem bluetoothMenuItem = menu.findItem(R.id.action_bluetooth);
		updateBluetoothIcon(bluetoothMenuItem);
		SharedPreferences prefs = getSharedPreferences("ColUnit",
				MODE_PRIVATE);
		// With a "" default, getString returns either the saved text or an empty string.
		TimeInv = prefs.getString("key", "");
		if (TimeInv == null) {
			TimeInv = "sec";
			SharedPreferences.Editor ColEdit = getSharedPreferences("ColUnit",
					MODE_PRIVATE).edit();
			ColEdit.putString("key", TimeInv);
			ColEdit.commit();
		}
		UpdateAlarms();

		SharedPreferences GraphUnit = getSharedPreferences("GraphUnit",
				MODE_PRIVATE);
		if (!GraphUnit.contains("key")) {
			GraphInv = "10 sec";
			SharedPreferences.Editor GraphEdit = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit.putString("key", GraphInv);
			GraphEdit.commit();
		}
		// set the correct check box based on prefs saved
		GraphInv = GraphUnit.getString("key", "");
		// Only the six exact strings saved by onOptionsItemSelected are matched; any other saved
		// text leaves every graph item unchecked. For example a saved "5 min" checks
		// action_settings17.
		if (GraphInv.equals("10 sec")) {
			menu.findItem(R.id.action_settings14).setChecked(true);
		} else if (GraphInv.equals("25 sec")) {
			menu.findItem(R.id.action_settings15).setChecked(true);
		} else if (GraphInv.equals("1 min")) {
			menu.findItem(R.id.action_settings16).setChecked(true);
		} else if (GraphInv.equals("5 min")) {
			menu.findItem(R.id.action_settings17).setChecked(true);
		} else if (GraphInv.equals("1 hr")) {
			menu.findItem(R.id.action_settings18).setChecked(true);
		} else if (GraphInv.equals("24 hr")) {
			menu.findItem(R.id.action_settings19).setChecked(true);
		}

		// set the correct check box based on prefs saved
		SharedPreferences DigUnit = getSharedPreferences("DigUnit",
				MODE_PRIVATE);
		DigValue = DigUnit.getString("key", "");
		// Only the exact text "yes" checks the item; the empty string saved when sharing is turned
		// off leaves it unchecked.
		if (DigValue.equals("yes")) {
			menu.findItem(R.id.action_settings21).setChecked(true);
		}

		// set the correct check box based on prefs saved
		SharedPreferences GraphDir = getSharedPreferences("GraphDir",
				MODE_PRIVATE);
		RightLeft = GraphDir.getString("key", "");
		if (RightLeft.equals("yes")) {
			menu.findItem(R.id.action_settings23).setChecked(true);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The drawer toggle is asked first, then each menu id is handled. Unit items save a new
	 * "VacUnit" and at once redraw both alarm fields in that unit from the stored micron values;
	 * graph items save a "GraphUnit" span; the share and direction items flip their check state
	 * and save "yes" or ""; the Bluetooth item connects or disconnects. Unhandled ids refresh the
	 * alarms and go to the platform handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.action_bluetooth:
			bluetoothButton(item);
			// Stops TerminalFragment's repeating runnable before the Bluetooth state changes and
			// clears Tick and TimerSetFlag, so no pending timer is left behind.
			if(TerminalFragment.TimerSetFlag.equals("yes")){
				TerminalFragment.Tick = "";
				TerminalFragment.mHandler.removeCallbacks(TerminalFragment.mRunnable);
				TerminalFragment.TimerSetFlag ="";
			}
			UpdateAlarms();
			return true;

		case R.id.action_settings:
			Toast.makeText(this, "millitorr selected", Toast.LENGTH_SHORT).show();
			// "millitorr" matches none of the converter branches, so values in this unit pass
			// through the default micron path unchanged; a stored 500 is shown as 500.
			VacValue = "millitorr";

			// Checkable menu items do not change their own check state when tapped, so the state
			// is flipped here by hand.
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor VacEdit = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit.putString("key", VacValue);
			VacEdit.commit();
			// Both fields are redrawn from the saved micron limits, so a unit change alters only
			// how a limit is shown, never the stored limit.
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			System.out.println("VacUnit =" + VacValue);
			return true;

		case R.id.action_settings1:
			Toast.makeText(this, "microns selected", Toast.LENGTH_SHORT).show();
			VacValue = "microns";

			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor VacEdit1 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit1.putString("key", VacValue);
			VacEdit1.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;



		case R.id.action_settings11:
			Toast.makeText(this, "Torr selected", Toast.LENGTH_SHORT).show();
			VacValue = "Torr";

			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor VacEdit2 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit2.putString("key", VacValue);
			VacEdit2.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;

		case R.id.action_settings12:
			Toast.makeText(this, "mbar selected", Toast.LENGTH_SHORT).show();
			VacValue = "mbar";

			SharedPreferences.Editor VacEdit3 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit3.putString("key", VacValue);
			VacEdit3.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;

		case R.id.action_settings13:
			Toast.makeText(this, "Pa selected", Toast.LENGTH_SHORT).show();
			VacValue = "Pa";

			SharedPreferences.Editor VacEdit4 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit4.putString("key", VacValue);
			VacEdit4.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;

		case R.id.action_settings14:
			Toast.makeText(this, "Graph 10 sec", Toast.LENGTH_SHORT).show();
			// These six span literals must match the ones onCreateOptionsMenu compares to restore
			// the checked item.
			GraphValue = "10 sec";
			System.out.println("Nav Activity GraphValue = "+GraphValue);
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor GraphEdit = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit.putString("key", GraphValue);
			GraphEdit.commit();
			return true;

		case R.id.action_settings15:
			Toast.makeText(this, "Graph 25 sec", Toast.LENGTH_SHORT).show();
			GraphValue = "25 sec";
			System.out.println("Nav Activity GraphValue = "+GraphValue);
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor GraphEdit1 = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit1.putString("key", GraphValue);
			GraphEdit1.commit();
			return true;

		case R.id.action_settings16:
			Toast.makeText(this, "Graph 1 min", Toast.LENGTH_SHORT).show();
			GraphValue = "1 min";

			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor GraphEdit2 = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit2.putString("key", GraphValue);
			GraphEdit2.commit();
			return true;

		case R.id.action_settings17:
			Toast.makeText(this, "Graph 5 min", Toast.LENGTH_SHORT).show();
			GraphValue = "5 min";

			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor GraphEdit3 = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit3.putString("key", GraphValue);
			GraphEdit3.commit();
			return true;

		case R.id.action_settings18:
			Toast.makeText(this, "Graph 1 hr", Toast.LENGTH_SHORT).show();
			GraphValue = "1 hr";

			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor GraphEdit4 = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit4.putString("key", GraphValue);
			GraphEdit4.commit();
			return true;

		case R.id.action_settings19:
			Toast.makeText(this, "Graph 24 hr", Toast.LENGTH_SHORT).show();
			GraphValue = "24 hr";

			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			SharedPreferences.Editor GraphEdit5 = getSharedPreferences(
					"GraphUnit", MODE_PRIVATE).edit();
			GraphEdit5.putString("key", GraphValue);
			GraphEdit5.commit();
			return true;

		case R.id.action_settings20:
			Toast.makeText(this, "Feet selected", Toast.LENGTH_SHORT).show();
			VacValue = "Feet";

			SharedPreferences.Editor VacEdit5 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit5.putString("key", VacValue);
			VacEdit5.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;

		case R.id.action_settings21:
			// Checking opens the enterIDs dialog; the "yes" flag below is saved at once, whether
			// or not that dialog is later confirmed, because the dialog does not block.
			if (item.isChecked()) {
				item.setChecked(false);
				DigValue = "";
				Toast.makeText(this, "Unshare with GaugeVendor",
						Toast.LENGTH_SHORT).show();
				System.out.println("DigValue = " + DigValue);
			} else {
				item.setChecked(true);
				DigValue = "yes";
				Toast.makeText(this, "Share with GaugeVendor", Toast.LENGTH_SHORT)
						.show();
				enterIDs();
				System.out.println("DigValue = " + DigValue);
			}

			SharedPreferences.Editor DigEdit = getSharedPreferences(
					"DigUnit", MODE_PRIVATE).edit();
			DigEdit.putString("key", DigValue);
			DigEdit.commit();
			return true;

		case R.id.action_settings22:
			Toast.makeText(this, "in Hg selected", Toast.LENGTH_SHORT).show();
			VacValue = "in Hg";

			SharedPreferences.Editor VacEdit6 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit6.putString("key", VacValue);
			VacEdit6.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;

		case R.id.action_settings23:
			Toast.makeText(this, "Graph Right to Left", Toast.LENGTH_SHORT)
					.show();

			// The toast text is the same both ways; the item itself flips between "yes" and "",
			// which onCreateOptionsMenu reads back from "GraphDir".
			if (item.isChecked()) {
				item.setChecked(false);
				RightLeft = "";
				System.out.println("RightLeft = " + RightLeft);

			} else {
				item.setChecked(true);
				RightLeft = "yes";
				System.out.println("RightLeft = " + RightLeft);
			}

			SharedPreferences.Editor Dir = getSharedPreferences("GraphDir",
					MODE_PRIVATE).edit();
			Dir.putString("key", RightLeft);
			Dir.commit();
			return true;

		case R.id.action_settings24:
			// Shows the version string for a long toast; nothing is saved.
			Toast.makeText(this, "Version: " + version, Toast.LENGTH_LONG)
					.show();

			return true;

		case R.id.action_settings25:
			Toast.makeText(this, "PSIA selected", Toast.LENGTH_SHORT).show();
			VacValue = "PSIA";

			SharedPreferences.Editor VacEdit7 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit7.putString("key", VacValue);
			VacEdit7.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;

		case R.id.action_settings26:
			Toast.makeText(this, "PSI selected", Toast.LENGTH_SHORT).show();
			VacValue = "PSI";

			SharedPreferences.Editor VacEdit8 = getSharedPreferences(
					"VacUnit", MODE_PRIVATE).edit();
			VacEdit8.putString("key", VacValue);
			VacEdit8.commit();
			LoAlarmEntryUpdate(VacValue);
			HiAlarmEntryUpdate(VacValue);
			return true;



		// Any id not listed above still refreshes the alarm fields before the platform handler
		// runs.
		default:
			UpdateAlarms();

			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * syncState must run after instance state is restored so the drawer indicator matches whether
	 * the drawer is open; the alarm fields are refreshed in the same pass.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
		UpdateAlarms();
	}

	/**
	 * Forwarded so the drawer toggle can adjust its indicator to the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
		UpdateAlarms();
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		/**
		 * Every tap on a drawer row reloads the fragment for that row's position.
		 */
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			selectDemo(position);
		}
	}

	/**
	 * Fragment class names indexed by drawer position; with one entry only position 0 is valid, so
	 * the drawer titles array must not offer more rows unless entries are added here.
	 */
	final String[] fragments = {
			"com.talbetro.bullseye.TerminalFragment",

	};

	/**
	 * Replaces whatever is in content_frame with a new instance, so a second call, as the GATT
	 * disconnect handler makes, restarts the fragment instead of reusing it. It then marks the
	 * drawer row, sets the title and closes the drawer.
	 */
	private void selectDemo(int position) {

		android.app.Fragment demoFragment = android.app.Fragment
				.instantiate(this, fragments[position]);
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, demoFragment).commit();

		// Highlight the selected item, update the title, and close the drawer
		mDrawerList.setItemChecked(position, true);
		setTitle(mDemoTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Keeps mTitle in step with the shown title so onDrawerClosed restores the right one.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}



	/**
	 * Opens a fixed web page through ACTION_VIEW; with no app able to handle the link,
	 * startActivity throws ActivityNotFoundException.
	 */
	public void imageClick(View v) {
		Toast.makeText(this, "Connecting to gaugevendor.example", Toast.LENGTH_SHORT)
				.show();

		Uri webPage = Uri.parse("http://www.gaugevendor.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
		startActivity(intent);
	}

	/**
	 * Switches the screen between graph mode and alarm mode by visibility alone and remembers the
	 * choice in "graphClickMem1". Checked shows WidgetDataLayout and hides the alarm rows, image
	 * and buttons; unchecked hides the layout with GONE so it takes no space, unchecks
	 * toggleButton4 and shows the alarm rows and image again. button1, button2 and toggleButton1
	 * stay INVISIBLE in both modes.
	 */
	public void graphClick(View view) {
		ToggleButton myCheckBox = (ToggleButton) view;
		if (myCheckBox.isChecked()) {
			//save Data Clicked on/off position
			SharedPreferences prefsueDataCollect = getSharedPreferences(
					"graphClickMem1", MODE_PRIVATE);
			SharedPreferences.Editor dataEdit = prefsueDataCollect.edit();

			dataEdit.putString("key", "on");
			dataEdit.commit();

			Toast.makeText(this, "Graph Pressed", Toast.LENGTH_SHORT).show();
			mainlayout = (LinearLayout) findViewById(R.id.WidgetDataLayout);
			mainlayout.setVisibility(android.widget.LinearLayout.VISIBLE);
			Button button2 = (Button) findViewById(R.id.button2);
			button2.setVisibility(android.widget.LinearLayout.INVISIBLE);
			EditText alarmEdit = (EditText) findViewById(R.id.editText3);
			alarmEdit.setVisibility(android.widget.LinearLayout.INVISIBLE);
			EditText alarmEdit1 = (EditText) findViewById(R.id.editText2);
			alarmEdit1.setVisibility(android.widget.LinearLayout.INVISIBLE);
			ToggleButton toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
			toggleButton1
					.setVisibility(android.widget.LinearLayout.INVISIBLE);
			Button button1 = (Button) findViewById(R.id.button1);
			button1.setVisibility(android.widget.LinearLayout.INVISIBLE);
			ToggleButton alarmLoToggle = (ToggleButton) findViewById(R.id.toggleButton2);
			alarmLoToggle
					.setVisibility(android.widget.LinearLayout.INVISIBLE);
			ToggleButton alarmHiToggle = (ToggleButton) findViewById(R.id.toggleButton3);
			alarmHiToggle
					.setVisibility(android.widget.LinearLayout.INVISIBLE);
			TextView alarmLoText = (TextView) findViewById(R.id.textView1);
			alarmLoText.setVisibility(android.widget.LinearLayout.INVISIBLE);
			TextView alarmHiText = (TextView) findViewById(R.id.textView2);
			alarmHiText.setVisibility(android.widget.LinearLayout.INVISIBLE);
			ImageView imageTalbetro = (ImageView) findViewById(R.id.imageView1);
			imageTalbetro
					.setVisibility(android.widget.LinearLayout.INVISIBLE);
		} else {
			//save Data Clicked on/off position
			SharedPreferences prefsueDataCollect = getSharedPreferences(
					"graphClickMem1", MODE_PRIVATE);
			SharedPreferences.Editor dataEdit = prefsueDataCollect.edit();

			dataEdit.putString("key", "off");
			dataEdit.commit();

			Toast.makeText(this, "Hide Graph", Toast.LENGTH_SHORT).show();
			mainlayout = (LinearLayout) findViewById(R.id.WidgetDataLayout);
			mainlayout.setVisibility(android.widget.LinearLayout.GONE);
			ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton4);
			dataButton.setChecked(false);

			Button button2 = (Button) findViewById(R.id.button2);
			button2.setVisibility(android.widget.LinearLayout.INVISIBLE);
			EditText alarmEdit = (EditText) findViewById(R.id.editText3);
			alarmEdit.setVisibility(android.widget.LinearLayout.VISIBLE);
			EditText alarmEdit1 = (EditText) findViewById(R.id.editText2);
			alarmEdit1.setVisibility(android.widget.LinearLayout.VISIBLE);
			ToggleButton toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
			toggleButton1
					.setVisibility(android.widget.LinearLayout.INVISIBLE);
			Button button1 = (Button) findViewById(R.id.button1);
			button1.setVisibility(android.widget.LinearLayout.INVISIBLE);
			ToggleButton alarmLoToggle = (ToggleButton) findViewById(R.id.toggleButton2);
			alarmLoToggle.setVisibility(android.widget.LinearLayout.VISIBLE);
			ToggleButton alarmHiToggle = (ToggleButton) findViewById(R.id.toggleButton3);
			alarmHiToggle.setVisibility(android.widget.LinearLayout.VISIBLE);
			TextView alarmLoText = (TextView) findViewById(R.id.textView1);
			alarmLoText.setVisibility(android.widget.LinearLayout.VISIBLE);
			TextView alarmHiText = (TextView) findViewById(R.id.textView2);
			alarmHiText.setVisibility(android.widget.LinearLayout.VISIBLE);
			ImageView imageTalbetro = (ImageView) findViewById(R.id.imageView1);
			imageTalbetro.setVisibility(android.widget.LinearLayout.VISIBLE);
		}

	}

	/**
	 * Shares the CSV from the app's private files directory through a FileProvider content URI;
	 * the external storage path built first is only logged. The authority string must match the
	 * provider declared for the app and the file must lie under one of its configured paths, or
	 * getUriForFile throws IllegalArgumentException.
	 */
	public void emailClick(View view) {
		Toast.makeText(this, "Share Pressed", Toast.LENGTH_SHORT).show();

		String filePath = Environment.getExternalStorageDirectory() + File.separator;
		String attachment = filePath + "/VacuumGaugeData.csv";
		File file = new File(attachment);
		System.out.println("Data File = "+file);

		File filelocation = NavigationActivity.this.getFileStreamPath("VacuumGaugeData.csv");
		if (filelocation != null) {
			Log.d(TAG, "File found, file description: "+filelocation.toString());
			Log.d(TAG, "gpxfile= "+ NavigationActivity.this.gpxfile.toString());
		} else {
			Log.w(TAG, "File not found!");
		}

		Uri uricsv = FileProvider.getUriForFile(NavigationActivity.this, "com.talbetro.bullseye.fileprovider",filelocation);

		final Intent emailIntent = new Intent();
		emailIntent.setAction(android.content.Intent.ACTION_SEND);
		emailIntent.setDataAndType(uricsv, "application/csv");
		emailIntent.putExtra(Intent.EXTRA_STREAM, uricsv);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Vacuum Gauge Data");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "" +
				"This is a CSV file of Vacuum Gauge data collected.");
		Intent createChooser = Intent.createChooser(emailIntent,"Share File");
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(createChooser, PackageManager.MATCH_DEFAULT_ONLY);
		// Each activity that can answer the chooser is granted read and write access to the URI,
		// since the receiving app cannot otherwise open a file private to this app.
		for (ResolveInfo resolveInfo : resInfoList) {  // give temp access to attachment
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, uricsv, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		startActivity(createChooser);
	}

	/**
	 * Sharing the graph runs as a chain: enterGraphTitle asks for a title, its OK button calls
	 * getGraphScreenShot, which hands the bitmap to saveBitmap, which calls emailGraph; Cancel
	 * ends the chain with nothing saved.
	 */
	public void shareClick(View view) {
		Toast.makeText(this, "Share Pressed", Toast.LENGTH_SHORT).show();

		enterGraphTitle();


	}


	/**
	 * Same sharing steps as emailClick but for screenshot.png, with graphID from enterGraphTitle
	 * as the subject. It relies on saveBitmap having just written that file into the same files
	 * directory.
	 */
	public void emailGraph() {
		Toast.makeText(this, "eMail Graph", Toast.LENGTH_SHORT).show();
		File filelocation = NavigationActivity.this.getFileStreamPath("screenshot.png");
		if (filelocation != null) {
			Log.d(TAG, "graph File found, file description: "+filelocation.toString());
			Log.d(TAG, "gpxfile= "+ NavigationActivity.this.gpxfile.toString());
		} else {
			Log.w(TAG, "File not found!");
		}

		Uri uricsv = FileProvider.getUriForFile(NavigationActivity.this, "com.talbetro.bullseye.fileprovider",filelocation);

		final Intent emailIntent = new Intent();
		emailIntent.setAction(android.content.Intent.ACTION_SEND);
		emailIntent.setDataAndType(uricsv, "image/png");
		emailIntent.putExtra(Intent.EXTRA_STREAM, uricsv);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, graphID);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "This is a screen shot of Vacuum Gauge graph.");
		Intent createChooser = Intent.createChooser(emailIntent,"Share File");
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(createChooser, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {  // give temp access to attachment
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, uricsv, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		startActivity(createChooser);
	}

	//click for start Data Collection

	public void DataToggleClicked(View view) {

		// Is the toggle on?
		ToggleButton myCheckBox = (ToggleButton) view;
		// Switching on saves "on", then checks the storage state and free space; if storage is not
		// mounted or has under 10 MB free, a dialog is shown and both the flag and toggleButton1
		// go back to off. Otherwise the CSV header is written once, guarded by the "DataFileFlag"
		// preference. Switching off saves "off" and stops TerminalFragment's runnable when Tick is
		// "yes".
		if (myCheckBox.isChecked()) {
			DataCollect = "on";
			Toast.makeText(this, "Data ON", Toast.LENGTH_SHORT).show();
			System.out.println("nav on DataToggle DataCollect= "+DataCollect);
			SharedPreferences prefsueDataCollect = getSharedPreferences(
					"DataCollectMem", MODE_PRIVATE);

			// create a prefs entry
			SharedPreferences.Editor dataEdit = prefsueDataCollect.edit();

			dataEdit.putString("key", DataCollect);
			dataEdit.commit();

			// display guage units
			SharedPreferences prefsVac = getSharedPreferences("VacUnit",
					MODE_PRIVATE);
			VacValue = prefsVac.getString("key", "");

			File getinternalPath = getFilesDir();
			String FilesFolderPath = getinternalPath.getAbsolutePath();
			System.out.println("nav internal dir= "+FilesFolderPath);


			// Only MEDIA_MOUNTED is accepted, so storage mounted read-only counts as absent.
			Boolean isSDPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);



			if (isSDPresent) {
				System.out.println("nav SD is present");
				// Called for its side effect: it sets oomf, which is tested on the next line.
				getAvailableSpaceInMB();
				if(oomf == "true"){
					showMessage("Your SD card memory is full!","Clear Data File to free up space.");
					DataCollect = "off";
					ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton1);
					dataButton.setChecked(false);
				}
				else{

					//check if data file flag preference created
					SharedPreferences DataFileCreat = getSharedPreferences(
							"DataFileFlag", MODE_PRIVATE);
					DataFileCreated = DataFileCreat.getString("key", "");
					// An empty flag means no header has been written yet; once written, "yes" is
					// saved so later switch-ons skip this block, and a failed write keeps it empty.
					if (DataFileCreated == ""){  // do only first time for file data header info



						// get default Vac guage units(unit preferences are saved in files)
						SharedPreferences prefsVacDefault = getSharedPreferences(
								"VacUnit", MODE_PRIVATE);
						VacValue = prefsVacDefault.getString("key", "");


						try {
							// FileWriter without the append flag truncates gpxfile, so the header
							// replaces any earlier contents; writeCsvHeader then closes the
							// writer.
							writer = new FileWriter(gpxfile);
							writeCsvHeader("Date", "Time", "VAC");
							DataFileCreated = "yes";
							System.out.println("write Header to SD. File= "+ gpxfile);

						} catch (IOException e) {
							e.printStackTrace();
						}



						SharedPreferences DataFileCreat1 = getSharedPreferences(
								"DataFileFlag", MODE_PRIVATE);
						SharedPreferences.Editor DataFileCreatEdit = DataFileCreat1
								.edit();
						DataFileCreatEdit.putString("key",
								DataFileCreated);
						DataFileCreatEdit.commit();
					}
					System.out.println("SD data file created");
				}

			}
			else {
				// Collection is refused without mounted storage, and toggleButton1 is unchecked so
				// the screen matches DataCollect.
				showMessage("NO SD card present.", "Insert SD card to collect data.");
				DataCollect = "off";
				ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton1);
				dataButton.setChecked(false);
			}
		}
		else
		{
			DataCollect = "off";
			Toast.makeText(this, "Data OFF", Toast.LENGTH_SHORT).show();
			SharedPreferences prefsueDataCollect = getSharedPreferences(
					"DataCollectMem", MODE_PRIVATE);

			SharedPreferences.Editor dataEdit = prefsueDataCollect.edit();

			dataEdit.putString("key", "off"); //clear the Data Collect flag if Data Collect button turned OFF
			dataEdit.commit();
			System.out.println("nav on DataToggle DataCollect= "+DataCollect);
			System.out.println("terminal.Tick= "+TerminalFragment.Tick);
			// The pending runnable is removed only when a timer is running, but Tick is cleared in
			// every case.
			if(TerminalFragment.Tick.equals("yes")){

				TerminalFragment.mHandler.removeCallbacks(TerminalFragment.mRunnable);
				TerminalFragment.TimerSetFlag ="";

			}
			TerminalFragment.Tick ="";
		}
	}

	// SilenceAlarmLo, triggered from the Lo alarm indication on the main screen.
	// Marks the Lo beep as silenced once the Lo alarm has fired.

	public void SilenceAlarmLo(View view) {
		// BeepOffLo then stays "1" until AlarmToggleLoClicked re-arms the Lo alarm and clears it.
		if (TerminalFragment.AlarmFiredLo != "") {
			BeepOffLo = "1";
		}
	}

	// SilenceAlarmHi, triggered from the Hi alarm indication on the main screen.
	// Marks the Hi beep as silenced once the Hi alarm has fired.

	public void SilenceAlarmHi(View view) {
		// BeepOffHi then stays "1" until AlarmToggleHiClicked re-arms the Hi alarm and clears it.
		if (TerminalFragment.AlarmFiredHi != "") {
			BeepOffHi = "1";
		}
	}

	// Is the toggle on?
	public void AlarmToggleLoClicked(View view) {
		// Arming reads editText2, turns a blank entry into "0", converts it to microns in the unit
		// saved under "VacUnit", stores that in "AlarmLoMem" and locks the field; disarming stops
		// the Lo tone, marks it silenced and unlocks the field. Example: with Torr selected, an
		// entry of 0.05 is stored as "50".
		onL = ((ToggleButton) view).isChecked();
		System.out.println(" nav alarmToggle onL= "+onL);

		// go find the alarm setting and set the alarm to it
		// save state of alarm set

		if (onL) {

			AlarmLoOn = "yes";  // saved state for alarm on
			// get text from input

			AlarmLo = ((EditText) findViewById(R.id.editText2)).getText()
					.toString();

			if (AlarmLo.length() == 0) {
				AlarmLo = "0";  // set Lo alarm to 0 for default if field is blank
				EditText Aview = (EditText) findViewById(R.id.editText2);
				Aview.setText("0");
			}

			// convert or translate inputs
			VacValue = getSharedPreferences("VacUnit",MODE_PRIVATE).getString("key", "");

			ed2 = (EditText) findViewById(R.id.editText2);
			ed2.setEnabled(false);

			// The return value is not used; the micron string is read from the result field, which
			// ConvertToMicrons sets as well.
			ConvertToMicrons(VacValue,AlarmLo);  //returns a string result


			String loRecord = result;
			SharedPreferences prefsAlrmLo = getSharedPreferences(
					"AlarmLoMem", MODE_PRIVATE);
			SharedPreferences.Editor loEdit = prefsAlrmLo.edit();
			loEdit.putString("key", loRecord);
			loEdit.commit();
			// end save
			// reset flags associated with beep
			BeepOffLo = "";
			// Clears TerminalFragment's fired and tone flags for the Lo alarm, so the new limit
			// starts with no fired state.
			TerminalFragment.AlarmFiredLo = "";
			TerminalFragment.toneFlagLo = "";
			ToggleButton AlarmLoB = (ToggleButton) findViewById(R.id.toggleButton2);
			AlarmLoB.setTextColor(Color.BLACK);
			Toast.makeText(this, "Alarm Lo Set ", Toast.LENGTH_SHORT).show();
		} else {
			AlarmLoOn = "off";
			// Clears the shared toneFlag1 along with stopping the Lo tone; the Hi disarm path
			// clears the same flag.
			TerminalFragment.toneFlag1 = "";
			TerminalFragment.ToneGenStopLo();  // turn off lo alarm if it is sounding
			BeepOffLo = "1";  //turn off beep and silence

			ToggleButton AlarmLoB = (ToggleButton) findViewById(R.id.toggleButton2);

			AlarmLoB.setTextColor(Color.BLACK);
			ed2 = (EditText) findViewById(R.id.editText2);
			ed2.setEnabled(true);
		}
		System.out.println("nav alarm AlarmLoOn= "+AlarmLoOn);
	}

	// AlarmToggleLoClicked

	// Is the toggle on?
	public void AlarmToggleHiClicked(View view) {

		// Mirrors AlarmToggleLoClicked for the Hi limit, using editText3, "AlarmHiMem", BeepOffHi
		// and ToneGenStopHi. Example: with mbar selected, an entry of 1 is stored as "750"
		// microns.
		onH = ((ToggleButton) view).isChecked();
		if (onH) {

			AlarmHiOn = "yes"; // remember it is set for Hi
			// go find the alarm setting and set the alarm to it
			// save state of alarm set

			// get text from input
			AlarmHi = ((EditText) findViewById(R.id.editText3)).getText()
					.toString();
			// convert or translate inputs
			if (AlarmHi.length() == 0) {
				AlarmHi = "0";  // set Hi alarm to 0 for default if field is blank
				EditText Aview = (EditText) findViewById(R.id.editText3);
				Aview.setText("0");
			}

			VacValue = getSharedPreferences("VacUnit",MODE_PRIVATE).getString("key", "");

			ed3 = (EditText) findViewById(R.id.editText3);
			ed3.setEnabled(false);

			ConvertToMicrons(VacValue,AlarmHi);
			// saves the Hi alarm limit value to file
			String hiRecord = result;

			SharedPreferences prefsAlrmHi = getSharedPreferences(
					"AlarmHiMem", MODE_PRIVATE);
			SharedPreferences.Editor hiEdit = prefsAlrmHi.edit();
			hiEdit.putString("key", hiRecord);
			hiEdit.commit();
			// end save
			BeepOffHi = "";
			TerminalFragment.AlarmFiredHi = "";
			TerminalFragment.toneFlagHi = "";

			ToggleButton AlarmHiB = (ToggleButton) findViewById(R.id.toggleButton3);
			AlarmHiB.setTextColor(Color.BLACK);
			Toast.makeText(this, "Alarm Hi Set ", Toast.LENGTH_SHORT).show();
		} else {
			AlarmHiOn = "off";
			TerminalFragment.toneFlag1 = "";
			TerminalFragment.ToneGenStopHi(); // turn off Hi alarm if it is sounding
			BeepOffHi = "1"; //turn off beep and silence
			ToggleButton AlarmHiB = (ToggleButton) findViewById(R.id.toggleButton3);
			AlarmHiB.setTextColor(Color.BLACK);
			ed3 = (EditText) findViewById(R.id.editText3);
			ed3.setEnabled(true);
		}
	}

	// AlarmToggleHiClicked

	private void disableEditText(EditText editText) {
		// Locks a field more fully than setEnabled alone: with no focus, no cursor and no key
		// listener it accepts no keyboard input, and its background is cleared.
		editText.setFocusable(false);
		editText.setEnabled(false);
		editText.setCursorVisible(false);
		editText.setKeyListener(null);
		editText.setBackgroundColor(Color.TRANSPARENT);
	}

	// Set the conversion factors
	double seaLevelPressure = 1013.25;
	/**
	 * seaLevelPressure, mbarPerTorr, thousand, altitudeExponent and feetScale feed the Feet
	 * conversion; thousand, paPerTorr, inHgScale and inHgOffset the in Hg and Pa conversions.
	 */
	double mbarPerTorr = 1.33324;
	double thousand = 1000;
	double altitudeExponent = 0.190284;
	double feetScale = 145366.45;
	double paPerTorr = 133.3224;
	double inHgScale = 3386.389;
	double inHgOffset = 29.9212;

	/**
	 * Parses the entry as a float and turns it into a rounded whole number of microns by unit,
	 * storing the text in result as well as returning it. Each branch also leaves ResultFloat,
	 * ResultI and sometimes Factor set. Units with no branch, such as "microns" and "millitorr",
	 * are only rounded: "12.6" gives "13".
	 */
	public String ConvertToMicrons(String VacValue, String AlarmLo) {

		try {
			// A decimal comma, as String.format shows in some locales, is read as a point; an entry
			// that still can't be parsed counts as 0, like a blank one.
			AlarmFieldfloat = Float.parseFloat(AlarmLo.replace(',', '.'));  // convert string to float
		} catch (Exception nfe) {
			AlarmFieldfloat = 0;
		}
		if (VacValue.equals("Torr")) {
			// format result for display

			// value (microns) = (value (Torr))* 1000
			Factor = 1000.0;
			// Example: 0.05 Torr gives 50 and 1.5 Torr gives 1500.
			ResultFloat = AlarmFieldfloat * 1000;
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

			System.out.println("convert Torr to microns, result = " + result);

		} else if (VacValue.equals("mbar")) {

			// value (microns) = 1000*( value(mbar))/ 1.333224
			Factor = 1000.0;
			// Example: 1 mbar gives 1000 / 1.333224 = 750.06, rounded to 750.
			ResultFloat = AlarmFieldfloat * 1000 / 1.333224;
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

		} else if (VacValue.equals("Feet")) {
			// format result for display

			// value (microns) = (1013.25 / 1.33324 * 1000)
			//     * (1 - value(feet) / 145366.45) ^ (1 / 0.190284)
			ResultFloat = (seaLevelPressure / mbarPerTorr * thousand) * (Math.pow(
					(1 - (AlarmFieldfloat / (feetScale))), (1 / altitudeExponent)));
			// Example: 0 feet makes the power term 1, giving 1013.25 / 1.33324 * 1000, about
			// 759991 microns; greater heights give smaller values.
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

		} else if (VacValue.equals("in Hg")) {
			// format result for display

			// value (microns) = (value(in Hg) + 29.9212) * 3386.389 / 133.3224 * 1000
			Factor = 1000.0;
			// inHgScale / paPerTorr is about 25.4, so 0 in Hg gives 29.9212 * 25.4 * 1000, about
			// 759998 microns, and -29 gives about 23398.
			ResultFloat = ((AlarmFieldfloat) + inHgOffset) * (inHgScale / paPerTorr) * thousand;
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

			System.out.println("convert to microns = " + result);

		} else if (VacValue.equals("Pa")) {
			// format result for display

			// value (microns) = value(Pa) * 1000 / 133.3224
			Factor = 1000.0;
			// Example: 100 Pa gives 100000 / 133.3224 = 750.06, rounded to 750.
			ResultFloat = AlarmFieldfloat * 1000 / paPerTorr;
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

		} else if (VacValue.equals("PSIA")) {
			// format result for display
			Factor = 1000.0;
			// Example: 1 PSIA gives 1000 / 0.01933678011, about 51715 microns.
			ResultFloat = AlarmFieldfloat * 1000 / 0.01933678011 ;
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

		} else if (VacValue.equals("PSI")) {
			// format result for display
			Factor = 1000.0;
			// The entry is shifted by 14.6959528812981 before the PSIA formula, so 0 PSI gives
			// about 760000 microns.
			ResultFloat = (AlarmFieldfloat + 14.6959528812981001108521700550155) * 1000 / 0.01933678011 ;
			ResultI = (int) Math.round(ResultFloat);
			result = String.valueOf(ResultI);

		}

		else {
			// Reached for "microns", "millitorr" or an empty unit; AlarmFieldfloat was parsed
			// above, so a non-numeric entry counts as 0 here too.
			ResultI = (int) Math.round(AlarmFieldfloat);
			result = String.valueOf(ResultI);
		}
		System.out.println("convert to microns result = "+result+" vacUnit= "+VacValue);
		return result;
	}

	//set the Alarm Lo field boxes

	public void LoAlarmEntryUpdate(String VacValue){

		// get the Lo Alarm storage value and update Alarm Lo box
		SharedPreferences Alarmlo = getSharedPreferences("AlarmLoMem",MODE_PRIVATE);
		// Reads the micron limit from "AlarmLoMem" and writes it into editText2 in the given unit,
		// leaving the text in result1. Decimals depend on the unit: one for Torr, two for mbar,
		// four for in Hg, PSIA and PSI, whole numbers for Feet, and the stored text as is for
		// microns; Pa is cut to a character count.
		String alarmLoRecord = Alarmlo.getString("key", "");  // get micron stored value

		System.out.println("nav AlarmLoVal = "+alarmLoRecord);
		// A missing record counts as 0, so a never-armed alarm shows the unit's value for 0
		// microns, for example "0.0" in Torr or "-29.9212" in in Hg.
		if (alarmLoRecord.equals("")) {
			alarmLoRecord = "0";
		}
		// strip out all units symbol from the field  \\D is everything BUT numbers 0-9
		try {
			// Every non-digit is dropped before parsing, so "750" stays 750 but "-5" becomes 5 and
			// "1.5" becomes 15; an empty result or a number past the int range goes to the catch.
			AlarmLoValI = Integer.parseInt(alarmLoRecord.replaceAll("[\\D]", "")); //replaces all not numbers. convert to INT

		} catch (Exception nfe) {
			AlarmLoValI = 0; //trap errors if non numeric characters remaining in field
		}

		if (VacValue.equals("Torr")) {

			// correctVac(microns)/1000 = value( Torr)
			Factor = 1000.0;
			// Example: 1500 microns gives 1.5, shown as "1.5"; 50 microns gives 0.05, shown as
			// "0.1" since one decimal is kept.
			ResultFloat = (AlarmLoValI / 1000.0);

			// String.format uses the default locale, so the decimal separator in the field can be
			// a comma.
			result1 = String.format("%.1f", ResultFloat);

			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		} else if (VacValue.equals("mbar")) {

			// value(mbar) = microns / 1000 * 1.333224
			Factor = 1000.0;
			// Example: 750 microns gives 0.75 * 1.333224 = 0.99992, shown as "1.00".
			ResultFloat = ((AlarmLoValI / 1000.0)) * 1.333224;

			result1 = String.format("%.2f", ResultFloat);
			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		} else if (VacValue.equals("Feet")) { // feet of water value = microns
			// format result for display

			// value(feet) = (1 - (microns / 1000 * 1.333224 / 1013.25) ^ 0.190284) * 145366.45
			Factor = 1000.0;
			ResultFloat = ((1 - (Math.pow((((AlarmLoValI / 1000.0f) * (1.333224)) / (seaLevelPressure)), altitudeExponent)))) * (feetScale);
			ResultI = (int) Math.round(ResultFloat);
			result1 = String.valueOf(ResultI);

			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		} else if (VacValue.equals("in Hg")) { // inches of Hg value = microns
			// format result for display

			// value(in Hg) = microns / 1000 * 0.03937007827511842 - 29.9212
			Factor = 0.03937007827511842;
			// Example: 759998 microns gives 759.998 * 0.0393700783 - 29.9212, shown as about
			// "0.0000", and 23398 gives about "-29.0000".
			ResultFloat = ((AlarmLoValI) / 1000.0f * 0.03937007827511842) - inHgOffset;

			result1 = String.format("%.4f", ResultFloat);

			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		} else if (VacValue.equals("PSIA")) { // PSIA  Absolute Pressure
			// format result for display

			// value(PSIA) = microns / 1000 * 0.01933678011
			Factor = 0.01933678011;
			// Example: 51715 microns gives about 1.0000 PSIA.
			ResultFloat = ((AlarmLoValI) / 1000.0f * (0.01933678011));

			result1 = String.format("%.4f", ResultFloat);
			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		} else if (VacValue.equals("PSI")) {  // PSI   Gauge Pressure
			// format result for display
			// value(PSI) = microns / 1000 * 0.01933678011 - 14.6959528812981
			Factor = 0.01933678011;
			// Same as PSIA with 14.6959528812981 subtracted, so about 760000 microns shows close
			// to 0 and 0 microns shows "-14.6960".
			ResultFloat = (((AlarmLoValI) / 1000.0f * (0.01933678011)))  - 14.6959528812981001108521700550155;

			result1 = String.format("%.4f", ResultFloat);
			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		}  else if (VacValue.equals("Pa")) {
			// format result for display

			// 1 torr  133.3224Pa

			Factor = 1000.0;
			ResultFloat = (AlarmLoValI / 1000.0) * paPerTorr;

			// truncate the number
			result1 = String.valueOf(ResultFloat);
			// Cuts the double's text instead of rounding: 750 microns gives 99.9918, shown as
			// "99.991"; 1000 gives 133.3224, shown as "133.32"; 0 gives "0.0", three characters,
			// cut to "0". Texts of four or five characters keep their first four.
			if (result1.length() >= 6) {
				result1 = result1.substring(0, 6);
			} else if (result1.length() <= 3) {
				result1 = result1.substring(0, 1);
			} else {
				result1 = result1.substring(0, 4);
			}

			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);
		}  else {  // micron guage reading
			// Covers "microns", "millitorr" and an empty unit: the stored record is shown as it
			// was saved, without the digit stripping used above.
			result1 = alarmLoRecord;   //keep microns in auto field box

			EditText ed4 = (EditText) findViewById(R.id.editText2);
			ed4.setText("");
			ed4.setText(result1);

		}
	}

	/**
	 * Same steps as LoAlarmEntryUpdate but for "AlarmHiMem", editText3 and result2; each unit uses
	 * the same formula and format as the Lo version.
	 */
	public void HiAlarmEntryUpdate(String VacValue){

		// get the Hi Alarm storage value and update Alarm Hi box
		SharedPreferences AlarmHi = getSharedPreferences("AlarmHiMem",MODE_PRIVATE);
		String alarmHiRecord = AlarmHi.getString("key", "");  // get micron stored value
		if (alarmHiRecord.equals("")) {
			alarmHiRecord = "0";
		}
		// strip out all units symbol from the field  \\D is everything BUT numbers 0-9
		try {
			AlarmHiValI = Integer.parseInt(alarmHiRecord.replaceAll("[\\D]", "")); //replaces all not numbers. convert to INT

		} catch (Exception nfe) {
			AlarmHiValI = 0; //trap errors if non numeric characters remaining in field
		}

		if (VacValue.equals("Torr")) {

			// correctVac(microns)/1000 = value( Torr)
			Factor = 1000.0;
			ResultFloat = (AlarmHiValI / 1000.0);

			result2 = String.format("%.1f", ResultFloat);

			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		} else if (VacValue.equals("mbar")) {

			// value(mbar) = microns / 1000 * 1.333224
			Factor = 1000.0;
			ResultFloat = ((AlarmHiValI / 1000.0)) * 1.333224;

			result2 = String.format("%.2f", ResultFloat);

			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		} else if (VacValue.equals("Feet")) { // feet of water value = microns
			// format result for display

			// value(feet) = (1 - (microns / 1000 * 1.333224 / 1013.25) ^ 0.190284) * 145366.45
			Factor = 1000.0;
			ResultFloat = ((1 - (Math.pow((((AlarmHiValI / 1000.0f) * (1.333224)) / (seaLevelPressure)), altitudeExponent)))) * (feetScale);
			ResultI = (int) Math.round(ResultFloat);
			result2 = String.valueOf(ResultI);

			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		} else if (VacValue.equals("in Hg")) {  // convert microns to inches of Hg

			// value(in Hg) = microns / 1000 * 0.03937007827511842 - 29.9212
			Factor = 0.03937007827511842;
			ResultFloat = ((AlarmHiValI) / 1000.0f * 0.03937007827511842) - inHgOffset;
			result2 = String.format("%.4f", ResultFloat);

			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		} else if (VacValue.equals("PSI")) {  // convert microns to PSI gauge pressure
			// format result for display
			// value(PSI) = microns / 1000 * 0.01933678011 - 14.6959528812981
			Factor = 0.01933678011;
			ResultFloat = (((AlarmHiValI) / 1000.0f * (0.01933678011))  - 14.6959528812981001108521700550155);

			result2 = String.format("%.4f", ResultFloat);
			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		} else if (VacValue.equals("PSIA")) { //  convert microns to PSI absolute pressure
			// format result for display
			Factor = 0.01933678011;
			ResultFloat = ((AlarmHiValI) / 1000.0f * (0.01933678011));

			result2 = String.format("%.4f", ResultFloat);
			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		} else if (VacValue.equals("Pa")) {  // convert microns to Pa
			// format result for display

			Factor = 1000.0;
			ResultFloat = (AlarmHiValI / 1000.0) * paPerTorr; //1 torr  133.3224Pa

			// truncate the number
			result2 = String.valueOf(ResultFloat);
			if (result2.length() >= 6) {
				result2 = result2.substring(0, 6);
			} else if (result2.length() <= 3) {
				result2 = result2.substring(0, 1);
			} else {
				result2 = result2.substring(0, 4);
			}

			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);
		} else {  // micron guage reading
			result2 = alarmHiRecord; //display microns in alarm box
			EditText ed5 = (EditText) findViewById(R.id.editText3);
			ed5.setText("");
			ed5.setText(result2);

		}
	}

	/**
	 * Returns the result field as it stands, normally the last ConvertToMicrons output; neither
	 * parameter is read.
	 */
	public String ConvertFromMicrons(String VacValue, String AlarmLo) {


		return result;
	}

	/**
	 * Only shows a warning when the text is longer than four characters, such as "12345"; the
	 * value itself is left as it is.
	 */
	public void AlarmField(String AlarmFieldVal){
		//check size of input
		if (AlarmFieldVal.length() > 4){
			Toast.makeText(this,"Alarm Value too Large. Can Not Set.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Writes one comma-separated line and closes the shared writer, so any later write needs a new
	 * FileWriter. Example: ("Date", "Time", "VAC") writes Date,Time,VAC and a newline. Fields are
	 * not quoted, so a comma inside a field would split it into two columns.
	 */
	private void writeCsvHeader(String field1, String field2, String field3) throws IOException {
		String csvRow = String.format("%s,%s,%s\n", field1, field2, field3);
		writer.write(csvRow);
		writer.flush();
		writer.close();
	}



	/**
	 * A dialog with a title and message but no buttons; setCancelable(true) lets the back key
	 * dismiss it.
	 */
	public void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	/**
	 * Free space is available blocks times block size, divided by 1048576 with integer truncation.
	 * Example: 2000 blocks of 4096 bytes are 8192000 bytes, which gives 7 MB, under the 10 MB
	 * floor, so oomf becomes "true". DataToggleClicked reads oomf and does not use the returned
	 * count.
	 */
	public static long getAvailableSpaceInMB() {
		final long SIZE_KB = 1024L;
		final long SIZE_MB = SIZE_KB * SIZE_KB;
		long availableSpace;
		StatFs stat =
				new StatFs(Environment.getExternalStorageDirectory().getPath());
		availableSpace = stat.getAvailableBlocksLong() *
				stat.getBlockSizeLong();
		availableSpace = availableSpace / SIZE_MB;
		System.out.println("nav available space= "+availableSpace);
		if (availableSpace < 10) {
			oomf = "true";
		}
		else {oomf = "false";}
		return availableSpace;
	}
	/**
	 * Only the device picker's RESULT_OK answer is handled; its name and address extras are
	 * stored, and mDeviceAddress is what the service connects to in onServiceConnected and
	 * onResume. A cancelled scan leaves the previous address in place.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_DEVICE_REQUEST && resultCode == RESULT_OK) {
			// Extract device name and address
			mDeviceName = data
					.getStringExtra(NavigationActivity.EXTRAS_DEVICE_NAME);
			mDeviceAddress = data
					.getStringExtra(NavigationActivity.EXTRAS_DEVICE_ADDRESS);
			Toast.makeText(this, mDeviceName + ": " + mDeviceAddress,
					Toast.LENGTH_LONG).show();
			UpdateAlarms();
		}
	}

	/**
	 * Runs after the bindService call in onCreate. A failed initialize finishes the activity;
	 * otherwise it connects at once to mDeviceAddress, which stays null until a device has been
	 * picked in this activity instance.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {
			Log.d(TAG, "Nav Service Connected");
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			mBluetoothLeService.connect(mDeviceAddress);
			System.out.println("nav onServiceConnected");

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// The platform calls this only when the service is lost unexpectedly, not on
			// unbindService; a null field makes onResume skip its reconnect block.
			mBluetoothLeService = null;
		}
	};

	/**
	 * Registered in onResume with makeGattUpdateIntentFilter. Connect sets isConnected and
	 * rebuilds the menu so the icon changes; disconnect clears it and reloads the fragment through
	 * selectDemo(0); service discovery hands the service list to discoveredGattServices. The
	 * action strings must match the filter's and the ones the service broadcasts.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				isConnected = true;
				invalidateOptionsMenu();
				UpdateAlarms();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				isConnected = false;
				invalidateOptionsMenu();
				selectDemo(0);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				discoveredGattServices(mBluetoothLeService
						.getSupportedGattServices());
			}
		}
	};

	/**
	 * Walks every characteristic of every service and enables notifications on each one whose UUID
	 * text equals SampleGattAttributes.BLE112_DATA_CHARACTERISTIC, refreshing the alarms after
	 * each match. The match is on exact text, so the constant must be in the lowercase hyphenated
	 * form UUID.toString produces. A null list is ignored.
	 */
	private void discoveredGattServices(
			List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;

		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				String characteristicUUID = gattCharacteristic.getUuid()
						.toString();
				if (SampleGattAttributes.BLE112_DATA_CHARACTERISTIC
						.equals(characteristicUUID)) {
					Log.d(TAG, "Characteristic found!");
					mBluetoothLeService.setCharacteristicNotification(
							gattCharacteristic, true);
					UpdateAlarms();
				}
			}
		}
	}

	/**
	 * Folder for both the CSV file and saveBitmap's screenshot.png: the app's files directory, set
	 * in onCreate, where emailClick and emailGraph find the files again through getFileStreamPath.
	 */
	File root;

	File gpxfile; // out put file name

	/**
	 * A new filter is built on every onResume; its three actions are the only ones
	 * mGattUpdateReceiver tells apart.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		return intentFilter;
	}

	/**
	 * When connected it disconnects, and the DISCONNECTED broadcast later clears isConnected;
	 * otherwise it opens DeviceScanActivity for a result, handled in onActivityResult. The menu
	 * item argument is not read.
	 */
	private void bluetoothButton(MenuItem bluetoothMenuItem) {
		if (isConnected) {
			mBluetoothLeService.disconnect();
			System.out.println("Nav mBluetoothLeService.disconnect");
		} else {
			Intent i = new Intent(this, DeviceScanActivity.class);
			startActivityForResult(i, PICK_DEVICE_REQUEST);
			System.out.println("Nav resume scan if lost");
		}
	}

	/**
	 * The icon depends only on isConnected, so it changes only after the receiver updates that
	 * flag and the menu is rebuilt.
	 */
	private void updateBluetoothIcon(MenuItem bluetoothMenuItem) {
		if (isConnected) {
			bluetoothMenuItem.setIcon(R.drawable.ic_action_bluetooth_connected);
		} else {
			bluetoothMenuItem.setIcon(R.drawable.ic_action_bluetooth);
		}
		UpdateAlarms();
		System.out.println("Nav UpdateBluetoothIcon");
	}

	/**
	 * Registers the GATT receiver on each resume. When the service is already bound it reconnects
	 * to the chosen device and re-syncs the data toggle from DataCollect and the Lo alarm toggle
	 * from AlarmLoOn. Because binding completes asynchronously, the first resume after onCreate
	 * usually finds the service still null and only refreshes the alarm fields.
	 */
	@Override
	public void onResume() {
		super.onResume();

		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		if (mBluetoothLeService != null) {

			mBluetoothLeService.connect(mDeviceAddress);

			// editText2 is locked first and unlocked below only when the Lo alarm is not armed,
			// matching what AlarmToggleLoClicked leaves behind.
			ed2 = (EditText) findViewById(R.id.editText2);
			ed2.setEnabled(false);
			System.out.println("NavigationActivity.DataCollect= "+DataCollect);
			System.out.println("nav alarm onResume AlarmLoOn= "+AlarmLoOn+" onL= "+onL);
			// update data to toggle state when screens are reloaded
			if (DataCollect.equals("on")) {
				ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton1);
				dataButton.setChecked(true);
			} else {  //clear the Data Collect flag if Data Collect button turned OFF
				DataCollect = "off";
				ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton1);
				dataButton.setChecked(false);
			}

			// update alarm to toggle state when screens are reloaded
			if (AlarmLoOn.equals("yes")) {
				ToggleButton AlarmLoB = (ToggleButton) findViewById(R.id.toggleButton2);
				AlarmLoB.setChecked(true);

			} else {
				ToggleButton AlarmLoB = (ToggleButton) findViewById(R.id.toggleButton2);
				AlarmLoB.setChecked(false);

				ed4 = (EditText) findViewById(R.id.editText2);
				ed4.setEnabled(true);
			}


			System.out.println("nav alarm/data colect onResume");
		}
		UpdateAlarms();
	}

	/**
	 * Refreshes the alarm fields only; the GATT receiver stays registered while the activity is
	 * paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UpdateAlarms();
	}

	/**
	 * Releases the service binding and the receiver, then forces data collection off in
	 * DataCollect, TerminalFragment.DataCollectT, "dataCollectMem" and the toggle, and stops
	 * TerminalFragment's runnable, so the next launch starts with collection stopped. The toggle
	 * lookup runs against the fragment_terminal_demo layout set just before it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		unregisterReceiver(mGattUpdateReceiver);

		// Set content view back to concise display when app restarted
		setContentView(R.layout.fragment_terminal_demo);

		//get the saved vacuum guage data collection status
		SharedPreferences prefsueDataCollect = getSharedPreferences(
				"dataCollectMem", MODE_PRIVATE);
		String dataRecord = prefsueDataCollect.getString("key", "");
		DataCollect = "off";
		TerminalFragment.DataCollectT = "off";
		SharedPreferences.Editor dataEdit = prefsueDataCollect.edit();
		dataEdit.putString("key", DataCollect); // make it look like data collection turned off when app reran
		dataEdit.commit();
		ToggleButton dataButton = (ToggleButton) findViewById(R.id.toggleButton1);
		dataButton.setChecked(false);
		System.out.println("nav onDestroy");
		SharedPreferences prefsueDataCollect1 = getSharedPreferences(
				"dataCollectMem", MODE_PRIVATE);
		String dataRecord1 = prefsueDataCollect1.getString("key", "");

		System.out.println("nav on DataCollect1= "+dataRecord1);
		// Same timer stop as the Bluetooth menu action, guarded by TimerSetFlag being "yes".
		if(TerminalFragment.TimerSetFlag.equals("yes")){
			TerminalFragment.Tick = "";
			TerminalFragment.mHandler.removeCallbacks(TerminalFragment.mRunnable);
			TerminalFragment.TimerSetFlag ="";
		}

	}

	/**
	 * Redraws both alarm fields in the saved unit each time the activity becomes visible, before
	 * onResume runs.
	 */
	@Override
	protected void onStart(){
		super.onStart();

		// display the alarm fields in the saved units at start
		SharedPreferences prefsVac = getSharedPreferences("VacUnit",MODE_PRIVATE);
		VacValue = prefsVac.getString("key", "");

		LoAlarmEntryUpdate(VacValue);
		HiAlarmEntryUpdate(VacValue);

		System.out.println("nav onStart VacValue = "+VacValue);
	}

	/**
	 * Runs before onStart when the activity comes back from the stopped state, so on that path the
	 * fields are redrawn both here and in onStart.
	 */
	@Override
	protected void onRestart(){
		super.onRestart();

		System.out.println("nav onRestart VacValue = "+VacValue);
		UpdateAlarms();

	}

	// update the lo/hi alarm fields in the selected units

	public String UpdateAlarms(){
		// set the Lo alarm field using GUI settings on screen
		SharedPreferences prefsAlrm = getSharedPreferences("VacUnit",
				MODE_PRIVATE);
		// Re-reads the saved unit and rewrites both alarm fields from their micron records. The
		// returned string is whatever result the last ConvertToMicrons call left, not a value
		// computed here.
		VacValue = prefsAlrm.getString("key", "");

		LoAlarmEntryUpdate(VacValue);
		HiAlarmEntryUpdate(VacValue);

		System.out.println("Nav UpdateAlarms called, VacValue ="+VacValue);
		return result;
	}

	/**
	 * Prefills the two dialog fields from "savecusID" and "savegaugeID"; OK writes both back from
	 * the fields and Cancel keeps the saved values. setCancelable(false) means back does not close
	 * the dialog, so one of the two buttons must be pressed.
	 */
	public void enterIDs() {
		SharedPreferences prefsueID
				= getSharedPreferences("savecusID", MODE_PRIVATE);
		cusID = prefsueID.getString("key", "");
		prefsueID = getSharedPreferences("savegaugeID", MODE_PRIVATE);
		gaugeID = prefsueID.getString("key", "");

		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.prompts, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// set prompts.xml to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final EditText userInput1 = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput1);
		final EditText userInput2 = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput2);
		userInput1.setText(cusID);
		userInput2.setText(gaugeID);

		// set dialog message
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// get user input and set it to result
								cusID = userInput1.getText().toString();
								gaugeID = userInput2.getText().toString();
								System.out.println("cusID= "+cusID+" gaugeID= "+gaugeID);

								SharedPreferences prefsue2
										= getSharedPreferences("savecusID", MODE_PRIVATE);
								SharedPreferences.Editor cusid = prefsue2.edit();
								cusid.putString("key", cusID);
								cusid.commit();

								prefsue2
										= getSharedPreferences("savegaugeID", MODE_PRIVATE);
								cusid = prefsue2.edit();
								cusid.putString("key", gaugeID);
								cusid.commit();

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	public void enterGraphTitle() {
		// Asks for a graph title prefilled from "saveGraphID". OK saves it into graphID, which
		// emailGraph uses as the subject, and starts the screenshot chain; Cancel ends sharing
		// with nothing written.
		SharedPreferences prefsueID
				= getSharedPreferences("saveGraphID", MODE_PRIVATE);
		graphID = prefsueID.getString("key", "");

		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.prompts_graph, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// set prompts_graph.xml to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final EditText userInput1 = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput1);
		userInput1.setText(graphID);

		// set dialog message
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// get user input and set it to result
								graphID = userInput1.getText().toString();

								System.out.println("graphID= "+graphID);

								SharedPreferences prefsue2
										= getSharedPreferences("saveGraphID", MODE_PRIVATE);
								SharedPreferences.Editor cusid = prefsue2.edit();
								cusid.putString("key", graphID);
								cusid.commit();

								getGraphScreenShot();


							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * mGraph and chart are the same view. ShiftRight is called on the graph before capture, then
	 * the view's drawing cache is taken as the bitmap that saveBitmap writes.
	 */
	public void getGraphScreenShot(){
		mGraph = (GraphView) findViewById(R.id.graph);
		View chart = findViewById(R.id.graph);
		mGraph.ShiftRight();
		chart.setDrawingCacheEnabled(true);
		myBitmap = chart.getDrawingCache();

		saveBitmap(myBitmap); //save graph as .png to the files dir

	}




	/**
	 * Writes the bitmap as PNG to screenshot.png in root, replacing any earlier file, and starts
	 * emailGraph only after a successful write; a failed write is logged and nothing is shared.
	 */
	public void saveBitmap(Bitmap bitmap) {


		File imagePath = new File(root, "screenshot.png");

		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			emailGraph();

		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when fine location is already granted. Otherwise, if the platform says a
	 * rationale should be shown, a dialog explains why and its OK button calls the String-code
	 * overload below; else the platform request goes out with MY_PERMISSIONS_REQUEST_LOCATION.
	 * Either way the method returns false before any answer arrives.
	 */
	public boolean checkLocationPermission()
	{
		String permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
		int res = this.checkCallingOrSelfPermission(permission);
		if(res != PackageManager.PERMISSION_GRANTED) {

			if (shouldShowRequestPermissionRationale(permission)) {
				new AlertDialog.Builder(this).setTitle("Location and Nearby Devices Permissions Needed. ")
						.setMessage("Please go to Settings and enable Location and Nearby Devices Permissions. Location is needed for customer support and Nearby Devices to access the Vacuum Gauge device for this App")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							// PERMISSION_REQUEST_FINE_LOCATION is a String, so this call binds to
							// the private String overload rather than the platform
							// requestPermissions.
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

								requestPermissions( new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_FINE_LOCATION},PERMISSION_REQUEST_FINE_LOCATION);

							}
						})
						.create()
						.show();
			}
			else {
				//no explanation needed, request the permission
				requestPermissions( new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
			}
			return false;
		}
		else {
			//permission already granted
			return true;
		}
	}
	private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
	private static final String PERMISSION_REQUEST_FINE_LOCATION = "1";

	/**
	 * Only MY_PERMISSIONS_REQUEST_LOCATION is handled; an empty grantResults array, which the
	 * platform sends when a request is interrupted, is treated as not granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {



		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted.
					checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
				}
				break;

		}
	}

	// Overload taking a string request code; it does nothing.
	private void requestPermissions(String[] permissions, String requestCode) {
	}

	/**
	 * Consumes every touch that reaches the activity itself, meaning those no view handled, so the
	 * default handling never sees them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			return true;
	}

}
