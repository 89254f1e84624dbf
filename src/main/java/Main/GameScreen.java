/*
 * Runs the whole game on one full-screen canvas: paint both draws and advances the screen chosen
 * by screenState on every repaint. keyPressed only stores the key. It goes in heldKey while the
 * bed or pause menu is open and in pressedKey otherwise, and handlers read it through the
 * is...Pressed and is...Held helpers and then reset it to -99. setScreen frees the images of the
 * screen being left and loads the next one, going through loading screen 4 when isReload is set. A
 * level runs from loadMission (screen 5) through the house map (3) to the play screen (2), where
 * updateMoods, drawFightEffect and checkLevelEnd drive it to result screen 6.
 */
package Main;

import anim.FontSet;
import anim.GfxUtil;
import anim.Sprite2;
import anim.SpriteData;
import anim.SpriteDrawer;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen extends Canvas {

    public static boolean debug = false;
    /**
     * Selects the screen that paint draws and runs: 0 splash, 1 title and menus, 2 play, 3 house
     * map, 4 loading, 5 mission, 6 result, 7 house reward, 8 and 9 info pages, 10 sound prompt, 11
     * exit prompt, 12 saved game load, 13 story, 15 text load, 16 language choice. Only setScreen
     * assigns it.
     */
    private byte screenState = 0;
    /**
     * Set by setScreen to the screen being left, only on calls without a reload.
     */
    private byte prevScreenState = 0;
    /**
     * Its meaning depends on the screen. On screen 1, 1 is the cover, 3 the main menu and 4 the
     * mode choice. On screens 2 and 3, 0 is a running fight, 14 the pause menu and -1 neither.
     * updateMoods also stands still while it is 2.
     */
    private byte subState = -1;
    /**
     * Screen that loading screen 4 switches to on its second frame.
     */
    private byte pendingState = 0;
    /**
     * Outcome set by checkLevelEnd. It picks the win or loss tune and text on screen 6, and a win
     * advances level when the result screen is left.
     */
    private boolean isWin;
    /**
     * Level number from 0 to 19; every increment in this class wraps 19 back to 0. It picks the
     * house list in loadMission and gates the one-time tips at levels 0 and 1.
     */
    public static byte level = 0;
    /**
     * While true, the play screen draws the bed menu and keyPressed routes keys to heldKey instead
     * of pressedKey.
     */
    private boolean showBedMenu;
    /**
     * Shared loader whose frames, records, specialIds, names, entries and stringTable are read
     * right after each load call. A load and the reads of its results must therefore not be
     * separated by another load.
     */
    private static LevelLoader spriteLoader;
    /**
     * Logical screen size, fixed at 176 by 220 in the constructor. All layout uses these values,
     * not the canvas size.
     */
    public static int screenWidth;
    public static int screenHeight;
    private SpriteDrawer spriteDrawer;
    /**
     * 0 while picking a sprite in the current row, 1 while picking a seat for it, -1 once the row
     * has no sprites left.
     */
    private int menuMode = 0;
    /**
     * Index into sprites under the hand pointer. In menuMode 1 it walks over seat sprites while
     * activeIndex keeps the sprite being moved.
     */
    private int selectedIndex = 0;
    /**
     * Static cursor shared by the main, language and info lists and by the waiting line of the
     * play screen. setScreen resets it to 0 on every switch, so each screen starts at its first
     * entry.
     */
    private static int menuCursor = 0;
    /**
     * Position in pendingSlots of the current row while the pointer is on seated sprites.
     */
    private static int listCursor = 0;
    /**
     * Mode flag on the play screen. True means the pointer moves along the waiting line
     * (shelfSlots with menuCursor), and false means it moves along the seated sprites
     * (pendingSlots with listCursor). The '#' key and several row changes switch it.
     */
    private static boolean needsRefresh = true;
    /**
     * Index of the slot sprite that fire, the bed menu, payOut and seat choice act on.
     */
    private int activeIndex = 0;
    private static Image lineImage;
    private Image totalImage;
    private Image heartImage;
    private Image numberImage;
    private Image moneyImage;
    private Image okImage;
    private Image backImage;
    private Image houseImage;
    private Image[] houseImages;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    private Image[] faceImages;
    private Image emoticonImage;
    private Image mapImage;
    private Image summaryImage;
    private Image selectImage;
    private Image touSmallImage;
    private Image pauseImage;
    public static Image uiImage;
    /**
     * Story picture. The constructor and setScreen(13) load it, and leaving screen 13 or entering
     * the map drops it.
     */
    private static Image cgImage;
    /**
     * While true, paint draws the GfxUtil dialog over the screen last, updateMoods and
     * checkLevelEnd stand still, and once GfxUtil.popupStep reaches 4 the next key only clears it.
     * setScreen clears it on every switch.
     */
    public static boolean isPaused;
    private String messageText;
    /**
     * House id being played, taken from houseList. It also indexes imageNamesByHouse and
     * backgroundNames when the play screen loads.
     */
    public static int currentHouse = 0;
    private Sprite2 sheriffSprite;
    private Sprite2 handSprite;
    private Sprite2[] arrowSprites;
    private Sprite2[] heartSprites;
    private Sprite2 backgroundSprite;
    private Sprite2 fightSprite;
    /**
     * True from the first loadGameImages of a level until clearGame. While it holds, the map shows
     * live counts, the simulation also runs on the map, and loadGameImages keeps the existing
     * sprites and rows.
     */
    private boolean inHouseMode;
    /**
     * Cursor inside the bed menu. It is reset to 0 when the menu closes and on each setScreen.
     */
    private int dialogSelect = 0;
    private Random random;
    private Image coverImage;
    /**
     * Value from 0 to 4 chosen on screen 16. It indexes every per-language image and label array
     * and selects the all<n>.txt text resource.
     */
    private static int languageIndex = 0;
    /**
     * 0 for the goal-and-time mode chosen by the first mode item, 1 for the second. In mode 1
     * goalMoney is -1, the total money is shown instead of the level earnings, no time bar
     * appears, and a level ends only when every row is empty.
     */
    private static int gameMode = 0;
    private Image logoImage;
    /**
     * Wrapped lines that drawString types out. Whenever it is replaced, charCounts, typedLines,
     * typeDelay and typeSpeed are reset with it so the typing starts over.
     */
    public static Vector messageLines;
    public static Vector infoLines;
    /**
     * Two thirds of the logical screen, 117 by 146 after integer division. It is the size of the
     * pause and bed menus, centred on screen.
     */
    public static int dialogWidth;
    public static int dialogHeight;
    /**
     * Path of the tune loaded into player slot 0, or "" after music was switched off. It is
     * compared to decide whether a tune must change and whether it loops.
     */
    private String currentMidi = "";
    /**
     * Cursor of the pause menu on the play screen.
     */
    private int dialogCursor;
    private boolean musicOn;
    /**
     * True until the sound prompt is first left. Only that first visit leads to the cover; later
     * ones go straight to the main menu.
     */
    private boolean firstRun = true;
    /**
     * Index into houseList, shelfSlots and pendingSlots of the house being played, and the
     * highlighted house on the map.
     */
    private int currentRow = 0;
    /**
     * Frames of simulation since the last fight started. A new fight needs more than 20 seconds'
     * worth, and on the play screen the fight tune is replaced after 10 seconds' worth.
     */
    private int tickCount = 0;
    private int lastSelected;
    private boolean targetFound = false;
    /**
     * Face and id shown at the panel's left for the last slot sprite under the pointer.
     */
    private int faceIndex = 0;
    private String scoreText = "";
    /**
     * Frames an end condition has held in checkLevelEnd. The result screen follows once it passes
     * 15.
     */
    private int transitionTicks;
    /**
     * False while scrollSprites slides the line toward the cursor window. Fire only starts seat
     * choice once it is true.
     */
    private boolean scrollDone;
    /**
     * When true, scrollSprites also moves line entries before firstVisible so they slide out to
     * the left.
     */
    private boolean rowRewind;
    private Image titleImage;
    private int houseKind;
    private int baseX = 0;
    private int baseY = 0;
    /**
     * Last key for the normal handlers, with -99 meaning none. Every handler that reads it sets it
     * back to -99, so one press acts on one frame only.
     */
    private int pressedKey;
    /**
     * Last key pressed while the bed or pause menu is open, read by the ...Held helpers and reset
     * to -99 after use.
     */
    private int heldKey;
    /**
     * Which of pressedKey or heldKey keyPressed fills; exactly one is true after each routed key.
     */
    private boolean usePressed;
    private boolean useHeld;
    /**
     * Next id for new slot sprites, starting at 1000. The id is drawn under the face and used in
     * fight and release messages.
     */
    private int sprId = 1000;
    /**
     * For each of the five kinds, the index in sprites of the first sprite loaded from its file,
     * or -1. Later sprites of that kind are copies of it.
     */
    private int[] touIndexes = {-1, -1, -1, -1, -1};
    /**
     * Index loadGameImages is creating, recorded in touIndexes by createSprite.
     */
    private int loadIndex = 0;
    /**
     * Next free entry in sprites while createSprite fills the array. loadGameImages resets it to
     * 0, so it moves in step with loadIndex.
     */
    private int sprite1 = 0;
    /**
     * All sprites of the level. Indices 0 to slotCount - 1 are movable slot sprites, followed by
     * six seat sprites per entry of houseList. Rows store these indices as strings.
     */
    private Sprite2[] sprites;
    /**
     * Key codes compared directly with the raw codes that keyPressed receives. The negative values
     * are the codes this canvas takes as the four directions, fire, back and the soft key.
     */
    private int keyUp = -1;
    private int keyDown = -2;
    private int keyLeft = -3;
    private int keyRight = -4;
    private int keyFire = -5;
    private int keyBack = -6;
    private int keySoft = -7;
    private int keyHash = KEY_POUND;
    /**
     * Number of slots shown on the line at once. The slot width is lineImage width divided by it.
     */
    private static int columns = 4;
    /**
     * Number of slot sprites in a level, set by loadMission.
     */
    private int slotCount = 14;
    /**
     * Per row of houseList, the indices (as strings) of slot sprites still waiting on that house's
     * line, in line order.
     */
    private Vector[] shelfSlots;
    /**
     * Per row, the indices of slot sprites seated in that house.
     */
    private Vector[] pendingSlots;
    /**
     * Sprites left in any row when clearGame ran. The next level reuses their label, energy and id
     * for its first slots, and computeRewards counts their kinds toward the goal.
     */
    private Vector ownedSprites = new Vector();
    /**
     * Index of the line entry drawn in the leftmost slot. lastVisible is the window's end, clamped
     * to the line's last index.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Window start at the end of the previous scroll. Comparing it with firstVisible detects a
     * window change and a jump between the two ends of the line.
     */
    private int prevFirstVisible;
    /**
     * Height above the first slot where the hand pointer starts on a level's first entry.
     */
    private static int handOffsetY = 30;
    public static int menuColor = 0x2c2b2b;
    /**
     * Top-left corner of the line panel, computed on a level's first entry.
     */
    private int panelX;
    private int panelY;
    /**
     * Sprite indices and row of the current fight, set in updateMoods and read by drawFightEffect.
     */
    private int firstFighter;
    private int secondFighter;
    private int fightRow;
    /**
     * General frame counter reused for the splash timeout, blinking, the loading delay, the text
     * cursor and, in the bed menu, the number of sprites already on the target line. setScreen
     * resets it.
     */
    private int frameTimer = 0;
    /**
     * Frames since the current fight began, reset by setSubState.
     */
    private int fightTimer = 0;
    /**
     * Picture of the level's house. It is null for some levels, which then skip screen 7 after the
     * mission screen.
     */
    private Image houseBgImage;
    /**
     * Money taken for the house at mission start, shown as "$" on screen 7 when positive.
     */
    private int houseMoney;
    /**
     * Characters already shown of each line of messageLines.
     */
    private static int[] charCounts;
    /**
     * Number of lines drawString has started. A value equal to messageLines.size() means all text
     * is shown.
     */
    private static int typedLines = 0;
    /**
     * Frames still to wait before the next line starts: 8 at the start of a text and 6 after each
     * finished line.
     */
    private int typeDelay = 8;
    /**
     * Characters added to a line on the next frame. It grows while the line types and returns to 1
     * when the line ends.
     */
    private int typeSpeed = 1;
    private int endWaitCount = 0;
    /**
     * One-time tips (texts 8, 0 and 1) shown at level 0 or from level 1, each marked once shown.
     */
    private boolean tipShown8;
    private boolean tipShown0;
    private boolean tipShown1;
    /**
     * Frames allowed in mode 0, summed in createSprite for each slot sprite and compared with
     * elapsedTicks.
     */
    private int timeLimit;
    /**
     * Money needed this level in mode 0, set by computeRewards.
     */
    private int goalMoney;
    /**
     * Money paid out this level by payOut, reset by loadMission.
     */
    private int earned;
    /**
     * Frames counted by checkLevelEnd while not paused, used for the time bar, the time-out test
     * and the seconds shown on a win.
     */
    private int elapsedTicks;
    /**
     * Total money across levels, starting at 3000. Each mission takes the house price from it, and
     * payOut adds every payout.
     */
    public static int money = 3000;
    /**
     * Number of releases this level, shown in the win text.
     */
    private int completedCount = 0;
    /**
     * For each house id, the image files that loadMessageImages loads while that house is current.
     * String-table entries not listed get no image.
     */
    private String[][] imageNamesByHouse = {
        {"yingzi.png", "bg0.png", "_h0.png", "_h0_0.png", "_h0_1.png", "_h0_2.png", "_h0_3.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg1.png", "_h1.png", "_h1_1.png", "_h1_2.png", "_h1_3.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg8.png", "bg2.png", "_h2.png", "_h8_0.png", "_h8_1.png", "_h8_2.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg3.png", "_h3.png", "_h3_0.png", "_h3_1.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg3.png", "_h4_0.png", "_h4_1.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg5.png", "_h5.png", "_h5_0.png", "_h5_1.png", "_h5_2.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg6.png", "_h6.png", "_h6_0.png", "_h6_1.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg7.png", "bg3.png", "_h7.png", "_h7_0.png", "_h7_1.png", "_h7_2.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg2.png", "_h2.png", "_h2_1.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg9.png", "_h9.png", "_h9_0.png", "_h9_1.png", "_h9_2.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg10.png", "bg5.png", "_h10.png", "_h10_0.png", "_h10_1.png", "_h10_2.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg11.png", "_h9.png", "_h9_0.png", "_h9_1.png", "_h9_2.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg0.png", "_h12.png", "_h0_2.png", "_h12_0.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"},
        {"bg5.png", "bg13.png", "_h13.png", "_h0_2.png", "_h12_0.png", "head_0.png", "head_1.png", "head_2.png", "_hface.png", "_hbody.png", "_hbody_0.png"}};
    /**
     * For each house id, the sprite resource loaded for its six seats.
     */
    private static String[] spriteNamesByHouse = {"_h0", "_h1", "_h8", "_h3", "_h4", "_h5", "_h6", "_h7", "_h2", "_h9", "_h10", "_h9", "_h12", "_h13"};
    /**
     * Background sprite resource for each house id.
     */
    private static String[] backgroundNames = {"bg0", "bg1", "bg2", "bg3", "bg3", "bg5", "bg6", "bg7", "bg8", "bg9", "bg10", "bg11", "bg0", "bg5"};
    /**
     * For each house id, the x,y positions of its six seat sprites on the play screen.
     */
    private static int[][][] housePositions = {
        {{0, 0}, {59, 0}, {117, 0}, {0, 78}, {59, 78}, {117, 78}},
        {{6, 67}, {69, 67}, {131, 67}, {6, 120}, {69, 120}, {131, 120}},
        {{10, 74}, {66, 74}, {127, 74}, {10, 120}, {66, 120}, {127, 120}},
        {{7, 74}, {69, 74}, {129, 74}, {7, 122}, {69, 122}, {129, 122}},
        {{0, 55}, {61, 55}, {122, 55}, {0, 120}, {61, 120}, {122, 120}},
        {{4, 36}, {66, 36}, {128, 36}, {4, 98}, {66, 98}, {128, 98}},
        {{9, 41}, {72, 41}, {134, 41}, {9, 99}, {72, 99}, {134, 99}},
        {{7, 75}, {68, 75}, {129, 75}, {7, 120}, {68, 120}, {129, 120}},
        {{10, 74}, {66, 74}, {127, 74}, {10, 120}, {66, 120}, {127, 120}},
        {{14, 67}, {73, 67}, {130, 67}, {14, 115}, {73, 115}, {130, 115}},
        {{7, 75}, {68, 75}, {129, 75}, {7, 120}, {68, 120}, {129, 120}},
        {{15, 61}, {72, 46}, {133, 34}, {14, 115}, {73, 98}, {133, 83}},
        {{0, 0}, {59, 0}, {117, 0}, {0, 78}, {59, 78}, {117, 78}},
        {{7, 75}, {68, 75}, {129, 75}, {7, 120}, {68, 120}, {129, 120}}};
    /**
     * For each seat kind (a house id), the offset from the seat's position to where placeOnSeat
     * puts a sprite.
     */
    private static int[][] spriteOffsets = {{14, 22}, {6, -14}, {4, -24}, {4, -33}, {17, -24}, {10, 13}, {0, 7}, {4, -23},
        {4, -24}, {0, -8}, {6, -20}, {0, -8}, {4, 5}, {2, -21}};
    /**
     * Map layout for up to six houses in two columns and three rows: icon anchor, selection frame
     * and count badge, each indexed by row in houseList.
     */
    private int[][] iconPositions = {{43, 55}, {113, 55}, {43, 102}, {113, 102}, {43, 151}, {113, 151}};
    private int[][] selectPositions = {{15, 29}, {88, 30}, {15, 78}, {88, 78}, {15, 127}, {88, 127}};
    private int[][] touPositions = {{0, 23}, {74, 23}, {0, 72}, {74, 72}, {0, 119}, {74, 119}};
    /**
     * Kinds 0 to 4 drawn for the new slot sprites of a level, one per slot not taken by a carried
     * sprite.
     */
    private static int[] randomTou;
    /**
     * House ids of the current level, in map order. Every list set by loadMission ends with 5 and
     * 12, and the code treats the last two entries apart: fighters go there, the bed menu leaves
     * them out, no slot sprite starts there, and they cannot be entered before the level begins.
     */
    private byte[] houseList;
    // per "tou" kind: gain delay, drop delay, fight delay, fight chance, reward
    private static int[][] touStats = {
        {12 * GameMidlet.frameRate, 18 * GameMidlet.frameRate, 16 * GameMidlet.frameRate, 10, 180},
        {8 * GameMidlet.frameRate, 28 * GameMidlet.frameRate, 22 * GameMidlet.frameRate, 1, 60},
        {18 * GameMidlet.frameRate, 10 * GameMidlet.frameRate, 8 * GameMidlet.frameRate, 10, 300},
        {15 * GameMidlet.frameRate, 15 * GameMidlet.frameRate, 12 * GameMidlet.frameRate, 10, 240},
        {30 * GameMidlet.frameRate, 40 * GameMidlet.frameRate, 50 * GameMidlet.frameRate, 0, 200}};
    /**
     * Labels replaced on screen 15 by texts 52 to 57, 58 to 61 and 62 to 63 of the chosen
     * language.
     */
    private String[] mainMenuItems = {"play", "Continue", "options", "help", "about", "exit"};
    private String[] pauseMenuItems = {"Continue", "options", "help", "exit"};
    private String[] helpItems = {"", ""};
    /**
     * Lines of all<languageIndex>.txt. Fixed indices pick messages, and 24 + house id and 38 +
     * house id give two per-house texts used in the mission list, the bed menu and fight reports.
     */
    private String[] texts;
    private String infoTitle;
    /**
     * Pages of wrapped text for info screens 8 and 9, built by buildInfoPages and shown one at a
     * time by drawMissionList.
     */
    private static Vector[] pages;

    /**
     * Loads the fonts and images every screen needs, fixes the logical size at 176 by 220 and
     * starts on the splash screen. spriteLoader must exist before loadSprite builds the sheriff,
     * and sprites starts with 100 empty entries until loadGameImages replaces the array on a
     * level's first entry.
     */
    public GameScreen() {
        houseImages = new Image[6];
        GfxUtil.fontImage = GfxUtil.loadImage("/Image/font2_1.png");
        GfxUtil.panelImage = GfxUtil.loadImage("/Image/font3_1.png");
        messageLines = new Vector();
        infoLines = new Vector();
        okImage = GfxUtil.loadImage("/Image/ok.png");
        backImage = GfxUtil.loadImage("/Image/back.png");
        mapImage = GfxUtil.loadImage("/Image/map.png");
        touSmallImage = GfxUtil.loadImage("/Image/tou_small.png");
        uiImage = GfxUtil.loadImage("/Image/ui9.png");
        cgImage = GfxUtil.loadImage("/Image/cg.png");
        setFullScreenMode(true);
        screenWidth = 176;
        screenHeight = 220;
        spriteLoader = new LevelLoader();
        spriteDrawer = new SpriteDrawer();
        random = new Random();
        // screenState is still 0 here, so setScreen frees nothing, resets its counters and returns
        // at case 0.
        setScreen((byte) 0, false);
        faceImages = new Image[5];
        GfxUtil.wrapWidth = screenWidth - 20;
        sheriffSprite = loadSprite("sheriff", 0);
        // With the fixed size, 2 * 176 / 3 = 117 and 2 * 220 / 3 = 146 after integer division.
        dialogWidth = 2 * screenWidth / 3;
        dialogHeight = 2 * screenHeight / 3;
        sprites = new Sprite2[100];
    }

    /**
     * Records the path before loading so that startMusic and paint can tell which tune sits in
     * player slot 0.
     */
    private void loadMidi(String path) {
        this.currentMidi = path;
        MidiSound.loadMidi(getClass().getResourceAsStream("" + path), 0);
    }

    private void startMusic() {
        try {
            // With music off nothing starts, though a tune loaded by loadMidi stays in slot 0.
            if (this.musicOn) {
                // the fight and result tunes play only once
                if (!this.currentMidi.equals("/Image/2.mid") && !this.currentMidi.equals("/Image/3.mid") && !this.currentMidi.equals("/Image/4.mid")) {
                    // The MIDP loop count -1 makes every other tune repeat without end.
                    MidiSound.players[0].setLoopCount(-1);
                }
                MidiSound.players[0].start();
            }
        } catch (Exception ex) {
            System.out.println("=222");
        }
    }

    /**
     * Stops, closes and clears slot 0, so the null tests in paint see no player afterwards. Errors
     * are ignored.
     */
    private static void stopMusic() {
        try {
            if (MidiSound.players[0] != null) {
                System.out.println("=rrrr");
                MidiSound.players[0].stop();
                MidiSound.players[0].close();
                MidiSound.players[0] = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the frame to black, then draws and advances the current screen. Any exception is
     * printed and the rest of the frame is skipped, so the next repaint starts over.
     */
    protected final void paint(Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            switch (this.screenState) {
                case 0: { // splash logo
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    if (this.logoImage == null) {
                        this.logoImage = GfxUtil.loadImage("/Image/logo.png");
                    }
                    g.drawImage(this.logoImage, screenWidth / 2 - this.logoImage.getWidth() / 2, screenHeight / 2 - this.logoImage.getHeight() / 2, 0);
                    this.frameTimer++;
                    // The logo stays until the counter passes twice the frame rate: 21 frames at
                    // frameRate 10.
                    if (this.frameTimer > 2 * GameMidlet.frameRate) {
                        this.frameTimer = 0;
                        this.logoImage = null;
                        // The logo is dropped and the language choice opens.
                        this.setScreen((byte) 16, false);
                    }
                    break;
                }
                case 1: { // title and main menu
                    // Targets by menu position: load saved game, sound prompt, two info screens
                    // and the exit prompt. Position 0 opens the mode choice instead, so its entry
                    // is not used.
                    byte[] menuTargets = {13, 12, 10, 8, 9, 11};
                    switch (this.subState) {
                        case 1: {
                            g.drawImage(this.coverImage, 0, 0, 0);
                            g.drawImage(this.titleImage, screenWidth / 2 - this.titleImage.getWidth() / 2, screenHeight - this.titleImage.getHeight(), 0);
                            this.frameTimer++;
                            String str = this.texts[18].toUpperCase();
                            // Width estimate: one glyph is the font image width / 29, plus 1 px
                            // spacing, times the length. Example: a 290 px font gives 11 px per
                            // character, so 10 characters span 110 px, centred by subtracting
                            // half.
                            int textWidth = (1 + GfxUtil.fontImage.getWidth() / 29) * str.length();
                            // The prompt shows only on every third frame, so it blinks.
                            if (this.frameTimer % 3 == 0) {
                                GfxUtil.drawString(g, str, screenWidth / 2 - textWidth / 2, screenHeight / 2 - 10, GfxUtil.fontImage);
                            }
                            break;
                        }
                        case 3:
                            g.setColor(menuColor);
                            g.fillRect(0, 0, screenWidth, screenHeight);
                            GfxUtil.drawMenuItems(g, this.mainMenuItems, 0, 20, screenWidth, screenHeight - 40, GfxUtil.panelImage, menuCursor);
                            GfxUtil.drawLeftHalfImage(g, 10, screenHeight - 20);
                            if (this.isUpPressed()) {
                                if (menuCursor > 0) {
                                    menuCursor--;
                                } else {
                                    menuCursor = this.mainMenuItems.length - 1;
                                }
                            } else if (this.isDownPressed()) {
                                if (menuCursor < this.mainMenuItems.length - 1) {
                                    menuCursor++;
                                } else {
                                    menuCursor = 0;
                                }
                            } else if (this.isFirePressed()) {
                                if (menuCursor == 0) {
                                    this.subState = 4;
                                } else {
                                    this.setScreen(menuTargets[menuCursor], false);
                                }
                            }
                            break;
                        case 4:
                            GfxUtil.drawMenuItems(g, this.helpItems, 0, 20, screenWidth, screenHeight - 40, GfxUtil.fontImage, menuCursor);
                            GfxUtil.drawLeftHalfImage(g, 5, screenHeight - 20);
                            GfxUtil.drawRightHalfImage(g, screenWidth - 30, screenHeight - 20);
                            if (this.isUpPressed()) {
                                if (menuCursor > 0) {
                                    menuCursor--;
                                } else {
                                    menuCursor = this.helpItems.length - 1;
                                }
                            } else if (this.isDownPressed()) {
                                if (menuCursor < this.helpItems.length - 1) {
                                    menuCursor++;
                                } else {
                                    menuCursor = 0;
                                }
                            } else if (this.isFirePressed()) {
                                // The first mode item selects mode 0 and the second mode 1.
                                // Carried sprites are dropped and level restarts at 0 before the
                                // story screen.
                                if (menuCursor == 0) {
                                    gameMode = 0;
                                } else {
                                    gameMode = 1;
                                }
                                this.setScreen((byte) 13, false);
                                this.ownedSprites.removeAllElements();
                                level = 0;
                            } else if (this.isSoftKeyPressed()) {
                                this.subState = 3;
                            }
                            break;
                        default:
                            break;
                    }
                    // Clearing the key here makes each press act on one frame only, whichever
                    // sub-state read it.
                    this.pressedKey = -99;
                    break;
                }
                case 2: { // play screen inside a house
                    this.backgroundSprite.drawImages(g);
                    g.drawImage(lineImage, this.panelX, this.panelY, 0);
                    g.drawImage(this.totalImage, 0, 0, 0);
                    // The number starts right of the money icon, measured from the middle of the
                    // total image less 6 px.
                    int numberX = (this.totalImage.getWidth() / 2 - 6) + (this.moneyImage.getWidth() + 1);
                    // Earnings are clamped to 0 before drawing, so the counter never shows a
                    // negative value.
                    if (this.earned < 0) {
                        this.earned = 0;
                    }
                    // Mode 0 shows this level's earnings and a time bar of elapsedTicks against
                    // timeLimit. Mode 1 shows the total money, shifted 5 px left.
                    if (gameMode == 0) {
                        GfxUtil.drawNumber(g, this.numberImage, this.earned, numberX, this.totalImage.getHeight() / 2 - this.numberImage.getHeight() / 2, 0);
                    } else {
                        GfxUtil.drawNumber(g, this.numberImage, money, numberX - 5, this.totalImage.getHeight() / 2 - this.numberImage.getHeight() / 2, 0);
                    }
                    if (gameMode == 0) {
                        GfxUtil.drawHealthBar(g, 112, 5, this.elapsedTicks, this.timeLimit, 0);
                    }
                    SpriteDrawer.drawSprites(g, this.sprites);
                    g.drawImage(this.arrowLeftImage, this.panelX - this.arrowLeftImage.getWidth(), this.panelY, 0);
                    g.drawImage(this.arrowRightImage, screenWidth - this.arrowRightImage.getWidth(), this.panelY, 0);

                    // A face and id are taken only from slot sprites: a label "tou3" gives face 3.
                    // While the pointer is on a seat, the last slot sprite's face and id stay
                    // shown.
                    if (this.sprites[this.selectedIndex].owner == -1) {
                        this.faceIndex = Integer.parseInt(this.sprites[this.selectedIndex].label.substring(3, this.sprites[this.selectedIndex].label.length()));
                        this.scoreText = String.valueOf(this.sprites[this.selectedIndex].id);
                    }
                    g.drawImage(this.faceImages[this.faceIndex], 0, this.panelY + lineImage.getHeight() - this.faceImages[2].getHeight(), 0);
                    GfxUtil.drawString(g, this.scoreText, 0 + this.faceImages[this.faceIndex].getWidth() / 2 - GfxUtil.fontImage.getWidth() / 29 * this.scoreText.length() / 2,
                            this.panelY + lineImage.getHeight() - 3 - GfxUtil.fontImage.getHeight() / GfxUtil.fontRows, GfxUtil.fontImage);

                    // Hearts and mood icons are drawn for every visible slot sprite of the current
                    // house, and every sprite in the array advances its animation each frame.
                    for (int i = 0; i < this.sprites.length; i++) {
                        if (this.sprites[i].owner == -1 && this.sprites[i].house == currentHouse && this.sprites[i].visible) {
                            if (this.sprites[i].visible) {
                                // Sequence 0 is the line pose set by assignSprite, placed by
                                // posX/posY at its bottom, so the hearts go above its frame
                                // height. Seated poses are placed by drawX/drawY.
                                if (this.sprites[i].sequenceIndex == 0) {
                                    this.drawHearts(g, this.sprites[i].energy, this.sprites[i].posX - this.heartImage.getWidth() / 2,
                                            this.sprites[i].posY - getSpriteSize(this.sprites[i])[1] - this.heartImage.getHeight());
                                } else {
                                    this.drawHearts(g, this.sprites[i].energy, this.sprites[i].drawX + this.sprites[i].frameWidth / 2 - this.heartImage.getWidth() / 2,
                                            this.sprites[i].drawY - this.heartImage.getHeight());
                                }
                            }
                            // houseIndex is the sprite's row in houseList, falling back to 0 when
                            // no row matches. The mood icon only shows once the sprite is settled
                            // in that row.
                            int houseIndex = 0;
                            for (int j = 0; j < this.houseList.length; j++) {
                                if (this.houseList[j] == this.sprites[i].house) {
                                    houseIndex = j;
                                    break;
                                }
                            }
                            this.handSprite.drawImages(g);
                            if (this.sprites[i].extraBytes[houseIndex] == 1) {
                                // The emoticon frame follows the timer in thirds of dropDelay.
                                // Worked example: with dropDelay 180, the frame is 0 up to 60
                                // frames, 1 from 61 to 120, and 2 after that. Reaching the last
                                // third also switches the sprite to mood 2 once, which halves its
                                // payout in payOut.
                                if (this.sprites[i].timer > this.sprites[i].dropDelay / 3 && this.sprites[i].timer <= 2 * this.sprites[i].dropDelay / 3) {
                                    this.sprites[i].layer = 1;
                                } else if (this.sprites[i].timer > 2 * this.sprites[i].dropDelay / 3) {
                                    this.sprites[i].layer = 2;
                                    if (this.sprites[i].moodState != 2) {
                                        placeOnSeat(this.sprites[i], this.sprites[this.sprites[i].parent].owner, this.sprites[this.sprites[i].parent], 2);
                                    }
                                }
                                // The mood strip holds three frames side by side. One frame is
                                // width / 3 wide, and subtracting width / 6 (half a frame) centres
                                // it over the sprite.
                                int x = this.sprites[i].drawX + this.sprites[i].frameWidth / 2 - this.emoticonImage.getWidth() / 6;
                                int y = this.sprites[i].drawY - this.heartImage.getHeight() - this.emoticonImage.getHeight();
                                int frameW = this.emoticonImage.getWidth() / 3;
                                GfxUtil.drawClipped(g, this.emoticonImage, x, y, 0 + frameW * this.sprites[i].layer, 0, frameW, this.emoticonImage.getHeight());
                            }
                        }
                        // Animation advances even for hidden sprites, so timing stays the same
                        // across houses.
                        this.sprites[i].nextFrame(true);
                    }
                    // During seat choice an arrow marks each seat of this house that has room
                    // left. The six arrow sprites match the six seats each house has.
                    if (this.menuMode == 1) {
                        int arrow = 0;
                        for (int i = 0; i < this.sprites.length; i++) {
                            if (this.sprites[i].owner != -1 && this.sprites[i].guestCount < this.sprites[i].capacity && this.sprites[i].house == currentHouse) {
                                this.arrowSprites[arrow].setPosition(this.sprites[i].posX + getSpriteSize(this.sprites[i])[0] / 2,
                                        this.sprites[i].posY + getSpriteSize(this.sprites[i])[1] / 2 - 10);
                                this.arrowSprites[arrow].drawImages(g);
                                arrow++;
                            }
                        }
                    }
                    this.handSprite.nextFrame(true);

                    // start a heart animation for each sprite whose mood just changed
                    for (int i = 0; i < this.sprites.length; i++) {
                        // gained 1 (energy gained) and lost 1 (energy lost) are one-shot flags.
                        // Each takes a free heart animation and is cleared, and if all six hearts
                        // are busy the flag waits for a later frame.
                        if (this.sprites[i].owner == -1 && this.sprites[i].house == currentHouse && (this.sprites[i].gained == 1 || this.sprites[i].lost == 1)) {
                            for (int j = 0; j < this.heartSprites.length; j++) {
                                if (this.heartSprites[j].sequenceIndex == -1) {
                                    if (this.sprites[i].lost == 1) {
                                        this.heartSprites[j].setSequence(1, true);
                                    } else if (this.sprites[i].gained == 1) {
                                        this.heartSprites[j].setSequence(0, true);
                                    }
                                    this.sprites[i].gained = 0;
                                    this.sprites[i].lost = 0;
                                    this.heartSprites[j].setPosition(this.sprites[i].drawX + this.sprites[i].frameWidth / 2,
                                            this.sprites[i].drawY + this.sprites[i].frameHeight / 2);
                                    break;
                                }
                            }
                        }
                    }
                    // A heart animation with sequenceIndex -1 is free. A playing one runs once
                    // without looping and frees itself at its last frame.
                    for (int i = 0; i < this.heartSprites.length; i++) {
                        if (this.heartSprites[i].sequenceIndex == 0 || this.heartSprites[i].sequenceIndex == 1) {
                            this.heartSprites[i].drawImages(g);
                            this.heartSprites[i].nextFrame(false);
                            if (this.heartSprites[i].isLastFrame()) {
                                this.heartSprites[i].sequenceIndex = -1;
                            }
                        }
                    }
                    // A popup rises 5 px per frame from the payout point and ends after its phase
                    // passes 8.
                    for (int i = 0; i < this.sprites.length; i++) {
                        if (this.sprites[i].popupShown) {
                            this.sprites[i].phase++;
                            GfxUtil.drawString(g, "+" + this.sprites[i].earned,
                                    this.sprites[i].hitX, this.sprites[i].hitY - this.sprites[i].phase * 5, GfxUtil.panelImage);
                            if (this.sprites[i].phase > 8) {
                                this.sprites[i].popupShown = false;
                            }
                        }
                    }
                    g.drawImage(this.mapImage, 5, screenHeight - this.okImage.getHeight() - 5, 0);
                    g.drawImage(this.pauseImage, screenWidth - this.pauseImage.getWidth() - 9, screenHeight - this.pauseImage.getHeight() - 5, 0);
                    if (this.showBedMenu) {
                        this.drawBedMenu(g);
                    }
                    // Scrolling continues every frame until scrollSprites sets scrollDone.
                    if (!this.scrollDone) {
                        this.scrollSprites();
                    }
                    // Input is handled after drawing. updateCursor may change screens, so later
                    // steps of this frame can run against a new screenState.
                    this.updateCursor();
                    this.updateVisibility();
                    // Each frame forces the line pose on every sprite still waiting on the current
                    // line, including sprites that assignSprite or a fight just put there.
                    for (int i = 0; i < this.shelfSlots[this.currentRow].size(); i++) {
                        int idx = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(i));
                        if (this.sprites[idx].sequenceIndex != 0) {
                            this.sprites[idx].sequenceIndex = 0;
                        }
                    }
                    // During a fight the red flash and report are drawn over the play screen, and
                    // during the pause menu its dialog is drawn over it.
                    if (this.subState == 0) {
                        this.drawFightEffect(g);
                    } else if (this.subState == 14) {
                        // Targets by pause item: options go to the sound prompt, help to info
                        // screen 8 and exit to the title. Item 0 resumes by clearing subState, so
                        // its entry is not used.
                        byte[] pauseTargets = {this.prevScreenState, 10, 8, 1};
                        int x = screenWidth / 2 - dialogWidth / 2;
                        int y = screenHeight / 2 - dialogHeight / 2;
                        GfxUtil.fillBlock(g, x, y);
                        GfxUtil.drawHighlightedMenu(g, this.pauseMenuItems, x, y + 10, dialogWidth, dialogHeight - 20, GfxUtil.fontImage, this.dialogCursor);
                        if (this.isUpHeld()) {
                            if (this.dialogCursor > 0) {
                                this.dialogCursor--;
                            } else {
                                this.dialogCursor = this.pauseMenuItems.length - 1;
                            }
                        } else if (this.isDownHeld()) {
                            if (this.dialogCursor < this.pauseMenuItems.length - 1) {
                                this.dialogCursor++;
                            } else {
                                this.dialogCursor = 0;
                            }
                        } else if (this.isFireKeyHeld()) {
                            if (this.dialogCursor == 0) {
                                this.setSubState((byte) -1);
                            } else if (this.dialogCursor == this.pauseMenuItems.length - 1) {
                                // Exit saves, moves remaining sprites to ownedSprites and leaves
                                // through the loading screen. The return is needed because
                                // clearGame has set sprites to null, and the rest of this case
                                // reads it.
                                GfxUtil.saveGame();
                                this.clearGame();
                                this.setScreen(pauseTargets[this.dialogCursor], true);
                                return;
                            } else {
                                this.setScreen(pauseTargets[this.dialogCursor], false);
                            }
                        }
                        // heldKey is consumed so a menu choice acts only once.
                        this.heldKey = -99;
                    }
                    // Moods and the level clock advance after input on every play frame.
                    this.updateMoods();
                    this.checkLevelEnd();
                    // after the fight tune has played a while, go back to the background music
                    if (this.currentMidi.equals("/Image/2.mid") && MidiSound.players[0] != null && this.tickCount >= 10 * GameMidlet.frameRate) {
                        stopMusic();
                        this.loadMidi("/Image/1.mid");
                        this.startMusic();
                    }
                    break;
                }
                case 3: // house map
                    this.drawHouseMap(g);
                    // Once a level has started, moods and the clock also run on the map, so
                    // leaving the play screen does not stop the level.
                    if (this.inHouseMode) {
                        this.updateMoods();
                        this.checkLevelEnd();
                    }
                    if (this.subState == 0) {
                        this.drawFightEffect(g);
                    }
                    // On the map, the house tune returns once the fight tune's player reports
                    // CLOSED.
                    if (this.currentMidi.equals("/Image/2.mid") && MidiSound.players[0] != null && MidiSound.players[0].getState() == Player.CLOSED) {
                        stopMusic();
                        this.loadMidi("/Image/1.mid");
                        this.startMusic();
                    }
                    break;
                case 4: { // loading
                    GfxUtil.clearScreen(g);
                    String text = "loading...".toUpperCase();
                    int textWidth = (1 + GfxUtil.fontImage.getWidth() / 29) * text.length();
                    GfxUtil.drawString(g, text, screenWidth / 2 - textWidth / 2, screenHeight / 2 - 10, GfxUtil.fontImage);
                    // setScreen zeroes frameTimer, so the first frame only draws the loading text
                    // and the second frame does the real switch. The text therefore appears before
                    // the slow load.
                    if (this.frameTimer >= 1) {
                        this.setScreen(this.pendingState, false);
                    }
                    this.frameTimer++;
                    break;
                }
                case 5:
                    this.drawResultScreen(g);
                    break;
                case 6:
                    // In mode 0 this is the result screen. In mode 1 the level advances at once
                    // and the next mission opens.
                    if (gameMode == 0) {
                        this.drawResultScreen(g);
                        break;
                    }
                    if (level >= 19) {
                        level = 0;
                    } else {
                        level++;
                    }
                    this.setScreen((byte) 5, false);
                    break;
                case 7:
                    this.drawResultScreen(g);
                    break;
                case 8:
                    this.drawMissionList(g);
                    break;
                case 9:
                    this.drawMissionList(g);
                    break;
                case 10: { // sound on/off prompt
                    GfxUtil.clearScreen(g);
                    String text = this.texts[19];
                    int textWidth = text.length() * (1 + GfxUtil.fontImage.getWidth() / 29);
                    GfxUtil.drawString(g, text, screenWidth / 2 - textWidth / 2, screenHeight / 2 - 10, GfxUtil.fontImage);
                    GfxUtil.drawLeftHalfImage(g, 10, screenHeight - 20);
                    GfxUtil.drawRightHalfImage(g, screenWidth - 30, screenHeight - 20);
                    // Back, whether read from pressedKey or heldKey, turns music on, and the soft
                    // key turns it off. Both return to the play screen during a level, otherwise
                    // to the title.
                    if (!this.isBackPressed() && this.heldKey != this.keyBack) {
                        if (this.isSoftKeyPressed() || this.isSoftKeyHeld()) {
                            if (this.inHouseMode) {
                                this.setScreen((byte) 2, false);
                            } else {
                                this.setScreen((byte) 1, false);
                                // setScreen(1) sets the cover; only the first visit from startup
                                // keeps it, and later visits open the menu directly.
                                if (!this.firstRun) {
                                    this.subState = 3;
                                } else {
                                    this.firstRun = false;
                                }
                            }
                            this.musicOn = false;
                            this.currentMidi = "";
                            stopMusic();
                        }
                    } else {
                        if (this.inHouseMode) {
                            this.setScreen((byte) 2, false);
                        } else {
                            this.setScreen((byte) 1, false);
                            if (!this.firstRun) {
                                this.subState = 3;
                            } else {
                                this.firstRun = false;
                            }
                        }
                        // Music restarts only when switching from off to on: the house tune during
                        // a level and the menu tune elsewhere.
                        if (!this.musicOn) {
                            this.musicOn = true;
                            stopMusic();
                            if (this.inHouseMode) {
                                this.loadMidi("/Image/1.mid");
                            } else {
                                this.loadMidi("/Image/0.mid");
                            }
                            this.startMusic();
                        }
                    }
                    this.pressedKey = -99;
                    this.heldKey = -99;
                    break;
                }
                case 11: { // exit prompt
                    GfxUtil.clearScreen(g);
                    String text = this.texts[20];
                    int textWidth = text.length() * (1 + GfxUtil.fontImage.getWidth() / 29);
                    GfxUtil.drawString(g, text, screenWidth / 2 - textWidth / 2, screenHeight / 2 - 10, GfxUtil.fontImage);
                    GfxUtil.drawLeftHalfImage(g, 10, screenHeight - 20);
                    GfxUtil.drawRightHalfImage(g, screenWidth - 30, screenHeight - 20);
                    // Back saves and quits, and the soft key returns to the main menu.
                    if (this.isBackPressed()) {
                        GfxUtil.saveGame();
                        GameMidlet.instance.quit();
                    } else if (this.isSoftKeyPressed()) {
                        this.setScreen((byte) 1, false);
                        this.subState = 3;
                    }
                    this.pressedKey = -99;
                    break;
                }
                case 12:
                    // Loads the saved state, then opens the mission screen through the loading
                    // screen.
                    GfxUtil.loadGame();
                    this.setScreen((byte) 5, true);
                    break;
                case 13: { // story
                    GfxUtil.clearScreen(g);
                    // The story picture sits at y 28, and the typed text starts 4 px below it.
                    g.drawImage(cgImage, screenWidth / 2 - cgImage.getWidth() / 2, 28, 0);
                    int y = 28 + cgImage.getHeight();
                    y += 4;
                    this.drawString(g, 15, y);
                    this.drawOkButton(g);
                    if (this.isBackPressed()) {
                        this.setScreen((byte) 5, false);
                    }
                    this.pressedKey = -99;
                    break;
                }
                case 16: { // language selection
                    GfxUtil.clearScreen(g);
                    String[] languages = {"english", "French", "Italiano", "German", "Espa\u00f1ol"};
                    GfxUtil.drawMenuItems(g, languages, 0, 20, screenWidth, screenHeight - 40, GfxUtil.panelImage, menuCursor);
                    GfxUtil.drawLeftHalfImage(g, 5, screenHeight - 20);
                    if (this.isUpPressed()) {
                        if (menuCursor > 0) {
                            menuCursor--;
                        } else {
                            menuCursor = languages.length - 1;
                        }
                    } else if (this.isDownPressed()) {
                        if (menuCursor < languages.length - 1) {
                            menuCursor++;
                        } else {
                            menuCursor = 0;
                        }
                    } else if (this.isFirePressed()) {
                        // The fonts are reloaded with three glyph rows, then screen 15 loads the
                        // chosen language's texts.
                        languageIndex = menuCursor;
                        GfxUtil.fontRows = 3;
                        GfxUtil.fontImage = GfxUtil.loadImage("/Image/font2_1.png");
                        GfxUtil.panelImage = GfxUtil.loadImage("/Image/font3_1.png");
                        this.setScreen((byte) 15, false);
                    }
                    this.pressedKey = -99;
                    break;
                }
                default:
                    break;
            }
            // The dialog is drawn last so it covers whatever screen is below.
            if (isPaused) {
                GfxUtil.drawDialog(g, GfxUtil.fontImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refresh() {
        repaint();
    }

    /**
     * Shows one page of pages, chosen by menuCursor, as plain lines. Up and down wrap through the
     * pages, and the soft key resets the cursor and returns to the level or the main menu. Keys
     * from both pressedKey and heldKey are accepted, and both are cleared.
     */
    private void drawMissionList(Graphics g) {
        GfxUtil.clearScreen(g);
        for (int i = 0; i < pages[menuCursor].size(); i++) {
            String str = (String) pages[menuCursor].elementAt(i);
            // Line spacing is one glyph height plus 10 px, the same step buildInfoPages uses to
            // size pages.
            GfxUtil.drawChars(g, GfxUtil.toCharArray(str), 15, 20 + (GfxUtil.fontImage.getHeight() / GfxUtil.fontRows + 10) * i, GfxUtil.fontImage, str.length());
        }
        g.drawImage(this.backImage, screenWidth - this.backImage.getWidth() - 10, screenHeight - this.backImage.getHeight() - 10, 0);
        if (this.isUpPressed() || this.isUpHeld()) {
            if (menuCursor > 0) {
                menuCursor--;
            } else {
                menuCursor = pages.length - 1;
            }
        } else if (this.isDownPressed() || this.isDownHeld()) {
            if (menuCursor < pages.length - 1) {
                menuCursor++;
            } else {
                menuCursor = 0;
            }
        } else if (this.isSoftKeyPressed() || this.isSoftKeyHeld()) {
            menuCursor = 0;
            if (this.inHouseMode) {
                this.setScreen((byte) 2, false);
            } else {
                this.setScreen((byte) 1, false);
                this.subState = 3;
            }
        }
        this.pressedKey = -99;
        this.heldKey = -99;
    }

    /**
     * Draws the map for houseList, moves the selection over a two-column grid and enters the
     * selected house through the loading screen on fire.
     */
    private void drawHouseMap(Graphics g) {
        g.drawImage(this.houseImage, 0, 0, 0);
        g.drawImage(this.selectImage, this.selectPositions[this.currentRow][0], this.selectPositions[this.currentRow][1], 0);
        for (int i = 0; i < this.houseList.length; i++) {
            // House 4's icon is drawn 3 px left of and 3 px below the others' anchor.
            if (this.houseList[i] == 4) {
                g.drawImage(this.houseImages[i], this.iconPositions[i][0] - 3, this.iconPositions[i][1] + 3, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                g.drawImage(this.houseImages[i], this.iconPositions[i][0], this.iconPositions[i][1], Graphics.BOTTOM | Graphics.HCENTER);
            }
            g.drawImage(this.touSmallImage, this.touPositions[i][0], this.touPositions[i][1], 0);
            String str;
            // Before the level's sprites exist, counts come from slotCount alone: each regular
            // house shows slotCount / regular count, the last regular house adds the remainder,
            // and the last two show 0. Example: slotCount 3 with one regular house shows 3 / 1 + 3
            // % 1 = 3. During a level the count is waiting plus seated sprites.
            if (!this.inHouseMode) {
                if (i == this.houseList.length - 3) {
                    str = String.valueOf(this.slotCount / (this.houseList.length - 2) + this.slotCount % (this.houseList.length - 2));
                } else if (i != this.houseList.length - 2 && i != this.houseList.length - 1) {
                    str = String.valueOf(this.slotCount / (this.houseList.length - 2));
                } else {
                    str = String.valueOf(0);
                }
            } else {
                str = String.valueOf(this.shelfSlots[i].size() + this.pendingSlots[i].size());
            }
            GfxUtil.drawString(g, str, this.touPositions[i][0] + 6, this.touPositions[i][1] + this.touSmallImage.getHeight() + 2, GfxUtil.fontImage);
        }
        this.drawOkButton(g);
        // Up and down move by two positions in the two-column grid. Landing outside first steps
        // back by one, then wraps. Example with five houses: down from 4 gives 6, then 5, then 0.
        // Up from 0 gives -2, then -1, then 4.
        if (this.isUpPressed()) {
            this.currentRow -= 2;
            if (this.currentRow < 0) {
                this.currentRow++;
            }
            if (this.currentRow < 0) {
                this.currentRow = this.houseList.length - 1;
            }
        } else if (this.isDownPressed()) {
            this.currentRow += 2;
            if (this.currentRow > this.houseList.length - 1) {
                this.currentRow--;
            }
            if (this.currentRow > this.houseList.length - 1) {
                this.currentRow = 0;
            }
        } else if (this.isLeftPressed()) {
            this.currentRow--;
            if (this.currentRow < 0) {
                this.currentRow = this.houseList.length - 1;
            }
        } else if (this.isRightPressed()) {
            this.currentRow++;
            if (this.currentRow > this.houseList.length - 1) {
                this.currentRow = 0;
            }
        } else if (this.isFirePressed() && (!this.inHouseMode
                ? this.currentRow != this.houseList.length - 1 && this.currentRow != this.houseList.length - 2
                : this.shelfSlots[this.currentRow].size() != 0 || this.pendingSlots[this.currentRow].size() != 0)) {
            // currentHouse must be set before loading, because loadMessageImages and the
            // background choice read it.
            currentHouse = this.houseList[this.currentRow];
            this.setScreen((byte) 2, true);
        }
        this.pressedKey = -99;
    }

    /**
     * Advances every slot sprite by one frame. Sprites placed on a seat but not yet settled wait
     * to gain energy. Settled ones lose energy over time and, once they have lost some, may start
     * a fight. Nothing moves while paused or while subState is 2.
     */
    private void updateMoods() {
        if (!isPaused && this.subState != 2) {
            int houseIndex = 0;
            for (int i = 0; i < this.sprites.length; i++) {
                // This finds the column in extraBytes that belongs to the sprite's current house.
                // If no house matches, houseIndex keeps the value from the previous sprite,
                // because it is declared outside the loop.
                for (int h = 0; h < this.houseList.length; h++) {
                    if (this.sprites[i].owner == -1 && this.houseList[h] == this.sprites[i].house && this.sprites[i].owner == -1) {
                        houseIndex = h;
                        break;
                    }
                }
                // not yet settled in its house
                if (this.sprites[i].extraBytes[houseIndex] != 1 && this.sprites[i].owner == -1 && this.sprites[i].sequenceIndex != 0 && this.sprites[i].house != -1) {
                    this.sprites[i].elapsed++;
                    // An unseated sprite gains 2 energy each time gainDelay frames pass. It is then
                    // marked as seated in this house (extraBytes), so this branch stops for it and
                    // the settled branch below takes over.
                    if (this.sprites[i].elapsed >= this.sprites[i].gainDelay && this.sprites[i].energy < this.sprites[i].maxEnergy) {
                        this.sprites[i].energy += 2;
                        this.sprites[i].extraBytes[houseIndex] = 1;
                        this.sprites[i].elapsed = 0;
                        this.sprites[i].gained = 1;
                        placeOnSeat(this.sprites[i], this.sprites[this.sprites[i].parent].owner, this.sprites[this.sprites[i].parent], 1);
                        // The first tip at level 0 appears when any sprite first settles.
                        if (level == 0 && !this.tipShown0) {
                            this.tipShown0 = true;
                            GfxUtil.showDialog(this.texts[0]);
                        }
                    }
                }
                // settled: mood drops over time and fights may break out
                if (this.sprites[i].extraBytes[houseIndex] == 1 && this.sprites[i].house == this.houseList[houseIndex]) {
                    this.sprites[i].elapsed++;
                    this.sprites[i].timer++;
                    // Example, kind 0 with dropDelay 180: elapsed must exceed dropDelay, so energy
                    // falls by 2 every 181 frames until it reaches 0.
                    if (this.sprites[i].elapsed > this.sprites[i].dropDelay && this.sprites[i].energy > 0) {
                        this.sprites[i].energy -= 2;
                        this.sprites[i].lost = 1;
                        // flipped stays set after the first drop, so the fight countdown in
                        // lastSequence keeps running from then on.
                        this.sprites[i].flipped = true;
                        this.sprites[i].elapsed = 0;
                    }
                    // Sprites in the last two houses never count toward a fight.
                    if (this.sprites[i].flipped && this.sprites[i].house != this.houseList[this.houseList.length - 2] && this.sprites[i].house != this.houseList[this.houseList.length - 1]) {
                        this.sprites[i].lastSequence++;
                        if (level >= 1 && this.sprites[i].lastSequence > this.sprites[i].fightDelay / 4 && !this.tipShown1) {
                            this.tipShown1 = true;
                            GfxUtil.showDialog(this.texts[1]);
                        }
                        // A fight check only starts after lastSequence passes half of the fight
                        // delay. Each frame it then passes when a draw from 0..999 is at most
                        // fightChance. Because the test is "<=", fightChance 10 passes 11 times in
                        // 1000, and 0 still passes 1 time in 1000. The house also needs at least
                        // two seated sprites so that an opponent exists.
                        if (this.sprites[i].lastSequence > this.sprites[i].fightDelay / 2 && Math.abs(this.random.nextInt()) % 1000 <= this.sprites[i].fightChance
                                && this.pendingSlots[houseIndex].size() > 1) {
                            // The opponent is the first other sprite seated in the same row. The
                            // subState test keeps a second fight from starting, and tickCount
                            // spaces fights more than 20 seconds' worth of frames apart. Both
                            // fighters drop to 0 energy.
                            for (int j = 0; j < this.pendingSlots[houseIndex].size(); j++) {
                                int other = Integer.parseInt((String) this.pendingSlots[houseIndex].elementAt(j));
                                if (i != other && this.subState != 0 && this.tickCount > GameMidlet.frameRate * 20) {
                                    this.setSubState((byte) 0);
                                    this.tickCount = 0;
                                    this.firstFighter = i;
                                    this.secondFighter = other;
                                    this.fightRow = houseIndex;
                                    this.sprites[this.firstFighter].energy = 0;
                                    this.sprites[this.secondFighter].energy = 0;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // tickCount only grows on unpaused frames, so fight spacing ignores dialog time.
            this.tickCount++;
        }
    }

    /**
     * Shared text screen for the mission (5), result (6), house reward (7) and the fight report.
     * It types messageLines under the sheriff sprite, and the back key moves on.
     */
    private void drawResultScreen(Graphics g) {
        GfxUtil.clearScreen(g);
        this.sheriffSprite.setPosition(screenWidth / 2 - 40, 10);
        this.sheriffSprite.drawImages(g);
        // The sheriff animates while lines are still being typed and holds frame 1 once all are
        // shown.
        if (typedLines < messageLines.size()) {
            this.sheriffSprite.nextFrame(true);
        } else {
            this.sheriffSprite.frameIndex = 1;
        }
        if (this.screenState == 5) {
            String title = this.texts[64] + (level + 1);
            GfxUtil.drawString(g, title, screenWidth / 2 - title.length() * GfxUtil.fontImage.getWidth() / 29 / 2, 42, GfxUtil.fontImage);
        }
        // Text starts at y 52, and the house picture goes right below the full text block.
        int y = 52 + this.drawString(g, 5, 52);
        if (this.summaryImage != null) {
            g.drawImage(this.summaryImage, screenWidth / 2 - this.summaryImage.getWidth() / 2, 1, 0);
        }
        if (this.houseBgImage != null && this.screenState == 7) {
            g.drawImage(this.houseBgImage, screenWidth / 2 - this.houseBgImage.getWidth() / 2, y, 0);
            if (this.houseMoney > 0) {
                String str = "$" + this.houseMoney;
                int moneyY = y + this.houseBgImage.getHeight();
                GfxUtil.drawString(g, str, screenWidth / 2 - str.length() * GfxUtil.panelImage.getWidth() / 29 / 2, moneyY, GfxUtil.panelImage);
            }
        }
        if (this.screenState != 2) {
            this.drawOkButton(g);
        }
        // Back moves on: the mission screen goes to the house reward if there is a house picture,
        // otherwise to the map. The house reward goes to the map. The result goes to the story
        // screen, after advancing level on a win.
        if (this.isBackPressed()) {
            if (this.screenState == 5) {
                if (this.houseBgImage != null) {
                    this.setScreen((byte) 7, false);
                } else {
                    this.setScreen((byte) 3, false);
                }
            } else if (this.screenState == 7) {
                this.setScreen((byte) 3, false);
            } else if (this.screenState == 6) {
                if (this.isWin) {
                    if (level >= 19) {
                        level = 0;
                    } else {
                        level++;
                    }
                }
                this.setScreen((byte) 13, false);
            }
        }
        this.pressedKey = -99;
    }

    // types out messageLines character by character with a blinking cursor; returns the block height
    private int drawString(Graphics g, int x, int y) {
        // Lines appear one at a time. When line L is fully typed and is not the last, typeDelay
        // counts down and then typedLines becomes L + 2, opening line L + 1. Example, a
        // 20-character line with step 1: 1, 3, 6, 10, 15, 21 characters, so it is clamped to 20 on
        // its sixth frame. During a fight the step is 100, so a line up to 102 characters ends on
        // its second frame.
        int lineHeight = GfxUtil.fontImage.getHeight() / GfxUtil.fontRows;
        int speedStep = 1;
        if (this.subState == 0) {
            speedStep = 100;
        }
        // The scan runs from the last line backwards and skips the last line itself, so it finds
        // the highest finished line that has a line after it.
        int line = charCounts.length - 1;
        while (line >= 0) {
            String s = (String) messageLines.elementAt(line);
            if (charCounts[line] != s.length() || line == charCounts.length - 1) {
                line--;
                continue;
            }
            if (typedLines != line + 2) {
                this.typeDelay--;
                if (this.typeDelay == 0) {
                    typedLines = line + 2;
                }
            }
            break;
        }
        // While waiting, a cursor blinks at the start of the row where the next line will appear.
        if (this.typeDelay > 0 && typedLines < messageLines.size()) {
            int cursorY = y + (lineHeight + 3) * typedLines;
            g.setColor(0xffffff);
            this.frameTimer++;
            if (this.frameTimer % 3 == 0) {
                g.fillRect(x, cursorY, 2, lineHeight);
            }
            // Before any line starts, typeDelay counts down here, and reaching 0 opens the first
            // line.
            if (typedLines == 0) {
                this.typeDelay--;
            }
        }
        if (typedLines == 0 && this.typeDelay == 0) {
            typedLines = 1;
        }
        for (int i = 0; i < typedLines; i++) {
            char[] chars = GfxUtil.toCharArray((String) messageLines.elementAt(i));
            if (charCounts[i] < chars.length) {
                charCounts[i] += this.typeSpeed;
                this.typeSpeed += speedStep;
                if (charCounts[i] >= chars.length) {
                    this.frameTimer = 0;
                    this.typeDelay = 6;
                    charCounts[i] = chars.length;
                    this.typeSpeed = 1;
                }
            }
            GfxUtil.drawChars(g, chars, x, y + (lineHeight + 3) * i, GfxUtil.fontImage, charCounts[i]);
        }
        // The height covers every line, typed or not, so content placed below does not move while
        // typing.
        return (lineHeight + 3) * messageLines.size();
    }

    /**
     * Menu for a sprite settled in the current house. It offers a move to another regular house
     * the sprite has not settled in, bed, or, at full energy, release only. Fire applies the
     * choice, pays out and moves the pointer on.
     */
    private void drawBedMenu(Graphics g) {
        int freeCount = 0;
        // reserved counts those of the last two houses that are not marked, since they are in
        // freeCount but never offered. Example: five houses with the sprite settled only in row 0
        // gives freeCount 4 and reserved 2, so two house items plus bed (three items) and two
        // targets.
        int reserved = 2;
        for (int i = 0; i < this.sprites[this.activeIndex].extraBytes.length; i++) {
            if (this.sprites[this.activeIndex].extraBytes[i] != 1) {
                freeCount++;
            }
        }
        if (this.sprites[this.activeIndex].extraBytes[this.houseList.length - 1] == 1) {
            reserved--;
        }
        if (this.sprites[this.activeIndex].extraBytes[this.houseList.length - 2] == 1) {
            reserved--;
        }
        String[] items = new String[freeCount + 1 - reserved];
        int[] targets = new int[freeCount - reserved];
        int count = 0;
        for (int i = 0; i < this.sprites[this.activeIndex].extraBytes.length - 2; i++) {
            if (this.sprites[this.activeIndex].extraBytes[i] != 1) {
                items[count] = this.texts[38 + this.houseList[i]];
                targets[count] = this.houseList[i];
                count++;
            }
        }
        // The bed label is always the last item, picked by languageIndex.
        items[count] = (new String[]{"Go to bed", "Aller se coucher", "Vai a letto", "Ins Bett gehen", "Ir a dormir"})[languageIndex];
        // At full energy the list is replaced by a single release item, so item 0 is also the
        // last.
        if (this.sprites[this.activeIndex].energy == this.sprites[this.activeIndex].maxEnergy) {
            String[] release = {"Release", "Rel\u00e2cher", "Rilascia", "Entlassen", "Liberar"};
            items = new String[]{release[languageIndex]};
        }
        int x = screenWidth / 2 - dialogWidth / 2;
        int y = screenHeight / 2 - dialogHeight / 2;
        GfxUtil.fillBlock(g, x, y);
        GfxUtil.drawHighlightedMenu(g, items, x, y + 10, dialogWidth, dialogHeight - 20, GfxUtil.fontImage, this.dialogSelect);
        if (this.isUpHeld()) {
            if (this.dialogSelect > 0) {
                this.dialogSelect--;
            } else {
                this.dialogSelect = items.length - 1;
            }
        } else if (this.isDownHeld()) {
            if (this.dialogSelect < items.length - 1) {
                this.dialogSelect++;
            } else {
                this.dialogSelect = 0;
            }
        } else if (this.isFireKeyHeld()) {
            int itemCount = items.length;
            // The sprite first leaves the current row's line, if it is there.
            for (int i = 0; i < this.shelfSlots[this.currentRow].size(); i++) {
                int index = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(i));
                if (index == this.activeIndex) {
                    this.shelfSlots[this.currentRow].removeElementAt(i);
                }
            }
            if (this.sprites[this.activeIndex].energy < this.sprites[this.activeIndex].maxEnergy) {
                int targetRow = 0;
                // The last item is bed and has no target row.
                if (this.dialogSelect != itemCount - 1) {
                    for (int k = 0; k < this.houseList.length; k++) {
                        if (this.houseList[k] == targets[this.dialogSelect]) {
                            targetRow = k;
                            break;
                        }
                    }
                }
                if (this.dialogSelect != itemCount - 1) {
                    // frameTimer counts sprites already on the target line, so the moved sprite
                    // lands in the next free slot: baseX plus that many slot widths.
                    this.frameTimer = 0;
                    for (int k = 0; k < this.shelfSlots[targetRow].size(); k++) {
                        int index = Integer.parseInt((String) this.shelfSlots[targetRow].elementAt(k));
                        if (this.sprites[index].sequenceIndex == 0) {
                            this.frameTimer++;
                        }
                    }
                }
                // Bed pays out and frees the seat without putting the sprite on any line, so it
                // leaves the level's rows.
                this.payOut();
                this.removeFromPending(this.activeIndex, this.currentRow);
                if (this.dialogSelect != itemCount - 1) {
                    this.assignSprite(this.activeIndex, targetRow, targets[this.dialogSelect], this.baseX + lineImage.getWidth() / columns * this.frameTimer);
                }
            } else {
                // Release pays double, shows a message with the sprite's id and counts toward
                // completedCount.
                this.sprites[this.activeIndex].released = true;
                this.payOut();
                this.removeFromPending(this.activeIndex, this.currentRow);
                this.messageText = this.sprites[this.activeIndex].id + this.texts[2];
                GfxUtil.showDialog(this.messageText);
                this.completedCount++;
            }
            // Afterwards the pointer goes to a seated sprite if any remain, else to the line, else
            // it is moved off screen and menuMode becomes -1.
            if (this.pendingSlots[this.currentRow].size() != 0) {
                // listCursor returns to 0 when it is at or past the last index, since the removal
                // may have shortened the list.
                if (listCursor >= this.pendingSlots[this.currentRow].size() - 1) {
                    listCursor = 0;
                }
                int index = Integer.parseInt((String) this.pendingSlots[this.currentRow].elementAt(listCursor));
                this.handSprite.setPosition(this.sprites[index].drawX + this.sprites[index].frameWidth / 2, this.sprites[index].drawY);
                this.selectedIndex = index;
                this.activeIndex = this.selectedIndex;
            } else if (this.shelfSlots[this.currentRow].size() != 0) {
                // The line entry at menuCursor is taken, so menuCursor must be within the current
                // line.
                int index = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(menuCursor));
                this.selectedIndex = index;
                this.activeIndex = this.selectedIndex;
                this.sprites[index].update();
                this.handSprite.setPosition(this.sprites[index].posX, this.sprites[index].posY - getSpriteSize(this.sprites[index])[1]);
                needsRefresh = true;
            } else {
                this.handSprite.setPosition(-10000, -10000);
                this.menuMode = -1;
            }
            this.dialogSelect = 0;
            this.showBedMenu = false;
        } else if (this.isSoftKeyHeld()) {
            // The soft key closes the menu without any change.
            this.dialogSelect = 0;
            this.showBedMenu = false;
        }
        this.pressedKey = -99;
        this.heldKey = -99;
    }

    // pays out the reward of the active sprite and starts its "+money" popup
    private void payOut() {
        this.lastSelected = this.activeIndex;
        if (this.sprites[this.activeIndex].released) {
            // The payout depends on state. A released sprite (only at full energy) gets twice its
            // reward. Moods 0 and 1 get the reward, and mood 2 gets half. Any other mood keeps
            // the previous earned value. Worked example for kind 0 (reward 180): released pays 360,
            // and mood 2 pays 90.
            this.sprites[this.activeIndex].earned = this.sprites[this.activeIndex].reward << 1;
        } else if (this.sprites[this.activeIndex].moodState != 0 && this.sprites[this.activeIndex].moodState != 1) {
            if (this.sprites[this.activeIndex].moodState == 2) {
                this.sprites[this.activeIndex].earned = this.sprites[this.activeIndex].reward / 2;
            }
        } else {
            this.sprites[this.activeIndex].earned = this.sprites[this.activeIndex].reward;
        }
        // earned counts toward this level's goal, and money counts toward the total across levels.
        this.earned += this.sprites[this.activeIndex].earned;
        money += this.sprites[this.activeIndex].earned;
        // popupShown here drives the floating "+money" text in paint. It rises 5 px per frame for 9
        // frames and then clears.
        this.sprites[this.activeIndex].popupShown = true;
        this.sprites[this.activeIndex].hitX = this.sprites[this.activeIndex].posX - 10;
        this.sprites[this.activeIndex].hitY = this.sprites[this.activeIndex].posY - this.sprites[this.activeIndex].frameHeight / 2;
    }

    /**
     * Runs a fight, one step per frame while subState is 0: red flashes, then at frame 11 the
     * outcome, then the typed report until it is done.
     */
    private void drawFightEffect(Graphics g) {
        this.fightTimer++;
        // The screen flashes red on frames 3, 6 and 9.
        if (this.fightTimer % 3 == 0 && this.fightTimer <= 10) {
            g.setColor(0xff0000);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (this.fightTimer == 11) {
            this.fightSprite.setPosition(screenWidth / 2, this.sprites[this.secondFighter].posY + 2 * this.sprites[this.secondFighter].frameHeight / 3);
            // The report joins texts 3 to 7 with the house text and both ids, upper-cased and
            // wrapped like other typed screens.
            String str = (this.texts[3] + this.texts[38 + this.houseList[this.fightRow]] + this.texts[4] + this.sprites[this.firstFighter].id
                    + this.texts[5] + this.sprites[this.secondFighter].id + this.texts[4] + this.sprites[this.secondFighter].id
                    + this.texts[6] + this.sprites[this.firstFighter].id + this.texts[7]).toUpperCase();
            messageLines.removeAllElements();
            messageLines = GfxUtil.wrapText(str, GfxUtil.fontImage, screenWidth - 20);
            charCounts = new int[messageLines.size()];
            typedLines = 0;
            this.typeDelay = 8;
            this.typeSpeed = 1;
            this.removeFromPending(this.firstFighter, this.fightRow);
            this.removeFromPending(this.secondFighter, this.fightRow);
            // the two fighters are sent to the last two houses
            if (this.shelfSlots[this.houseList.length - 2].size() == 0) {
                this.assignSprite(this.firstFighter, this.houseList.length - 2, this.houseList[this.houseList.length - 2], this.baseX);
            } else {
                int index = Integer.parseInt((String) this.shelfSlots[this.houseList.length - 2].elementAt(this.shelfSlots[this.houseList.length - 2].size() - 1));
                this.assignSprite(this.firstFighter, this.houseList.length - 2, this.houseList[this.houseList.length - 2], this.sprites[index].posX + 114 / columns);
            }
            if (this.shelfSlots[this.houseList.length - 1].size() == 0) {
                this.assignSprite(this.secondFighter, this.houseList.length - 1, this.houseList[this.houseList.length - 1], this.baseX);
            } else {
                int index = Integer.parseInt((String) this.shelfSlots[this.houseList.length - 1].elementAt(this.shelfSlots[this.houseList.length - 1].size() - 1));
                this.assignSprite(this.secondFighter, this.houseList.length - 1, this.houseList[this.houseList.length - 1], this.sprites[index].posX + 114 / columns);
            }
            // When the fight is in the house shown on the play screen, subState stays 0 and the
            // report types on screen. Otherwise it shows as a dialog and the fight ends now.
            if (this.houseList[this.fightRow] == this.houseList[this.currentRow] && this.screenState != 3) {
                return;
            }
            GfxUtil.showDialog(str);
            this.setSubState((byte) -1);
            return;
        }
        if (this.fightTimer > 11) {
            // Once the report is typed and more than 40 frames have passed, the fight ends.
            // Assigning 81 makes the next test pass on this same frame, and setupRow then points
            // the hand at the current row.
            if (typedLines >= messageLines.size() && this.fightTimer > 40) {
                this.endWaitCount++;
                this.fightTimer = 81;
                if (this.fightTimer > 80) {
                    this.setSubState((byte) -1);
                    this.setupRow(false);
                }
                return;
            }
            this.drawResultScreen(g);
        }
    }

    /**
     * Counts level frames and decides the end. Mode 1 ends as a loss when every row is empty. Mode
     * 0 ends on time-out (loss) or on reaching goalMoney (win), each after the condition holds
     * past 15 frames, and at once as a loss when every row empties short of the goal.
     */
    private void checkLevelEnd() {
        if (isPaused) {
            return;
        }
        this.elapsedTicks++;
        int activeHouses = 0;
        for (int i = 0; i < this.houseList.length; i++) {
            if (this.shelfSlots[i].size() != 0 || this.pendingSlots[i].size() != 0) {
                activeHouses++;
            }
        }
        if (gameMode == 1) {
            if (activeHouses == 0) {
                this.isWin = false;
                this.transitionTicks++;
                if (this.transitionTicks > 15) {
                    this.setScreen((byte) 6, false);
                    this.transitionTicks = 0;
                    return;
                }
            }
        } else {
            // When time-out and goal both hold in one frame, the goal test runs last and leaves
            // isWin true, and transitionTicks grows by 2 that frame.
            if (this.elapsedTicks >= this.timeLimit) {
                this.isWin = false;
                this.transitionTicks++;
                if (this.transitionTicks > 15) {
                    this.setScreen((byte) 6, false);
                    this.transitionTicks = 0;
                }
            }
            if (this.earned >= this.goalMoney) {
                this.isWin = true;
                this.transitionTicks++;
                if (this.transitionTicks > 15) {
                    this.setScreen((byte) 6, false);
                    this.transitionTicks = 0;
                }
            }
            if (activeHouses == 0 && this.earned < this.goalMoney) {
                this.isWin = false;
                this.setScreen((byte) 6, false);
            }
        }
    }

    // slides the waiting sprites along the line towards their slots
    private void scrollSprites() {
        // Line entry k targets baseX + (k - firstVisible) slot widths, so entries before
        // firstVisible go left of baseX and updateVisibility hides them. Normally only entries
        // from firstVisible move, and rowRewind includes the earlier ones. Sprites move 15 px per
        // frame and snap to the target when closer.
        for (int k = this.rowRewind ? 0 : this.firstVisible; k < this.shelfSlots[this.currentRow].size(); k++) {
            int index = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(k));
            int offset = this.baseX + (k - this.firstVisible) * (lineImage.getWidth() / columns) - this.sprites[index].posX;
            int dir = 0;
            if (offset > 0) {
                dir = 1;
            }
            if (dir == 0) {
                if (offset <= 0) {
                    int step = 15;
                    // When the window jumps between the two ends of the line, the step becomes
                    // 10000 so the line snaps in one frame. Example: six sprites with columns 4
                    // jump between firstVisible 2 and 0.
                    if (this.prevFirstVisible == this.shelfSlots[this.currentRow].size() - columns && this.firstVisible == 0
                            || this.prevFirstVisible == 0 && this.firstVisible == this.shelfSlots[this.currentRow].size() - columns) {
                        step = 10000;
                    }
                    if (this.sprites[index].posX - step > this.baseX + (k - this.firstVisible) * (lineImage.getWidth() / columns)) {
                        this.sprites[index].posX -= step;
                    } else {
                        this.sprites[index].posX = this.baseX + (k - this.firstVisible) * (lineImage.getWidth() / columns);
                        // When the last line entry reaches its slot the scroll is over: menuCursor
                        // is clamped to the line, the hand moves above the sprite at menuCursor,
                        // and that sprite becomes active.
                        if (k == this.shelfSlots[this.currentRow].size() - 1) {
                            if (menuCursor > this.shelfSlots[this.currentRow].size() - 1) {
                                menuCursor = this.shelfSlots[this.currentRow].size() - 1;
                            }
                            this.selectedIndex = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(menuCursor));
                            this.handSprite.setPosition(this.sprites[this.selectedIndex].posX, this.sprites[this.selectedIndex].posY - this.sprites[this.selectedIndex].frameHeight);
                            this.activeIndex = this.selectedIndex;
                            this.rowRewind = false;
                            this.scrollDone = true;
                            this.prevFirstVisible = this.firstVisible;
                            this.menuMode = 0;
                            needsRefresh = true;
                        }
                    }
                }
            } else if (offset >= 0) {
                int step = 15;
                if (this.prevFirstVisible == this.shelfSlots[this.currentRow].size() - columns && this.firstVisible == 0
                        || this.prevFirstVisible == 0 && this.firstVisible == this.shelfSlots[this.currentRow].size() - columns) {
                    step = 10000;
                }
                if (this.sprites[index].posX + step < this.baseX + (k - this.firstVisible) * (lineImage.getWidth() / columns)) {
                    this.sprites[index].posX += step;
                } else {
                    this.sprites[index].posX = this.baseX + (k - this.firstVisible) * (lineImage.getWidth() / columns);
                    if (k == this.shelfSlots[this.currentRow].size() - 1) {
                        if (menuCursor > this.shelfSlots[this.currentRow].size() - 1) {
                            menuCursor = this.shelfSlots[this.currentRow].size() - 1;
                        }
                        this.selectedIndex = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(menuCursor));
                        this.activeIndex = this.selectedIndex;
                        this.handSprite.setPosition(this.sprites[this.selectedIndex].posX, this.sprites[this.selectedIndex].posY - this.sprites[this.selectedIndex].frameHeight);
                        this.rowRewind = false;
                        this.menuMode = 0;
                        needsRefresh = true;
                        this.scrollDone = true;
                        this.prevFirstVisible = this.firstVisible;
                    }
                }
            }
        }
    }

    /**
     * Handles the play screen's keys. In menuMode 0 it moves the pointer over the line or over
     * seated sprites, and fire opens the bed menu or starts seat choice. In menuMode 1 it moves
     * among seats with room, and fire seats the sprite.
     */
    private void updateCursor() {
        // Back leaves for the map through the loading screen. isFireHeld leaves out the back key,
        // so the same press does not also select.
        if (this.isBackPressed()) {
            this.setScreen((byte) 3, true);
        }
        switch (this.menuMode) {
            case 0:
                if (this.pressedKey == this.keyHash) {
                    // '#' toggles between the waiting line and the sprites already placed
                    if (needsRefresh) {
                        if (this.pendingSlots[this.currentRow].size() != 0) {
                            needsRefresh = false;
                            int index = Integer.parseInt((String) this.pendingSlots[this.currentRow].elementAt(0));
                            this.handSprite.setPosition(this.sprites[index].drawX + this.sprites[index].frameWidth / 2, this.sprites[index].drawY);
                            this.selectedIndex = index;
                            this.activeIndex = index;
                        }
                        break;
                    }
                    if (this.shelfSlots[this.currentRow].size() != 0) {
                        needsRefresh = true;
                        int index = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(menuCursor));
                        this.handSprite.setPosition(this.sprites[index].posX, this.sprites[index].posY - getSpriteSize(this.sprites[index])[1]);
                        this.selectedIndex = index;
                        this.activeIndex = index;
                    }
                    break;
                }
                if (this.isRightPressed() || this.isDownPressed()) {
                    if (needsRefresh) {
                        if (menuCursor < this.shelfSlots[this.currentRow].size() - 1) {
                            menuCursor++;
                        } else {
                            menuCursor = 0;
                        }
                    } else if (listCursor < this.pendingSlots[this.currentRow].size() - 1) {
                        listCursor++;
                    } else {
                        listCursor = 0;
                    }
                    if (!needsRefresh) {
                        this.selectedIndex = Integer.parseInt((String) this.pendingSlots[this.currentRow].elementAt(listCursor));
                        this.activeIndex = this.selectedIndex;
                        this.handSprite.setPosition(this.sprites[this.selectedIndex].drawX + this.sprites[this.selectedIndex].frameWidth / 2, this.sprites[this.selectedIndex].drawY);
                        this.pressedKey = -99;
                        return;
                    }
                    // The window ends at menuCursor: firstVisible = max(0, menuCursor - (columns -
                    // 1)). Example with columns 4: menuCursor 5 gives firstVisible 2 and
                    // lastVisible 5, clamped to the line's last index.
                    int first = menuCursor - (columns - 1);
                    if (first < 0) {
                        first = 0;
                    }
                    this.firstVisible = first;
                    this.lastVisible = this.firstVisible + (columns - 1);
                    if (this.lastVisible > this.shelfSlots[this.currentRow].size() - 1) {
                        this.lastVisible = this.shelfSlots[this.currentRow].size() - 1;
                    }
                    if (this.prevFirstVisible != this.firstVisible) {
                        this.rowRewind = true;
                    }
                    this.scrollDone = false;
                } else if (this.isLeftPressed() || this.isUpPressed()) {
                    if (needsRefresh) {
                        if (menuCursor > 0) {
                            menuCursor--;
                        } else {
                            menuCursor = this.shelfSlots[this.currentRow].size() - 1;
                        }
                    } else if (listCursor > 0) {
                        listCursor--;
                    } else {
                        listCursor = this.pendingSlots[this.currentRow].size() - 1;
                    }
                    if (!needsRefresh) {
                        this.selectedIndex = Integer.parseInt((String) this.pendingSlots[this.currentRow].elementAt(listCursor));
                        this.activeIndex = this.selectedIndex;
                        this.handSprite.setPosition(this.sprites[this.selectedIndex].drawX + this.sprites[this.selectedIndex].frameWidth / 2, this.sprites[this.selectedIndex].drawY);
                        this.pressedKey = -99;
                        return;
                    }
                    int first = menuCursor - (columns - 1);
                    if (first < 0) {
                        first = 0;
                    }
                    this.firstVisible = first;
                    this.lastVisible = this.firstVisible + (columns - 1);
                    if (this.lastVisible > this.shelfSlots[this.currentRow].size() - 1) {
                        this.lastVisible = this.shelfSlots[this.currentRow].size() - 1;
                    }
                    if (this.prevFirstVisible != this.firstVisible) {
                        this.rowRewind = true;
                    }
                    this.scrollDone = false;
                } else if (this.isFireHeld()) {
                    int found = 0;
                    int houseIndex = 0;
                    for (int i = 0; i < this.houseList.length; i++) {
                        if (this.houseList[i] == this.sprites[this.activeIndex].house) {
                            houseIndex = i;
                            break;
                        }
                    }
                    // A sprite settled in the current house opens the bed menu instead of seat
                    // choice.
                    if (this.sprites[this.activeIndex].extraBytes[houseIndex] == 1 && this.sprites[this.activeIndex].house == currentHouse) {
                        this.activeIndex = this.selectedIndex;
                        this.showBedMenu = true;
                        break;
                    }
                    // A seat can only be chosen once scrolling has ended and while the active
                    // sprite is on the line. The pointer jumps to the first seat of this house
                    // with room, in sprites order.
                    if (this.scrollDone) {
                        this.activeIndex = this.selectedIndex;
                        for (int i = 0; i < this.sprites.length; i++) {
                            if (this.sprites[this.activeIndex].sequenceIndex == 0 && this.sprites[i].owner != -1
                                    && this.sprites[i].guestCount < this.sprites[i].capacity && this.sprites[i].house == currentHouse) {
                                this.handSprite.setPosition(this.sprites[i].drawX + getSpriteSize(this.sprites[i])[0] / 2, this.sprites[i].drawY + getSpriteSize(this.sprites[i])[1] / 2);
                                this.selectedIndex = i;
                                found++;
                                break;
                            }
                        }
                        if (found != 0) {
                            this.menuMode = 1;
                        }
                    }
                } else if (this.isSoftKeyPressed()) {
                    // The soft key opens the pause menu.
                    this.setSubState((byte) 14);
                }
                break;
            case 1:
                // choosing a house sprite for the active sprite
                if (this.isRightPressed() || this.isDownPressed()) {
                    this.targetFound = false;
                    if (this.selectedIndex < this.sprites.length - 1) {
                        this.selectedIndex++;
                    } else {
                        this.selectedIndex = 0;
                    }
                    if (this.sprites[this.selectedIndex].owner == -1 || this.sprites[this.selectedIndex].guestCount >= this.sprites[this.selectedIndex].capacity
                            || this.sprites[this.selectedIndex].house != currentHouse) {
                        for (int i = this.selectedIndex; i < this.sprites.length; i++) {
                            if (this.sprites[i].owner != -1 && this.sprites[i].guestCount < this.sprites[i].capacity && this.sprites[i].house == currentHouse) {
                                this.targetFound = true;
                                this.selectedIndex = i;
                                break;
                            }
                        }
                        if (!this.targetFound) {
                            for (int i = 0; i < this.selectedIndex; i++) {
                                if (this.sprites[i].owner != -1 && this.sprites[i].guestCount < this.sprites[i].capacity && this.sprites[i].house == currentHouse) {
                                    this.targetFound = true;
                                    this.selectedIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    this.handSprite.setPosition(this.sprites[this.selectedIndex].drawX + getSpriteSize(this.sprites[this.selectedIndex])[0] / 2,
                            this.sprites[this.selectedIndex].drawY + getSpriteSize(this.sprites[this.selectedIndex])[1] / 2);
                } else if (this.isLeftPressed() || this.isUpPressed()) {
                    // Moving back searches down from the new index, then down from the end, for a
                    // seat of this house with room.
                    this.targetFound = false;
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    } else {
                        this.selectedIndex = this.sprites.length - 1;
                    }
                    if (this.sprites[this.selectedIndex].owner == -1 || this.sprites[this.selectedIndex].guestCount >= this.sprites[this.selectedIndex].capacity
                            || this.sprites[this.selectedIndex].house != currentHouse) {
                        for (int i = this.selectedIndex; i > 0; i--) {
                            if (this.sprites[i].owner != -1 && this.sprites[i].guestCount < this.sprites[i].capacity && this.sprites[i].house == currentHouse) {
                                this.targetFound = true;
                                this.selectedIndex = i;
                                break;
                            }
                        }
                        if (!this.targetFound) {
                            for (int i = this.sprites.length - 1; i > this.selectedIndex; i--) {
                                if (this.sprites[i].owner != -1 && this.sprites[i].guestCount < this.sprites[i].capacity && this.sprites[i].house == currentHouse) {
                                    this.targetFound = true;
                                    this.selectedIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    this.handSprite.setPosition(this.sprites[this.selectedIndex].drawX + getSpriteSize(this.sprites[this.selectedIndex])[0] / 2,
                            this.sprites[this.selectedIndex].drawY + getSpriteSize(this.sprites[this.selectedIndex])[1] / 2);
                } else if (this.isFireHeld()) {
                    this.menuMode = 0;
                    if (this.sprites[this.selectedIndex].owner != -1) {
                        // A sprite that is already seated gives back the place at its old seat
                        // first.
                        if (this.sprites[this.activeIndex].sequenceIndex != 0 && this.sprites[this.activeIndex].parent != -1) {
                            this.sprites[this.sprites[this.activeIndex].parent].guestCount--;
                        }
                        this.sprites[this.selectedIndex].guestCount++;
                        placeOnSeat(this.sprites[this.activeIndex], this.sprites[this.selectedIndex].owner, this.sprites[this.selectedIndex], 0);
                        // The entry at menuCursor is removed, so menuCursor must still hold the
                        // active sprite's line position.
                        this.shelfSlots[this.currentRow].removeElementAt(menuCursor);
                        this.pendingSlots[this.currentRow].addElement(String.valueOf(this.activeIndex));
                        this.sprites[this.activeIndex].parent = this.selectedIndex;
                        // When the line empties, the pointer moves to the first seated sprite and
                        // switches to seated mode.
                        if (this.shelfSlots[this.currentRow].size() == 0) {
                            int index = Integer.parseInt((String) this.pendingSlots[this.currentRow].elementAt(0));
                            this.selectedIndex = index;
                            this.activeIndex = index;
                            this.sprites[index].update();
                            this.handSprite.setPosition(this.sprites[index].drawX + this.sprites[index].frameWidth / 2, this.sprites[index].drawY);
                            needsRefresh = false;
                            this.pressedKey = -99;
                            return;
                        }
                        int first = menuCursor - (columns - 1);
                        if (first < 0) {
                            first = 0;
                        }
                        this.firstVisible = first;
                        this.lastVisible = this.firstVisible + (columns - 1);
                        if (this.lastVisible > this.shelfSlots[this.currentRow].size() - 1) {
                            this.lastVisible = this.shelfSlots[this.currentRow].size() - 1;
                        }
                        if (this.prevFirstVisible != this.firstVisible) {
                            this.rowRewind = true;
                        }
                        this.scrollDone = false;
                        this.prevFirstVisible = this.firstVisible;
                        // The window change is applied and scrolling starts in this same frame.
                        this.scrollSprites();
                    }
                    if (level == 0 && !this.tipShown8) {
                        this.tipShown8 = true;
                        GfxUtil.showDialog(this.texts[8]);
                    }
                } else if (this.isSoftKeyPressed()) {
                    this.menuMode = 0;
                    // The soft key cancels seat choice, and setupRow puts the pointer back on the
                    // row.
                    this.setupRow(false);
                }
                break;
            default:
                break;
        }
        this.pressedKey = -99;
    }

    /**
     * Takes a sprite off the seated list of a row, resets its state and frees a place at its seat.
     * The position defaults to 0 when the index is absent, so callers must pass a sprite that is
     * in that row.
     */
    private void removeFromPending(int index, int row) {
        int position = 0;
        for (int i = 0; i < this.pendingSlots[row].size(); i++) {
            int tmpIndex = Integer.parseInt((String) this.pendingSlots[row].elementAt(i));
            if (tmpIndex == index) {
                position = i;
            }
        }
        // For a sprite in one of the last two houses, the settled mark at currentRow is cleared.
        if (this.sprites[index].house == this.houseList[this.houseList.length - 2] || this.sprites[index].house == this.houseList[this.houseList.length - 1]) {
            this.sprites[index].extraBytes[this.currentRow] = 0;
        }
        this.pendingSlots[row].removeElementAt(position);
        this.sprites[index].resetState();
        // parent must hold a valid seat index at this point.
        this.sprites[this.sprites[index].parent].guestCount--;
    }

    /**
     * Puts a sprite on a row's line at x in the line pose, belonging to house. At every call house
     * is houseList[row], which keeps rows and house ids in step.
     */
    private void assignSprite(int index, int row, int house, int x) {
        this.sprites[index].resetState();
        this.shelfSlots[row].addElement(String.valueOf(index));
        this.sprites[index].house = house;
        this.sprites[index].setSequence(0, true);
        this.sprites[index].posX = x;
        this.sprites[index].posY = this.baseY;
    }

    /**
     * Enters a sub-state of the play or map screen. 0 starts a fight with the fight tune at
     * frameRate 15, and any other value sets 10. The typed text is cleared and summaryImage
     * becomes the localized fight banner.
     */
    private void setSubState(byte state) {
        if (state == 0) {
            stopMusic();
            this.loadMidi("/Image/2.mid");
            this.startMusic();
            GameMidlet.frameRate = 15;
        } else {
            GameMidlet.frameRate = 10;
        }
        String[] images = {"fighting.png", "fighting1.png", "fighting2.png", "fighting3.png", "fighting4.png"};
        this.summaryImage = GfxUtil.loadImage("/Image/" + images[languageIndex]);
        this.fightTimer = 0;
        messageLines.removeAllElements();
        charCounts = new int[messageLines.size()];
        typedLines = 0;
        this.endWaitCount = 0;
        this.typeDelay = 8;
        this.typeSpeed = 1;
        this.showBedMenu = false;
        this.subState = state;
    }

    /**
     * Switches screens in two phases. It first frees the images of the screen being left, then
     * either defers through loading screen 4 (isReload) or sets up the new screen. Every call
     * resets frameRate to 10, frameTimer, menuCursor, isPaused and the bed menu.
     */
    private void setScreen(byte state, boolean isReload) {
        GameMidlet.frameRate = 10;
        this.frameTimer = 0;
        isPaused = false;
        this.showBedMenu = false;
        menuCursor = 0;
        // release the resources of the screen being left
        switch (this.screenState) {
            case 1:
                this.coverImage = null;
                this.titleImage = null;
                break;
            // Leaving the play screen drops image references of the background, fight and level
            // sprites, fonts and panel, while the sprite objects and rows stay for a return.
            case 2:
                if (this.backgroundSprite != null) {
                    for (int i = 0; i < this.backgroundSprite.images.length; i++) {
                        this.backgroundSprite.images[i] = null;
                    }
                }
                if (this.fightSprite != null) {
                    for (int i = 0; i < this.fightSprite.images.length; i++) {
                        this.fightSprite.images[i] = null;
                    }
                }
                if (this.sprites != null) {
                    for (int i = 0; i < this.sprites.length; i++) {
                        if (this.sprites[i].images != null) {
                            for (int j = 0; j < this.sprites[i].images.length; j++) {
                                this.sprites[i].images[j] = null;
                            }
                        }
                    }
                }
                if (FontSet.images != null) {
                    for (int i = 0; i < FontSet.images.length; i++) {
                        FontSet.images[i] = null;
                    }
                }
                this.moneyImage = null;
                this.totalImage = null;
                this.numberImage = null;
                this.heartImage = null;
                for (int i = 0; i < this.faceImages.length; i++) {
                    this.faceImages[i] = null;
                }
                lineImage = null;
                break;
            case 3:
                this.selectImage = null;
                this.houseBgImage = null;
                this.houseMoney = 0;
                this.houseImage = null;
                for (int i = 0; i < this.houseImages.length; i++) {
                    this.houseImages[i] = null;
                }
                break;
            case 5:
                this.summaryImage = null;
                break;
            case 13:
                cgImage = null;
                break;
            default:
                break;
        }
        // With isReload the target is only recorded. The loading screen calls setScreen again on
        // its second frame, and that call does the loading.
        if (isReload) {
            this.pendingState = state;
            this.screenState = 4;
            return;
        }
        this.prevScreenState = this.screenState;
        this.screenState = state;
        this.dialogSelect = 0;
        switch (state) {
            case 0:
                return;
            case 1: {
                this.coverImage = GfxUtil.loadImage("/Image/cover.png");
                String[] images = {"title.png", "title.png", "title1.png", "title.png", "title2.png"};
                this.titleImage = GfxUtil.loadImage("/Image/" + images[languageIndex]);
                this.subState = 1;
                System.out.println("ssstr_mid=" + this.currentMidi);
                // The menu tune is started only when music is on and it is not already the current
                // tune.
                if (!this.currentMidi.equals("/Image/0.mid") && this.musicOn) {
                    stopMusic();
                    this.loadMidi("/Image/0.mid");
                    this.startMusic();
                }
                this.inHouseMode = false;
                return;
            }
            case 2:
                this.loadGameImages();
                return;
            case 3:
                cgImage = null;
                this.loadHouseImages();
                // The first map entry of a level starts the house tune. Later entries only clear
                // payout popups.
                if (!this.inHouseMode) {
                    stopMusic();
                    this.loadMidi("/Image/1.mid");
                    this.startMusic();
                    return;
                }
                for (int i = 0; i < this.sprites.length; i++) {
                    this.sprites[i].popupShown = false;
                }
                return;
            case 5:
                // The mission screen runs at frameRate 20.
                GameMidlet.frameRate = 20;
                this.loadMission();
                return;
            case 6: {
                stopMusic();
                if (gameMode == 0) {
                    if (this.isWin) {
                        this.loadMidi("/Image/3.mid");
                    } else {
                        this.loadMidi("/Image/4.mid");
                    }
                    this.startMusic();
                }
                // clearGame carries the remaining sprites to ownedSprites before the result text
                // is built.
                this.clearGame();
                String[] images = {"summary.png", "summary1.png", "summary2.png", "summary3.png", "summary4.png"};
                this.summaryImage = GfxUtil.loadImage("/Image/" + images[languageIndex]);
                messageLines.removeAllElements();
                String str;
                if (this.isWin) {
                    // Seconds use the frameRate set to 10 at the top of this method: elapsedTicks
                    // 1200 gives 120.
                    str = this.texts[13] + this.elapsedTicks / GameMidlet.frameRate + this.texts[14] + money + this.texts[15] + this.completedCount;
                    this.houseBgImage = GfxUtil.loadImage("/Image/pai.png");
                } else {
                    str = this.texts[16];
                }
                messageLines = GfxUtil.wrapText(str.toUpperCase(), GfxUtil.fontImage, screenWidth - 20);
                charCounts = new int[messageLines.size()];
                typedLines = 0;
                this.typeDelay = 8;
                this.typeSpeed = 1;
                break;
            }
            case 7: {
                String str = (this.texts[10] + this.houseMoney + this.texts[11] + this.texts[38 + this.houseKind]).toUpperCase();
                messageLines.removeAllElements();
                messageLines = GfxUtil.wrapText(str, GfxUtil.fontImage, screenWidth - 20);
                charCounts = new int[messageLines.size()];
                typedLines = 0;
                this.typeDelay = 8;
                this.typeSpeed = 1;
                return;
            }
            case 8:
                this.infoTitle = this.texts[22].toUpperCase();
                this.buildInfoPages();
                return;
            case 9:
                this.infoTitle = this.texts[23].toUpperCase();
                this.buildInfoPages();
                return;
            case 13: {
                String str = this.texts[9].toUpperCase();
                messageLines.removeAllElements();
                messageLines = GfxUtil.wrapText(str, GfxUtil.fontImage, screenWidth - 20);
                charCounts = new int[messageLines.size()];
                typedLines = 0;
                this.typeDelay = 8;
                this.typeSpeed = 1;
                cgImage = GfxUtil.loadImage("/Image/cg.png");
                return;
            }
            case 15: {
                // load the texts and localized buttons of the chosen language
                String res = GfxUtil.readResourceText("all" + languageIndex + ".txt");
                System.out.println("res3=" + res);
                this.texts = GfxUtil.split(res, "\n");
                // This nested call switches to the sound prompt at once. The rest of this case
                // still runs afterwards, filling the menu labels and localized buttons.
                this.setScreen((byte) 10, false);
                for (int i = 0; i < this.mainMenuItems.length; i++) {
                    this.mainMenuItems[i] = this.texts[i + 52];
                }
                for (int i = 0; i < this.pauseMenuItems.length; i++) {
                    this.pauseMenuItems[i] = this.texts[i + 58];
                }
                for (int i = 0; i < this.helpItems.length; i++) {
                    this.helpItems[i] = this.texts[i + 62];
                }
                String[][] images = {{"ok.png", "back.png", "map.png", "mission.png", "pause.png"},
                    {"ok.png", "back1.png", "map1.png", "mission1.png", "pause.png"},
                    {"ok.png", "back2.png", "map2.png", "mission2.png", "pause1.png"},
                    {"ok.png", "back3.png", "map3.png", "mission3.png", "pause.png"},
                    {"ok.png", "back4.png", "map4.png", "mission4.png", "pause1.png"}};
                this.okImage = GfxUtil.loadImage("/Image/" + images[languageIndex][0]);
                this.backImage = GfxUtil.loadImage("/Image/" + images[languageIndex][1]);
                this.mapImage = GfxUtil.loadImage("/Image/" + images[languageIndex][2]);
                this.summaryImage = GfxUtil.loadImage("/Image/" + images[languageIndex][3]);
                this.pauseImage = GfxUtil.loadImage("/Image/" + images[languageIndex][4]);
                return;
            }
            default:
                break;
        }
    }

    // splits infoTitle into pages that fit on the screen
    private void buildInfoPages() {
        // Lines per page come from the usable height: with 10 px glyphs, (220 - 40) / (10 + 10) =
        // 9. Twenty lines then give two full pages and a third with 2 lines. drawMissionList reads
        // pages[menuCursor], so the text must wrap to at least one line.
        Vector lines = GfxUtil.wrapText(this.infoTitle, GfxUtil.fontImage, screenWidth - 20);
        int linesPerPage = (screenHeight - 40) / (GfxUtil.fontImage.getHeight() / GfxUtil.fontRows + 10);
        int pageCount = lines.size() / linesPerPage;
        if (lines.size() % linesPerPage != 0) {
            pageCount++;
        }
        pages = new Vector[pageCount];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Vector();
            for (int j = i * linesPerPage; j < ((i + 1) * linesPerPage < lines.size() ? (i + 1) * linesPerPage : lines.size()); j++) {
                pages[i].addElement(lines.elementAt(j));
            }
        }
    }

    /**
     * Sets up the level chosen by level. It resets counters, takes the house price from money,
     * sets slotCount and houseList, computes goalMoney and builds the mission text. Example, level
     * 0 with 3000 money: houseMoney 1000, money 2000, three slots, houses 0, 5 and 12.
     */
    private void loadMission() {
        String str = "";
        this.earned = 0;
        this.elapsedTicks = 0;
        this.completedCount = 0;
        String[] images = {"mission.png", "mission1.png", "mission2.png", "mission3.png", "mission4.png"};
        this.summaryImage = GfxUtil.loadImage("/Image/" + images[languageIndex]);
        switch (level) {
            case 0:
                this.houseKind = 0;
                this.houseBgImage = GfxUtil.loadImage("/Image/house0.png");
                this.houseMoney = money / 3;
                money -= this.houseMoney;
                this.slotCount = 3;
                this.houseList = new byte[]{0, 5, 12};
                break;
            case 1:
                this.houseKind = 1;
                this.houseBgImage = GfxUtil.loadImage("/Image/house1.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 10;
                this.houseList = new byte[]{0, 1, 5, 12};
                break;
            case 2:
                this.houseKind = 6;
                this.houseBgImage = GfxUtil.loadImage("/Image/house6.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 16;
                this.houseList = new byte[]{1, 6, 5, 12};
                break;
            case 3:
                this.houseKind = 3;
                this.houseBgImage = GfxUtil.loadImage("/Image/house3.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 22;
                this.houseList = new byte[]{6, 3, 5, 12};
                break;
            case 4:
                this.houseKind = 2;
                this.houseBgImage = GfxUtil.loadImage("/Image/house2.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{3, 2, 1, 5, 12};
                break;
            case 5:
                this.houseKind = 9;
                this.houseBgImage = GfxUtil.loadImage("/Image/house9.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{0, 1, 9, 5, 12};
                break;
            case 6:
                this.houseKind = 7;
                this.houseBgImage = GfxUtil.loadImage("/Image/house7.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{7, 6, 2, 5, 12};
                break;
            case 7:
                this.houseKind = 4;
                this.houseBgImage = GfxUtil.loadImage("/Image/house4.png");
                this.houseMoney = money / 3;
                money -= money / 33;
                this.slotCount = 28;
                this.houseList = new byte[]{7, 0, 4, 5, 12};
                break;
            case 8:
                this.houseKind = 11;
                this.houseBgImage = GfxUtil.loadImage("/Image/house11.png");
                this.houseMoney = money / 3;
                money -= (money << 1) / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{3, 11, 6, 7, 5, 12};
                break;
            case 9:
                this.houseKind = 8;
                this.houseBgImage = GfxUtil.loadImage("/Image/house8.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{4, 8, 0, 7, 5, 12};
                break;
            case 10:
                this.houseKind = 13;
                this.houseBgImage = GfxUtil.loadImage("/Image/house13.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{8, 3, 6, 13, 5, 12};
                break;
            case 11:
                // Levels without a house picture keep houseKind from an earlier level and skip
                // screen 7.
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{1, 4, 8, 13, 5, 12};
                break;
            case 12:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{3, 4, 2, 7, 5, 12};
                break;
            case 13:
                this.houseKind = 10;
                this.houseBgImage = GfxUtil.loadImage("/Image/house10.png");
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{6, 11, 7, 10, 5, 12};
                break;
            case 14:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{7, 2, 3, 10, 5, 12};
                break;
            case 15:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{9, 0, 11, 7, 5, 12};
                break;
            case 16:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{3, 1, 0, 6, 5, 12};
                break;
            case 17:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{8, 3, 7, 6, 5, 12};
                break;
            case 18:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{6, 11, 7, 10, 5, 12};
                break;
            case 19:
                this.houseBgImage = null;
                this.houseMoney = money / 3;
                money -= money / 3;
                this.slotCount = 28;
                this.houseList = new byte[]{3, 4, 2, 7, 5, 12};
                break;
            default:
                break;
        }
        this.computeRewards();
        messageLines.removeAllElements();
        // One numbered item per regular house, "1." followed by its text and a "|". In mode 0 a
        // last item numbered houseList.length - 1 states goalMoney.
        for (int i = 0; i < this.houseList.length - 2; i++) {
            str = str + (i + 1) + "." + this.texts[24 + this.houseList[i]] + "|";
        }
        if (gameMode == 0) {
            str = str + (this.houseList.length - 1) + this.texts[12] + this.goalMoney;
        }
        messageLines = GfxUtil.wrapText(str.toUpperCase(), GfxUtil.fontImage, screenWidth - 20);
        charCounts = new int[messageLines.size()];
        typedLines = 0;
        this.typeDelay = 8;
        this.typeSpeed = 1;
    }

    // picks the random "tou" kinds for this level and derives the money goal
    private void computeRewards() {
        // Example, level 0 with three new slots drawing kinds 0, 1 and 0: rewards 180 + 60 + 180 =
        // 420, times one regular house, halved to a goal of 210. The array size is slotCount minus
        // carried sprites.
        randomTou = new int[this.slotCount - this.ownedSprites.size()];
        this.goalMoney = 0;
        int kinds = 5;
        if (level == 0) {
            // Level 0 draws only kinds 0 and 1.
            kinds = 2;
        }
        for (int i = 0; i < randomTou.length; i++) {
            int kind = Math.abs(this.random.nextInt()) % kinds;
            randomTou[i] = kind;
        }
        for (int i = 0; i < this.ownedSprites.size(); i++) {
            // Carried sprites count by the single kind digit at position 3 of their label.
            int index = Integer.parseInt(((Sprite2) this.ownedSprites.elementAt(i)).label.substring(3, 4));
            this.goalMoney += touStats[index][4] * (this.houseList.length - 2);
        }
        for (int i = 0; i < randomTou.length; i++) {
            this.goalMoney += touStats[randomTou[i]][4] * (this.houseList.length - 2);
        }
        if (level < 6) {
            this.goalMoney /= 2;
        } else {
            this.goalMoney /= 3;
        }
        if (gameMode == 1) {
            this.goalMoney = -1;
        }
    }

    /**
     * Loads the map picture, one icon per house id in houseList and the selection frame.
     */
    private void loadHouseImages() {
        this.houseImage = GfxUtil.loadImage("/Image/house.png");
        for (int i = 0; i < this.houseList.length; i++) {
            this.houseImages[i] = GfxUtil.loadImage("/Image/house" + this.houseList[i] + ".png");
        }
        this.selectImage = GfxUtil.loadImage("/Image/select.png");
    }

    /**
     * Loads the play-screen images. On a level's first entry it also builds every sprite, the
     * rows, the hand, heart animations and arrows. Later entries only reload house images and free
     * the heart slots. Either way setupRow(true) lines up the current row.
     */
    private void loadGameImages() {
        lineImage = GfxUtil.loadImage("/Image/line.png");
        this.heartImage = GfxUtil.loadImage("/Image/heart.png");
        this.numberImage = GfxUtil.loadImage("/Image/number.png");
        this.totalImage = GfxUtil.loadImage("/Image/total.png");
        this.moneyImage = GfxUtil.loadImage("/Image/money.png");
        this.arrowLeftImage = GfxUtil.loadImage("/Image/jt1.png");
        this.arrowRightImage = GfxUtil.loadImage("/Image/jt2.png");
        this.faceImages[0] = GfxUtil.loadImage("/Image/face0.png");
        this.faceImages[1] = GfxUtil.loadImage("/Image/face1.png");
        this.faceImages[2] = GfxUtil.loadImage("/Image/face2.png");
        this.faceImages[3] = GfxUtil.loadImage("/Image/face3.png");
        this.faceImages[4] = GfxUtil.loadImage("/Image/face4.png");
        this.emoticonImage = GfxUtil.loadImage("/Image/biaoqing.png");
        if (!this.inHouseMode) {
            // first entry of this level: build all sprites
            this.sprite1 = 0;
            this.timeLimit = 0;
            this.selectedIndex = 0;
            menuCursor = 0;
            this.inHouseMode = true;
            // The panel sits left of the right arrow, 20 px above the bottom. baseX is the centre
            // of the first slot and baseY the bottom of the line.
            this.panelX = screenWidth - lineImage.getWidth() - this.arrowRightImage.getWidth();
            this.panelY = screenHeight - lineImage.getHeight() - 20;
            this.baseX = this.panelX + lineImage.getWidth() / columns / 2;
            this.baseY = this.panelY + lineImage.getHeight();
            this.touIndexes = new int[]{-1, -1, -1, -1, -1};
            int nameIndex = 0;
            switch (level) {
                case 0:
                    GfxUtil.showDialog(this.texts[17]);
                    break;
                default:
                    break;
            }
            int[][] spriteParams = new int[this.slotCount + this.houseList.length * 6][3];
            // Slot i goes to row i / columns, capped at the last regular row, and overflow
            // continues past the visible columns there. Example, level 1 (slotCount 10, two
            // regular houses, columns 4): slots 0-3 fill row 0, 4-7 row 1 columns 0-3, and 8-9 row
            // 1 columns 4-5.
            for (int i = 0; i < this.slotCount; i++) {
                int row = i / columns > this.houseList.length - 2 - 1 ? this.houseList.length - 2 - 1 : i / columns;
                int column;
                if (i >= columns * (this.houseList.length - 2)) {
                    column = columns + (i - (this.houseList.length - 2) * columns);
                } else {
                    column = i % columns;
                }
                spriteParams[i] = new int[]{this.baseX + column * (lineImage.getWidth() / columns), this.baseY, this.houseList[row]};
            }
            // Each house gets six seat entries after the slots, placed by housePositions for its
            // house id.
            for (int i = 0; i < this.houseList.length * 6; i++) {
                spriteParams[this.slotCount + i] = new int[]{housePositions[this.houseList[i / 6]][i % 6][0], housePositions[this.houseList[i / 6]][i % 6][1], this.houseList[i / 6]};
            }
            String[] spriteNames = new String[this.slotCount + this.houseList.length * 6];
            // Carried sprites take the first slots by their old label, the rest get "tou" plus a
            // random kind, and the seats take their house's resource name.
            for (int i = 0; i < this.ownedSprites.size(); i++) {
                spriteNames[i] = ((Sprite2) this.ownedSprites.elementAt(i)).label;
            }
            for (int i = this.ownedSprites.size(); i < this.slotCount; i++) {
                spriteNames[i] = "tou" + randomTou[i - this.ownedSprites.size()];
                System.out.println("sprName[" + i + "]=" + spriteNames[i]);
            }
            for (int i = this.slotCount; i < spriteNames.length; i++) {
                spriteNames[i] = spriteNamesByHouse[this.houseList[nameIndex / 6]];
                nameIndex++;
            }
            // Slot sprites get owner -1 and seat sprites get their house
            // id. Everywhere else, owner == -1 is how a movable sprite is told apart from a
            // seat.
            int[] owners = new int[this.slotCount + this.houseList.length * 6];
            for (int i = 0; i < this.slotCount + this.houseList.length * 6; i++) {
                if (i < this.slotCount) {
                    owners[i] = -1;
                } else {
                    owners[i] = this.houseList[(i - this.slotCount) / 6];
                }
            }
            this.sprites = new Sprite2[spriteNames.length];
            // loadIndex = i moves with sprite1, so touIndexes records the real index of each
            // kind's first sprite.
            for (int i = 0; i < spriteNames.length; i++) {
                this.loadIndex = i;
                if (i < this.ownedSprites.size()) {
                    Sprite2 owned = (Sprite2) this.ownedSprites.elementAt(i);
                    this.createSprite(spriteNames[i], spriteParams[i], 1, owners[i], owned.energy, owned.id);
                } else {
                    this.createSprite(spriteNames[i], spriteParams[i], 1, owners[i], 0, 0);
                }
            }
            this.loadMessageImages(spriteLoader.stringTable);
            this.shelfSlots = new Vector[this.houseList.length];
            this.pendingSlots = new Vector[this.houseList.length];
            for (int i = 0; i < this.shelfSlots.length; i++) {
                this.shelfSlots[i] = new Vector();
                this.pendingSlots[i] = new Vector();
            }
            // Each sprite gets one settled mark per row, all 0 from new byte[], meaning settled
            // nowhere yet.
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i].extraBytes = new byte[this.houseList.length];
            }
            // Rows are filled in sprites order, so carried sprites lead each line.
            for (int i = 0; i < this.houseList.length; i++) {
                for (int j = 0; j < this.sprites.length; j++) {
                    if (this.sprites[j].owner == -1 && this.sprites[j].house == this.houseList[i]) {
                        this.shelfSlots[i].addElement(String.valueOf(j));
                    }
                }
            }
            this.handSprite = loadSprite("shou", 0);
            this.handSprite.setPosition(spriteParams[0][0], spriteParams[0][1] - handOffsetY);
            // Six heart animation slots are copied from one loaded sprite, and -1 marks each as
            // free.
            this.heartSprites = new Sprite2[6];
            this.heartSprites[0] = loadSprite("heart", 0);
            this.heartSprites[0].sequenceIndex = -1;
            for (int i = 1; i < this.heartSprites.length; i++) {
                this.heartSprites[i] = this.heartSprites[0].copy();
                this.heartSprites[i].sequenceIndex = -1;
            }
            this.arrowSprites = new Sprite2[6];
            this.arrowSprites[0] = loadSprite("jiantou", 0);
            for (int i = 0; i < this.arrowSprites.length; i++) {
                this.arrowSprites[i] = this.arrowSprites[0].copy();
            }
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i].update();
            }
            needsRefresh = true;
            menuCursor = 0;
            this.menuMode = 0;
        } else {
            // Later entries keep sprites and rows, reload only the house images and free the heart
            // slots.
            this.loadMessageImages(spriteLoader.stringTable);
            menuCursor = 0;
            this.menuMode = 0;
            for (int i = 0; i < this.heartSprites.length; i++) {
                this.heartSprites[i].reset(-1);
            }
        }
        this.setupRow(true);
        this.updateVisibility();
    }

    /**
     * Points the hand at the current row: the line entry at menuCursor if the line has sprites,
     * else the first seated sprite. With reposition, line sprites snap to slots from baseX and
     * menuCursor returns to 0.
     */
    private void setupRow(boolean reposition) {
        listCursor = 0;
        if (this.shelfSlots[this.currentRow].size() != 0) {
            if (reposition) {
                for (int i = 0; i < this.shelfSlots[this.currentRow].size(); i++) {
                    int index = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(i));
                    this.sprites[index].setPosition(this.baseX + i * (lineImage.getWidth() / columns), this.baseY);
                }
                menuCursor = 0;
            }
            this.activeIndex = Integer.parseInt((String) this.shelfSlots[this.currentRow].elementAt(menuCursor));
            needsRefresh = true;
            this.menuMode = 0;
            this.selectedIndex = this.activeIndex;
            int height = getSpriteSize(this.sprites[this.selectedIndex])[1];
            this.handSprite.setPosition(this.sprites[this.selectedIndex].posX, this.sprites[this.selectedIndex].posY - height);
            return;
        }
        if (this.pendingSlots[this.currentRow].size() != 0) {
            this.activeIndex = Integer.parseInt((String) this.pendingSlots[this.currentRow].elementAt(0));
            needsRefresh = false;
            this.selectedIndex = this.activeIndex;
            this.handSprite.setPosition(this.sprites[this.selectedIndex].drawX + this.sprites[this.selectedIndex].frameWidth / 2, this.sprites[this.selectedIndex].drawY);
        }
    }

    /**
     * Shows a line sprite only while its posX lies between baseX and the right arrow, and sets
     * menuMode to -1 when the current row has no sprites at all.
     */
    private void updateVisibility() {
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i].owner == -1 && this.sprites[i].sequenceIndex == 0) {
                if (this.sprites[i].posX >= this.baseX && this.sprites[i].posX <= screenWidth - this.arrowRightImage.getWidth()) {
                    this.sprites[i].visible = true;
                } else {
                    this.sprites[i].visible = false;
                }
            }
        }
        if (this.shelfSlots[this.currentRow].size() == 0 && this.pendingSlots[this.currentRow].size() == 0) {
            this.menuMode = -1;
        }
    }

    // keeps the remaining sprites for the next level and frees the current one
    private void clearGame() {
        // Remaining sprites are gathered row by row, waiting ones before seated ones, and then the
        // level's sprites, images and string table are dropped. inHouseMode turns false so the
        // next loadGameImages rebuilds.
        this.ownedSprites.removeAllElements();
        this.frameTimer = 0;
        for (int i = 0; i < this.shelfSlots.length; i++) {
            for (int j = 0; j < this.shelfSlots[i].size(); j++) {
                int index = Integer.parseInt((String) this.shelfSlots[i].elementAt(j));
                this.ownedSprites.addElement(this.sprites[index]);
            }
        }
        for (int i = 0; i < this.pendingSlots.length; i++) {
            for (int j = 0; j < this.pendingSlots[i].size(); j++) {
                int index = Integer.parseInt((String) this.pendingSlots[i].elementAt(j));
                this.ownedSprites.addElement(this.sprites[index]);
            }
        }
        this.inHouseMode = false;
        if (this.sprites != null) {
            for (int i = 0; i < this.sprites.length; i++) {
                if (this.sprites[i].images != null) {
                    for (int j = 0; j < this.sprites[i].images.length; j++) {
                        this.sprites[i].images[j] = null;
                    }
                }
                this.sprites[i] = null;
            }
            this.sprites = null;
        }
        if (FontSet.images != null) {
            for (int i = 0; i < FontSet.images.length; i++) {
                FontSet.images[i] = null;
            }
        }
        if (spriteLoader != null && spriteLoader.stringTable != null) {
            spriteLoader.stringTable.removeAllElements();
        }
    }

    /**
     * Records the key for the next paint rather than acting on it. The exceptions are the splash
     * (ignored), the cover (jumps to the main menu), '0' during a level and an open dialog.
     */
    protected final void keyPressed(int keyCode) {
        if (this.screenState == 0) {
            return;
        }
        if (this.screenState == 1 && this.subState == 1) {
            this.subState = 3;
            this.frameTimer = 0;
            return;
        }
        // '0' skips to the next level's result screen while a level is in progress
        if (keyCode == KEY_NUM0 && this.inHouseMode) {
            if (level >= 19) {
                level = 0;
            } else {
                level++;
            }
            this.setScreen((byte) 6, false);
        }
        // During a fight keys are dropped.
        if (this.subState == 0) {
            return;
        }
        // With a dialog up and popupStep at least 4, a key only closes it.
        if (isPaused && GfxUtil.popupStep >= 4) {
            isPaused = false;
            return;
        }
        // Keys go to heldKey while the bed or pause menu is open and to pressedKey otherwise.
        if (!this.showBedMenu && this.subState != 14) {
            this.usePressed = true;
            this.useHeld = false;
        } else {
            this.usePressed = false;
            this.useHeld = true;
        }
        if (this.usePressed) {
            this.pressedKey = keyCode;
            return;
        }
        if (this.useHeld) {
            this.heldKey = keyCode;
        }
    }

    protected final void keyReleased(int keyCode) {
        // Releasing any key clears targetFound.
        this.targetFound = false;
    }

    /**
     * Builds sprites[sprite1] from name, owner and the x, y and house in params. Slot sprites
     * ("tou" names) also take their kind's stats and add to timeLimit. sprite1 advances by one per
     * call.
     */
    private void createSprite(String name, int[] params, int spriteType, int owner, int energy, int id) {
        if (name.indexOf("tou") != -1) {
            // The kind is the number after "tou": "tou3" gives 3.
            int kind = Integer.parseInt(name.substring(3, name.length()));
            // the first sprite of each kind is loaded, later ones are copies
            if (this.touIndexes[kind] == -1) {
                spriteLoader.load("/sr/" + name + ".sr", 2);
                SpriteData data = new SpriteData(spriteLoader.frames, spriteLoader.records, spriteLoader.specialIds, 1);
                this.sprites[this.sprite1] = new Sprite2(data);
                this.touIndexes[kind] = this.loadIndex;
            } else {
                this.sprites[this.sprite1] = this.sprites[this.touIndexes[kind]].copy();
            }
        } else {
            spriteLoader.load("/sr/" + name + ".sr", 2);
            SpriteData data = new SpriteData(spriteLoader.frames, spriteLoader.records, spriteLoader.specialIds, 1);
            this.sprites[this.sprite1] = new Sprite2(data);
        }
        this.sprites[this.sprite1].setPosition(params[0], params[1]);
        this.sprites[this.sprite1].owner = owner;
        // Each slot sprite takes the next id from sprId. A non-zero id passed for a carried sprite
        // overrides it, though sprId still advances.
        if (owner == -1) {
            this.sprites[this.sprite1].id = this.sprId++;
        }
        this.sprites[this.sprite1].energy = energy;
        this.sprites[this.sprite1].label = name;
        if (id != 0) {
            this.sprites[this.sprite1].id = id;
        }
        this.sprites[this.sprite1].house = params[2];
        if (name.indexOf("tou") != -1) {
            int kind = Integer.parseInt(name.substring(3, 4));
            this.sprites[this.sprite1].gainDelay = touStats[kind][0];
            this.sprites[this.sprite1].dropDelay = touStats[kind][1];
            this.sprites[this.sprite1].fightDelay = touStats[kind][2];
            this.sprites[this.sprite1].fightChance = touStats[kind][3];
            this.sprites[this.sprite1].reward = touStats[kind][4];
            if (level != 0) {
                // Every slot sprite adds to the time limit. From level 1, each adds (gainDelay + 2
                // seconds) times the number of regular houses, divided by 3. Worked example at
                // frameRate 10 for kind 0 with two regular houses: (120 + 20) * 2 / 3 = 93 frames.
                // Level 0 adds twice gainDelay instead.
                this.timeLimit += (this.sprites[this.sprite1].gainDelay + (GameMidlet.frameRate << 1)) * (this.houseList.length - 2) / 3;
            } else {
                this.timeLimit += this.sprites[this.sprite1].gainDelay << 1;
            }
        }
        this.sprite1++;
    }

    /**
     * Loads a sprite resource in mode 4, then loads every image file named by the loader into the
     * sprite's images.
     */
    private static Sprite2 loadSprite(String spriteName, int frame) {
        String label = "";
        spriteLoader.load("/sr/" + spriteName + ".sr", 4);
        Sprite2 sprite = new Sprite2(new SpriteData(spriteLoader.frames, spriteLoader.records, spriteLoader.specialIds, 0));
        sprite.images = new Image[spriteLoader.names.length];
        for (int i = 0; i < sprite.images.length; i++) {
            sprite.images[i] = GfxUtil.loadImage("/Image/" + spriteLoader.names[i]);
        }
        sprite.label = label;
        return sprite;
    }

    /**
     * For each name in the loader's string table, loads its image only when it is listed for
     * currentHouse, keeps the first three characters as its name and builds a FontSet from the
     * entries. It then loads the house background and the hidden fight sprite.
     */
    private void loadMessageImages(Vector entries) {
        Image[] images = new Image[entries.size()];
        String[] names = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            names[i] = (String) entries.elementAt(i);
            for (int j = 0; j < this.imageNamesByHouse[currentHouse].length; j++) {
                if (names[i].equals(this.imageNamesByHouse[currentHouse][j])) {
                    images[i] = GfxUtil.loadImage("/Image/" + names[i]);
                }
            }
            names[i] = names[i].substring(0, 3);
            new FontSet(spriteLoader.entries, images, names);
        }
        this.backgroundSprite = loadSprite(backgroundNames[currentHouse], 0);
        this.backgroundSprite.setPosition(0, 0);
        this.fightSprite = loadSprite("fight", 0);
        this.fightSprite.visible = false;
    }

    /**
     * Returns a new array with the current frame width and height.
     */
    private static int[] getSpriteSize(Sprite2 sprite) {
        int[] size = new int[2];
        size[0] = sprite.frameWidth;
        size[1] = sprite.frameHeight;
        return size;
    }

    // places a sprite on its house sprite with the animation for the given mood state
    private static void placeOnSeat(Sprite2 sprite, int kind, Sprite2 house, int state) {
        // kind is the seat's owner, a house id, and it picks three sequences for moods 0, 1 and 2;
        // house 5 uses 14 for all three. Example: kind 1 with mood 2 plays sequence 3 at the seat
        // plus (6, -14). An unlisted kind keeps zeros and plays sequence 0.
        sprite.moodState = state;
        int[] sequences = new int[3];
        switch (kind) {
            case 0:
                sequences = new int[]{36, 37, 38};
                break;
            case 1:
                sequences = new int[]{1, 2, 3};
                break;
            case 2:
                sequences = new int[]{24, 25, 26};
                break;
            case 3:
                sequences = new int[]{4, 5, 6};
                break;
            case 4:
                sequences = new int[]{27, 28, 29};
                break;
            case 5:
                sequences = new int[]{14, 14, 14};
                break;
            case 6:
                sequences = new int[]{7, 8, 9};
                break;
            case 7:
                sequences = new int[]{21, 22, 23};
                break;
            case 8:
                sequences = new int[]{11, 12, 13};
                break;
            case 9:
                sequences = new int[]{30, 31, 32};
                break;
            case 10:
                sequences = new int[]{33, 34, 35};
                break;
            case 11:
                sequences = new int[]{30, 31, 32};
                break;
            case 12:
                sequences = new int[]{15, 16, 17};
                break;
            case 13:
                sequences = new int[]{18, 19, 20};
                break;
            default:
                break;
        }
        sprite.setSequence(sequences[state], true);
        sprite.update();
        sprite.setPosition(house.posX + spriteOffsets[kind][0], house.posY + spriteOffsets[kind][1]);
    }

    /**
     * Draws n energy units as three hearts from a three-frame strip, two units per heart, filled
     * from the left: frame 2 for two units, frame 1 for one and frame 0 for none. Example: n = 3
     * draws frames 2, 1 and 0. Values outside 0 to 6 draw nothing.
     */
    private void drawHearts(Graphics g, int n, int x, int y) {
        int heartWidth = this.heartImage.getWidth() / 3;
        int heartHeight = this.heartImage.getHeight();
        if (n == 0) {
            for (int i = 0; i < 3; i++) {
                GfxUtil.drawClipped(g, this.heartImage, x + i * heartWidth, y, 0, 0, heartWidth, heartHeight);
            }
            return;
        }
        if (n == 1) {
            GfxUtil.drawClipped(g, this.heartImage, x, y, heartWidth, 0, heartWidth, heartHeight);
            for (int i = 1; i < 3; i++) {
                GfxUtil.drawClipped(g, this.heartImage, x + i * heartWidth, y, 0, 0, heartWidth, heartHeight);
            }
            return;
        }
        if (n == 2) {
            GfxUtil.drawClipped(g, this.heartImage, x, y, heartWidth * 2, 0, heartWidth, heartHeight);
            for (int i = 1; i < 3; i++) {
                GfxUtil.drawClipped(g, this.heartImage, x + i * heartWidth, y, 0, 0, heartWidth, heartHeight);
            }
            return;
        }
        if (n == 3) {
            GfxUtil.drawClipped(g, this.heartImage, x, y, heartWidth * 2, 0, heartWidth, heartHeight);
            GfxUtil.drawClipped(g, this.heartImage, x + heartWidth, y, heartWidth, 0, heartWidth, heartHeight);
            GfxUtil.drawClipped(g, this.heartImage, x + heartWidth * 2, y, 0, 0, heartWidth, heartHeight);
            return;
        }
        if (n == 4) {
            for (int i = 0; i < 2; i++) {
                GfxUtil.drawClipped(g, this.heartImage, x + i * heartWidth, y, heartWidth * 2, 0, heartWidth, heartHeight);
            }
            GfxUtil.drawClipped(g, this.heartImage, x + heartWidth * 2, y, 0, 0, heartWidth, heartHeight);
            return;
        }
        if (n == 5) {
            for (int i = 0; i < 2; i++) {
                GfxUtil.drawClipped(g, this.heartImage, x + i * heartWidth, y, heartWidth * 2, 0, heartWidth, heartHeight);
            }
            GfxUtil.drawClipped(g, this.heartImage, x + heartWidth * 2, y, heartWidth, 0, heartWidth, heartHeight);
            return;
        }
        if (n == 6) {
            for (int i = 0; i < 3; i++) {
                GfxUtil.drawClipped(g, this.heartImage, x + i * heartWidth, y, heartWidth * 2, 0, heartWidth, heartHeight);
            }
        }
    }

    private void drawOkButton(Graphics g) {
        g.drawImage(this.okImage, 10, screenHeight - this.okImage.getHeight() - 10, 0);
    }

    /**
     * Each direction helper accepts its game code, a number key and one further raw code.
     */
    private boolean isUpPressed() {
        if (this.pressedKey != this.keyUp && this.pressedKey != KEY_NUM2 && this.pressedKey != 116) {
            return false;
        }
        return true;
    }

    private boolean isDownPressed() {
        if (this.pressedKey != this.keyDown && this.pressedKey != KEY_NUM8 && this.pressedKey != 98) {
            return false;
        }
        return true;
    }

    private boolean isLeftPressed() {
        if (this.pressedKey != this.keyLeft && this.pressedKey != KEY_NUM4 && this.pressedKey != 102) {
            return false;
        }
        return true;
    }

    private boolean isRightPressed() {
        if (this.pressedKey != this.keyRight && this.pressedKey != KEY_NUM6 && this.pressedKey != 104) {
            return false;
        }
        return true;
    }

    /**
     * isFirePressed also accepts the back key, so on menus back confirms too. isFireHeld, used on
     * the play screen, leaves it out.
     */
    private boolean isFirePressed() {
        if (this.pressedKey != this.keyFire && this.pressedKey != KEY_NUM5 && this.pressedKey != this.keyBack && this.pressedKey != 103) {
            return false;
        }
        return true;
    }

    private boolean isFireHeld() {
        if (this.pressedKey != this.keyFire && this.pressedKey != KEY_NUM5 && this.pressedKey != 103) {
            return false;
        }
        return true;
    }

    private boolean isBackPressed() {
        if (this.pressedKey == this.keyBack) {
            return true;
        }
        return false;
    }

    private boolean isSoftKeyPressed() {
        if (this.pressedKey == this.keySoft) {
            return true;
        }
        return false;
    }

    /**
     * The ...Held helpers read heldKey, which keyPressed fills only while the bed or pause menu is
     * open.
     */
    private boolean isUpHeld() {
        if (this.heldKey != this.keyUp && this.heldKey != KEY_NUM2 && this.heldKey != 116) {
            return false;
        }
        return true;
    }

    private boolean isDownHeld() {
        if (this.heldKey != this.keyDown && this.heldKey != KEY_NUM8 && this.heldKey != 98) {
            return false;
        }
        return true;
    }

    private boolean isFireKeyHeld() {
        if (this.heldKey != this.keyFire && this.heldKey != KEY_NUM5 && this.heldKey != this.keyBack && this.heldKey != 103) {
            return false;
        }
        return true;
    }

    private boolean isSoftKeyHeld() {
        if (this.heldKey == this.keySoft) {
            return true;
        }
        return false;
    }
}
