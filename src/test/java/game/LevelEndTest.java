package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 12: goal mode ends with a win at the goal, a loss at time out or with empty houses; the
 * result leads to the story and the next level after a win, the same level after a loss. Free mode
 * advances when every house is empty.
 */
public class LevelEndTest
{
	static void emptyHouses() throws Exception
	{
		Vector[] line = (Vector[]) get("shelfSlots");
		Vector[] seated = (Vector[]) get("pendingSlots");
		for (int i = 0; i < line.length; i++)
		{
			// Clearing both the line and the seated list of every house leaves the houses empty.
			line[i].removeAllElements();
			seated[i].removeAllElements();
		}
	}

	@Test
	public void goalReachedWinsAndNextLevelFollows() throws Exception
	{
		toPlay();
		set("earned", get("goalMoney"));
		// After fifteen frames play is still shown; the result comes on the next frame.
		frames(15);
		assertEquals(2, num("screenState"));
		frames(1);
		assertEquals(6, num("screenState"));
		assertTrue(((Boolean) get("isWin")).booleanValue());
		assertEquals(3, ((Vector) get("ownedSprites")).size());
		press(LEFT_SOFT);
		assertEquals(13, num("screenState"));
		assertEquals(1, num("level"));
		press(LEFT_SOFT);
		// Level 1 adds house 1 to level 0's {0, 5, 12}.
		assertArrayEquals(new byte[] { 0, 1, 5, 12 }, (byte[]) get("houseList"));
	}

	@Test
	public void timeOutLosesAndLevelRepeats() throws Exception
	{
		toPlay();
		int goal = num("goalMoney"), timeLimit = num("timeLimit");
		set("elapsedTicks", get("timeLimit"));
		// Sixteen frames after the limit bring the result screen.
		frames(16);
		assertEquals(6, num("screenState"));
		assertFalse(((Boolean) get("isWin")).booleanValue());
		press(LEFT_SOFT);
		assertEquals(13, num("screenState"));
		assertEquals(0, num("level"));
		// The same three guests come back, so the goal and the time limit are the same again.
		press(LEFT_SOFT, 3);
		press(FIRE);
		assertEquals(goal, num("goalMoney"));
		assertEquals(timeLimit, num("timeLimit"));
	}

	@Test
	public void emptyHousesLoseAtOnceInGoalMode() throws Exception
	{
		toPlay();
		emptyHouses();
		// In goal mode, empty houses end the level on the very next frame.
		frames(1);
		assertEquals(6, num("screenState"));
		assertFalse(((Boolean) get("isWin")).booleanValue());
	}

	@Test
	public void freeModeAdvancesWhenHousesAreEmpty() throws Exception
	{
		toMap(1);
		press(FIRE);
		frames(2);
		closeTip();
		assertEquals(1, num("gameMode"));
		emptyHouses();
		frames(16);
		assertEquals(6, num("screenState"));
		frames(1);
		// One frame after the result, free mode goes straight to level 1's mission (screen 5).
		assertEquals(5, num("screenState"));
		assertEquals(1, num("level"));
	}
}
