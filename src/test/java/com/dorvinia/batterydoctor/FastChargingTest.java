/*
 * Drives the charging screen. The first test launches it while charging and checks the level, the
 * time left taken from the shared estimate, and the clock and date formats. It also checks that
 * brightness drops to 100, that background processes are killed, and that stopping the screen
 * restores the saved brightness. The second test shows that a later full or discharging broadcast
 * finishes the screen and also restores brightness.
 */
package com.dorvinia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.provider.Settings;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FastChargingTest extends Device {

	private int brightness() throws Exception {
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void chargingScreenShowsTheStateAndKillsBackgroundApps() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		shadowOf(am).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null)));
		// An estimate of 1.5 hours shows as 1h 30m.
		UsesUpdateService.tm = 1.5f;
		battery(40, CHARGING);
		ActivityController<FastCharging> controller = Robolectric.buildActivity(FastCharging.class).setup();
		FastCharging fc = controller.get();
		assertEquals("40%", text(fc, R.id.bt_level));
		assertEquals("1h 30m", text(fc, R.id.rmt));
		assertTrue(text(fc, R.id.time_text).matches("\\d\\d:\\d\\d .+"));
		assertTrue(text(fc, R.id.date_text).matches("\\d\\d-.+-\\d{4}"));
		assertEquals(100, brightness());
		assertEquals(app.getPackageName(), shadowOf(am).getBackgroundPackage());
		assertFalse(fc.isFinishing());
		controller.stop();
		assertEquals(200, brightness());
	}

	@Test
	public void closesAndRestoresBrightnessWhenFullOrNotCharging() throws Exception {
		for (int status : new int[] { FULL, DISCHARGING }) {
			// Brightness is reset to 200 on each pass, so the restore check does not lean on the
			// previous iteration.
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
			battery(90, CHARGING);
			FastCharging fc = Robolectric.buildActivity(FastCharging.class).setup().get();
			battery(90, status);
			assertTrue(fc.isFinishing());
			assertEquals(200, brightness());
		}
	}
}
