/*
 * Tracks one seated guest's hearts by setting his timers just short of their limits and painting
 * single frames. Settling gives two hearts, mood 1 and a first house flag. The drop takes the
 * hearts away, flips him and plays heart sequence 1, and a further timer step moves him to layer 2
 * with mood 2.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: a seated guest settles after his delay and gains hearts, later loses them. */
public class HeartsTest
{
	static boolean heartPlaying(int sequence) throws Exception
	{
		for (Object heart : (Object[]) get("heartSprites"))
			if (num(heart, "sequenceIndex") == sequence)
				return true;
		return false;
	}

	@Test
	public void settlesGainsThenLosesHearts() throws Exception
	{
		toPlay();
		int guest = seatNext();
		Object g = sprite(guest);
		assertEquals(0, num(g, "energy"));
		set(g, "elapsed", Integer.valueOf(num(g, "gainDelay") - 2));
		frames(1);
		assertEquals(0, num(g, "energy"));
		frames(1);
		assertEquals(2, num(g, "energy"));
		assertEquals(1, ((byte[]) get(g, "extraBytes"))[0]);
		assertEquals(1, num(g, "moodState"));
		frames(1);
		assertTrue(heartPlaying(0));
		closeTip();

		set(g, "elapsed", Integer.valueOf(num(g, "dropDelay")));
		frames(2);
		assertEquals(0, num(g, "energy"));
		assertTrue(((Boolean) get(g, "flipped")).booleanValue());
		assertTrue(heartPlaying(1));

		set(g, "timer", Integer.valueOf(2 * num(g, "dropDelay") / 3 + 1));
		frames(1);
		assertEquals(2, num(g, "layer"));
		assertEquals(2, num(g, "moodState"));
	}
}
