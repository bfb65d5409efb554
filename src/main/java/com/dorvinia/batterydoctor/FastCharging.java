/*
 * Shows a full-screen, always-on screen while the phone charges, with the clock, the date, the
 * battery percent and an estimated time left taken from UsesUpdateService.tm, plus a looping
 * battery frame animation and a pulsing charge indicator. onCreate saves the current brightness
 * into bright, then forces manual mode at brightness 100. onStop and the receiver's non-charging
 * branches write bright back. The battery receiver is registered last in onCreate and removed in
 * onDestroy. While the status is charging it refreshes the text and asks the system to kill
 * background processes. Any other status restores the brightness and closes the screen.
 */
package com.dorvinia.batterydoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

public class FastCharging extends Activity {

	Animation fadeIn;
	AnimationDrawable myAnimationDrawable;

	/**
	 * If the brightness setting can't be read, this default of 100 stays, and 100 is what gets
	 * written back later.
	 */
	int bright=100;

	TextView time_text,date_text,bt_level,rmt,rmt_text,fc_text,fc_close_text;
	ImageView charging_indicator;
	Typeface ttf;
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Stops the screen from timing out for as long as this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		setContentView(R.layout.activity_fastcharging);
		StartAppAd.showSlider(this);
		startAppAd = new StartAppAd(this);

		time_text=(TextView)findViewById(R.id.time_text);
		date_text=(TextView)findViewById(R.id.date_text);
		bt_level=(TextView)findViewById(R.id.bt_level);
		rmt=(TextView)findViewById(R.id.rmt);
		rmt_text=(TextView)findViewById(R.id.rmt_text);
		fc_text=(TextView)findViewById(R.id.fc_text);
		fc_close_text=(TextView)findViewById(R.id.fc_close_text);
		charging_indicator = (ImageView) findViewById(R.id.charging_indicator);

		ttf = Typeface.createFromAsset(getAssets(), "AlegreyaSans-Light.ttf");

		time_text.setTypeface(ttf);
		date_text.setTypeface(ttf, Typeface.BOLD);
		bt_level.setTypeface(ttf, Typeface.BOLD);
		rmt.setTypeface(ttf, Typeface.BOLD);
		rmt_text.setTypeface(ttf, Typeface.BOLD);
		fc_text.setTypeface(ttf, Typeface.BOLD);
		fc_close_text.setTypeface(ttf, Typeface.BOLD);

		ContentResolver cResolver = getContentResolver();
		// Manual mode is set first, so that the fixed brightness written below is the value in use
		// rather than an automatic level.
		Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

