package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: any key leaves the title; up and down wrap; fire opens the chosen item. */
public class MainMenuTest
{
	@Test
	public void keysWrapAndFireOpens() throws Exception
	{
		toTitle(0);
		assertEquals(1, num("subState"));
		// Any key leaves the title, so subState goes from 1 to 3.
		press(RIGHT);
		assertEquals(3, num("subState"));
		press(UP);
		// Up from the top wraps to the sixth and last item.
		assertEquals(5, num("menuCursor"));
		press(DOWN);
		assertEquals(0, num("menuCursor"));
		press(DOWN, 4);
		press(FIRE);
		assertEquals(9, num("screenState"));
	}
}
