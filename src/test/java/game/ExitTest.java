/*
 * Checks three routes that write money to the "plane" record: left soft on the exit prompt, the
 * emulator's destroyApp, and quit, which stops the MIDlet's frame thread.
 * PauseMenuTest.savedRecord reads money as the record's first int.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 16: left soft on the exit prompt saves and quits, right soft returns; closing saves too. */
public class ExitTest
{
	@Test
	public void leftSoftSavesAndQuits() throws Exception
	{
		toTitle(0);
		press(FIRE);
		// UP from the first menu item wraps to the last one, the exit item.
		press(UP);
		press(FIRE);
		assertEquals(11, num("screenState"));
		press(RIGHT_SOFT);
		assertEquals(1, num("screenState"));
		assertEquals(3, num("subState"));
		press(UP);
		press(FIRE);
		set("money", Integer.valueOf(777));
		press(LEFT_SOFT);
		// Left soft leaves the game, so the emulator's current MIDlet is no longer GameMidlet.
		assertFalse(midlet().getClass().getName().equals("Main.GameMidlet"));
		assertEquals(777, PauseMenuTest.savedRecord().readInt());
	}

	@Test
	public void destroyAppSaves() throws Exception
	{
		start();
		set("money", Integer.valueOf(888));
		org.microemu.MIDletBridge.getMIDletAccess().destroyApp(true);
		assertEquals(888, PauseMenuTest.savedRecord().readInt());
	}

	@Test
	public void quitStopsTheFrameThreadWhichSaves() throws Exception
	{
		start();
		Thread gameThread = (Thread) get(midlet(), "gameThread");
		set("money", Integer.valueOf(999));
		call(midlet(), "quit");
		// Waiting on the thread lets the save that runs as it ends finish before the record is
		// read.
		gameThread.join(5000);
		assertFalse(gameThread.isAlive());
		assertEquals(999, PauseMenuTest.savedRecord().readInt());
	}
}
