/*
 * Opens help from the main menu, turns its pages and checks that the page cursor wraps, then goes
 * back and opens about.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 13: help and about are paged text; up and down turn pages; right soft returns. */
public class HelpAboutTest
{
	@Test
	public void helpPagesTurnAndWrap() throws Exception
	{
		toTitle(0);
		press(FIRE);
		press(DOWN, 3);
		press(FIRE);
		assertEquals(8, num("screenState"));
		Vector[] pages = (Vector[]) get("pages");
		assertTrue(pages.length >= 2);
		assertEquals("HELP", pages[0].elementAt(0));
		press(DOWN);
		assertEquals(1, num("menuCursor"));
		press(UP);
		// From page 1, two UPs pass page 0 and wrap to the last page.
		press(UP);
		assertEquals(pages.length - 1, num("menuCursor"));
		press(RIGHT_SOFT);
		assertEquals(1, num("screenState"));
		assertEquals(3, num("subState"));
		// The menu cursor is back on the first item, so four DOWNs reach about, as in
		// MainMenuTest.
		press(DOWN, 4);
		press(FIRE);
		assertEquals(9, num("screenState"));
		assertEquals("ABOUT", ((Vector[]) get("pages"))[0].elementAt(0));
	}
}
