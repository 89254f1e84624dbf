/*
 * Draws a sprite array with the clip widened to the full screen, then restores the caller's clip.
 * It walks backwards, so sprites[0] is painted last, and it calls update on every sprite, drawn or
 * not.
 */
package anim;

import Main.GameScreen;

import javax.microedition.lcdui.Graphics;

public final class SpriteDrawer
{
	public static void drawSprites(Graphics g, Sprite2[] sprites)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		for (int i = sprites.length - 1; i >= 0; i--)
		{
			sprites[i].update();
			// Only sprites whose house equals GameScreen.currentHouse are drawn.
			if (sprites[i].visible && (sprites[i].house == GameScreen.currentHouse))
				sprites[i].draw(g);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
