/*
 * Settings screen that binds six checkboxes to boolean keys in the default SharedPreferences: fc,
 * noti, btan, btlevel, btfull and pschange, each treated as true when absent. onCreate sets each
 * box from its stored value, and each click writes that box's new state at once with commit. btan
 * is a master switch: when it is off, the btlevel, btfull and pschange boxes are disabled, but
 * their stored values are kept. PowerConnectionReceiver reads fc, btan and pschange from the same
 * preference file.
 */
package com.dorvinia.batterydoctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class Setting extends Activity {

	TextView setting_text,fast_charge_text,noti_icon_text,bt_an_text,bt_level_text,bt_full_text,power_state_text;

	CheckBox fast_charge_check,noti_icon_check,bt_an_check,bt_level_check,bt_full_check,power_state_check;


	SharedPreferences sp;
	Typeface ttf;
	private StartAppAd startAppAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		setContentView(R.layout.activity_setting);
		StartAppAd.showSlider(this);
		startAppAd = new StartAppAd(this);

		setting_text=(TextView)findViewById(R.id.setting_text);
		fast_charge_text=(TextView)findViewById(R.id.fast_charge_text);
		noti_icon_text=(TextView)findViewById(R.id.noti_icon_text);
		bt_an_text=(TextView)findViewById(R.id.bt_an_text);
		bt_level_text=(TextView)findViewById(R.id.bt_level_text);
		bt_full_text=(TextView)findViewById(R.id.bt_full_text);
		power_state_text=(TextView)findViewById(R.id.power_state_text);
		fast_charge_check=(CheckBox)findViewById(R.id.fast_charge_check);
		noti_icon_check=(CheckBox)findViewById(R.id.noti_icon_check);
		bt_an_check=(CheckBox)findViewById(R.id.bt_an_check);
		bt_level_check=(CheckBox)findViewById(R.id.bt_level_check);
		bt_full_check=(CheckBox)findViewById(R.id.bt_full_check);
		power_state_check=(CheckBox)findViewById(R.id.power_state_check);

		ttf = Typeface.createFromAsset(getAssets(), "AlegreyaSans-Light.ttf");

		setting_text.setTypeface(ttf, Typeface.BOLD);
		fast_charge_text.setTypeface(ttf, Typeface.BOLD);
		noti_icon_text.setTypeface(ttf, Typeface.BOLD);
		bt_an_text.setTypeface(ttf, Typeface.BOLD);
		bt_level_text.setTypeface(ttf, Typeface.BOLD);
		bt_full_text.setTypeface(ttf, Typeface.BOLD);
		power_state_text.setTypeface(ttf, Typeface.BOLD);

		// Default shared preferences belong to the package, so this is the same file that
		// PowerConnectionReceiver reads through its own context.
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// A stored false leaves the box in whatever state the layout gives it; only true is set
		// here.
		if (sp.getBoolean("fc", true)) 
			fast_charge_check.setChecked(true);
		if (sp.getBoolean("noti", true)) 
			noti_icon_check.setChecked(true);
		// The three sub-options can only be changed while btan is on. Their stored values are
		// shown in either case.
		if (sp.getBoolean("btan", true)) {
			bt_an_check.setChecked(true);
			bt_level_check.setEnabled(true);
			bt_full_check.setEnabled(true);
			power_state_check.setEnabled(true);

		}else {
			bt_level_check.setEnabled(false);
			bt_full_check.setEnabled(false);
			power_state_check.setEnabled(false);

		}
		if (sp.getBoolean("btlevel", true)) 
			bt_level_check.setChecked(true);
		if (sp.getBoolean("btfull", true)) 
			bt_full_check.setChecked(true);

		if (sp.getBoolean("pschange", true)) 
			power_state_check.setChecked(true);


		fast_charge_check.setOnClickListener(new OnClickListener() {

			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {

				// Inside a click listener, isChecked already reports the state after the toggle,
				// so the stored value matches what the user sees.
				if (fast_charge_check.isChecked()) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("fc", true);
					// commit writes to disk on the UI thread before it returns, and its boolean
					// result is ignored.
					ed.commit();

				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("fc", false);
					ed.commit();

				}


			}
		});


		noti_icon_check.setOnClickListener(new OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {

				if (noti_icon_check.isChecked()) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("noti", true);
					// noti is only stored here; none of the code shown reads it.
					ed.commit();

				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("noti", false);
					ed.commit();

				}


			}
		});

		bt_an_check.setOnClickListener(new OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {

				if (bt_an_check.isChecked()) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("btan", true);
					ed.commit();
					// Only the enabled state changes here; btlevel, btfull and pschange keep their
					// stored values when the master switch flips.
					bt_level_check.setEnabled(true);
					bt_full_check.setEnabled(true);
					power_state_check.setEnabled(true);

				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("btan", false);
					ed.commit();
					bt_level_check.setEnabled(false);
					bt_full_check.setEnabled(false);
					power_state_check.setEnabled(false);

				}


			}
		});


		bt_level_check.setOnClickListener(new OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {

				if (bt_level_check.isChecked()) {
					SharedPreferences.Editor ed = sp.edit();
					// btlevel is saved here but not read by the receiver shown.
					ed.putBoolean("btlevel", true);
					ed.commit();

				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("btlevel", false);
					ed.commit();

				}


			}
		});


		bt_full_check.setOnClickListener(new OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {

				if (bt_full_check.isChecked()) {
					SharedPreferences.Editor ed = sp.edit();
					// btfull is saved the same way, as a true or false under its own key.
					ed.putBoolean("btfull", true);
					ed.commit();

				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("btfull", false);
					ed.commit();

				}


			}
		});


		power_state_check.setOnClickListener(new OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {

				// pschange is what PowerConnectionReceiver checks, together with btan, before
				// speaking the connect and disconnect announcements.
				if (power_state_check.isChecked()) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("pschange", true);
					ed.commit();

				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("pschange", false);
					ed.commit();

				}


			}
		});


	}

}
