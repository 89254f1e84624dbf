package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: choosing a language loads its texts and buttons, then the sound prompt. */
public class LanguageTest
{
	@Test
	public void frenchTextsThenSoundPrompt() throws Exception
	{
		start();
		freeze();
		// Twenty-five frames pass the logo to the language list (screen 16).
		frames(25);
		assertEquals(16, num("screenState"));
		// Down picks the second language, French.
		press(DOWN);
		press(FIRE);
		assertEquals(10, num("screenState"));
		String[] texts = (String[]) get("texts");
		// Every language holds 65 texts.
		assertEquals(65, texts.length);
		assertEquals("Jouer", ((String[]) get("mainMenuItems"))[0]);
		assertEquals("Continuer", ((String[]) get("pauseMenuItems"))[0]);
		assertNotNull(get("backImage"));
		assertNotNull(get("pauseImage"));
	}
}
