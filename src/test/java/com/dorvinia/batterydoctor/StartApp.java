package com.dorvinia.batterydoctor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android does, with Robolectric as the device. It plays the host's part
 * only: the sticky battery broadcast from -Dlevel, -Dstatus, -Dhealth, -Dtemperature and
 * -Dvoltage, the memory from /proc/meminfo, the launch of MainActivity and of the service that it
 * asks for. Then it prints the main screen. Its name keeps plain `mvn test` from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Device {

	@Test
	public void start() throws Exception {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		String[] keys = { "level", "status", "health", "temperature", "voltage" };
		int[] defaults = { 50, 3, 2, 300, 4000 };
		for (int k = 0; k < keys.length; k++) {
			battery.putExtra(keys[k], Integer.getInteger(keys[k], defaults[k]));
		}
		app.sendStickyBroadcast(battery);

		String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")));
		memory(kiloBytes(meminfo, "MemTotal"), kiloBytes(meminfo, "MemAvailable"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(UsesUpdateService.class, service).create().startCommand(0, 1);
			serviceRunning();
		}
		idle(1000);

		String[][] rows = { { "Level", text(main, R.id.bt_level) }, { "Label", text(main, R.id.rmt_text) },
				{ "Health", text(main, R.id.hlt).trim() }, { "Temperature", text(main, R.id.tmp) },
				{ "Voltage", text(main, R.id.vlt) }, { "Time left", text(main, R.id.rmt) },
				{ "RAM", text(main, R.id.ram).trim() } };
		for (String[] row : rows) {
			System.out.println(row[0] + ": " + row[1]);
		}
	}

	private static long kiloBytes(String meminfo, String key) {
		Matcher m = Pattern.compile(key + ":\\s+(\\d+)").matcher(meminfo);
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}
}
