/*
 * Forces a fight in the first house and follows it. readyToFight seats guests, settles the first
 * one and sets his fields so that a fight starts on the next painted frame. Each test then paints
 * frames and checks the fight state, the tune, the houses the two fighters reach and the message.
 * The last two tests show that a recent fight or a lone seated guest stops a fight from starting.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 10: an unhappy settled guest and another seated guest in the same house fight: red flash,
 * fight tune, typed message; both go to the last two houses.
 */
public class FightTest
{
	/**
	 * Guest indices that readyToFight stores and the assertions read; other stays 0 when only one
	 * guest is seated.
	 */
	int unhappy;
	int other;

	/** Guests seated in the first house, the first settled and unhappy long enough to fight. */
	void readyToFight(int seated) throws Exception
	{
		toPlay();
		unhappy = seatNext();
		if (seated > 1)
			other = seatNext();
		settle(unhappy);
		// fightChance 1000 and tickCount 1000 make the first frame start the fight;
		// noFightSoonAfterTheLastOne shows that a tickCount of 200 does not.
		Object g = sprite(unhappy);
		set(g, "flipped", Boolean.TRUE);
		set(g, "lastSequence", Integer.valueOf(num(g, "fightDelay")));
		set(g, "fightChance", Integer.valueOf(1000));
		set("tickCount", Integer.valueOf(1000));
	}

	@Test
	public void bothFightersGoToTheLastTwoHouses() throws Exception
	{
		readyToFight(2);
		frames(1);
		// subState 0 marks a fight in progress; the other tests treat any other value as no fight.
		assertEquals(0, num("subState"));
		assertEquals(unhappy, num("firstFighter"));
		assertEquals(other, num("secondFighter"));
		assertEquals("/Image/2.mid", get("currentMidi"));
		assertEquals(0, num(sprite(other), "energy"));
		// Eleven frames move the fighters into the lines of houses 1 and 2 of level 0's list {0,
		// 5, 12}, so their house fields read 5 and 12.
		frames(11);
		Vector[] line = (Vector[]) get("shelfSlots");
		assertTrue(line[1].contains(String.valueOf(unhappy)));
		assertTrue(line[2].contains(String.valueOf(other)));
		assertEquals(5, num(sprite(unhappy), "house"));
		assertEquals(12, num(sprite(other), "house"));
		assertEquals(0, ((Vector[]) get("pendingSlots"))[0].size());
		assertTrue(((Vector) get("messageLines")).size() > 0);
		frames(80);
		assertEquals(-1, num("subState"));
	}

	@Test
	public void onTheMapBothFightersReachTheLinesAndTheMessageIsTheDialog() throws Exception
	{
		readyToFight(2);
		set("tickCount", Integer.valueOf(0));
		Vector[] line = (Vector[]) get("shelfSlots");
		String waiting = (String) line[0].elementAt(0);
		line[0].removeElement(waiting);
		call(canvas, "assignSprite", Integer.valueOf(waiting), Integer.valueOf(2), Integer.valueOf(((byte[]) get("houseList"))[2]), get("baseX"));
		press(LEFT_SOFT);
		frames(2);
		assertEquals(3, num("screenState"));
		set("tickCount", Integer.valueOf(1000));
		frames(12);
		assertTrue(line[1].contains(String.valueOf(unhappy)));
		assertTrue(line[2].contains(String.valueOf(other)));
		assertEquals(3, line[1].size() + line[2].size());
		assertTrue(((Boolean) get("isPaused")).booleanValue());
		String dialog = (String) ((Vector) get("infoLines")).elementAt(0);
		// On the map the fight message appears as the paused dialog, headed by the fourth text in
		// upper case.
		assertTrue(dialog.startsWith(((String[]) get("texts"))[3].toUpperCase().trim()));
		assertEquals(-1, num("subState"));
	}

	@Test
	public void noFightSoonAfterTheLastOne() throws Exception
	{
		readyToFight(2);
		set("tickCount", Integer.valueOf(20 * 10));
		frames(1);
		assertTrue(num("subState") != 0);
	}

	@Test
	public void noFightWithoutAnotherSeatedGuest() throws Exception
	{
		readyToFight(1);
		frames(1);
		assertTrue(num("subState") != 0);
	}
}
