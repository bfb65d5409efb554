/*
 * Handles power connected and power disconnected broadcasts. When UsesUpdateService is running, it
 * resets the service's static bst to 0. If the btan and pschange preferences are both on (each
 * defaults to true), it also speaks an announcement through the service's static tts_helper. On
 * connect it opens FastCharging when fc is on, whether or not the service runs. The preferences
 * are read again on each broadcast.
 */
package com.dorvinia.batterydoctor;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

public class PowerConnectionReceiver extends BroadcastReceiver {

	SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {

		sp = PreferenceManager.getDefaultSharedPreferences(context);


		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {


			// tts_helper is used only when the service shows up among the running services.
			if (isMyServiceRunning(UsesUpdateService.class, context)) {
				UsesUpdateService.bst = 0;
				if (sp.getBoolean("btan", true)) {
					if (sp.getBoolean("pschange", true)) {
						UsesUpdateService.tts_helper.say(context.getResources().getString(R.string.psconnected), 0.5f);
					}
				}
			}

			if (sp.getBoolean("fc", true)) {
				Intent intentone = new Intent(context.getApplicationContext(),
						FastCharging.class);
				// NEW_TASK is needed to start an activity from a receiver's context, which is not
				// an activity.
				intentone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentone);
			}

		}// if charging

		else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {


			if (isMyServiceRunning(UsesUpdateService.class, context)) {
				UsesUpdateService.bst = 0;
				if (sp.getBoolean("btan", true)) {
					if (sp.getBoolean("pschange", true)) {

						// Battery percentage
						Intent batteryIntent = context
								.registerReceiver(null,
										new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
						// Registering a null receiver for this sticky broadcast returns the last
						// battery intent without subscribing. A missing level extra is spoken as
						// 0.
						int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

						UsesUpdateService.tts_helper.say(
								context.getResources().getString(R.string.psdisconnected) 
								+ " " + context.getResources().getString(R.string.btlevel_is) 
								+ " "+ level + context.getResources().getString(R.string.prec) + " ", 0.5f);

					}
				}
			}


		}

	}


	/**
	 * Compares each running service's class name with the given class; Integer.MAX_VALUE asks for
	 * the whole list.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}



}
