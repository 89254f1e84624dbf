package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 17: a tip grows over a few frames, pauses play, and a key closes it. */
public class TipsTest
{
	@Test
	public void tipPausesPlayUntilAKeyClosesIt() throws Exception
	{
		toMap(0);
		press(FIRE);
		frames(2);
		assertTrue(((Boolean) get("isPaused")).booleanValue());
		assertTrue(((Vector) get("infoLines")).size() > 0);
		int ticks = num("elapsedTicks");
		// While paused, frames must not advance the tick count, yet the popup keeps growing.
		frames(4);
		assertEquals(ticks, num("elapsedTicks"));
		assertTrue(num(type("anim.GfxUtil"), "popupStep") >= 4);
		press(FIRE);
		assertFalse(((Boolean) get("isPaused")).booleanValue());
		assertEquals(0, num("menuMode"));
		// One frame after the key, ticks move again.
		frames(1);
		assertTrue(num("elapsedTicks") > ticks);
	}
}
