/*
 * Runs the background service and checks what it shares: the seeding and minute sampling of
 * battery_level, and the estimate in tm every five seconds with its boost adjustment. It also
 * checks the ongoing notification, and the low and full announcements with their switches. Tests
 * create the service only, deliver battery broadcasts and advance the looper to reach each timer.
 */
package com.dorvinia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsesUpdateServiceTest extends Device {

	private UsesUpdateService start() {
		return Robolectric.buildService(UsesUpdateService.class).create().get();
	}

	/** Stores samples with no seed rows: values in time for charging, in level otherwise. */
	private void samples(boolean charging, int... values) {
		// With adddata false the twelve default rows are not seeded.
		put("adddata", false);
		BDDatabaseHelper db = new BDDatabaseHelper(app);
		for (int v : values) {
			db.createUsesRow(charging ? new Uses(" " + v, " 0") : new Uses(" 0", " " + v));
		}
	}

	private Notification notification() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(UsesUpdateService.ID_NOTIFICATION);
	}

	@Test
	public void firstStartSeedsOnceThenSamplesEveryMinute() {
		battery(57, DISCHARGING);
		start();
		List<Uses> rows = new BDDatabaseHelper(app).getAllUses();
		// A first start adds twelve rows, the last holding the current level 57, and clears
		// adddata.
		assertEquals(12, rows.size());
		assertEquals(" 25", rows.get(0).getTime());
		assertEquals(" 57", rows.get(11).getLevel());
		assertFalse(sp.getBoolean("adddata", true));
		battery(80, CHARGING);
		idle(60000);
		rows = new BDDatabaseHelper(app).getAllUses();
		assertEquals(13, rows.size());
		assertEquals(" 80", rows.get(12).getTime());
		assertEquals(" 0", rows.get(12).getLevel());
		// A second create does not seed again; it only adds one sample.
		start();
		assertEquals(14, new BDDatabaseHelper(app).getAllUses().size());
	}

	@Test
	public void estimatesHoursLeftFromTheSeedsEveryFiveSeconds() {
		battery(57, DISCHARGING);
		start();
		// Newest first 57, 27, 28 x5, 29 x4, 30: steps 0,1,0,0,0,0,1,0,0,0,1.
		assertEquals(57 * (11 / 3f) / 60, UsesUpdateService.tm, 1e-4);
		battery(30, DISCHARGING);
		idle(5000);
		assertEquals(30 * (11 / 3f) / 60, UsesUpdateService.tm, 1e-4);
	}

	@Test
	public void dischargingStepsAboveOneCountAsZeroAndBoostLengthensTheEstimate() {
		samples(false, 47, 49, 50);
		UsesUpdateService.bst = 10;
		battery(50, DISCHARGING);
		start();
		// Newest first 50, 50, 49, 47 give 0, 1, 0.
		assertEquals(50 * 3 / 60f * 1.1f, UsesUpdateService.tm, 1e-4);
		// One estimate pass lowers the boost by 0.083.
		assertEquals(10 - 0.083f, UsesUpdateService.bst, 1e-4);
	}

	@Test
	public void chargingStepsAboveOneCountAsOneAndBoostShortensTheEstimate() {
		samples(true, 20, 22, 23);
		UsesUpdateService.bst = 10;
		battery(23, CHARGING);
		start();
		// Newest first 23, 23, 22, 20 give 0, 1, 1.
		assertEquals(77 * 1.5f / 60 * 0.9f, UsesUpdateService.tm, 1e-4);
	}

	@Test
	public void noEstimateWhenFullOrFromASingleSample() {
		samples(false, 60, 59);
		battery(100, FULL);
		start();
		assertEquals(0, UsesUpdateService.tm, 0);
		UsesUpdateService.tm = 5;
		battery(100, CHARGING);
		start();
		// A single charging sample gives no steps, so the estimate is NaN.
		assertTrue(Float.isNaN(UsesUpdateService.tm));
	}

	@Test
	public void estimateLoopGoesOnWithNoSamplesForTheCurrentDirection() {
		put("adddata", false);
		battery(100, FULL);
		start();
		battery(100, CHARGING);
		idle(60000);
		battery(100, FULL);
		idle(5000);
		battery(90, DISCHARGING);
		idle(60000);
		battery(89, DISCHARGING);
		// The loop survived ticks with no samples for the current direction, and it ends with one
		// drop per step.
		idle(65000);
		// Newest first 89, 90 give 1.
		assertEquals(89 / 60f, UsesUpdateService.tm, 1e-4);
	}

	@Test
	public void ongoingNotificationShowsTimeLeftAndOpensTheScreens() {
		battery(57, DISCHARGING);
		start();
		Notification n = notification();
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(2130837576 + 57 - 1, n.getSmallIcon().getResId());
		assertEquals(R.drawable.level_57, n.getSmallIcon().getResId());
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		idle(5000);
		// A broadcast after the five-second tick refreshes the notification text with the new
		// estimate.
		battery(57, DISCHARGING);
		View view = notification().contentView.apply(app, new FrameLayout(app));
		assertEquals(app.getString(R.string.timeleft) + " 3h 28m ", ((TextView) view.findViewById(R.id.text)).getText().toString());
		List<Class<?>> opened = Arrays.asList(Setting.class, FastCharging.class);
		int[] buttons = { R.id.image1, R.id.image2 };
		for (int k = 0; k < buttons.length; k++) {
			// The first button opens Setting and the second opens FastCharging.
			view.findViewById(buttons[k]).performClick();
			idle(0);
			assertEquals(opened.get(k).getName(), nextActivity().getComponent().getClassName());
		}
	}

	@Test
	public void notificationIsCancelledWhenOffAndSkippedAtLevelZero() {
		battery(0, DISCHARGING);
		start();
		assertNull(notification());
		battery(40, DISCHARGING);
		assertEquals(R.drawable.level_40, notification().getSmallIcon().getResId());
		put("noti", false);
		battery(41, DISCHARGING);
		assertNull(notification());
	}

	@Test
	public void announcesLowAndFullOncePerLevel() {
		battery(50, DISCHARGING);
		start();
		speech();
		// A repeated level speaks nothing: 15 speaks low once, 16 is above LOW_LEVEL, and 100
		// while charging speaks full once.
		battery(15, DISCHARGING);
		battery(15, DISCHARGING);
		battery(16, DISCHARGING);
		battery(100, CHARGING);
		battery(100, CHARGING);
		assertEquals(Arrays.asList(app.getString(R.string.bt_low), app.getString(R.string.bt_full)), spoken());
	}

	@Test
	public void lowBatteryAskedBeforeTheEngineIsReadyIsSpokenOnInit() {
		battery(10, DISCHARGING);
		start();
		// The engine is not yet initialised, so low at level 10 is held until speech() fires
		// onInit.
		assertTrue(spoken().isEmpty());
		speech();
		assertEquals(Arrays.asList(app.getString(R.string.bt_low)), spoken());
	}

	@Test
	public void announcementsFollowBtanBtlevelAndBtfull() {
		battery(50, DISCHARGING);
		start();
		speech();
		put("btlevel", false);
		battery(10, DISCHARGING);
		put("btfull", false);
		battery(100, CHARGING);
		put("btlevel", true);
		put("btan", false);
		battery(9, DISCHARGING);
		// btlevel off blocks low, btfull off blocks full, and btan off blocks low even with
		// btlevel back on.
		assertTrue(spoken().isEmpty());
	}
}
