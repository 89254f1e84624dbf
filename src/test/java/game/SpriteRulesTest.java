/*
 * Builds Sprite2 objects straight from loaded .sr data. sprite() loads a file into one shared
 * LevelLoader, wraps its frames, records and special ids in a SpriteData with group 0, and hands
 * that to Sprite2's constructor. The tests call Sprite2 methods by reflection to check frame
 * stepping, a refused sequence, the box that update measures and the extraBytes that copy gives
 * its result.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite2's sequences, frames, bounding box and copies, as SpriteData hands them the loader's data. */
public class SpriteRulesTest
{
	static Object loader;

	@BeforeClass
	public static void phone() throws Exception
	{
		start();
		freeze();
		loader = type("Main.LevelLoader").newInstance();
	}

	static Object sprite(String name, int type) throws Exception
	{
		call(loader, "load", "/sr/" + name + ".sr", Integer.valueOf(type));
		// getConstructors()[0] is enough because SpriteData declares a single public constructor.
		Object data = type("anim.SpriteData").getConstructors()[0].newInstance(get(loader, "frames"), get(loader, "records"),
				get(loader, "specialIds"), Integer.valueOf(0));
		return type("anim.Sprite2").getConstructor(data.getClass()).newInstance(data);
	}

	@Test
	public void framesAdvanceLoopOrStopAtTheLast() throws Exception
	{
		Object heart = sprite("heart", 4);
		call(heart, "setSequence", Integer.valueOf(1), Boolean.TRUE);
		// Sequence 1 of heart has four frames, so three steps reach the last frame, index 3.
		call(heart, "nextFrame", Boolean.FALSE);
		call(heart, "nextFrame", Boolean.FALSE);
		assertFalse((Boolean) call(heart, "isLastFrame"));
		call(heart, "nextFrame", Boolean.FALSE);
		assertTrue((Boolean) call(heart, "isLastFrame"));
		// With false, a step on the last frame stays at 3; with true, the next step wraps to 0.
		call(heart, "nextFrame", Boolean.FALSE);
		assertEquals(3, num(heart, "frameIndex"));
		call(heart, "nextFrame", Boolean.TRUE);
		assertEquals(0, num(heart, "frameIndex"));
	}

	@Test
	public void sequencePastTheCountIsRefused() throws Exception
	{
		Object heart = sprite("heart", 4);
		call(heart, "setSequence", Integer.valueOf(1), Boolean.TRUE);
		call(heart, "nextFrame", Boolean.TRUE);
		// heart has two sequences, so 3 is refused: currentSequence and frameIndex keep 1 and 1,
		// though sequenceIndex records 3.
		call(heart, "setSequence", Integer.valueOf(3), Boolean.TRUE);
		assertEquals(1, num(heart, "currentSequence"));
		assertEquals(1, num(heart, "frameIndex"));
		assertEquals(3, num(heart, "sequenceIndex"));
	}

	@Test
	public void updateMeasuresTheBoundingBox() throws Exception
	{
		Object guest = sprite("tou1", 2);
		call(guest, "setPosition", Integer.valueOf(50), Integer.valueOf(200));
		call(guest, "update");
		// At position (50, 200), tou1's 20 by 28 box starts 10 to the left and 28 up, at (40,
		// 172).
		assertEquals(40, num(guest, "drawX"));
		assertEquals(172, num(guest, "drawY"));
		assertEquals(20, num(guest, "frameWidth"));
		assertEquals(28, num(guest, "frameHeight"));
	}

	@Test
	public void copiesHaveTheirOwnHouseFlags() throws Exception
	{
		Object guest = sprite("tou1", 2);
		set(guest, "extraBytes", new byte[3]);
		Object copy = call(guest, "copy");
		((byte[]) get(copy, "extraBytes"))[0] = 1;
		assertEquals(0, ((byte[]) get(guest, "extraBytes"))[0]);
		assertEquals(-1, num(copy, "parent"));
	}
}