		try {
			// Read before it is overwritten two steps later, so that onStop and the receiver can
			// put back the user's own level.
			bright=Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}

		Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, 100);


		// tm is taken as hours with a fraction. For example, 2.75 gives "2h 45m". Zero, a negative
		// value or NaN fails tm > 0, and infinity fails the next test; all of these show the est
		// string instead.
		float tm = UsesUpdateService.tm;
		if (tm > 0){
			if (Float.isInfinite(tm)) {
				rmt.setText(getResources().getString(R.string.est));}
			else{
				int justHours = (int) tm;
				// The cast truncates rather than rounds, so 1.999 gives 0.999 * 60 = 59.94, shown
				// as "1h 59m".
				int justMinutes = (int) ((tm - justHours) * 60);
				String rimtime = justHours + "h " + justMinutes +"m";
				rmt.setText(rimtime);}
		}
		else {
			rmt.setText(getResources().getString(R.string.est));}





		// Appended to the label text that the layout already holds.
		rmt_text.append(": ");

		//get current time
		Calendar cal= Calendar.getInstance();
		// A 12-hour clock with an AM/PM marker. The date below uses day, short month name and
		// four-digit year, all in the default locale.
		SimpleDateFormat sdf=new SimpleDateFormat("hh:mm a");  
		String strTime=sdf.format(cal.getTime());
		time_text.setText(strTime);		
		//get current date			
		SimpleDateFormat sdf1=new SimpleDateFormat("dd-MMM-yyyy");  
		String strDate=sdf1.format(cal.getTime());
		date_text.setText(strDate);

		// 20 frames of 200 ms each, which loop as a 4-second cycle.
		myAnimationDrawable=createAnimationDrawable();
		//animation for charging indicator 
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(2000);
		// With REVERSE, the alpha rises from 0 to 1 over 2000 ms, falls back the same way, and
		// repeats without end.
		fadeIn.setRepeatCount(Animation.INFINITE);
		fadeIn.setRepeatMode(Animation.REVERSE);

		bt_level.setBackgroundDrawable(myAnimationDrawable);
		myAnimationDrawable.start();
		charging_indicator.setAnimation(fadeIn);
		charging_indicator.startAnimation(fadeIn);

		// ACTION_BATTERY_CHANGED is sticky, so the receiver can run at once with the current
		// state, not only on the next change: it is registered last, once the views, fadeIn and
		// the saved brightness that it uses are set. It is unregistered in onDestroy.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

	}

	@Override
	protected void onStop() {

		// Writes bright back whenever the screen stops being visible, not only when the battery is
		// full.
		super.onStop();

		ContentResolver cResolver = getContentResolver();
		Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, bright);



	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(mBatInfoReceiver);
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			// The raw level extra is shown as a percent without being divided by the scale extra;
			// a missing extra shows 0%.
			int level = intent.getIntExtra("level", 0);
			bt_level.setText(level + "%");
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Only CHARGING keeps this screen open. FULL and every other status (discharging, not
			// charging, unknown or missing) both restore the brightness and finish.
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;



			if (isCharging) {

				// Restarted on each battery broadcast, so the indicator keeps pulsing.
				charging_indicator.startAnimation(fadeIn);
				// Same formatting as in onCreate, so the estimate follows the service's latest
				// value.
				float tm = UsesUpdateService.tm;
				if (tm > 0){
					if (Float.isInfinite(tm)) {
						rmt.setText(getResources().getString(R.string.est));}
					else{
						int justHours = (int) tm;
						int justMinutes = (int) ((tm - justHours) * 60);
						String rimtime = justHours + "h " + justMinutes +"m";
						rmt.setText(rimtime);}
				}
				else {
					rmt.setText(getResources().getString(R.string.est));}

				//get current time
				Calendar cal= Calendar.getInstance();
				SimpleDateFormat sdf=new SimpleDateFormat("hh:mm a");  
				String strTime=sdf.format(cal.getTime());
				time_text.setText(strTime);		
				//get current date			
				SimpleDateFormat sdf1=new SimpleDateFormat("dd-MMM-yyyy");  
				String strDate=sdf1.format(cal.getTime());
				date_text.setText(strDate);

				// Each running process name is looked up as a package name. A name that isn't an
				// installed package throws, and the empty catch skips it.
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
				Iterator<ActivityManager.RunningAppProcessInfo> i = am.getRunningAppProcesses().iterator();  
				final PackageManager pm = getPackageManager();
				while(i.hasNext()) {  
					ActivityManager.RunningAppProcessInfo info = i.next();  
					try {  

						// The label is used only for the log line.
						CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName,PackageManager.GET_META_DATA));
						am.killBackgroundProcesses(pm.getApplicationInfo(info.processName,PackageManager.GET_META_DATA).packageName);  
						Log.w("Killed: ", c.toString());  
					} catch(Exception e) {  

					} 
				}

			} else if (isFull) {


				ContentResolver cResolver = getContentResolver();
				Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, bright);
				// finish leads to onStop, which writes bright back a second time; both writes use
				// the same value.
				finish();


			} else {

				ContentResolver cResolver = getContentResolver();
				Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, bright);
				finish();

			}

		}
	};

	/**
	 * setOneShot(false) makes the 20 frames restart after the last one instead of stopping there.
	 */
	private AnimationDrawable createAnimationDrawable() {

		// Frame animation built from the battery drawables.
		AnimationDrawable newAnim = new AnimationDrawable();

		newAnim.addFrame(getResources().getDrawable(R.drawable.b1), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b2), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b3), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b4), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b5), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b6), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b7), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b8), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b9), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b10), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b11), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b12), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b13), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b14), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b15), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b16), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b17), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b18), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b19), 200);
		newAnim.addFrame(getResources().getDrawable(R.drawable.b20), 200);

		newAnim.setOneShot(false);

		return newAnim;
	}
}
