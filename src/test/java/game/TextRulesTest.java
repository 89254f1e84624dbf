/*
 * Checks the graphics utility's text helpers by looking up its class and font once, then calling
 * its static methods by name through the shared harness.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** GfxUtil's wrapText, split and readResourceText, on which every text screen rests. */
public class TextRulesTest
{
	static Class gfx;
	static Object font;

	@BeforeClass
	public static void phone() throws Exception
	{
		start();
		freeze();
		gfx = type("anim.GfxUtil");
		font = get(gfx, "fontImage");
	}

	static Vector wrap(String text, int width) throws Exception
	{
		return (Vector) call(gfx, "wrapText", text, font, Integer.valueOf(width));
	}

	@Test
	public void wrapBreaksAtSpacesToFitAndAtBars() throws Exception
	{
		// A glyph is 145 / 29 + 1 = 6 px wide, so 30 px hold five.
		assertEquals(java.util.Arrays.asList("AB CD", "EF"), wrap("AB CD EF", 30));
		// A bar forces a break even when the width leaves room.
		assertEquals(java.util.Arrays.asList("AB", "CD"), wrap("AB|CD", 300));
		// A word wider than the line is cut every five glyphs, so CDEFGHIJ becomes CDEFG and HIJ.
		assertEquals(java.util.Arrays.asList("AB", "CDEFG", "HIJ"), wrap("AB CDEFGHIJ", 30));
	}

	@Test
	public void splitKeepsOnlyTerminatedParts() throws Exception
	{
		// The final c has no newline after it, so it is dropped, while the empty part between two
		// newlines stays.
		assertArrayEquals(new String[] { "a", "", "b" }, (String[]) call(gfx, "split", "a\n\nb\nc", "\n"));
		// With no separator at all the result is null, not a one-element array.
		assertNull(call(gfx, "split", "abc", "\n"));
	}

	@Test
	public void resourceTextSkipsFirstByteAndDecodesUtf8() throws Exception
	{
		String[] lines = (String[]) call(gfx, "split", call(gfx, "readResourceText", "all4.txt"), "\n");
		assertEquals(65, lines.length);
		assertTrue(lines[0].startsWith("El hu\u00e9sped"));
		assertEquals("\u00bfM\u00fasica? Izq. si, der. no", lines[19]);
		assertNull(call(gfx, "readResourceText", "missing.txt"));
	}
}
