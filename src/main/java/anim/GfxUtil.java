/*
 * Draws bitmap-font text, digit strips, menus, a health bar and a growing popup box onto a MIDP
 * Graphics, and keeps money and level in a record store. Dialog text goes from showDialog through
 * wrapText into GameScreen.infoLines, and each frame drawDialog paints those lines with drawChars
 * and drawChar, which cut cells from a font image 29 cells wide and fontRows cells high. Glyph and
 * half-image drawing goes through drawClipped, which narrows the clip, draws the whole image
 * offset so one region shows, then restores the clip. panelImage, wrapWidth, fontRows and
 * popupStep are static state shared with callers, and showDialog must run before drawDialog so
 * infoLines and popupStep are set. Resource text is read from the /sr/ folder, skipping its first
 * byte, and passed through a small UTF-8 decoder.
 */
package anim;

import Main.GameScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Static drawing, text-layout, record-store and resource helpers; state lives in static fields and
 * in GameScreen, so callers share it.
 */
public final class GfxUtil {

    /**
     * Font image used by showDialog to measure wrapping and by drawDialog to draw the text, so it
     * must be loaded before either is called.
     */
    public static Image panelImage;
    public static Image fontImage;

    /**
     * Frame counter for the popup growth; showDialog sets it to 0 and each drawDialog call
     * advances it, and from 4 on the full box and text are drawn.
     */
    public static int popupStep = 0;

    /**
     * Number of glyph rows in the font image; a cell is image height divided by this, and drawChar
     * uses rows 0, 1 and 2.
     */
    public static int fontRows = 3;
    /**
     * Maximum line width in pixels given to wrapText; the popup box is 10 pixels wider than this.
     */
    public static int wrapWidth;
    private static int barWidth = 55;

    // Returns 10 raised to the given exponent; the first argument is ignored.
    private static int pow10(int digit, int exponent) {
        // For exponent 3 the loop multiplies twice (k = 1, 2), giving 1000.
        int result = 10;
        for (int k = 1; k < exponent; k++) {
            result *= 10;
        }
        // Checked after the loop, so exponent 0 returns 1, not 10.
        if (exponent == 0) {
            return 1;
        }
        return result;
    }

    /**
     * Draws a non-negative number from a strip of ten equal cells, 0 to 9 from left to right, one
     * cell per decimal digit. For 305 the count is 3, the place values are 100, 10 and 1, and
     * digits 3, 0 and 5 land at x, x + w and x + 2w.
     */
    public static int drawNumber(Graphics graphics, Image image, int number, int x, int y, int transform) {
        int digitWidth = image.getWidth() / 10;
        int digitCount = String.valueOf(number).length();
        for (int k = 0; k < digitCount; k++) {
            int placeValue = pow10(10, digitCount - k - 1);
            // Dividing by the place value and taking the remainder picks one digit: 305 / 10 % 10
            // is 0.
            int digit = number / placeValue % 10;
            graphics.drawRegion(image, digitWidth * digit, 0, digitWidth, image.getHeight(), 0, x + k * digitWidth, y, 0);
        }
        return 0;
    }

    /**
     * Draws at the fixed position 112,5: a 6-pixel-high grey background of barWidth, then three
     * 2-pixel stripes of the same filled length stacked on it.
     */
    public static void drawHealthBar(Graphics graphics, int x, int y, int value, int maximum, int i2) {
        if (value > maximum) {
            value = maximum;
        }
        // The fill is clamped to full; maximum must be nonzero. For example, value 30 and maximum
        // 60 give 27 of 55 pixels.
        int k = (value * barWidth) / maximum;

        /*自画血条*/
        graphics.setColor(13421772);
        graphics.fillRect(112, 5, barWidth, 6);
        graphics.setColor(16750236);
        graphics.fillRect(112, 5, k, 2);
        graphics.setColor(16733530);
        graphics.fillRect(112, 7, k, 2);
        graphics.setColor(12403511);
        graphics.fillRect(112, 9, k, 2);

    }

