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
		start();
		assertEquals("Main.GameMidlet", midlet().getClass().getName());
		assertEquals(0, num("screenState"));
		Thread.sleep(4000);
		assertEquals(16, num("screenState"));
	}
}
