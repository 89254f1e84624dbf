/*
 * Saves a level and money through GfxUtil.saveGame and clears them. It then checks that the
 * continue item, or GfxUtil.loadGame, brings them back from the one record of the "plane" store.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15: continue loads the saved level and money (record store "plane") and opens that mission. */
public class ContinueTest
{
	@Test
	public void continueOpensTheSavedMission() throws Exception
	{
		toTitle(0);
		set("money", Integer.valueOf(4500));
		set("level", Byte.valueOf((byte) 2));
		// type() loads GfxUtil through the suite's class loader, so the static saveGame acts on
		// the same statics the emulated game uses.
		call(type("anim.GfxUtil"), "saveGame");
		set("money", Integer.valueOf(0));
		set("level", Byte.valueOf((byte) 0));
		press(FIRE);
		press(DOWN);
		press(FIRE);
		frames(3);
		assertEquals(5, num("screenState"));
		assertEquals(2, num("level"));
		// Level 2's mission lists four houses, against the three that NewGameTest finds for level
		// 0.
		assertArrayEquals(new byte[] { 1, 6, 5, 12 }, (byte[]) get("houseList"));
		assertEquals(3000, num("money"));
	}

	@Test
	public void laterSaveOverwritesTheOneRecord() throws Exception
	{
		start();
		freeze();
		Class gfx = type("anim.GfxUtil");
		set("money", Integer.valueOf(10));
		call(gfx, "saveGame");
		set("money", Integer.valueOf(20));
		set("level", Byte.valueOf((byte) 7));
		call(gfx, "saveGame");
		// Two saves still leave one record, so the second save overwrote the first instead of
		// adding a record.
		assertEquals(1, javax.microedition.rms.RecordStore.openRecordStore("plane", false).getNumRecords());
		set("money", Integer.valueOf(0));
		set("level", Byte.valueOf((byte) 0));
		call(gfx, "loadGame");
		assertEquals(20, num("money"));
		assertEquals(7, num("level"));
	}
}
