/*
 * Sends power-connected and power-disconnected broadcasts and checks the receiver's response. With
 * the service running it zeroes the boost value and speaks a message; on connect it also opens
 * FastCharging in a new task. The later tests show that nothing happens without the service, that
 * btan or pschange off silences speech, and that fc off keeps the screen closed.
 */
package com.dorvinia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerConnectionReceiverTest extends Device {

	/** The service as MainActivity leaves it: created, speaking, and listed as running. */
	private void serviceStarted(int level) {
		battery(level, DISCHARGING);
		// Creating the service builds its speech helper, and speech() then initialises that engine
		// so text is spoken at once.
		Robolectric.buildService(UsesUpdateService.class).create();
		speech();
		serviceRunning();
		// A nonzero boost lets each test see the receiver reset it.
		UsesUpdateService.bst = 5;
	}

	private void power(String action) {
		app.sendBroadcast(new Intent(action));
		idle(0);
	}

	@Test
	public void connectedResetsBoostSpeaksAndOpensFastCharging() {
		serviceStarted(60);
		power(Intent.ACTION_POWER_CONNECTED);
		assertEquals(0, UsesUpdateService.bst, 0);
		assertEquals(Arrays.asList(app.getString(R.string.psconnected)), spoken());
		Intent open = nextActivity();
		assertEquals(FastCharging.class.getName(), open.getComponent().getClassName());
		// NEW_TASK is required because the receiver starts an activity from outside any activity.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void disconnectedResetsBoostAndSpeaksTheLevel() {
		serviceStarted(42);
		power(Intent.ACTION_POWER_DISCONNECTED);
		assertEquals(0, UsesUpdateService.bst, 0);
		assertEquals(Arrays.asList("Charger disconnected, battery level is 42% "), spoken());
		assertNull(nextActivity());
	}

	@Test
	public void speechNeedsTheServiceBtanAndPschange() {
		battery(60, DISCHARGING);
		UsesUpdateService.bst = 5;
		power(Intent.ACTION_POWER_CONNECTED);
		// Without the service listed as running, the broadcast leaves the boost untouched.
		assertEquals(5, UsesUpdateService.bst, 0);
		serviceStarted(60);
		put("btan", false);
		power(Intent.ACTION_POWER_DISCONNECTED);
		// With btan off the boost is still reset; only the speech is skipped.
		assertEquals(0, UsesUpdateService.bst, 0);
		put("btan", true);
		put("pschange", false);
		power(Intent.ACTION_POWER_CONNECTED);
		assertTrue(spoken().isEmpty());
	}

	@Test
	public void fastChargingOpensOnlyWithFc() {
		put("fc", false);
		power(Intent.ACTION_POWER_CONNECTED);
		assertNull(nextActivity());
	}
}
