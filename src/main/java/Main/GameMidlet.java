/*
 * Runs the game on a MIDlet: the constructor shows a GameScreen and starts a thread whose loop
 * refreshes that screen about frameRate times a second until stopped is set, then saves through
 * GfxUtil. Both destroyApp and quit end the loop by setting stopped.
 */
package Main;

import anim.GfxUtil;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements Runnable
{
	private Display display;
	private Thread gameThread;
	public static GameMidlet instance;
	/**
	 * Ticks per second: run waits 1000 / frameRate ms between refreshes, which is 100 ms at 10, so
	 * the value must stay above zero.
	 */
	static int frameRate = 10;
	private static GameScreen canvas;
	private volatile boolean stopped = false;
	
	public GameMidlet()
	{
		String key = "áêäañ¿ú";
		char[] chars = GfxUtil.toCharArray(key);
		for(int i=0;i<chars.length;i++)
		{
			String letter = String.valueOf(chars[i]);
			if(letter.equals("ñ"))
				System.out.println("=aaafdfd1");
			else if(letter.equals("ê"))
				System.out.println("=aaa1111");
			else if(letter.equals("ä"))
				System.out.println("=aaa222");
			else if(letter.equals("a"))
				System.out.println("=aaa333");
			if(letter.equals("¿"))
				System.out.println("=sss");
		}
		canvas = new GameScreen();
		instance = this;
		display = Display.getDisplay(instance);
		display.setCurrent(canvas);
		gameThread = new Thread(this);
		gameThread.start();
	}

	public void run()
	{
		while (!(stopped))
		{
			long wake = System.currentTimeMillis();
			while (System.currentTimeMillis() - wake < 1000 / frameRate)
				Thread.yield();
			canvas.refresh();
		}
		// Runs once the loop ends, so the game is saved after destroyApp or quit sets stopped.
		GfxUtil.saveGame();
	}

	protected void destroyApp(boolean unconditional)
	{
		// Setting stopped lets the game thread leave its loop and save; termination is notified
		// once it has.
		this.stopped = true;
		try
		{
			// Waits until run has finished saving before the MIDlet reports itself destroyed.
			gameThread.join();
		}
		catch (InterruptedException ex)
		{
		}
		instance.notifyDestroyed();
		instance = null;
	}

	protected void pauseApp()
	{
	}

	protected void startApp()
	{
	}

	public final void quit()
	{
		// Unlike destroyApp, this does not wait for the game thread, so the save in run may still
		// be running when notifyDestroyed is called.
		this.stopped = true;
		try
		{
			this.notifyDestroyed();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
