/*
 * Walks the map cursor over level 0's three houses. It checks the wrap, that fire on row 2 stays
 * on the map, that fire on row 0 opens house 0 with three guests waiting, and that left soft
 * returns to the map in house mode.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 6: the map cursor moves and wraps; fire on a regular house opens play; back returns. */
public class HouseMapTest
{
	@Test
	public void cursorWrapsAndFireOpensRegularHouse() throws Exception
	{
		toMap(0);
		press(UP);
		// From row 0, UP wraps to row 2 and RIGHT wraps back to row 0.
		assertEquals(2, num("currentRow"));
		press(RIGHT);
		assertEquals(0, num("currentRow"));
		press(DOWN);
		assertEquals(2, num("currentRow"));
		press(FIRE);
		assertEquals(3, num("screenState"));
		press(LEFT);
		press(LEFT);
		assertEquals(0, num("currentRow"));
		press(FIRE);
		frames(2);
		assertEquals(2, num("screenState"));
		assertEquals(0, num("currentHouse"));
		assertEquals(3, ((Vector[]) get("shelfSlots"))[0].size());
		closeTip();
		press(LEFT_SOFT);
		frames(2);
		assertEquals(3, num("screenState"));
		assertTrue(((Boolean) get("inHouseMode")).booleanValue());
	}
}
