/*
 * Checks that the '0' key jumps from play to the next level's result screen and does nothing on
 * the language list.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 18: key '0' skips to the next level's result screen. */
public class SkipKeyTest
{
	@Test
	public void zeroSkipsToNextLevelResult() throws Exception
	{
		toPlay();
		press('0');
		assertEquals(6, num("screenState"));
		assertEquals(1, num("level"));
	}

	@Test(timeout = 30000)
	public void zeroBeforeAnyLevelIsIgnored() throws Exception
	{
		start();
		freeze();
		frames(25);
		// '0' on the language list leaves level 0, and fire still leads on to the sound prompt.
		press('0');
		assertEquals(0, num("level"));
		press(FIRE);
		assertEquals(10, num("screenState"));
	}
}
