/*
 * Shows a battery status screen. A sticky battery-changed receiver fills in level, charge state,
 * health, temperature and voltage, and a loop on the main thread refreshes remaining time (from
 * UsesUpdateService.tm) and RAM use once a second. The boost button kills background processes and
 * records free memory before and after. It then runs a chain of animations whose listeners hand
 * off to each other: the status bar slide, the shrinking grid set, a 500 ms delayed rescan, and a
 * final spin that re-enables the button. The fields beforefree, afterfree, boostpercent and rc
 * carry state between the click handler and those listeners. Views are bound in onCreate before
 * the receiver is registered, and onDestroy stops both the loop and the receiver.
 */
package com.dorvinia.batterydoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.qtnmcdikbb.njahydaenn230082.AdConfig;
import com.qtnmcdikbb.njahydaenn230082.Main;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codeandmagic.android.gauge.GaugeView;

public class MainActivity extends Activity {

	/**
	 * Request code handed to the +1 button each time onResume runs.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	/**
	 * Store page address shared by the +1 button, the rate dialog's yes button and the share text.
	 */
	private static final String APPURL = "https://play.google.com/store/apps/details?id=com.dorvinia.batterydoctor";
	/**
	 * Bound in onCreate after setContentView. The battery receiver and the one-second runnable
	 * write to these views, so they must be set before either starts.
	 */
	TextView bt_level, hlt, rmt, tmp, vlt, app_name, rmt_text, tmp_text,
			vlt_text, hlt_text, rn_apps, ram, ram_text, settings_text,
			poweruses_text, boost_text, fastcharge_text, status_bar_text;
	Typeface ttf;
	/**
	 * Screen width in pixels. Each status bar slide starts at -w, so the bar enters from fully off
	 * the left edge and ends at x offset 0.
	 */
	int w;
	ImageView charging_indicator;
	/**
	 * Pulsing overlay for charging: alpha goes from 0 to 0.5 over 2000 ms and back, forever, until
	 * the receiver clears it.
	 */
	Animation fadeIn;
	Button boost, fastcharge, poweruses, settings, more, rate, share;
	Handler handler;
	Runnable runnable;
	AnimationSet animset;
	RotateAnimation rotate, rotate1, rotate2;
	ScaleAnimation scale;
	TranslateAnimation trans;
	AnimationListener animlistener, trans_animlistener;
	ImageView boostfront, boostback, status_bar;
	/**
	 * Built at field initialisation with this activity as its context, before onCreate runs.
	 */
	BDDatabaseHelper db = new BDDatabaseHelper(this);
	GaugeView gaugeView1;
	GaugeView gaugeView;
	SharedPreferences appPreferences;
	/**
	 * Remaining repeats of the status bar slide. It starts at 4, each repeat counts it down to
	 * pick the next status text, and the slide's end listener resets it to 4.
	 */
	int rc = 4;
	/**
	 * beforefree is availMem taken at the boost click, and afterfree is availMem taken 500 ms
	 * after the shrink set ends. boostpercent is their difference as a share of total memory:
	 * total 2000 MB, before 500 MB, after 700 MB gives 100 * 200 / 2000 = 10. If memory shrank,
	 * the value is negative.
	 */
	float beforefree = 0, afterfree = 0, boostpercent = 0;
	GridView gv;
	PlusOneButton mPlusOneButton;
	/**
	 * Icons for the grid. Each scan assigns a new list rather than clearing the old one, so an
	 * adapter built earlier keeps its own list.
	 */
	private ArrayList<Drawable> mgriddata;
	private GridViewAdapter mGridAdapter;
	/**
	 * Mirrors the first-run preference flag read in onCreate.
	 */
	boolean isAppInstalled = false;

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		// Runs on each ACTION_BATTERY_CHANGED broadcast. Because that broadcast is sticky, it also
		// gets the current state soon after registration, without waiting for a change.
		@SuppressWarnings("deprecation")
		public void onReceive(Context ctxt, Intent intent) {
			// A missing level extra defaults to 0, which shows "0%" with background b1.
			int level = intent.getIntExtra("level", 0);
			bt_level.setText(String.valueOf(level) + "%");

			// Maps the level band to one of the drawables b1 to b20. For example, 50 falls in
			// 48-52 and gets b10. A level outside 0-100 matches no branch, so the previous
			// background stays.
			if (level >= 0 && level <= 5) {
				bt_level.setBackgroundResource(R.drawable.b1);
			} else if (level >= 6 && level <= 10) {
				bt_level.setBackgroundResource(R.drawable.b1);
			} else if (level >= 11 && level <= 15) {
				bt_level.setBackgroundResource(R.drawable.b2);
			} else if (level >= 16 && level <= 20) {
				bt_level.setBackgroundResource(R.drawable.b3);
			} else if (level >= 21 && level <= 25) {
				bt_level.setBackgroundResource(R.drawable.b4);
			} else if (level >= 26 && level <= 30) {
				bt_level.setBackgroundResource(R.drawable.b5);
			} else if (level >= 31 && level <= 35) {
				bt_level.setBackgroundResource(R.drawable.b6);
			} else if (level >= 36 && level <= 40) {
				bt_level.setBackgroundResource(R.drawable.b7);
			} else if (level >= 41 && level <= 44) {
				bt_level.setBackgroundResource(R.drawable.b8);
			} else if (level >= 45 && level <= 47) {
				bt_level.setBackgroundResource(R.drawable.b9);
			} else if (level >= 48 && level <= 52) {
				bt_level.setBackgroundResource(R.drawable.b10);
			} else if (level >= 53 && level <= 56) {
				bt_level.setBackgroundResource(R.drawable.b11);
			} else if (level >= 57 && level <= 60) {
				bt_level.setBackgroundResource(R.drawable.b12);
			} else if (level >= 61 && level <= 65) {
				bt_level.setBackgroundResource(R.drawable.b13);
			} else if (level >= 66 && level <= 71) {
				bt_level.setBackgroundResource(R.drawable.b14);
			} else if (level >= 72 && level <= 77) {
				bt_level.setBackgroundResource(R.drawable.b15);
			} else if (level >= 78 && level <= 82) {
				bt_level.setBackgroundResource(R.drawable.b16);
			} else if (level >= 83 && level <= 88) {
				bt_level.setBackgroundResource(R.drawable.b17);
			} else if (level >= 89 && level <= 95) {
				bt_level.setBackgroundResource(R.drawable.b18);
			} else if (level >= 96 && level <= 99) {
				bt_level.setBackgroundResource(R.drawable.b19);
			} else if (level == 100) {
				bt_level.setBackgroundResource(R.drawable.b20);
			}

			// Charging and full are handled alike: a pulsing indicator and the charging caption.
			// Any other status clears the infinite fade before hiding the indicator.
			int status = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;
			if (isCharging) {
				charging_indicator.setVisibility(View.VISIBLE);
				charging_indicator.setAnimation(fadeIn);
				charging_indicator.startAnimation(fadeIn);
				// Every battery broadcast empties the status text, including any text the boost
				// slide listeners have set.
				status_bar_text.setText("");
				rmt_text.setText(getResources().getString(R.string.rmt_ch_text));
			} else if (isFull) {
				charging_indicator.setVisibility(View.VISIBLE);
				charging_indicator.setAnimation(fadeIn);
				charging_indicator.startAnimation(fadeIn);
				status_bar_text.setText("");
				rmt_text.setText(getResources().getString(R.string.rmt_ch_text));
			} else {
				charging_indicator.clearAnimation();
				charging_indicator.setVisibility(View.GONE);
				status_bar_text.setText("");
				rmt_text.setText(getResources().getString(R.string.rmt_text));

			}

			// Only the four health values below change the text. Any other value leaves hlt as it
			// was, which at first is the layout's text.
			int health = intent.getIntExtra("health",
					BatteryManager.BATTERY_HEALTH_UNKNOWN);
			boolean good = health == BatteryManager.BATTERY_HEALTH_GOOD;
			boolean ovheating = health == BatteryManager.BATTERY_HEALTH_OVERHEAT;
			boolean dead = health == BatteryManager.BATTERY_HEALTH_DEAD;
			boolean ovvoltage = health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE;

			if (good) {
				hlt.setText(" " + getResources().getString(R.string.good));
			} else if (ovheating) {
				hlt.setText(" " + getResources().getString(R.string.ovheating));
			} else if (dead) {
				hlt.setText(" " + getResources().getString(R.string.dead));
			} else if (ovvoltage) {
				hlt.setText(" " + getResources().getString(R.string.ovvoltage));
			}

			// The temperature extra is in tenths of a degree, so 315 becomes 31.5. The same value
			// drives the temperature gauge.
			float tempnow = intent.getIntExtra("temperature", 0) / 10.0f;
			String temp = String.valueOf(tempnow) + " "
					+ Character.toString((char) 0x00B0) + "C";
			gaugeView.setTargetValue(tempnow);
			tmp.setText(temp);

			// Read as a float, so dividing by 1000 keeps the fraction: 4123 shows as 4.123 V, and
			// the voltage gauge gets the same number.
			float voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			gaugeView1.setTargetValue(voltage / 1000);
			vlt.setText(voltage / 1000 + " V");

		}
	};
	private StartAppAd startAppAd;

	private Main main;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so the no-title and fullscreen
		// setup comes first.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The ad settings are set here, before the Main object and its banner and interstitial
		// requests are created below.
		AdConfig.setAppId(295198);
		AdConfig.setApiKey("YOUR_AD_API_KEY");
		AdConfig.setCachingEnabled(true);
		AdConfig.setPlacementId(0);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

		setContentView(R.layout.activity_main);

		main = new Main(this);
		main.start360BannerAd(this);

		// this is the call to start caching the ad of specified type.
		main.startInterstitialAd(AdConfig.AdType.smartwall);

		// Posts a one-time runnable on the main thread that repeats the banner and interstitial
		// requests 2000 ms after start.
		Handler han = new Handler();
		han.postDelayed(new Runnable() {

			@Override
			public void run() {
				main.start360BannerAd(MainActivity.this);
				main.startInterstitialAd(AdConfig.AdType.smartwall);
			}
		}, 2000);
		StartAppAd.showSlider(this);

		startAppAd = new StartAppAd(this);
		StartAppAd.showSplash(this, savedInstanceState);
		startAppAd.showAd(); // show the ad
		startAppAd.loadAd(); // load the next ad

		// Records the app open from the launching intent, makes push notifications open this
		// activity, and saves the installation record without blocking the UI thread.
		ParseAnalytics.trackAppOpened(getIntent());
		PushService.setDefaultPushCallback(this, MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();

		// The view lookups must follow setContentView; before it, findViewById would find nothing.
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

		boost = (Button) findViewById(R.id.boost);
		fastcharge = (Button) findViewById(R.id.fastcharge);
		poweruses = (Button) findViewById(R.id.poweruses);
		settings = (Button) findViewById(R.id.settings);
		more = (Button) findViewById(R.id.more);
		rate = (Button) findViewById(R.id.rate);
		share = (Button) findViewById(R.id.share);
		gv = (GridView) findViewById(R.id.gridView);

		app_name = (TextView) findViewById(R.id.app_name);
		bt_level = (TextView) findViewById(R.id.bt_level);
		rmt = (TextView) findViewById(R.id.rmt);
		rmt_text = (TextView) findViewById(R.id.rmt_text);
		tmp = (TextView) findViewById(R.id.tmp);
		tmp_text = (TextView) findViewById(R.id.tmp_text);
		vlt = (TextView) findViewById(R.id.vlt);
		vlt_text = (TextView) findViewById(R.id.vlt_text);
		hlt = (TextView) findViewById(R.id.hlt);
		hlt_text = (TextView) findViewById(R.id.hlt_text);
		rn_apps = (TextView) findViewById(R.id.rn_apps);
		ram = (TextView) findViewById(R.id.ram);
		ram_text = (TextView) findViewById(R.id.ram_text);
		settings_text = (TextView) findViewById(R.id.settings_text);
		poweruses_text = (TextView) findViewById(R.id.poweruses_text);
		boost_text = (TextView) findViewById(R.id.boost_text);
		fastcharge_text = (TextView) findViewById(R.id.fastcharge_text);
		status_bar_text = (TextView) findViewById(R.id.status_bar_text);

		// One light font from assets, set in bold on every caption and value view.
		ttf = Typeface.createFromAsset(getAssets(), "AlegreyaSans-Light.ttf");
		app_name.setTypeface(ttf, Typeface.BOLD);
		rmt.setTypeface(ttf, Typeface.BOLD);
		rmt_text.setTypeface(ttf, Typeface.BOLD);
		tmp.setTypeface(ttf, Typeface.BOLD);
		tmp_text.setTypeface(ttf, Typeface.BOLD);
		vlt.setTypeface(ttf, Typeface.BOLD);
		vlt_text.setTypeface(ttf, Typeface.BOLD);
		bt_level.setTypeface(ttf, Typeface.BOLD);
		hlt.setTypeface(ttf, Typeface.BOLD);
		hlt_text.setTypeface(ttf, Typeface.BOLD);
		status_bar_text.setTypeface(ttf, Typeface.BOLD);
		rn_apps.setTypeface(ttf, Typeface.BOLD);
		ram.setTypeface(ttf, Typeface.BOLD);
		ram_text.setTypeface(ttf, Typeface.BOLD);
		settings_text.setTypeface(ttf, Typeface.BOLD);
		poweruses_text.setTypeface(ttf, Typeface.BOLD);
		boost_text.setTypeface(ttf, Typeface.BOLD);
		fastcharge_text.setTypeface(ttf, Typeface.BOLD);

		status_bar = (ImageView) findViewById(R.id.status_bar);

		DisplayMetrics dim = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dim);

		w = dim.widthPixels;

		// Slides the status bar from -w to 0 in 1000 ms. With rc = 4 repeats it makes five passes,
		// about 5 s, and each repeat fires trans_animlistener.onAnimationRepeat.
		trans = new TranslateAnimation(-w, 0, 0f, 0f);
		trans.setDuration(1000);
		trans.setRepeatCount(rc);

		charging_indicator = (ImageView) findViewById(R.id.charging_indicator);
		charging_indicator.setVisibility(View.GONE);
		// Decelerating fade that reverses on each repeat, so the charging icon pulses between
		// transparent and half opacity.
		fadeIn = new AlphaAnimation(0, .5f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(2000);
		fadeIn.setRepeatCount(Animation.INFINITE);
		fadeIn.setRepeatMode(Animation.REVERSE);
		charging_indicator.setAnimation(fadeIn);

		boostback = (ImageView) findViewById(R.id.boostback);
		boostfront = (ImageView) findViewById(R.id.boostfront);
		// Hidden until a boost finishes. rotate2's end listener hides it again.
		boostfront.setVisibility(View.INVISIBLE);
		gaugeView = (GaugeView) findViewById(R.id.gauge_view);
		gaugeView1 = (GaugeView) findViewById(R.id.gauge_view1);

		// Start the service for User Usage
		if (!isMyServiceRunning(UsesUpdateService.class)) {
			// Started only when isMyServiceRunning finds no running instance with this class name.
			startService(new Intent(this, UsesUpdateService.class));
		}

		// Registered after all views are bound, because the sticky broadcast can arrive as soon as
		// the main thread is free.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// First-run flag: the shortcut is created once, then the flag is committed synchronously
		// so that later launches skip it.
		isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);

		if (!isAppInstalled) {
			createShortCut();
			SharedPreferences.Editor editor = appPreferences.edit();
			editor.putBoolean("isAppInstalled", true);
			editor.commit();
		}

		// The handler is created on the UI thread, so the runnable runs there and may touch views.
		// It reposts itself every 1000 ms until onDestroy removes it.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// tm is read as hours. For example, 2.75 splits into 2 whole hours and 0.75 * 60 =
				// 45, giving "2h 45m". Zero, negative, NaN or infinite values show the est string
				// instead.
				float tm = UsesUpdateService.tm;
				if (tm > 0) {
					if (Float.isInfinite(tm)) {
						rmt.setText(getResources().getString(R.string.est));
					} else {
						int hours = (int) tm;
						int min = (int) ((tm - hours) * 60);
						String rimtime = String.valueOf(hours) + "h " + min + "m";
						rmt.setText(rimtime);
					}
				} else {
					rmt.setText(getResources().getString(R.string.est));
				}
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.getMemoryInfo(mi);
				float availmem = mi.availMem;
				float totmem = mi.totalMem;
				// Used share of RAM. With total 4 GB and 1 GB available, this gives 100 * 3 / 4 =
				// 75, shown with up to two decimals, followed by the formatted used and total
				// sizes.
				float usedmempercent = 100 * ((totmem - availmem) / totmem);
				ram.setText(" " + new DecimalFormat("##.##").format(usedmempercent)
						+ "% (" + getUsedRAM() + "/" + getTotalRAM()
						+ ")");
				handler.postDelayed(this, 1000);
			}
		};
		// Called directly once so the first values show at once instead of after one second. From
		// then on it reschedules itself.
		runnable.run();

		// A full turn about the centre over 2000 ms. The scale here has no pivot, so it grows from
		// the top-left corner from 0 to full size. Both go into animset.
		rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(2000);
		rotate.setRepeatCount(0);

		scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		scale.setDuration(2000);
		scale.setRepeatCount(0);

		// Shared set with a shared interpolator. The adapter attaches it to every grid icon, and
		// the boost click and the delayed runnable swap its scale between shrinking and growing.
		animset = new AnimationSet(true);
		animset.addAnimation(rotate);
		animset.addAnimation(scale);

		// Fast spin on the boost button (one turn per 100 ms, forever). It lasts until the delayed
		// runnable calls boost.clearAnimation.
		rotate1 = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate1.setDuration(100);
		rotate1.setRepeatCount(Animation.INFINITE);

		// Spin for the front boost image: 800 ms per turn, repeated 5 times, so 6 turns in about
		// 4.8 s.
		rotate2 = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate2.setDuration(800);
		rotate2.setRepeatCount(5);

		// Attached to animset by the boost click, so it runs when the shrinking icons finish.
		animlistener = new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Switches system brightness to manual mode and sets the level to 100 on the 0-255
				// scale.
				ContentResolver cResolver = getContentResolver();
				Settings.System.putInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 100);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
							ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
							activityManager.getMemoryInfo(mi);
							float totmem = mi.totalMem;
							afterfree = mi.availMem;
							boostpercent = 100 * ((afterfree - beforefree) / totmem);
							if (boostpercent > UsesUpdateService.bst) {
								UsesUpdateService.bst = boostpercent;
							}

							gv.setVisibility(View.VISIBLE);
							// Rebuilds the set with a growing scale and removes this listener.
							// When the set replays on the new icons, this end handler does not run
							// again.
							animset.getAnimations().clear();

							scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
							scale.setDuration(2000);
							scale.setRepeatCount(0);

							animset.addAnimation(rotate);
							animset.addAnimation(scale);

							animset.setAnimationListener(null);

							ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

							List<ActivityManager.RunningAppProcessInfo> l = am
									.getRunningAppProcesses();
							Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
							PackageManager pm = getPackageManager();

							// Rescan after the kills. Each process name is looked up as a package;
							// names that are not package names throw and the empty catch skips
							// them, so the grid can have fewer icons than there are processes.
							mgriddata = new ArrayList<Drawable>();
							
								while (i.hasNext()) {
									ActivityManager.RunningAppProcessInfo info = i
											.next();
									try {
										CharSequence c = pm
												.getApplicationLabel(pm
														.getApplicationInfo(
																info.processName,
																PackageManager.GET_META_DATA));
										ApplicationInfo appinfo = pm
												.getApplicationInfo(
														info.processName,
														PackageManager.GET_META_DATA);
										Drawable icon = getPackageManager()
												.getApplicationIcon(
														appinfo.packageName);
										mgriddata.add(icon);
										Log.w("Killed: ", c.toString());
									} catch (Exception e) {
									}
								}
							
							// A new adapter replaces the grid contents. Its getView attaches
							// animset, so the remaining icons grow back in.
							mGridAdapter = new GridViewAdapter(
									MainActivity.this,
									R.layout.grid_item_layout, mgriddata);
							gv.setAdapter(mGridAdapter);
							// Stops rotate1's endless spin on the boost button.
							boost.clearAnimation();

							// Starts the final spin. Its end listener hides boostfront and
							// re-enables the boost button.
							boostfront.setVisibility(View.VISIBLE);
							boostfront.setAnimation(rotate2);
							boostfront.startAnimation(rotate2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
				// Runs right away, before the delayed rescan above.
				gv.setVisibility(View.INVISIBLE);
			}
		};

		// Swaps the boost button's background while its spin runs and puts it back when the spin
		// ends.
		rotate1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				boost.setBackgroundResource(R.drawable.boost1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				boost.setBackgroundResource(R.drawable.boost);
			}
		});

		// End of the final spin. This is where the boost button becomes clickable again after a
		// click disabled it.
		rotate2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				boostfront.setVisibility(View.INVISIBLE);
				boost.setEnabled(true);
			}
		});

		// Steps the status text along with the slide: anim_text1 at the start, then one text per
		// repeat. rc goes 4 to 3, 3 to 2, 2 to 1 and 1 to 0, showing anim_text2 through
		// anim_text5; a repeat at rc 0 shows anim_text5 again.
		trans_animlistener = new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				status_bar_text.setText(getResources().getString(R.string.anim_text1));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				if (rc == 4) {
					status_bar_text.setText(getResources().getString(R.string.anim_text2));
					rc--;
				} else if (rc == 3) {
					status_bar_text.setText(getResources().getString(R.string.anim_text3));
					rc--;
				} else if (rc == 2) {
					status_bar_text.setText(getResources().getString(R.string.anim_text4));
					rc--;
				} else if (rc == 1) {
					status_bar_text.setText(getResources().getString(R.string.anim_text5));
					rc--;
				} else if (rc == 0) {
					status_bar_text.setText(getResources().getString(R.string.anim_text5));
				}

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The slide takes about 5 s, longer than the 2000 ms shrink plus the 500 ms delay,
				// so boostpercent here comes from this boost. It uses up to two decimals: 12.3456
				// shows as 12.35.
				status_bar_text.setText(getResources().getString(R.string.boosed_text)
						+ " "
						+ new DecimalFormat("##.##").format(boostpercent) + "%");
				status_bar.clearAnimation();
				// Resets the counter and builds a fresh slide with 4 repeats for the next click.
				// The click handler sets the listener on that new object.
				rc = 4;

				trans = new TranslateAnimation(-w, 0, 0f, 0f);
				trans.setDuration(1000);
				trans.setRepeatCount(rc);

			}
		};

		// Fills the grid once at startup by the same scan as the boost, but without killing
		// anything.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> l = am
				.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = getPackageManager();

		mgriddata = new ArrayList<Drawable>();
		
			// Lookups fail for process names that are not package names, and the empty catch skips
			// those processes.
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = i.next();
				try {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					ApplicationInfo appinfo = pm.getApplicationInfo(
							info.processName, PackageManager.GET_META_DATA);
					Drawable icon = getPackageManager().getApplicationIcon(
							appinfo.packageName);
					mgriddata.add(icon);
					Log.w("Killed: ", c.toString());
				} catch (Exception e) {
				}
			}
		
		mGridAdapter = new GridViewAdapter(MainActivity.this,
				R.layout.grid_item_layout, mgriddata);
		gv.setAdapter(mGridAdapter);

		poweruses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Started only when some activity resolves the power usage intent, so a device
				// without one does nothing.
				Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
				ResolveInfo resolveInfo = getPackageManager().resolveActivity(
						intent, 0);
				if (resolveInfo != null) {
					startActivity(intent);
				}
			}
		});

		fastcharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A null receiver registers nothing; the call just returns the current sticky
				// battery intent. Only the charging status opens FastCharging; full or unplugged
				// shows the toast.
				Intent batteryIntent = getApplicationContext().registerReceiver(
						null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				int status = batteryIntent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
				boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
				if (isCharging) {
					Intent in = new Intent(MainActivity.this, FastCharging.class);
					startActivity(in);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ps_not_connected), Toast.LENGTH_SHORT).show();
				}
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(MainActivity.this, Setting.class);
				startActivity(in);
			}
		});

		boost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Disabled until rotate2 ends. The steps that follow: spin the button, rebuild
				// animset as a shrink with animlistener, start the status bar slide, record
				// beforefree, kill and collect each package, then start the set.
				boost.setEnabled(false);
				boost.setAnimation(rotate1);
				boost.startAnimation(rotate1);
				animset.getAnimations().clear();

				scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
				scale.setDuration(2000);
				scale.setRepeatCount(0);

				animset.addAnimation(rotate);
				animset.addAnimation(scale);

				animset.setAnimationListener(animlistener);
				status_bar.setAnimation(trans);
				status_bar.startAnimation(trans);
				trans.setAnimationListener(trans_animlistener);

				gv.setVisibility(View.VISIBLE);

				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

				activityManager.getMemoryInfo(mi);
				// Taken before any kill, so the later availMem reading measures what the kills
				// freed.
				beforefree = mi.availMem;

				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

				List<ActivityManager.RunningAppProcessInfo> l = am
						.getRunningAppProcesses();
				Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
				PackageManager pm = getPackageManager();

				mgriddata = new ArrayList<Drawable>();
				
					while (i.hasNext()) {
						ActivityManager.RunningAppProcessInfo info = i
								.next();
						try {
							CharSequence c = pm
									.getApplicationLabel(pm
											.getApplicationInfo(
													info.processName,
													PackageManager.GET_META_DATA));
							ApplicationInfo appinfo = pm
									.getApplicationInfo(
											info.processName,
											PackageManager.GET_META_DATA);
							Drawable icon = getPackageManager()
									.getApplicationIcon(
											appinfo.packageName);
							mgriddata.add(icon);
							// Kills each resolvable package's background processes after its icon
							// is added, so the grid shows what was targeted.
							am.killBackgroundProcesses(appinfo.packageName);
							
							Log.w("Killed: ", c.toString());
						} catch (Exception e) {
						}
					}
					mGridAdapter = new GridViewAdapter(MainActivity.this,
							R.layout.grid_item_layout, mgriddata);
					gv.setAdapter(mGridAdapter);
					// Starts the set on the next frame for each icon view that holds it. Its end
					// triggers animlistener.
					animset.start();
					

			}
			
		
		});

		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Yes opens the store page. No opens a second dialog that offers a feedback email,
				// then cancels this one.
				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

				alertDialog.setTitle(getResources().getString(R.string.rate_us));
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setMessage(getResources().getString(R.string.rate_msg));
				alertDialog.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(APPURL));
						startActivity(i);
						dialog.cancel();

					}
				});

				alertDialog.setButton2(getResources().getString(R.string.no1),	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
						alertDialog.setMessage(getResources().getString(R.string.sugg_msg));
						alertDialog.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								// Pins the email to one named mail app's compose screen. If that
								// app is absent, startActivity throws ActivityNotFoundException,
								// which is turned into a toast.
								emailIntent.setClassName("com.google.android.gm","com.google.android.gm.ComposeActivityGmail");
								emailIntent.setData(Uri.parse("mailto:"));
								emailIntent.setType("text/plain");
								emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "feedback@example.com" });
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
								emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.email_msg));
								try {
									startActivity(emailIntent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(MainActivity.this,	getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
								}
								dialog.cancel();
							}
						});
						alertDialog.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

						alertDialog.show();
						dialog.cancel();
					}
				});
				// The ad calls run right after the dialog shows, not after the user picks a
				// button.
				alertDialog.show();
				startAppAd.showAd(); // show the ad
				startAppAd.loadAd(); // load the next ad

			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the developer's store listing in whatever app handles the view intent.
				String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				startAppAd.showAd(); // show the ad
				startAppAd.loadAd(); // load the next ad

			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					String shareText = getResources().getString(R.string.app_recomnended) + "\n\n";
					shareText = shareText + APPURL + "\n";
					i.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
					// The chooser lets the user pick the sharing app. Any exception is caught and
					// has no visible effect.
					startActivity(Intent.createChooser(i, getResources().getString(R.string.choose)));
					startAppAd.showAd(); // show the ad
					startAppAd.loadAd(); // load the next ad
				} catch (Exception e) {
					e.toString();
				}
			}
		});

	}

	/**
	 * Asks the launcher, by broadcast, to add a home screen shortcut with the app name and icon
	 * that opens this activity. The duplicate extra set to false asks the launcher not to add a
	 * second one. Called only on the first run.
	 */
	public void createShortCut() {
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		Intent in = new Intent(getApplicationContext(), MainActivity.class);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
		sendBroadcast(shortcutintent);
	}

	/**
	 * Re-initialises the +1 button on every resume so its state is refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refresh the state of the +1 button each time the activity receives
		// focus.
		mPlusOneButton.initialize(APPURL, PLUS_ONE_REQUEST_CODE);
	}

	/**
	 * Removes the pending one-second runnable and unregisters the battery receiver, so neither
	 * touches this activity's views after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		unregisterReceiver(mBatInfoReceiver);

	}

	/**
	 * Replaces the default back action. The method tries to show a cached ad, ignoring any
	 * failure, then asks for confirmation. The activity finishes only when yes is chosen; super is
	 * never called.
	 */
	@SuppressWarnings("deprecation")
	@Override
	// This will override the Back Button
	public void onBackPressed() {
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		try {
			main.showCachedAd(AdConfig.AdType.smartwall);

		} catch (Exception e) {

		}

		alertDialog.setTitle(getResources().getString(R.string.exit_alert));
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setMessage(getResources().getString(R.string.exit_msg));
		alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();

	}

	/**
	 * Returns true when any running service has the same fully qualified class name as
	 * serviceClass. Integer.MAX_VALUE asks for the whole list.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Divides used bytes by 1024 to get KB, then picks the first unit whose value is strictly
	 * above 1. For example, 3221225472 bytes gives 3145728 KB, and gb = 3.0 shows as "3 GB".
	 * Exactly 1 GB is not above 1, so it shows as "1024 MB".
	 */
	public String getUsedRAM() {
		DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);

		double usedRam = (double) (mi.totalMem - mi.availMem) / 1024;
		double mb = usedRam / 1024.0;
		double gb = usedRam / 1048576.0;
		double tb = usedRam / 1073741824.0;

		String lastValue;
		if (tb > 1) {
			lastValue = twoDecimalForm.format(tb).concat(" TB");
		} else if (gb > 1) {
			lastValue = twoDecimalForm.format(gb).concat(" GB");
		} else if (mb > 1) {
			lastValue = twoDecimalForm.format(mb).concat(" MB");
		} else {
			lastValue = twoDecimalForm.format(usedRam).concat(" KB");
		}

		return lastValue;
	}

	/**
	 * Reads total memory from the first line of /proc/meminfo, which is in kB, and formats it like
	 * getUsedRAM. It returns "" on IOException.
	 */
	public String getTotalRAM() {
		// The first line of /proc/meminfo holds the total in kB. The unit ladder matches
		// getUsedRAM: a total of 2048000 kB gives gb = 1.953125, shown as "1.95 GB".
		RandomAccessFile reader = null;
		String load;
		DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
		double totRam = 0;
		String lastValue = "";
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();

			// Get the Number value from the string
			Pattern p = Pattern.compile("(\\d+)");
			// Keeps the last run of digits on the line, so only the number before the unit
			// remains.
			Matcher m = p.matcher(load);
			String value = "";
			while (m.find()) {
				value = m.group(1);
			}
			reader.close();

			totRam = Double.parseDouble(value);

			double mb = totRam / 1024.0;
			double gb = totRam / 1048576.0;
			double tb = totRam / 1073741824.0;

			if (tb > 1) {
				lastValue = twoDecimalForm.format(tb).concat(" TB");
			} else if (gb > 1) {
				lastValue = twoDecimalForm.format(gb).concat(" GB");
			} else if (mb > 1) {
				lastValue = twoDecimalForm.format(mb).concat(" MB");
			} else {
				lastValue = twoDecimalForm.format(totRam).concat(" KB");
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return lastValue;
	}

	/**
	 * Shows one icon per item for the process grid. The list passed in serves both as
	 * ArrayAdapter's own data, which gives the item count, and as mGridData, which getView reads.
	 */
	public class GridViewAdapter extends ArrayAdapter<Drawable> {

		private Context mContext;
		private int layoutResourceId;
		private ArrayList<Drawable> mGridData = new ArrayList<Drawable>();

		public GridViewAdapter(Context mContext, int layoutResourceId,
				ArrayList<Drawable> mGridData) {
			super(mContext, layoutResourceId, mGridData);
			this.layoutResourceId = layoutResourceId;
			this.mContext = mContext;
			this.mGridData = mGridData;
		}

		/**
		 * Updates grid data and refresh grid items.
		 * 
		 * @param mGridData
		 */
		public void setGridData(ArrayList<Drawable> mGridData) {
			// Only mGridData is swapped here; notifyDataSetChanged then asks the grid to redraw.
			this.mGridData = mGridData;
			notifyDataSetChanged();
		}

		/**
		 * Inflates a row only when there is no recycled one and stores its ImageView in a
		 * ViewHolder tag, so reused rows skip findViewById. mContext is cast to Activity for the
		 * inflater, so the adapter must be built with an Activity. Every icon gets the shared
		 * animset, so all icons animate together when it starts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) row
						.findViewById(R.id.grid_item_image);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.imageView.setImageDrawable(mGridData.get(position));
			holder.imageView.setAnimation(animset);

			return row;
		}
	}

	/**
	 * Holds the row's ImageView, stored as the row's tag so getView can reuse it.
	 */
	static class ViewHolder {

		ImageView imageView;
	}
}
