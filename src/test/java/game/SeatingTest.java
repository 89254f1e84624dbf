/*
 * Seats the second guest of the first line in the second free seat and checks both ends of the
 * link. It then presses '#' twice: the first press keeps the active guest, and the second sets
 * needsRefresh.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 7: choose a guest on the line, choose a free seat, seat him; '#' switches line and seats. */
public class SeatingTest
{
	@Test
	public void guestTakesChosenSeat() throws Exception
	{
		toPlay();
		frames(8);
		// RIGHT moves the line cursor to element 1, the second guest.
		press(RIGHT);
		frames(8);
		int guest = num("activeIndex");
		assertEquals(((Vector[]) get("shelfSlots"))[0].elementAt(1), String.valueOf(guest));
		press(FIRE);
		assertEquals(1, num("menuMode"));
		int first = num("selectedIndex");
		press(RIGHT);
		int seat = num("selectedIndex");
		// Seats are sprite indices, so the seat to the right has a higher index; owner 0 marks it
		// free.
		assertTrue(seat > first);
		assertEquals(0, num(sprite(seat), "owner"));
		press(FIRE);
		assertEquals(seat, num(sprite(guest), "parent"));
		assertEquals(1, num(sprite(seat), "guestCount"));
		assertTrue(num(sprite(guest), "sequenceIndex") != 0);
		assertEquals(2, ((Vector[]) get("shelfSlots"))[0].size());
		// Once seated, the guest leaves the line and heads the first house's pending list.
		assertEquals(String.valueOf(guest), ((Vector[]) get("pendingSlots"))[0].elementAt(0));
		closeTip();
		press(HASH);
		assertFalse(((Boolean) get("needsRefresh")).booleanValue());
		assertEquals(guest, num("activeIndex"));
		press(HASH);
		assertTrue(((Boolean) get("needsRefresh")).booleanValue());
	}
}
