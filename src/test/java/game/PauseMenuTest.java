/*
 * Opens the pause menu with right soft during play, checks its cursor wrap, continue and help, and
 * checks that exit saves and returns to the title. savedRecord reads the one record of the "plane"
 * store: money as an int, then the level as a byte.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 11: right soft in play opens continue, options, help, exit; exit saves and goes to the title. */
public class PauseMenuTest
{
	static DataInputStream savedRecord() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("plane", false);
		// Exactly one record must exist; it is read as record id 1.
		assertEquals(1, store.getNumRecords());
		return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
	}

	@Test
	public void continueThenExitSavesAndShowsTitle() throws Exception
	{
		toPlay();
		press(RIGHT_SOFT);
		assertEquals(14, num("subState"));
		press(DOWN);
		assertEquals(1, num("dialogCursor"));
		press(UP);
		press(FIRE);
		assertEquals(-1, num("subState"));
		assertEquals(2, num("screenState"));

		press(RIGHT_SOFT);
		press(UP);
		// UP from the first item wraps to the fourth, exit.
		assertEquals(3, num("dialogCursor"));
		set("money", Integer.valueOf(4321));
		press(FIRE);
		// Two frames let exit reach the title before the record is read.
		frames(2);
		assertEquals(1, num("screenState"));
		assertFalse(((Boolean) get("inHouseMode")).booleanValue());
		DataInputStream in = savedRecord();
		assertEquals(4321, in.readInt());
		assertEquals(0, in.readByte());
	}

	@Test
	public void helpReturnsToPlay() throws Exception
	{
		toPlay();
		press(RIGHT_SOFT);
		press(DOWN, 2);
		press(FIRE);
		assertEquals(8, num("screenState"));
		press(RIGHT_SOFT);
		assertEquals(2, num("screenState"));
	}
}
