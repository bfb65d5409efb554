/*
 * Exercises the main screen: most tests publish a sticky battery state, launch MainActivity
 * through setup and read its views back. They cover the battery panel and its level bands, the
 * health and charging texts, the once-a-second refresh of time left and RAM, and RAM unit
 * formatting. They also cover starting the service, the one-time shortcut, the running-app grid,
 * the boost button, and each button's outgoing intent or dialog. Clicks and dialog answers are
 * followed by an idle, so posted work runs before asserting.
 */
package com.dorvinia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import org.codeandmagic.android.gauge.GaugeView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.plus.PlusOneButton;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Device {

	private static final String STORE = "https://play.google.com/store/apps/details?id=com.dorvinia.batterydoctor";

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Identifies the band image by the resource id that the level view's background was built
	 * from.
	 */
	private int band(MainActivity main) {
		return shadowOf(main.findViewById(R.id.bt_level).getBackground()).getCreatedFromResId();
	}

	private void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		idle(0);
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	@Test
	public void batteryPanelShowsTheStickyState() {
		battery(57, DISCHARGING);
		MainActivity main = launch();
		assertEquals("57%", text(main, R.id.bt_level));
		assertEquals(R.drawable.b12, band(main));
		assertEquals(View.GONE, main.findViewById(R.id.charging_indicator).getVisibility());
		assertEquals(main.getString(R.string.rmt_text), text(main, R.id.rmt_text));
		assertEquals(" " + main.getString(R.string.good), text(main, R.id.hlt));
		// The broadcast's 312 tenths of a degree read as 31.2 on both the text and the gauge.
		assertEquals("31.2 \u00B0C", text(main, R.id.tmp));
		assertEquals(31.2f, ((GaugeView) main.findViewById(R.id.gauge_view)).getTargetValue(), 1e-4);
		assertEquals("4.2 V", text(main, R.id.vlt));
		assertEquals(4.2f, ((GaugeView) main.findViewById(R.id.gauge_view1)).getTargetValue(), 1e-4);
	}

	@Test
	public void levelBandsPickTheirImageAndOutOfRangeKeepsIt() {
		battery(0, DISCHARGING);
		MainActivity main = launch();
		// Each pair holds a level and its expected image, including band edges such as 10/11 and
		// 44/45. Level 101 is out of range and keeps the image already set for 100.
		int[][] bands = { { 0, R.drawable.b1 }, { 10, R.drawable.b1 }, { 11, R.drawable.b2 },
				{ 44, R.drawable.b8 }, { 45, R.drawable.b9 }, { 52, R.drawable.b10 },
				{ 71, R.drawable.b14 }, { 99, R.drawable.b19 }, { 100, R.drawable.b20 },
				{ 101, R.drawable.b20 } };
		// The same activity is used throughout, so each broadcast updates the band in place.
		for (int[] b : bands) {
			battery(b[0], DISCHARGING);
			assertEquals("level " + b[0], b[1], band(main));
		}
	}

	@Test
	public void chargingAndFullShowTheIndicatorAndHealthTexts() {
		battery(50, CHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT);
		MainActivity main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.charging_indicator).getVisibility());
		assertEquals(main.getString(R.string.rmt_ch_text), text(main, R.id.rmt_text));
		assertEquals(" " + main.getString(R.string.ovheating), text(main, R.id.hlt));
		// FULL counts as charging for the indicator and the label, just as CHARGING does.
		battery(100, FULL, BatteryManager.BATTERY_HEALTH_DEAD);
		assertEquals(View.VISIBLE, main.findViewById(R.id.charging_indicator).getVisibility());
		assertEquals(main.getString(R.string.rmt_ch_text), text(main, R.id.rmt_text));
		assertEquals(" " + main.getString(R.string.dead), text(main, R.id.hlt));
		battery(100, FULL, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE);
		assertEquals(" " + main.getString(R.string.ovvoltage), text(main, R.id.hlt));
		// An unknown health leaves the previous text, here the over-voltage one, in place.
		battery(100, FULL, BatteryManager.BATTERY_HEALTH_UNKNOWN);
		assertEquals(" " + main.getString(R.string.ovvoltage), text(main, R.id.hlt));
	}

	@Test
	public void refreshShowsTimeLeftAndRamEverySecond() {
		battery(50, DISCHARGING);
		memory(3000 * 1024, 1200 * 1024);
		MainActivity main = launch();
		// With the estimate still zero from setup, the time left shows the est text.
		assertEquals(main.getString(R.string.est), text(main, R.id.rmt));
		UsesUpdateService.tm = 2.75f;
		// One second of clock runs the periodic refresh, which reads the new estimate: 2.75 h
		// shows as 2h 45m.
		idle(1000);
		assertEquals("2h 45m", text(main, R.id.rmt));
		// With 3000 MB total and 1200 MB available, 1800 MB are used, which is 60%. This shows as
		// 1.76 GB because 1800/1024 ≈ 1.76.
		assertEquals(" 60% (1.76 GB/" + main.getTotalRAM() + ")", text(main, R.id.ram));
		assertTrue(main.getTotalRAM().matches("\\d+(\\.\\d+)? [KMGT]B"));
	}

	@Test
	public void timeLeftShowsEstWhenThereIsNoFiniteEstimate() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// Each of -1, infinity and NaN must show est. The estimate is first set to a finite value,
		// so each case actually has to change the text.
		for (float tm : new float[] { -1f, Float.POSITIVE_INFINITY, Float.NaN }) {
			UsesUpdateService.tm = 2.75f;
			idle(1000);
			UsesUpdateService.tm = tm;
			idle(1000);
			assertEquals("tm " + tm, main.getString(R.string.est), text(main, R.id.rmt));
		}
	}

	@Test
	public void usedRamPicksTheLargestUnitAboveOne() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// Totals and available amounts are in kB, and used memory is their difference. 1024 kB
		// stays in KB because 1 MB is not above one; 1536 kB becomes 1.5 MB; the last two cases
		// give 2 GB and 2 TB.
		long[][] cases = { { 2048, 1024 }, { 3072, 1536 }, { 3L << 20, 1L << 20 }, { 3L << 30, 1L << 30 } };
		String[] shown = { "1024 KB", "1.5 MB", "2 GB", "2 TB" };
		for (int k = 0; k < cases.length; k++) {
			memory(cases[k][0], cases[k][1]);
			assertEquals(shown[k], main.getUsedRAM());
		}
	}

	@Test
	public void startsTheServiceOnlyWhenItIsNotRunning() {
		battery(50, DISCHARGING);
		launch();
		assertEquals(UsesUpdateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Once the activity manager lists the service as running, a second launch starts nothing.
		serviceRunning();
		launch();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void shortcutIsRequestedOnce() {
		battery(50, DISCHARGING);
		launch();
		launch();
		// Counts INSTALL_SHORTCUT broadcasts over two launches; the isAppInstalled flag keeps the
		// count to one.
		long sent = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
		assertEquals(1, sent);
		assertTrue(sp.getBoolean("isAppInstalled", false));
	}

	@Test
	public void gridShowsIconsOfRunningAppsThatArePackages() {
		// Two processes run, but only the app's own name resolves to a package with an icon, so
		// the grid shows one entry.
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("no.such.package", 2, null);
		shadowOf(am).setProcesses(Arrays.asList(own, other));
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
		battery(50, DISCHARGING);
		MainActivity main = launch();
		assertEquals(1, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void boostKillsMeasuresAndReportsThenReenables() throws Exception {
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
		memory(3000 * 1024, 1000 * 1024);
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// Clicking boost disables the button and kills background processes at once.
		main.findViewById(R.id.boost).performClick();
		assertFalse(main.findViewById(R.id.boost).isEnabled());
		assertEquals(app.getPackageName(), shadowOf(am).getBackgroundPackage());
		// Available memory rises from 1000 to 1300 of 3000 MB before the delayed measurement. That
		// frees 300 MB, which is 10% of the total and becomes the shared boost value.
		memory(3000 * 1024, 1300 * 1024);
		// Ten seconds lets the delayed work measure and report, set manual brightness to 100 and
		// re-enable the button.
		idle(10000);
		assertEquals(10f, UsesUpdateService.bst, 1e-3);
		assertTrue(text(main, R.id.status_bar_text).matches(main.getString(R.string.boosed_text) + " [\\d.]+%"));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertTrue(main.findViewById(R.id.boost).isEnabled());
	}

	@Test
	public void fastChargeOpensOnlyWhileCharging() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// While discharging, the button only shows a toast; after a charging broadcast it opens
		// FastCharging.
		click(main, R.id.fastcharge);
		assertNull(nextActivity());
		assertEquals(main.getString(R.string.ps_not_connected), ShadowToast.getTextOfLatestToast());
		battery(50, CHARGING);
		click(main, R.id.fastcharge);
		assertEquals(FastCharging.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void settingsButtonOpensSetting() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		click(main, R.id.settings);
		assertEquals(Setting.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void powerUsageOpensOnlyWhenAScreenResolves() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// At first no activity resolves the power-usage intent, so nothing starts.
		click(main, R.id.poweruses);
		assertNull(nextActivity());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.settings";
		info.activityInfo.name = "PowerUsageSummary";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), info);
		click(main, R.id.poweruses);
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextActivity().getAction());
	}

	@Test
	public void rateOpensTheStoreOrSendsASuggestion() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		click(main, R.id.rate);
		// Positive opens the store listing. Negative on the same dialog leads to a suggestion
		// dialog, whose positive answer sends mail.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(STORE, nextActivity().getDataString());
		click(main, R.id.rate);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(main.getString(R.string.sugg_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent mail = nextActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(main.getString(R.string.email_msg), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void suggestionWithoutTheMailAppToastsTheError() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// checkActivities makes starting an unresolvable intent fail, so the mail intent has no
		// target and the app shows the email_error toast instead.
		shadowOf(app).checkActivities(true);
		click(main, R.id.rate);
		answer(AlertDialog.BUTTON_NEGATIVE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreOpensTheDeveloperPage() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		click(main, R.id.more);
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().contains("/store/apps/developer?id="));
	}

	@Test
	public void shareOffersAChooserWithTheStoreUrl() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		click(main, R.id.share);
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the recommendation, a blank line, the store address and a final
		// newline.
		assertEquals(main.getString(R.string.app_recomnended) + "\n\n" + STORE + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAsksBeforeExiting() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// Back opens a confirm dialog: negative keeps the activity and positive finishes it.
		main.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void plusOneButtonIsInitialisedOnResume() {
		battery(50, DISCHARGING);
		MainActivity main = launch();
		// The URL is checked right after setup, which includes onResume.
		assertEquals(STORE, ((PlusOneButton) main.findViewById(R.id.plus_one_button)).getUrl());
	}
}
