package game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Starts the MIDlet suite in MicroEmulator as the README does (headless, in-memory record store),
 * presses keys through the emulator and reads or sets the game's own fields. After freeze() the
 * MIDlet's frame thread has stopped and each frame is painted by frames(), through the same
 * GameScreen.refresh() that the thread calls; keys and paints pass the emulator's one event queue.
 */
public final class Phone
{
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, HASH = 35;
	public static Object canvas;

	public static void start() throws Exception
	{
		EventDispatcher.maxFps = 0;
		Headless.main(new String[] { "target/guests.jar" });
		// Waits at most 100 × 50 ms = 5 s. The class check keeps another MIDlet's screen from
		// being taken as the canvas.
		for (int i = 0; i < 100 && !(display().getCurrent() != null && midlet().getClass().getName().equals("Main.GameMidlet")); i++)
			Thread.sleep(50);
		// Every field lookup by name goes to this screen.
		canvas = display().getCurrent();
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static MIDlet midlet()
	{
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Stops the MIDlet's frame thread (which saves once as it ends), so that frames() drives the game. */
	public static void freeze() throws Exception
	{
		// The thread ends at its next check of stopped, and it saves on the way out. The join
		// waits at most 5 s for that.
		MIDlet m = midlet();
		set(m, "stopped", Boolean.TRUE);
		((Thread) get(m, "gameThread")).join(5000);
	}

	public static void frames(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			// refresh is reached by reflection on the game class. serviceRepaints then paints the
			// frame before the next one starts.
			call(canvas, "refresh");
			((Canvas) canvas).serviceRepaints();
		}
	}

	/** Presses and releases a key, then paints one frame, which reads it. */
	public static void press(int key) throws Exception
	{
		// Press and release both go in before the frame, so that frame reads the key.
		display().keyPressed(key);
		display().keyReleased(key);
		frames(1);
	}

	public static void press(int key, int times) throws Exception
	{
		for (int i = 0; i < times; i++)
			press(key);
	}

	/** Start, freeze, pass the logo, choose a language and leave the music off: the title. */
	public static void toTitle(int language) throws Exception
	{
		start();
		freeze();
		// Twenty-five frames pass the logo.
		frames(25);
		// Language 0 is the first in the list and needs no down.
		press(DOWN, language);
		press(FIRE);
		// Right soft leaves the music off.
		press(RIGHT_SOFT);
	}

	/** From the title: play, the chosen mode, story, mission, bought house: the house map. */
	public static void toMap(int mode) throws Exception
	{
		toTitle(0);
		press(FIRE);
		press(FIRE);
		press(DOWN, mode);
		press(FIRE);
		// The three left softs pass the story, the mission and the bought house.
		press(LEFT_SOFT, 3);
	}

	/** Opens the first house in goal mode and closes the opening tip. */
	public static void toPlay() throws Exception
	{
		toMap(0);
		press(FIRE);
		// Six frames let the opening tip grow before fire closes it.
		frames(6);
		press(FIRE);
	}

	/** Closes an open tip once it has grown (a key closes it and goes no further). */
	public static void closeTip() throws Exception
	{
		// With no tip open, a key here would reach the game instead.
		if (!((Boolean) get("isPaused")).booleanValue())
			return;
		// Five frames let the tip grow, since a key before that would not close it.
		frames(5);
		press(FIRE);
	}

	/** Seats the guest under the cursor on the line in the first free seat; returns his index. */
	public static int seatNext() throws Exception
	{
		frames(8);
		int guest = num("activeIndex");
		// The first fire picks the guest, and the second picks the first free seat.
		press(FIRE);
		press(FIRE);
		closeTip();
		frames(8);
		return guest;
	}

	/** Lets a seated guest's settle delay run out: he settles on the next frame. */
	public static void settle(int guest) throws Exception
	{
		set(sprite(guest), "elapsed", get(sprite(guest), "gainDelay"));
		frames(1);
		closeTip();
	}

	static Field field(Class c, String name) throws Exception
	{
		// Walks up the superclasses, so inherited private fields are found too.
		for (; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name))
				{
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}

	public static Object get(Object target, String name) throws Exception
	{
		Field f = field(target instanceof Class ? (Class) target : target.getClass(), name);
		// A static field is read with a null target, which lets a Class stand as target.
		return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception
	{
		Field f = field(target instanceof Class ? (Class) target : target.getClass(), name);
		f.set(Modifier.isStatic(f.getModifiers()) ? null : target, value);
	}

	/** A field of the game screen. */
	public static Object get(String name) throws Exception
	{
		return get(canvas, name);
	}

	public static int num(String name) throws Exception
	{
		return ((Number) get(name)).intValue();
	}

	public static int num(Object target, String name) throws Exception
	{
		return ((Number) get(target, name)).intValue();
	}

	public static void set(String name, Object value) throws Exception
	{
		set(canvas, name, value);
	}

	/** A class of the MIDlet suite, as the emulator loaded it. */
	public static Class type(String name) throws Exception
	{
		// A class of the same name from the test's class path would be a different Class.
		return Class.forName(name, true, canvas.getClass().getClassLoader());
	}

	/** Calls the method of that name (static when target is a Class) with these arguments. */
	public static Object call(Object target, String name, Object... args) throws Exception
	{
		Class c = target instanceof Class ? (Class) target : target.getClass();
		// Matches by name and argument count only, among methods declared on this class itself.
		for (Method m : c.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
			{
				m.setAccessible(true);
				// The arguments must be boxed values of the parameter types, because invoke
				// unboxes them.
				return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args);
			}
		throw new NoSuchMethodException(name);
	}

	public static Object[] sprites() throws Exception
	{
		return (Object[]) get("sprites");
	}

	public static Object sprite(int i) throws Exception
	{
		return sprites()[i];
	}
}
