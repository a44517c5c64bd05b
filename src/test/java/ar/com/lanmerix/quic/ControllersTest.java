/*
 * Checks the load and shift controllers against their stored records. Saving a load twice under
 * the same id keeps one record holding the later tons. Marking a record synced removes it from the
 * unsynced lists, and for shifts from the list of ended ones to send.
 */
package ar.com.lanmerix.quic;

import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.controllers.LoadController;
import ar.com.lanmerix.quic.controllers.ShiftController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The records the sending queue works on, through the SQLite tables the app's start-up makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllersTest {

	@Test
	public void recordsKeepTheirSyncStateAndASaveReplacesByID() throws Exception {
		LoadController loads = new LoadController();
		LoadBean load = new LoadBean();
		load.setId(7);
		load.setTonsLoaded(30);
		loads.save(load);
		load.setTonsLoaded(35);
		// The second save reuses id 7, so a count of 1 below shows a replace rather than a new
		// row, and 35 shows the later value won.
		loads.save(load);

		assertEquals(1, loads.gets(false).size());
		// Tons are compared as floating point with a tolerance of zero, so the stored value must
		// be exactly 35.
		assertEquals(35, loads.gets(false).get(0).getTonsLoaded(), 0);
		assertTrue(loads.existsNoSync());
		loads.setSync(7, true);
		assertTrue(loads.gets(false).isEmpty());
		assertEquals(7, loads.gets(true).get(0).getId());
		assertFalse(loads.existsNoSync());
	}

	@Test
	public void onlyEndedUnsyncedShiftsAreToBeSent() throws Exception {
		ShiftController shifts = new ShiftController();
		ShiftBean open = new ShiftBean();
		open.setId(1);
		// Shift 1 is never marked ended, so getsEnded leaves it out even though it is unsynced.
		shifts.save(open);
		ShiftBean ended = new ShiftBean();
		ended.setId(2);
		ended.setEnded(true);
		shifts.save(ended);

		assertEquals(1, shifts.getsEnded().size());
		assertEquals(2, shifts.getsEnded().get(0).getId());
		shifts.setSync(2, true);
		assertTrue(shifts.getsEnded().isEmpty());
	}
}
