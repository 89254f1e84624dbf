/*
 * Plays from the title through the mode choice, the story and the mission to the map, checking
 * level 0's starting values and that the mission message is fully typed after 150 frames.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: play, mode, story, mission, bought house, house map. */
public class NewGameTest
{
	@Test
	public void playLeadsThroughStoryAndMissionToMap() throws Exception
	{
		toTitle(0);
		press(FIRE);
		press(FIRE);
		assertEquals(4, num("subState"));
		press(DOWN);
		// DOWN then UP leaves the cursor on the first mode, goal mode 0.
		press(UP);
		press(FIRE);
		assertEquals(13, num("screenState"));
		assertEquals(0, num("gameMode"));
		press(LEFT_SOFT);
		assertEquals(5, num("screenState"));
		assertArrayEquals(new byte[] { 0, 5, 12 }, (byte[]) get("houseList"));
		assertTrue(num("goalMoney") > 0);
		assertEquals(1000, num("houseMoney"));
		assertEquals(2000, num("money"));
		// 150 frames type every message line and bring the sheriff sprite to frame 1.
		frames(150);
		assertEquals(((java.util.Vector) get("messageLines")).size(), num("typedLines"));
		assertEquals(1, num(get("sheriffSprite"), "frameIndex"));
		press(LEFT_SOFT);
		assertEquals(7, num("screenState"));
		press(LEFT_SOFT);
		assertEquals(3, num("screenState"));
	}
}