    /**
     * Fills the box inset by 2 pixels, draws the outer outline 1 pixel in, then two inner outlines
     * at 2 and 3 pixels in; a 100-pixel-wide box gets a 98-pixel fill starting at x + 2.
     */
    private static void drawBorderBox(Graphics graphics, int x, int y, int w, int h, int fillColor, int outerColor, int innerColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + 2, y + 2, w - 2, h - 2);
        graphics.setColor(outerColor);
        graphics.drawRect(x + 1, y + 1, w - 2, h - 2);
        graphics.setColor(innerColor);
        graphics.drawRect(x + 2, y + 2, w - 4, h - 4);
        graphics.drawRect(x + 3, y + 3, w - 6, h - 6);
    }

    /**
     * Draws the w by h region at sx,sy of img at x,y under a transform chosen by the anchor code.
     * The clip is saved, narrowed to the destination cell, the whole image is painted as a
     * transformed Sprite offset so only the region shows, and the clip is restored. An unknown
     * code leaves the clip and offset unchanged, so the whole image is drawn untransformed at x,y.
     */
    public static final void drawTransformed(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, int anchor, int trans) {
        int tempClipX = g.getClipX();
        int tempClipY = g.getClipY();
        int tempClipWidth = g.getClipWidth();
        int tempClipHeight = g.getClipHeight();
        int spriteTransform = Sprite.TRANS_NONE;

        // trans 2 maps each code to its mirrored counterpart
        if (trans == 2) {
            // Only codes 5, 3, 6, 0, 2 and 1 are swapped; 7, 10, 11 and 18 pass through unchanged.
            if (anchor == 5) {
                anchor = 18;
            } else if (anchor == 3) {
                anchor = 1;
            } else if (anchor == 6) {
                anchor = 7;
            } else if (anchor == 0) {
                anchor = 2;
            } else if (anchor == 2) {
                anchor = 0;
            } else if (anchor == 1) {
                anchor = 3;
            }
        }

        // Each case clips to the destination cell (w and h swapped for rotated codes) and shifts x
        // and y so the chosen source region lands inside the clip after the Sprite transform.
        switch (anchor) {
            case 0:
                // Example: sx 16 and x 50 put the sprite at 34, so source column 16 appears at 50,
                // the left edge of the clip.
                g.setClip(x, y, w, h);
                spriteTransform = Sprite.TRANS_NONE;
                x -= sx;
                y -= sy;
                break;

            case 1:
                g.setClip(x, y, w, h);
                spriteTransform = Sprite.TRANS_MIRROR_ROT180;
                x -= sx;
                y = (y + h + sy) - img.getHeight();
                break;

            case 2:
                g.setClip(x, y, w, h);
                spriteTransform = Sprite.TRANS_MIRROR;
                // Mirroring moves source column sx to image width minus sx minus w; with width 64,
                // sx 16 and w 16 that is 32, so the sprite shifts left by 32.
                x -= img.getWidth() - sx - w;
                y -= sy;
                break;

            case 3:
                g.setClip(x, y, w, h);
                spriteTransform = Sprite.TRANS_ROT180;
                x -= img.getWidth() - sx - w;
                y -= img.getHeight() - sy - h;
                break;

            case 5:
                // Quarter-turn codes swap w and h for the clip because the region is drawn
                // rotated.
                g.setClip(x, y, h, w);
                spriteTransform = Sprite.TRANS_ROT90;
                x -= img.getHeight() - sy - h;
                y -= sx;
                break;

            case 6:
                g.setClip(x, y, h, w);
                spriteTransform = Sprite.TRANS_ROT270;
                x -= sy;
                y -= img.getWidth() - sx - w;
                break;

            case 7:
                g.setClip(x, y, h, w);
                y -= img.getWidth() - sx - w;
                x -= img.getHeight() - sy - h;
                spriteTransform = Sprite.TRANS_MIRROR_ROT90;
                break;

            case 10:
                g.setClip(x, y, w, h);
                x -= img.getWidth() - sx - w;
                y = (y + h + sy) - img.getHeight();
                spriteTransform = Sprite.TRANS_MIRROR_ROT180;
                break;

            case 11:
            case 18:
                g.setClip(x, y, h, w);
                x -= sy;
                y -= sx;
                spriteTransform = Sprite.TRANS_MIRROR_ROT270;
                break;

            default:
                break;
        }

        Sprite sprite = new Sprite(img);
        // The transform is set before the position, so x and y place the upper-left corner of the
        // already transformed image.
        sprite.setTransform(spriteTransform);
        sprite.setPosition(x, y);
        sprite.paint(g);
        // Restores the caller's clip so later drawing is not confined to this cell.
        g.setClip(tempClipX, tempClipY, tempClipWidth, tempClipHeight);
    }

    /**
     * Returns null after printing the path when the image cannot be created, so callers must check
     * the result.
     */
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception exception) {
            System.out.println("!无效资源文件：" + path);
        }
        return null;
    }

    public static char[] toCharArray(String s) {
        char[] cs = new char[s.length()];
        for (int i = 0; i < s.length(); i++) {
            cs[i] = s.charAt(i);
        }
        return cs;
    }

    // Splits text into lines that fit maxWidth; '|' forces a line break.
    public static Vector wrapText(String s, Image image, int maxWidth) {
        // Per-character advance is one glyph cell plus the 1-pixel gap drawChars uses; a
        // 116-pixel-wide font gives 5, so a maxWidth of 100 fits 20 characters.
        int charWidth = 1 + image.getWidth() / 29;
        System.out.println("w=" + charWidth);
        String text = s.trim();
        if (text == "") {
            return null;
        }
        int breakAt = 0;
        int lineStart = 0;
        Vector lines = new Vector();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean latin = isLatinChar(c);
            if (c == ',' || c == '.') {
                latin = false;
            }
            boolean newline = c == '|';
            // A space, a '|' or any non-Latin character, with ',' and '.' counted as non-Latin,
            // marks a possible break at i.
            if (c == ' ' && latin || newline || !latin) {
                System.out.println("=" + i + ":" + c);
                breakAt = i;
            }
            // Every character but the last checks for overflow; the last one appends whatever
            // remains from lineStart, itself included.
            if (i < text.length() - 1) {
                // The line length is i - lineStart + 1 characters, so overflow means that count
                // times charWidth exceeds maxWidth.
                if (charWidth * text.substring(lineStart, i + 1).length() > maxWidth || newline) {
                    // With no break point since the line began, the word is cut here and the
                    // current character starts the next line.
                    if (breakAt <= lineStart && !newline) {
                        breakAt = i;
                        latin = false;
                    }
                    System.out.println("sss-s=" + text.substring(lineStart, breakAt) + ":" + lineStart + ":" + breakAt);
                    // The stored line ends just before breakAt, so the break character itself is
                    // not in it.
                    lines.addElement(text.substring(lineStart, breakAt));
                    // latin is the flag of the current character, or false after a forced cut.
                    // With 4 characters per line, "ABC DEFG" overflows at 'D', stores "ABC" and
                    // restarts at 4, skipping the space; a '|' is skipped the same way.
                    lineStart = latin ? breakAt + 1 : breakAt;
                }
            } else {
                lines.addElement(text.substring(lineStart, text.length()));
            }
        }
        return lines;
    }

    // The font image holds 29 glyph columns and fontRows rows.
    private static void drawChar(Graphics graphics, char c, int x, int y, Image image) {
        int cellWidth = image.getWidth() / 29;
        int cellHeight = image.getHeight() / fontRows;
        // Row 0 holds A to Z in columns 0 to 25 with ',' at 26 and '.' at 27; row 1 holds digits 0
        // to 9 followed by symbols; characters matching no case, such as a space, draw nothing.
        if (c >= 'A' && c <= 'Z') {
            drawClipped(graphics, image, x, y, cellWidth * (c - 'A'), 0, cellWidth, cellHeight);
            return;
        }
        if (c >= '0' && c <= '9') {
            drawClipped(graphics, image, x, y, cellWidth * (c - '0'), cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '.') {
            drawClipped(graphics, image, x, y, cellWidth * 27, 0, cellWidth, cellHeight);
            return;
        }
        if (c == '$') {
            drawClipped(graphics, image, x, y, cellWidth * 10, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == ',') {
            drawClipped(graphics, image, x, y, cellWidth * 26, 0, cellWidth, cellHeight);
            return;
        }
        if (c == '+') {
            drawClipped(graphics, image, x, y, cellWidth * 11, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '-') {
            drawClipped(graphics, image, x, y, cellWidth * 11, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '\'') {
            drawClipped(graphics, image, x, y, cellWidth * 12, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == ';') {
            drawClipped(graphics, image, x, y, cellWidth * 13, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '?') {
            drawClipped(graphics, image, x, y, cellWidth * 14, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '#') {
            drawClipped(graphics, image, x, y, cellWidth * 15, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == ':') {
            drawClipped(graphics, image, x, y, cellWidth * 16, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '@') {
            drawClipped(graphics, image, x, y, cellWidth * 19, cellHeight, cellWidth, cellHeight);
            return;
        }
        if (c == '\u00a9') {
            drawClipped(graphics, image, x, y, cellWidth * 20, cellHeight, cellWidth, cellHeight);
            return;
        }
        // Third-row glyphs are found by their index in this string, so the column of a glyph
        // equals its position here.
        String specials = "\u00d3\u00da\u00dc^~\u00c0\u00c4\u00c9\u00c8\u00ce{\u00a1\u00bf\u00d1\u0153&";
        String str = String.valueOf(c);
        for (int i = 0; i < specials.length(); i++) {
            if (str.equals(specials.substring(i, i + 1))) {
                drawClipped(graphics, image, x, y, cellWidth * i, cellHeight << 1, cellWidth, cellHeight);
            }
        }
    }

    private static boolean isLatinChar(char c) {
        String specials = "\u00d3\u00da\u00dc^~\u00c0\u00c4\u00c9\u00c8\u00ce{\u00a1\u00bf\u00d1\u0153&";
        String str = String.valueOf(c);
        for (int i = 0; i < specials.length(); i++) {
            if (str.equals(specials.substring(i, i + 1))) {
                return true;
            }
        }
        if (c < '\u00ff') {
            return true;
        }
        return false;
    }

    /**
     * Draws the first count characters with a step of one cell plus 1 pixel; count must not exceed
     * cs.length.
     */
    public static void drawChars(Graphics graphics, char[] cs, int x, int y, Image image, int count) {
        int cellWidth = image.getWidth() / 29;
        for (int i = 0; i < count; i++) {
            drawChar(graphics, cs[i], x + (cellWidth + 1) * i, y, image);
        }
    }

    public static void drawString(Graphics graphics, String s, int x, int y, Image image) {
        // Upper-casing first lets lower-case letters use the A to Z glyphs, which are the only
        // letters in the font.
        char[] cs = toCharArray(s.toUpperCase());
        int cellWidth = image.getWidth() / 29;
        for (int i = 0; i < cs.length; i++) {
            drawChar(graphics, cs[i], x + (cellWidth + 1) * i, y, image);
        }
    }

    /**
     * Splits h evenly among the items, draws one 14-pixel bar under the selected row, then each
     * item centred on x + w/2; items must be non-empty or the row height divides by zero.
     */
    public static void drawHighlightedMenu(Graphics graphics, String[] items, int x, int y, int w, int h, Image image, int selected) {
        int rowHeight = h / items.length;
        // With h 60, three items and a 30-pixel font of three rows, rowHeight is 20 and textY is y
        // + 10 - 10 = y.
        int textY = y + rowHeight / 2 - image.getHeight() / fontRows;
        int barX = x + w / 2 - (GameScreen.dialogWidth - 10) / 2;
        int barY = y + rowHeight / 2 - 7 - 5;
        graphics.setColor(16737792);
        graphics.fillRect(barX, barY + selected * rowHeight, GameScreen.dialogWidth - 10, 14);
        for (int i = 0; i < items.length; i++) {
            // The centring width is length times image width divided by 29, leaving out the
            // 1-pixel gaps that drawString adds.
            int textX = x + w / 2 - items[i].length() * image.getWidth() / 29 / 2;
            drawString(graphics, items[i], textX, textY + i * rowHeight, image);
        }
    }

    /**
     * Rows start at a fixed top of 20 and are centred on w/2; each row gets an 18-pixel bar of
     * screenWidth - 20 centred on the screen, and the selected row's bar is painted again in a
     * second color.
     */
    public static void drawMenuItems(Graphics graphics, String[] items, int x, int y, int w, int h, Image image, int selected) {
        int rowHeight = h / items.length;
        int textY = 20 + rowHeight / 2 - image.getHeight() / fontRows;
        int barWidthPx = GameScreen.screenWidth - 20;
        for (int i = 0; i < items.length; i++) {
            int textX = w / 2 - items[i].length() * image.getWidth() / 29 / 2;
            graphics.setColor(13947080);
            graphics.fillRect(GameScreen.screenWidth / 2 - barWidthPx / 2,
                    textY + image.getHeight() / 4 - 9 + i * rowHeight, barWidthPx, 18);
            if (i == selected) {
                graphics.setColor(8426156);
                graphics.fillRect(GameScreen.screenWidth / 2 - barWidthPx / 2,
                        textY + image.getHeight() / 4 - 9 + i * rowHeight, barWidthPx, 18);
            }
            drawString(graphics, items[i], textX, textY + i * rowHeight, image);
        }
    }

    // Draws the popup, growing it over the first frames before showing the text.
    public static void drawDialog(Graphics graphics, Image image) {
        int boxWidth = wrapWidth + 10;
        // Each line takes one glyph height plus 5 pixels, with 10 pixels of padding; three lines
        // of a 10-pixel glyph give 3 * 15 + 10 = 55.
        int boxHeight = GameScreen.infoLines.size() * (image.getHeight() / fontRows + 5) + 10;
        int boxX = GameScreen.screenWidth / 2 - boxWidth / 2;
        int boxY = GameScreen.screenHeight / 2 - boxHeight / 2;
        // popupStep is pre-incremented and showDialog resets it to 0, so the first frame sees 1;
        // the step-0 branch runs only if popupStep was -1 before the call.
        if (++popupStep == 0) {
            drawBorderBox(graphics, GameScreen.screenWidth / 2 - boxWidth / 10, GameScreen.screenHeight / 2 - boxHeight / 10,
                    boxWidth / 5, boxHeight / 5, 4802891, 13816531, 7500405);
            return;
        }
        // Steps 1, 2 and 3 draw centred boxes at a quarter, a third and half size; with boxWidth
        // 110 that is 27, 36 and 55, then 110 from step 4 on.
        if (popupStep == 1) {
            drawBorderBox(graphics, GameScreen.screenWidth / 2 - boxWidth / 8, GameScreen.screenHeight / 2 - boxHeight / 8,
                    boxWidth / 4, boxHeight / 4, 4802891, 13816531, 7500405);
            return;
        }
        if (popupStep == 2) {
            drawBorderBox(graphics, GameScreen.screenWidth / 2 - boxWidth / 6, GameScreen.screenHeight / 2 - boxHeight / 6,
                    boxWidth / 3, boxHeight / 3, 4802891, 13816531, 7500405);
            return;
        }
        if (popupStep == 3) {
            drawBorderBox(graphics, GameScreen.screenWidth / 2 - boxWidth / 4, GameScreen.screenHeight / 2 - boxHeight / 4,
                    boxWidth / 2, boxHeight / 2, 4802891, 13816531, 7500405);
            return;
        }
        drawBorderBox(graphics, boxX, boxY, boxWidth, boxHeight, 4802891, 13816531, 7500405);
        for (int i = 0; i < GameScreen.infoLines.size(); i++) {
            String line = (String) GameScreen.infoLines.elementAt(i);
            // Glyphs come from panelImage while line spacing is taken from the image argument;
            // lines start 6 pixels inside the box and 5 pixels apart plus one glyph height.
            drawChars(graphics, toCharArray(line), boxX + 5, boxY + 6 + (image.getHeight() / fontRows + 5) * i, panelImage,
                    line.length());
        }
    }

    /**
     * Resets the popup animation, pauses the game through GameScreen.isPaused and wraps the text
     * in upper case, matching how the glyphs are drawn.
     */
    public static void showDialog(String s) {
        popupStep = 0;
        GameScreen.isPaused = true;
        GameScreen.infoLines.removeAllElements();
        // The cleared Vector is replaced by the wrapText result, which can be null for blank text,
        // and drawDialog then fails on size().
        GameScreen.infoLines = wrapText(s.toUpperCase(), panelImage, wrapWidth);
    }

    public static void clearScreen(Graphics graphics) {
        graphics.setColor(2894635);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public static void fillBlock(Graphics graphics, int x, int y) {
        graphics.setColor(GameScreen.menuColor);
        graphics.fillRect(x, y, GameScreen.dialogWidth, GameScreen.dialogHeight);
    }

    public static void drawLeftHalfImage(Graphics graphics, int x, int y) {
        int halfWidth = GameScreen.uiImage.getWidth() / 2;
        int height = GameScreen.uiImage.getHeight();
        drawClipped(graphics, GameScreen.uiImage, x, y, 0, 0, halfWidth, height);
    }

    /**
     * Both halves use width / 2, so for an odd width such as 101 the two halves cover columns 0 to
     * 99 and the last column is never drawn.
     */
    public static void drawRightHalfImage(Graphics graphics, int x, int y) {
        int halfWidth = GameScreen.uiImage.getWidth() / 2;
        int height = GameScreen.uiImage.getHeight();
        drawClipped(graphics, GameScreen.uiImage, x, y, halfWidth, 0, halfWidth, height);
    }

    /**
     * Draws the whole image at x - srcX, y - srcY so source pixel srcX,srcY lands at x,y, with the
     * clip limited to w by h. setClip replaces the caller's clip instead of intersecting it, and
     * the old clip is put back afterwards.
     */
    public static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int w, int h) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, w, h);
        graphics.clipRect(x, y, w, h);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void saveGame() {
        try {
            // Opens the "plane" store, creating it if absent; the first save adds a record and
            // later saves overwrite record 1, and any error is printed rather than thrown.
            RecordStore store = RecordStore.openRecordStore("plane", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            out.writeInt(GameScreen.money);
            // Only the low byte of level is written and readByte sign-extends it, so level must
            // stay within -128 to 127 to read back unchanged.
            out.writeByte(GameScreen.level);
            byte[] bs = stream.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(bs, 0, bs.length);
            } else {
                // The byte layout is the money as an int followed by the level as a byte, and
                // loadGame must read them in the same order.
                store.setRecord(1, bs, 0, bs.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads money then level from record 1 in the order saveGame wrote them; an empty store leaves
     * both GameScreen values untouched, and errors while closing are ignored.
     */
    public static void loadGame() {
        ByteArrayInputStream stream = null;
        DataInputStream in = null;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("plane", true);
            if (store.getNumRecords() != 0) {
                byte[] record = store.getRecord(1);
                stream = new ByteArrayInputStream(record);
                in = new DataInputStream(stream);
                GameScreen.money = in.readInt();
                GameScreen.level = in.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                } catch (RecordStoreException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String readResourceText(String name) {
        try {
            // Loads /sr/name from the class path; returns null when the resource is missing or any
            // read fails.
            InputStream resourceAsStream = "".getClass().getResourceAsStream("/sr/" + name);
            if (resourceAsStream == null) {
                return null;
            }
            // The first byte of the resource is discarded before decoding.
            resourceAsStream.skip(1L);
            byte[] bs = readAll(resourceAsStream);
            resourceAsStream.close();
            return decodeUtf8(bs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        // Sizing one past available() means a full buffer triggers growth, so the loop keeps
        // reading until -1; with 10 available the buffer is 11 and grows to 1035 if filled.
        byte[] bs = new byte[stream.available() + 1];
        int count = 0;
        int read;
        while ((read = stream.read(bs, count, bs.length - count)) != -1) {
            if ((count += read) == bs.length) {
                byte[] grown = new byte[bs.length + 1024];
                System.arraycopy(bs, 0, grown, 0, count);
                bs = grown;
            }
        }
        // Copies out only the bytes actually read.
        byte[] result = new byte[count];
        System.arraycopy(bs, 0, result, 0, count);
        System.gc();
        return result;
    }

    // Decodes one-, two- and three-byte UTF-8 sequences.
    private static String decodeUtf8(byte[] bs) {
        int length = bs.length;
        // Each decoded character uses at least one byte, so a char array of the byte length is
        // always large enough.
        char[] cs = new char[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            byte b = bs[i];
            // Bytes 0 to 127 are single-byte characters and copy straight through.
            if (b >> 7 == 0) {
                cs[count++] = (char) b;
            } else if (b >> 5 == -2) {
                cs[count] = (char) ((b & 0x1f) << 6);
                i++;
                cs[count] = (char) (cs[count] + (bs[i] & 0x3f));
                count++;
            } else if (b >> 4 == -2) {
                cs[count] = (char) ((b & 0xf) << 12);
                i++;
                cs[count] = (char) (cs[count] + ((bs[i] & 0x3f) << 6));
                i++;
                cs[count] = (char) (cs[count] + (bs[i] & 0x3f));
                count++;
            }
        }
        return new String(cs, 0, count);
    }

    /**
     * Collects the text before each occurrence of separator; text after the last separator is not
     * included, so "a,b,c" split on "," gives {"a", "b"}, and input without the separator returns
     * null.
     */
    public static String[] split(String s, String separator) {
        Vector vector = new Vector();
        for (; s.indexOf(separator) != -1; s = s.substring(s.indexOf(separator) + 1, s.length())) {
            vector.addElement(s.substring(0, s.indexOf(separator)));
        }
        if (vector.size() == 0) {
            return null;
        }
        String[] parts = new String[vector.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = (String) vector.elementAt(i);
        }
        return parts;
    }
}
