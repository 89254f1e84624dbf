package anim;

import javax.microedition.lcdui.Image;

/**
 * The images of the current house, indexed like the loader's shared string table; Sprite2.draw
 * takes its parts from here.
 */
public final class FontSet
{
	public static Image[] images;

	public FontSet(int[] data, Image[] images, String[] names)
	{
		// Static, so each new FontSet replaces the images all sprites draw from.
		FontSet.images = images;
	}
}
