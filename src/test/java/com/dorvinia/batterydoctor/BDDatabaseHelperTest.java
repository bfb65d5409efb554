/*
 * Checks a full round trip through the database helper on the battery_level table. Two rows go in,
 * the first is read, edited and updated, and the second is deleted, so the list holds only the
 * edited first row.
 */
package com.dorvinia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BDDatabaseHelperTest extends Device {

	@Test
	public void storesReadsListsUpdatesAndDeletesRows() {
		BDDatabaseHelper db = new BDDatabaseHelper(app);
		db.createUsesRow(new Uses(" 30", " 0"));
		db.createUsesRow(new Uses(" 0", " 70"));
		Uses first = db.readUsesRow(1);
		assertEquals(" 30", first.getTime());
		assertEquals(" 0", first.getLevel());
		first.setTime(" 31");
		assertEquals(1, db.updateUsesRow(first));
		db.deleteUsesRow(db.readUsesRow(2));
		List<Uses> rows = db.getAllUses();
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).getId());
		assertEquals(" 31", rows.get(0).getTime());
		Uses missing = new Uses();
		missing.setId(9);
		// Updating an id that has no row reports zero rows changed, and reading that id gives
		// null.
		assertEquals(0, db.updateUsesRow(missing));
		assertNull(db.readUsesRow(9));
	}
}
