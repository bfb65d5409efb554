/*
 * Checks the settings screen against default preferences. All six boxes start checked, and each
 * click writes its key. Turning btan off disables the three announcement boxes without changing
 * the values they hold.
 */
package com.dorvinia.batterydoctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends Device {

	private Setting open() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	@Test
	public void boxesMirrorTheDefaultPreferences() {
		Setting setting = open();
		// Boxes and keys pair up by index.
		int[] boxes = { R.id.fast_charge_check, R.id.noti_icon_check, R.id.bt_level_check,
				R.id.bt_full_check, R.id.power_state_check, R.id.bt_an_check };
		String[] keys = { "fc", "noti", "btlevel", "btfull", "pschange", "btan" };
		for (int k = 0; k < boxes.length; k++) {
			CheckBox box = setting.findViewById(boxes[k]);
			assertTrue(keys[k], box.isChecked());
			box.performClick();
			// Each read uses the opposite default, which proves the click stored an explicit
			// value.
			assertFalse(keys[k], sp.getBoolean(keys[k], true));
			box.performClick();
			assertTrue(keys[k], sp.getBoolean(keys[k], false));
		}
	}

	@Test
	public void btanOffDisablesTheAnnouncementBoxesAndKeepsTheirValues() {
		put("btan", false);
		put("btfull", false);
		Setting setting = open();
		int[] dependent = { R.id.bt_level_check, R.id.bt_full_check, R.id.power_state_check };
		CheckBox btan = setting.findViewById(R.id.bt_an_check);
		assertFalse(btan.isChecked());
		for (int id : dependent) {
			assertFalse(setting.findViewById(id).isEnabled());
		}
		// A disabled box still shows its stored value, here btfull false.
		assertFalse(((CheckBox) setting.findViewById(R.id.bt_full_check)).isChecked());
		btan.performClick();
		assertTrue(sp.getBoolean("btan", false));
		for (int id : dependent) {
			assertTrue(setting.findViewById(id).isEnabled());
		}
		btan.performClick();
		assertFalse(setting.findViewById(R.id.bt_level_check).isEnabled());
		// Unchecking btan again left btfull at its stored false.
		assertFalse(sp.getBoolean("btfull", true));
	}
}
