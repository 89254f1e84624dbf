/*
 * Loads .sr files with LevelLoader.load by reflection and checks the arrays it fills. Type 2 adds
 * each image name once to a string table the loader keeps between loads, so a clip's image slot is
 * a table position. Type 4 keeps its own names and leaves the table empty.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** LevelLoader's type 2 (shared string table) and type 4 (own names) layouts. */
public class LevelLoaderRulesTest
{
	@BeforeClass
	public static void phone() throws Exception
	{
		start();
		freeze();
	}

	/**
	 * Returns the loader so that its filled fields can be read at once.
	 */
	static Object load(Object loader, String name, int type) throws Exception
	{
		call(loader, "load", "/sr/" + name + ".sr", Integer.valueOf(type));
		return loader;
	}

	@Test
	public void typeTwoSharesOneStringTable() throws Exception
	{
		Object loader = load(type("Main.LevelLoader").newInstance(), "tou0", 2);
		Vector table = (Vector) get(loader, "stringTable");
		assertEquals(1, table.size());
		int[] records = (int[]) get(loader, "records");
		// Records are six ints per clip, so indices 4 and 10 are the image slots of clips 0 and 1.
		// -100 is a negated special id.
		assertEquals(0, records[4]);
		assertEquals(-100, records[10]);
		assertArrayEquals(new int[] { 100, -99, -99 }, (int[]) get(loader, "specialIds"));
		assertEquals(39, ((short[][][]) get(loader, "frames")).length);

		// _h5 is appended as entry 1. Loading tou0 again finds its name still at 0, and the table
		// stays at two entries.
		load(loader, "_h5", 2);
		assertEquals("_h5.png", table.elementAt(1));
		assertEquals(1, ((int[]) get(loader, "records"))[4]);
		load(loader, "tou0", 2);
		assertEquals(2, table.size());
		assertEquals(0, ((int[]) get(loader, "records"))[4]);
	}

	@Test
	public void typeFourKeepsItsOwnNamesAndRawIndices() throws Exception
	{
		Object loader = load(type("Main.LevelLoader").newInstance(), "heart", 4);
		assertArrayEquals(new String[] { "heart.png" }, (String[]) get(loader, "names"));
		assertEquals(0, ((Vector) get(loader, "stringTable")).size());
		int[] records = (int[]) get(loader, "records");
		assertEquals(0, records[4]);
		assertEquals(0, records[10]);
		// Index 16 is the third clip's image slot, here a special id.
		assertEquals(-100, records[16]);
		short[][][] frames = (short[][][]) get(loader, "frames");
		assertEquals(2, frames.length);
		assertEquals(4, frames[1].length);
		assertEquals(6, frames[1][0].length);
	}
}
