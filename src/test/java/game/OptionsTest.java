package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: options on the main menu opens the sound prompt again, which returns to the menu. */
public class OptionsTest
{
	@Test
	public void optionsAsksForSoundAgain() throws Exception
	{
		toTitle(0);
		press(FIRE);
		// Options is the third item.
		press(DOWN, 2);
		press(FIRE);
		assertEquals(10, num("screenState"));
		// From options, the prompt returns to the menu (subState 3).
		press(LEFT_SOFT);
		assertTrue(((Boolean) get("musicOn")).booleanValue());
		assertEquals(1, num("screenState"));
		assertEquals(3, num("subState"));
	}
}
