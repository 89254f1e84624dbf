package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: left soft turns the title tune on, right soft leaves it off; then the title. */
public class SoundPromptTest
{
	@Test
	public void leftSoftTurnsMusicOnRightSoftOff() throws Exception
	{
		start();
		freeze();
		frames(25);
		// Fire picks the first language, which opens the sound prompt.
		press(FIRE);
		press(LEFT_SOFT);
		assertEquals(1, num("screenState"));
		assertEquals(1, num("subState"));
		assertTrue(((Boolean) get("musicOn")).booleanValue());
		assertEquals("/Image/0.mid", get("currentMidi"));

		set("screenState", Byte.valueOf((byte) 10));
		// Screen 10 was set by hand to reach the prompt again. Right soft stops the tune and
		// empties currentMidi.
		press(RIGHT_SOFT);
		assertFalse(((Boolean) get("musicOn")).booleanValue());
		assertEquals("", get("currentMidi"));
		assertEquals(3, num("subState"));
	}
}
