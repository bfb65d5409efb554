/*
 * Sets up the device side for each Robolectric test. Before each test it fetches the application,
 * activity manager and default preferences. It also clears the estimate, boost and speech-helper
 * statics that the service shares with the screens, so no test inherits them from an earlier one.
 * The helpers then act through shadows: a sticky battery broadcast that is delivered at once,
 * memory given in kilobytes, a running-service list, speech-engine initialisation, preference
 * writes and clock advances.
 */
package com.dorvinia.batterydoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * What the tests and StartApp need of the device, set through Robolectric's shadows as the host would: the
 * sticky battery state, memory, running services, the speech engine and the passing of time.
 */
abstract class Device {

	static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
	static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
	static final int FULL = BatteryManager.BATTERY_STATUS_FULL;

	Application app;
	ActivityManager am;
	SharedPreferences sp;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		am = app.getSystemService(ActivityManager.class);
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		UsesUpdateService.tm = 0;
		UsesUpdateService.bst = 0;
		UsesUpdateService.tts_helper = null;
	}

	/** Publishes the sticky battery state (good health, 31.2 °C, 4.2 V) and delivers it. */
	void battery(int level, int status, int health) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("level", level);
		battery.putExtra("status", status);
		battery.putExtra("health", health);
		// Temperature is in tenths of a degree and voltage in millivolts, so 312 and 4200 read as
		// 31.2 °C and 4.2 V.
		battery.putExtra("temperature", 312);
		battery.putExtra("voltage", 4200);
		app.sendStickyBroadcast(battery);
		// Idling for zero time runs the receivers already queued on the main looper, so callers
		// can assert straight after.
		idle(0);
	}

	void battery(int level, int status) {
		battery(level, status, BatteryManager.BATTERY_HEALTH_GOOD);
	}

	void memory(long totalKb, long availKb) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// MemoryInfo holds bytes, hence the factor 1024; for example, 3000 * 1024 kB is 3000 MB.
		mi.totalMem = totalKb * 1024;
		mi.availMem = availKb * 1024;
		shadowOf(am).setMemoryInfo(mi);
	}

	void serviceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, UsesUpdateService.class);
		shadowOf(am).setServices(Collections.singletonList(info));
	}

	/** The speech engine that the app made, initialised as the device would. */
	TextToSpeech speech() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Fires onInit with SUCCESS on the most recently created engine, which makes TTS_helper
		// speak any text it held while not ready. Call it only after the app has built its engine.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	void put(String key, boolean value) {
		// commit writes synchronously, so the app sees the new value on the next broadcast.
		sp.edit().putBoolean(key, value).commit();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}
}
