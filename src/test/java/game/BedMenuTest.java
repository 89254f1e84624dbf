package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 9: fire on a settled guest opens the bed menu: move him to a house he has not visited, send
 * him to bed (paid, leaves) or release him at full hearts (paid double, counted).
 */
public class BedMenuTest
{
	/** The second level (1) has two regular houses: seats and settles a guest in the first, opens his menu. */
	static int settledGuest() throws Exception
	{
		toTitle(0);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		set(Phone.canvas.getClass(), "level", Byte.valueOf((byte) 1));
		press(LEFT_SOFT, 3);
		press(FIRE);
		frames(2);
		int guest = seatNext();
		settle(guest);
		// '#' switches from the line to the seated guests, so fire opens the settled guest's menu.
		press(HASH);
		press(FIRE);
		assertTrue(((Boolean) get("showBedMenu")).booleanValue());
		return guest;
	}

	static int payout(Object guest, int mood) throws Exception
	{
		int reward = num(guest, "reward");
		// Mood 2 halves the reward by integer division, so a reward of 7 pays 3.
		return mood == 2 ? reward / 2 : reward;
	}

	@Test
	public void moveToUnvisitedHouseJoinsItsLine() throws Exception
	{
		int guest = settledGuest();
		// The first item moves him: his house becomes 1, he joins that line, and he leaves house
		// 0's seated list.
		press(FIRE);
		assertFalse(((Boolean) get("showBedMenu")).booleanValue());
		assertEquals(1, num(sprite(guest), "house"));
		assertTrue(((Vector[]) get("shelfSlots"))[1].contains(String.valueOf(guest)));
		assertEquals(0, ((Vector[]) get("pendingSlots"))[0].size());
		assertEquals(0, num(sprite(guest), "sequenceIndex"));
	}

	@Test
	public void bedPaysAndGuestLeaves() throws Exception
	{
		int guest = settledGuest();
		int before = num("money");
		// Down picks bed. He is paid at mood 1 and leaves with house -1, and completedCount stays
		// 0.
		press(DOWN);
		press(FIRE);
		assertEquals(before + payout(sprite(guest), 1), num("money"));
		assertEquals(payout(sprite(guest), 1), num("earned"));
		assertEquals(-1, num(sprite(guest), "house"));
		assertEquals(0, ((Vector[]) get("pendingSlots"))[0].size());
		assertEquals(0, num("completedCount"));
	}

	@Test
	public void moodTwoPaysHalf() throws Exception
	{
		int guest = settledGuest();
		set(sprite(guest), "moodState", Integer.valueOf(2));
		// Mood was set to 2 first, so earned must be the halved reward.
		press(UP);
		press(FIRE);
		assertEquals(payout(sprite(guest), 2), num("earned"));
	}

	@Test
	public void releaseAtFullHeartsPaysDoubleAndCounts() throws Exception
	{
		int guest = settledGuest();
		set(sprite(guest), "energy", Integer.valueOf(6));
		// A frame runs first so the energy of 6 is taken in before fire.
		frames(1);
		press(FIRE);
		assertEquals(2 * num(sprite(guest), "reward"), num("earned"));
		assertEquals(1, num("completedCount"));
		assertTrue(((Boolean) get("isPaused")).booleanValue());
		// The message starts with the guest's id.
		assertTrue(((String) get("messageText")).startsWith(String.valueOf(num(sprite(guest), "id"))));
	}
}
