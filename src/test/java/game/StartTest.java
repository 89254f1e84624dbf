package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the logo for about 2 s, then the language list. */
public class StartTest
{
	@Test
	public void logoThenLanguageList() throws Exception
	{
		// No freeze here, so the MIDlet's own thread runs the logo.
		start();
		assertEquals("Main.GameMidlet", midlet().getClass().getName());
		assertEquals(0, num("screenState"));
		long shown = System.currentTimeMillis();
		// Polls for at most 10 s. The logo must have lasted at least 1.5 s.
		while (num("screenState") == 0 && System.currentTimeMillis() - shown < 10000)
			Thread.sleep(50);
		assertEquals(16, num("screenState"));
		assertTrue(System.currentTimeMillis() - shown >= 1500);
	}
}
