/*
 * Runs the mining game as one scene keyed on the static byte state. update advances loading,
 * animations and play logic for that state, render draws it, and processTouch and onKeyDown move
 * between states. Startup steps through -5, -3, -4 and -2 into the title (2), the sliding menu
 * (13) and the main menu (0). The mine selector is 14, and picking a mine goes through 18, 11 and
 * 34 to play (1). Player progress sits in public static fields that the static helpers change and
 * persist with saveData. Follow-up actions are requested by integer code through postAction, and
 * the dialog helpers pass their own codes to DialogClickListener.
 */
package app.effect;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.game.InputListener;
import app.gfx.Helpers;
import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The scene implements InputListener for processTouch and handleTouch, and SensorEventListener for
 * the accelerometer registration in the constructor. The progress fields, the object lists and
 * state are static, so they outlive any one instance and are reached directly by the static
 * helpers at the end of the class.
 */
public class MineScene extends GameScene implements InputListener, SensorEventListener {
	/**
	 * Sub-phase of state 23. Phase 0 raises colorIndex, 1 lowers it, 2 waits about 40 frames, and
	 * 3 posts action 4 and parks at -1. render draws bitmap 243 in phases 1, 2 and -1 and the gem
	 * map in phase 0.
	 */
	private static int bonusPhase = 0;
	/**
	 * Sub-phase of state 25. Phase 0 blinks the newest item, 1 shows the full item map for about
	 * 50 frames and then posts action 5, and 2 leaves only the scene drawn.
	 */
	private static int scrollPhase = 0;
	/**
	 * Counts update calls made while not paused. Every frame-rate divider in the class (% 2, % 3,
	 * % 4 and so on) is taken against this one counter, so all of those animations stop together
	 * while paused.
	 */
	public static int frameCount = 0;
    private static boolean backPressed = false;
    public static Bitmap[] smallGoldIcons;
    /**
     * Recreated by each constructor call, so postAction sends to the scene built most recently.
     * postAction dereferences it, so a scene must be constructed before any action is posted.
     */
    private static Handler uiHandler;
    /**
     * Current screen or step code. It is static so that enterMenu, setState and the helper classes
     * can switch screens without a scene reference.
     */
    private static byte state;
    /**
     * Index (0 to 5) of the mine being played. loadGameAssets copies it from the selector,
     * drawScene picks the background by it, and resetLevel counts visits when it is 5.
     */
    public static int mineLevel = 0;
    private static boolean soundOn = false;
    /**
     * level 1 and 200 gold are the values before loadData runs, and loadData may replace them.
     */
    public static int level = 1;
    public static int gold = 200;
    /**
     * Exp threshold for the next level, computed by computeLevelUpExp. addExp levels up only when
     * exp goes strictly above it.
     */
    private static int levelUpExp = 0;
    public static int exp = 0;
    /**
     * Number of times mine 5 has been entered, counted in resetLevel. spawnTreasure drops an item
     * only while spawnCount is below this, so the item total can never pass the visit count.
     */
    public static int mineVisits = 0;
    public static int spawnCount = 0;
    /**
     * While 0, drill hits deal a flat 2.5 damage. It also decides whether an unlocked mine can be
     * entered above level 4: the selector moves on to 18 only if level is at most 4 or this is 1.
     */
    public static int boostLevel = 0;
    /**
     * Drill sprite whose state (0 to 4) is the tier chosen with the two HUD circles. resetLevel
     * recycles its bitmaps and replaces it with a new one for each level.
     */
    private static ScaledBitmapSprite drill;
    /**
     * Built in the constructor. unlockAchievement stamps unlock times with it in the pattern
     * year-month-day/hour:minute:second.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * Slot most recently filled by spawnTreasure. State 25 draws this icon with a blinking tint
     * and draws the other found items normally.
     */
    private static int lastSlot = 0;
    /**
     * Set to 140 by addExp on level-up and counted down by updateGameLogic, which fires a free
     * random strike on each even value.
     */
    private static int bonusStrikeTimer = 0;
    /**
     * Holds the player's drill tier while a bonus strike borrows tier 4, so the tier can be put
     * back right after.
     */
    private static int savedDrill = 0;
    /**
     * One flag per mine, 1 meaning unlocked. The constructor sets mine 0, and unlockSecretMine
     * sets mine 5.
     */
    public static int[] mineUnlocked = new int[6];
    /**
     * achieved, statValues and achieveTimes are all indexed by achievement number and sized by
     * AchievementTable.titles. A counter in statValues unlocks its entry once it reaches
     * AchievementTable.targets at the same index.
     */
    public static int[] achieved = new int[AchievementTable.titles.length];
    /**
     * Several counters are fed as triples with one value against three targets: 63 to 65 hold gold
     * gained, 66 to 68 hold gold spent on taps, and 76 to 78 hold total play seconds.
     */
    public static int[] statValues = new int[AchievementTable.titles.length];
    public static String[] achieveTimes = new String[AchievementTable.titles.length];
    /**
     * Starting stocks before loadData. A bomb is spent when a drag is released, and a whetstone is
     * spent when it is fired.
     */
    public static int bombStock = 2;
    public static int whetstoneStock = 2;
    /**
     * gemSlots runs alongside gemIcons (9 each), and itemSlots alongside itemIcons (12 each). A
     * value of 1 means found.
     */
    public static int[] gemSlots = new int[9];
    public static int[] itemSlots = new int[12];
    /**
     * One flag per mine 0 to 4. A flag is set when the player's level first reaches the next
     * mine's required level while in that mine, and it stops state 27 from showing again.
     */
    public static int[] mineCleared = new int[5];
    /**
     * Live AnimatedEffect objects. Like ores, coins, achievements and bombs, this list is static
     * so the static spawn helpers can append to it, and resetLevel empties all five.
     */
    private static Vector particles = new Vector();
    private static Vector ores = new Vector();
    private static Vector coins = new Vector();
    /**
     * ResultPanel popups queued by unlockAchievement. Only element 0 is updated and removed, so
     * popups play one after another.
     */
    private static Vector achievements = new Vector();
    /**
     * ChoicePanel objects. They are created by a bomb drop or by spawnBomb, and tapping one
     * switches to state 22.
     */
    private static Vector bombs = new Vector();
    /**
     * Bitmap ids cycled through animIndex for the spinning gold icon in the selector.
     * loadGameAssets also builds half-size copies of them in smallGoldIcons.
     */
    public static int[] goldIcons = new int[] { 147, 148, 149, 150, 151 };
    /**
     * maxDragX and maxDragY are the limits at which the drag rings snap back to radius 30.
     */
    public static final float maxDragX = 110.0F * MyActivity.scaleX;
    public static final float maxDragY = 110.0F * MyActivity.scaleY;
    private static int[] levelIcons = new int[] { 210, 211, 212, 213, 214, 215, 216 };
    private static int[] badgeIcons = new int[] { 125, 126, 127, 128, 129 };
    /**
     * An index equal to the array length means the animation is hidden. addExp (level icon) and
     * unlockAchievement (badge) reset it to 0, and the frame counter then steps it past the end
     * again.
     */
    private static int levelIconIndex = levelIcons.length;
    private static int badgeIconIndex = badgeIcons.length;
    /**
     * Colors that pulseIndex walks up and down across all 14 entries, so the title prompt pulses
     * in state 2.
     */
    private static int[] colorPalette = new int[] { 16765440, 285200896, 822071808, 1358942720, 1895813632, -2130718208, -1862282752, -1862282752, -1426075136, -1157639680, -889204224, -587214336, -352333312, -11776 };
    /**
     * Final half-width of the selector info panel, also used as the text inset from center. It is
     * scaled by width, so it matches panelHalfWidth's units.
     */
    private static final float infoOffset = 300.0F * MyActivity.scaleX;
    private int introTicks;
    private int bonusTicks;
    /**
     * Screen to return to from the about screen (5). It is set to 0 from the main menu and to 1
     * from the pause overlay.
     */
    private byte lastState;
    /**
     * Millisecond time when the current level began, set in resetLevel and used for the session's
     * elapsed seconds.
     */
    private long startTime;
    private boolean timeUp;
    private boolean scrollingBack;
    /**
     * Incremented once per updateGameLogic call and cleared in resetLevel. timeUp is set once it
     * passes 600.
     */
    private int idleTicks;
    private boolean minuteBonusArmed;
    private boolean whetstoneActive;
    /**
     * Index into colorTable for the flash that fills the screen in state 23. It rises to 13 and
     * falls back to 0 in steps every 2 frames.
     */
    private int colorIndex;
    private long whetstoneStart;
    /**
     * Stored play seconds read from statValues[76] at the start of each level.
     */
    private int basePlaySeconds;
    private int introColorIndex;
    private boolean touch0Active;
    private boolean touch1Active;
    /**
     * Active achievement tab: 0 lists every entry, 1 only achieved ones, 2 only ones not yet
     * achieved.
     */
    private byte achievementTab;
    private int achievedCount;
    /**
     * slideA, slideB and slideC are the x positions of the three menu buttons. State 13 grows them
     * at 1, 1.2 and 1.5 times 30 scaled units per frame, so they arrive staggered.
     */
    private float slideA;
    private int scoreTotal;
    private float slideB;
    /**
     * Bomb armed: the next press in the play band starts a drag instead of drilling. The HUD icon
     * blinks while this is true.
     */
    private boolean bombMode;
    private float slideC;
    /**
     * True from the press that starts a bomb drag until release. While true, updateGameLogic grows
     * the ring radii and drawScene draws two red rings at dragX, dragY.
     */
    private boolean dragging;
    private float dragX;
    /**
     * Highlighted shop slot (0 to 3). A first tap on a slot highlights it, and a tap on the
     * already highlighted slot posts that slot's purchase code.
     */
    private int selectedItem;
    private float dragY;
    private int animIndex;
    /**
     * panelHalfWidth and panelWidth grow from 0 in state 14 whenever the snapped mine changes,
     * giving the info panel's opening animation.
     */
    private float panelHalfWidth;
    private float panelWidth;
    /**
     * Radii of the drag rings. They grow 3 scaled units per frame while dragging and drop back to
     * 30 once both exceed the max.
     */
    private float ringRadiusX;
    private float ringRadiusY;
    /**
     * scrollX and scrollDelay move a banner across the screen in state 1 while scrollStep is 3 or
     * less; play logic is held back until then.
     */
    private float scrollX;
    private int scrollDelay;
    /**
     * Four frames per drill tier at 40, 60, 80 and 100 percent size. drawHud chooses the array by
     * the drill state and the frame by drillFrame.
     */
    private Bitmap[] drillStage0Images;
    private Bitmap[] drillStage1Images;
    private Bitmap[] drillStage2Images;
    private Bitmap[] drillStage3Images;
    private Bitmap[] drillStage4Images;
    /**
     * Frame (0 to 3) of the current tier. Switching tier resets it to 0 so the drill grows back
     * in, and resetLevel sets it to the full-size frame.
     */
    private int drillFrame;
    private int glowIndex;
    /**
     * Whetstone armed but not fired. A tap in the box at x 378 to 485 fires it, and the icon
     * blinks while armed.
     */
    private boolean whetstoneMode;
    private int upperFrame;
    private int rightFrame;
    private int lowerFrame;
    private int pulseIndex;
    /**
     * While true, update does nothing but refresh the help slider in state 6. In state 1,
     * processTouch only hit-tests the pause overlay and render draws it on top.
     */
    boolean paused = false;
    /**
     * Shared frame counter for the timed hand-off states 28, 30, 31, 32, 33, 34 and 35. Each of
     * them clears it when it moves on, so the next one starts from 0.
     */
    private int stateTicks;
    /**
     * Direction flag for introColorIndex in state 25: false while rising, true while falling.
     * cycleCount counts complete rise-and-fall cycles.
     */
    private boolean introPingPong;
    private int cycleCount;
    private SensorManager sensorManager;
    private int instanceCount;
    /**
     * Bitmap ids for the 12 items. The order follows itemSlots, and the slot numbers passed to
     * achievements in spawnTreasure refer to it.
     */
    private int[] itemIcons = new int[] { 111, 112, 115, 116, 117, 118, 119, 120, 121, 122, 113, 114 };
    /**
     * Tint steps for the state 23 flash and the state 25 blink, indexed by colorIndex and
     * introColorIndex. Both ping-pong over all 14 entries.
     */
    private int[] colorTable = new int[] { 16777215, 285212671, 822083583, 1358954495, 1895825407, -2130706433, -1862270977, -1862270977, -1426063361, -1157627905, -889192449, -587202561, -352321537, -1 };
    private int[] gemIcons = new int[] { 234, 235, 236, 237, 238, 239, 240, 241, 242 };
    /**
     * Three sliders: the achievement list, the four help pages and the six mine cards. Their item
     * sizes and bounds are set in the constructor.
     */
    Slider achievementList = new Slider(1);
    Slider helpPages = new Slider(0);
    Slider veinMenu = new Slider(0);
    /**
     * Last snapped selector index. Any change restarts the info panel animation.
     */
    private int lastVein;
    /**
     * veinIcons and veinNames are indexed by mine number 0 to 5, the same index used by
     * mineUnlocked and veinMenu.
     */
    private int[] veinIcons;
    private String[] veinNames;
    private int scrollStep;
    /**
     * Full width of the exp bar. drawHud draws progressWidth / levelUpExp * exp of it.
     */
    private float progressWidth;
    private int[] glowIcons;
    private int[] upperIcons;
    private int[] rightIcons;
    private int[] lowerIcons;
    /**
     * True while the info panel is still growing, and render hides the mine text while it is.
     * Update clears it once the panel reaches full width, and a change of mine sets it again.
     */
    private boolean infoReady;
    /**
     * Last coordinates of up to two pointers, recorded only in state -100 and printed by update.
     */
    private float[] touchX;
    private float[] touchY;
    /**
     * Direction of pulseIndex on the title screen: true counts up and false counts down, every
     * fourth frame.
     */
    private boolean bobUp;
    /**
     * Bitmap ids for digits 0 to 9, indexed by digit value for drawNumber: gold in the selector
     * and HUD, and level in the HUD.
     */
    private int[] goldDigitIcons;
    private int[] levelDigitIcons;
	
	/**
	 * Each dialog helper below builds an AlertDialog on the activity and gives its yes button a
	 * DialogClickListener carrying a code that selects what happens next. The codes are 0 to 2 for
	 * mine 2, 3 to 5 for mine 3, 6 to 8 for mine 4, 9, 13 and 14 for mine 5, and 15 and 16 for
	 * mine 1.
	 */
	static void showGemMineNeed(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_宝石矿山_need)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 3)).show();
    }

    /**
     * The cost dialogs read the price from AchievementTable.mineCosts at the mine's own index,
     * here 3.
     */
    static void showGemMineCost(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(Helpers.builder("This mine needs").append(AchievementTable.mineCosts[3]).append("Gold。").toString()).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 4)).show();
    }

    /**
     * The confirm dialogs add a cancel button with a null listener, which only closes the dialog.
     * The purchase then depends on the yes button's code.
     */
    static void confirmGemMine(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage("Are you sure?").setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 5)).setNegativeButton("取消", null).show();
    }

    /**
     * Keeps three things in step: soundOn (which picks the menu sound icon), the renderer's effect
     * flag and the music switch. restoreSound calls it again with the stored soundOn to reapply
     * it.
     */
    private static void setSoundEnabled(boolean flag)
    {
        soundOn = flag;
        if (SpriteRenderer.soundEffectsOn != flag)
            SpriteRenderer.soundEffectsOn = flag;
        SpriteRenderer.setMusicEnabled(soundOn);
    }

    static void showRoyalMineNeed(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_皇家矿山_need)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 6)).show();
    }

    static void showRoyalMineCost(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(Helpers.builder("This mine needs").append(AchievementTable.mineCosts[4]).append("Gold。").toString()).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 7)).show();
    }

    static void confirmRoyalMine(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage("Are you sure?").setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 8)).setNegativeButton("取消", null).show();
    }

    static void showSecretMineNeed(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_神秘矿山_need)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 9)).show();
    }

    /**
     * Mine 5 has open and close messages in place of a cost dialog; they carry codes 13 and 14.
     */
    static void showSecretMineOpen(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_神秘矿山_open)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 13)).show();
    }

    static void showSecretMineClose(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_神秘矿山_close)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 14)).show();
    }

    static void showCommonMineNeed(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_普通矿山_need)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 15)).show();
    }

    static void showCommonMineCost(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(Helpers.builder("This mine needs").append(AchievementTable.mineCosts[1]).append("Gold。").toString()).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 16)).show();
    }

    static void showRichMineNeed(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.veins_富饶矿山_need)).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 0)).show();
    }

    static void showRichMineCost(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(Helpers.builder("This mine needs").append(AchievementTable.mineCosts[2]).append("Gold。").toString()).setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 1)).show();
    }

    static void confirmRichMine(MineScene mineScene)
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage("Are you sure?").setPositiveButton(getString2(R.string.btn_yes), new DialogClickListener(mineScene, 2)).setNegativeButton("取消", null).show();
    }

    /**
     * Sets up sliders, tables, sensors and sounds, then loads saved progress and enters the boot
     * chain at state -5. Because the progress fields are static, each construction marks mine 0
     * unlocked and blanks every unlock time before loadData runs, so loadData has the last word on
     * both.
     */
    public MineScene()
    {
        // Row height 95 matches the 95-unit rows that render lays out for the list, so one slider
        // step moves exactly one row.
        achievementList.itemSize = 95F * MyActivity.scaleY;
        achievementList.maxIndex = 76;
        // One help page per screen width. Bitmaps 162 to 165 in render are the four pages, indexes
        // 0 to 3.
        helpPages.itemSize = SpriteRenderer.screenWidth;
        helpPages.maxIndex = 3;
        // Mine cards are half a screen apart (centerX). render places card j at centerX * j plus
        // the slider offset, so neighbours peek in from the sides.
        veinMenu.itemSize = SpriteRenderer.centerX;
        veinMenu.maxIndex = 5;
        // Taking the starting snapped index here keeps the first state 14 update from treating it
        // as a change.
        lastVein = veinMenu.getSnappedIndex();
        veinIcons = (new int[] { 189, 190, 191, 192, 193, 194 });
        veinNames = (new String[] {getString2(R.string.veins_废弃矿山), getString2(R.string.veins_普通矿山), getString2(R.string.veins_富饶矿山), getString2(R.string.veins_宝石矿山), getString2(R.string.veins_皇家矿山), getString2(R.string.veins_神秘矿山)});
        scrollStep = 4;
        progressWidth = 247F * MyActivity.scaleX;
        glowIcons = (new int[] { 184, 185, 186, 187, 188 });
        upperIcons = (new int[] { 224, 225, 226 });
        rightIcons = (new int[] { 230, 231, 232, 231 });
        lowerIcons = (new int[] { 227, 228, 229, 228 });
        infoReady = true;
        touchX = new float[2];
        touchY = new float[2];
        bobUp = true;
        goldDigitIcons = (new int[] { 152, 153, 154, 155, 156, 157, 158, 159, 160, 161 });
        levelDigitIcons = (new int[] { 200, 201, 202, 203, 204, 205, 206, 207, 208, 209 });
        mineUnlocked[0] = 1;
        // Blank strings rather than nulls, so drawUnlockedRow always has text to draw even for
        // achievements restored without a time.
        for(int i = 0; i < achieveTimes.length; i++)
            achieveTimes[i] = "";
        dateFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        // Registers for accelerometer events at game rate. Both listener callbacks at the end of
        // the class are empty, so readings are received and dropped.
        sensorManager = (SensorManager)MyActivity.instance.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        // Effects are loaded up front so later calls can play them by resource id during play.
        SpriteRenderer.loadSound(R.raw.s_touch0);
        SpriteRenderer.loadSound(R.raw.s_touch1);
        SpriteRenderer.loadSound(R.raw.s_touch2);
        SpriteRenderer.loadSound(R.raw.s_gold);
        SpriteRenderer.loadSound(R.raw.s_sb);
        SpriteRenderer.loadSound(R.raw.s_levelup);
        SpriteRenderer.loadSound(R.raw.s_nogold);
        SpriteRenderer.loadSound(R.raw.s_mds);
        SpriteRenderer.loadSound(R.raw.s_suilie);
        SpriteRenderer.loadSound(R.raw.s_huankc);
        SpriteRenderer.loadSound(R.raw.s_ach);
        SpriteRenderer.loadSound(R.raw.boom);
        SpriteRenderer.loadSound(R.raw.s_chest0);
        try
        {
        	// If loadData throws, computeLevelUpExp in the same try is skipped too, and the
        	// exception is only printed.
        	loadData();
            computeLevelUpExp();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // -5 starts the boot chain: each update moves one step through -3, -4 and -2, preloading
        // bitmaps, and ends on the title state 2.
        state = -5;
        instanceCount++;
        // The handler is created after all fields are ready, so messages posted from now on refer
        // to a fully built scene.
        uiHandler = new MessageHandler(this);
        // Sound is switched on at every construction, whatever soundOn held before.
        setSoundEnabled(true);
    }

    /**
     * Lets code without a scene reference drop straight into play state 1.
     */
    public static void enterMenu()
    {
        state = 1;
    }

    /**
     * Rebuilds the drill frames after clearing the renderer cache, then heads for the mine
     * selector through state 19. State 27's lower button calls it.
     */
    private void loadDrillImages()
    {
        // Frames are rebuilt at 40, 60, 80 and 100 percent of each drill bitmap, and drillFrame
        // indexes them.
        SpriteRenderer.clearCache();
        drillStage0Images = new Bitmap[4];
        drillStage0Images[0] = SpriteRenderer.scaleBitmap(179, 0.4F, 0.4F);
        drillStage0Images[1] = SpriteRenderer.scaleBitmap(179, 0.6F, 0.6F);
        drillStage0Images[2] = SpriteRenderer.scaleBitmap(179, 0.8F, 0.8F);
        drillStage0Images[3] = SpriteRenderer.getBitmap(179);
        drillStage1Images = new Bitmap[4];
        drillStage1Images[0] = SpriteRenderer.scaleBitmap(180, 0.4F, 0.4F);
        drillStage1Images[1] = SpriteRenderer.scaleBitmap(180, 0.6F, 0.6F);
        drillStage1Images[2] = SpriteRenderer.scaleBitmap(180, 0.8F, 0.8F);
        drillStage1Images[3] = SpriteRenderer.getBitmap(180);
        drillStage2Images = new Bitmap[4];
        drillStage2Images[0] = SpriteRenderer.scaleBitmap(181, 0.4F, 0.4F);
        drillStage2Images[1] = SpriteRenderer.scaleBitmap(181, 0.6F, 0.6F);
        drillStage2Images[2] = SpriteRenderer.scaleBitmap(181, 0.8F, 0.8F);
        drillStage2Images[3] = SpriteRenderer.getBitmap(181);
        drillStage3Images = new Bitmap[4];
        drillStage3Images[0] = SpriteRenderer.scaleBitmap(182, 0.4F, 0.4F);
        drillStage3Images[1] = SpriteRenderer.scaleBitmap(182, 0.6F, 0.6F);
        drillStage3Images[2] = SpriteRenderer.scaleBitmap(182, 0.8F, 0.8F);
        drillStage3Images[3] = SpriteRenderer.getBitmap(182);
        drillStage4Images = new Bitmap[4];
        drillStage4Images[0] = SpriteRenderer.scaleBitmap(183, 0.4F, 0.4F);
        drillStage4Images[1] = SpriteRenderer.scaleBitmap(183, 0.6F, 0.6F);
        drillStage4Images[2] = SpriteRenderer.scaleBitmap(183, 0.8F, 0.8F);
        drillStage4Images[3] = SpriteRenderer.getBitmap(183);
        bonusStrikeTimer = 0;
        // State 19 preloads the selector bitmaps, waits in 32, and lands in the selector (14).
        state = 19;
    }

    /**
     * One tick of play: it prunes and advances effects, ores, coins, popups, bonus strikes, bombs
     * and drag rings, then updates timers, play-time stats, autosave and the minute bonus. It runs
     * in play (1 and 22) and behind the overlays 20, 23, 24, 25 and 27, so the mine keeps moving
     * under them.
     */
    private void updateGameLogic()
    {
        // Finished effects are removed before the update pass so they are not advanced again. The
        // i-- after a removal revisits the index, because the next element has shifted into it.
        for(int i = 0; i < particles.size(); i++)
            if(((AnimatedEffect)particles.elementAt(i)).isFinished())
                particles.removeElementAt(i--);

        for(int i = 0; i < particles.size(); i++)
            ((AnimatedEffect)particles.elementAt(i)).update();

        // The drill, badge and glow frame steps live in advanceIdleFrames, so their timing is
        // shared with this tick.
        advanceIdleFrames();
        int oreIdx;
        // Ores are only updated here, never removed. resetLevel is the only place the ore list is
        // emptied.
        for(oreIdx = 0; oreIdx < ores.size(); oreIdx++)
            ((MovingTarget)ores.elementAt(oreIdx)).update();

        // Same prune-then-update order as the effects, with the same i-- so no coin is skipped
        // after a removal.
        for(oreIdx = 0; oreIdx < coins.size(); oreIdx++)
            if(((Coin)coins.elementAt(oreIdx)).isFinished())
                coins.removeElementAt(oreIdx--);

        for(oreIdx = 0; oreIdx < coins.size(); oreIdx++)
            ((Coin)coins.elementAt(oreIdx)).update();

        // This check uses the summed value of all coins on screen in this frame, with thresholds
        // 100, 250 and 400. It stops running once all of 73, 74 and 75 are achieved.
        if((!isAchieved(73) || !isAchieved(74) || !isAchieved(75)) && coins.size() > 0)
        {
            int j = 0;
            for(int i = 0; i < coins.size(); i++)
                j += ((Coin)coins.elementAt(i)).getValue();

            if(j >= 100)
                unlockAchievement((byte)73);
            if(j >= 250)
                unlockAchievement((byte)74);
            if(j >= 400)
                unlockAchievement((byte)75);
        }
        // Popups form a queue: only the head is updated, and it is dropped once finished, so the
        // next one starts on a later frame.
        if(achievements.size() > 0 && ((ResultPanel)achievements.elementAt(0)).isFinished())
            achievements.removeElementAt(0);
        if(achievements.size() > 0)
            ((ResultPanel)achievements.elementAt(0)).update();
        // The level-up icon steps every 3 frames until its index passes the end, which hides it
        // again.
        if(levelIconIndex < levelIcons.length && frameCount % 3 == 0)
            levelIconIndex++;
        // The level-up bonus. While bonusStrikeTimer counts down, every even value strikes a random
        // point. The point spans the full width and a vertical band 55 scaled units in from the
        // top and bottom edges.
        if(bonusStrikeTimer > 0)
        {
            bonusStrikeTimer--;
            // Because the decrement comes first, a timer set to 140 strikes at 138, 136 and so on
            // down to 0, which is 70 strikes over 140 frames.
            if(bonusStrikeTimer % 2 == 0)
            {
                float f = SpriteRenderer.randomInt(SpriteRenderer.screenWidth);
                // Example at scale 1 on a 480-high screen: randomInt(370) plus 55 gives a strike y
                // from 55 upward, never reaching the last 55 units.
                float f1 = SpriteRenderer.randomInt((int)(SpriteRenderer.screenHeight - 110F * MyActivity.scaleY));
                f1 += 55F * MyActivity.scaleY;
                // The strike borrows tier 4 so its area and damage use that tier's scaled size.
                // render runs at the strike point before the hit tests, as in hitOresWithDrill,
                // and the saved tier is restored after the loop.
                savedDrill = drill.getState();
                drill.setState(4);
                drill.render(f, f1);
                for(int i = 0; i < ores.size(); i++)
                {
                    MovingTarget movingtarget = (MovingTarget)ores.elementAt(i);
                    if(movingtarget.intersects(f, f1, drill.getScaledWidth(), drill.getScaledHeight()))
                        movingtarget.attack(drill.getScale());
                }

                drill.setState(savedDrill);
            }
        }
        for(int i = 0; i < bombs.size(); i++)
            if(((ChoicePanel)bombs.elementAt(i)).isFinished())
                bombs.removeElementAt(i--);

        // Bombs are pruned front to back and then updated back to front; drawScene walks them back
        // to front as well.
        for(int i = bombs.size(); --i >= 0; ((ChoicePanel)bombs.elementAt(i)).update());
        // While dragging, the rings pulse: from 30 at scale 1 they grow 3 per frame, reach 111
        // after 27 frames, pass 110 on both axes and snap back to 30.
        if(dragging)
        {
            ringRadiusX += 3F * MyActivity.scaleX;
            ringRadiusY += 3F * MyActivity.scaleY;
            if(ringRadiusX > maxDragX && ringRadiusY > maxDragY)
            {
                ringRadiusX = 30F * MyActivity.scaleX;
                ringRadiusY = 30F * MyActivity.scaleY;
            }
        }
        // The whetstone compares whole seconds with > 60, so it lasts until 61 000 ms have passed
        // since whetstoneStart.
        if(whetstoneActive && (System.currentTimeMillis() - whetstoneStart) / 1000L > 60L)
            whetstoneActive = false;
        // statValues 76 to 78 hold total play seconds. basePlaySeconds is the stored total taken in
        // resetLevel, and elapsedSeconds is the seconds in this session. For example, 500 stored
        // plus 42 elapsed gives 542.
        int elapsedSeconds = (int)((System.currentTimeMillis() - startTime) / 1000L);
        statValues[76] = basePlaySeconds + elapsedSeconds;
        statValues[77] = basePlaySeconds + elapsedSeconds;
        statValues[78] = basePlaySeconds + elapsedSeconds;
        // The test runs every frame, so saveData is called on every frame throughout seconds 0,
        // 10, 20 and so on, not once per ten seconds.
        if(elapsedSeconds % 10 == 0)
        {
            try
            {
            	saveData();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        // The one play-time value is compared with three targets, so a single counter feeds three
        // tiers of achievement.
        if(statValues[76] >= AchievementTable.targets[76])
            unlockAchievement((byte)76);
        if(statValues[77] >= AchievementTable.targets[77])
            unlockAchievement((byte)77);
        if(statValues[78] >= AchievementTable.targets[78])
            unlockAchievement((byte)78);
        // once per minute, at second 59, grant a small gold bonus
        Date date = new Date(System.currentTimeMillis());
        if(date.getSeconds() == 59)
        {
            // minuteBonusArmed is a latch. It is re-armed on any second other than 59, so the bonus of
            // 10 gold is paid once per minute, not on every frame during that second.
            if(minuteBonusArmed)
            {
                // The effect of kind 4 with count 10 is spawned near the bottom-left corner
                // together with the 10 gold.
                spawnEffectWithCount((byte)4, 20F * MyActivity.scaleX, SpriteRenderer.screenHeight - 100F * MyActivity.scaleY, 10);
                addGold(10);
                minuteBonusArmed = false;
            }
        } else
        {
            minuteBonusArmed = true;
        }
        // Counts ticks since resetLevel. Past 600 ticks, about ten seconds at 60 updates a second,
        // timeUp becomes true.
        idleTicks++;
        if(idleTicks > 600 && !timeUp)
            timeUp = true;
    }

    /**
     * Routes one touch event by state. Hit boxes are written in design units times
     * MyActivity.scaleX and scaleY, so they follow the screen size. count serves twice: as the
     * gold cost of a drill tap and as the action code in the mine selector.
     */
    public void processTouch(int action, float x, float y, long downTime, long eventTime, int pointerCount, int pointerIndex)
    {
        int count = 0;
        switch(state)
        {
        // Pointer tracking: any press raises both flags and stores the pointer's point, and any
        // release clears both. update prints the stored points while the flags are up.
        case -100:
            if(action == MotionEvent.ACTION_DOWN)
            {
                touch0Active = true;
                touch1Active = true;
                touchX[pointerIndex] = x;
                touchY[pointerIndex] = y;
            } else
            if(action == MotionEvent.ACTION_UP)
            {
                touch0Active = false;
                touch1Active = false;
            } else
            if(action == MotionEvent.ACTION_MOVE)
            {
                touchX[pointerIndex] = x;
                touchY[pointerIndex] = y;
            }
            break;

        // States 9 and -1 both go back to the main menu on any release.
        case 9:
            if(action == MotionEvent.ACTION_UP)
                state = 0;
            break;

        case -1:
            if(action == MotionEvent.ACTION_UP)
                state = 0;
            break;

        case 0:
            // The main menu reacts to presses only. Its four boxes are tested as one chain, so at
            // most one fires.
            if(action != MotionEvent.ACTION_DOWN)
                return;
            if(x > 30F * MyActivity.scaleX && y > 241F * MyActivity.scaleY && x < 248F * MyActivity.scaleX && y < 294F * MyActivity.scaleY)
            {
                // The first button leads to the mine selector by way of 29, which clears the cache
                // and loads the selector bitmaps.
                state = 29;
            } else
            if(x > 109F * MyActivity.scaleX && y > 313F * MyActivity.scaleY && x < 319F * MyActivity.scaleX && y < 364F * MyActivity.scaleY)
            {
                lastState = 0;
                state = 31;
                // Help resets the page offset so it always opens on page 0, and it remembers the
                // menu as lastState.
                helpPages.offset = 0F;
            } else
            if(x > 188F * MyActivity.scaleX && y > 382F * MyActivity.scaleY && x < 399F * MyActivity.scaleX && y < 432F * MyActivity.scaleY)
            {
                lastState = 0;
                state = 5;
            } else
            if(x > 620F * MyActivity.scaleX && y > 400F * MyActivity.scaleY && x < 830F * MyActivity.scaleX && y < 457F * MyActivity.scaleY)
                postAction(0);
            // The sound toggle is outside the box chain, so it is tested on every press, even one
            // that also hit a box.
            if(Math.hypot(x - 795F * MyActivity.scaleX, y - 45F * MyActivity.scaleY) < 50F * MyActivity.scaleX)
                setSoundEnabled(!soundOn);
            break;

        case 1:
        	// While paused, only the overlay's three areas respond: about (which remembers play as
        	// lastState), action 1, and a resume strip at the right edge.
        	if(paused)
            {
                if(action != MotionEvent.ACTION_DOWN)
                    break;
                if(x > 323F * MyActivity.scaleX && y > 215F * MyActivity.scaleY && x < 530F * MyActivity.scaleX && y < 268F * MyActivity.scaleY)
                {
                    lastState = 1;
                    state = 5;
                    return;
                }
                if(x > 323F * MyActivity.scaleX && y > 294F * MyActivity.scaleY && x < 530F * MyActivity.scaleX && y < 344F * MyActivity.scaleY)
                {
                    postAction(1);
                    return;
                }
                if(x > 688F * MyActivity.scaleX && y > 341F * MyActivity.scaleY && y < 397F * MyActivity.scaleY)
                    paused = false;
                break;
            }
            if(action == MotionEvent.ACTION_UP)
            {
                // Releasing a drag spends one bomb and places a kind-0 ChoicePanel at the release
                // point, wherever it lies. dragX and dragY only position the rings.
                if(dragging)
                {
                    bombStock--;
                    bombMode = false;
                    dragging = false;
                    ChoicePanel choicepanel = new ChoicePanel(0, x, y);
                    bombs.add(choicepanel);
                }
                break;
            }
            if(action == MotionEvent.ACTION_MOVE)
            {
                // Moves outside the 60 to 425 band are ignored, so the rings stay at the last
                // in-band point.
                if(y > 60F * MyActivity.scaleY && y < 425F * MyActivity.scaleY && dragging)
                {
                    dragX = x;
                    dragY = y;
                }
                break;
            }
            if(action != MotionEvent.ACTION_DOWN)
                break;
            // Presses in the bottom-left corner (x under 85, y over 415) are swallowed before any
            // other test.
            if(x < 85F * MyActivity.scaleX && y > 415F * MyActivity.scaleY)
                return;
            // The two circles of radius 50 at x 345 and 510 step the drill tier down or up.
            // drillFrame 0 makes the new tier grow in from 40 percent, and loadBitmaps refreshes
            // the sprite's images.
            if(Math.hypot(x - 345F * MyActivity.scaleX, y - 450F * MyActivity.scaleY) < 50F * MyActivity.scaleX)
            {
                drillFrame = 0;
                drill.setState(drill.getState() - 1);
                drill.loadBitmaps();
                SpriteRenderer.playSound(R.raw.s_huankc);
            } else
            if(Math.hypot(x - 510F * MyActivity.scaleX, y - 450F * MyActivity.scaleY) < 50F * MyActivity.scaleX)
            {
                drillFrame = 0;
                drill.setState(drill.getState() + 1);
                drill.loadBitmaps();
                SpriteRenderer.playSound(R.raw.s_huankc);
            } else
            if(x > 453F * MyActivity.scaleX && y > 425F * MyActivity.scaleY && x < 605F * MyActivity.scaleX)
            {
                // Disarming is always allowed. Arming needs at least one bomb in stock, and the
                // same applies to the whetstone below.
                if(bombMode || bombStock > 0)
                    bombMode = !bombMode;
            } else
            if(x > 625F * MyActivity.scaleX && y > 425F * MyActivity.scaleY && x < 690F * MyActivity.scaleX)
            {
                if(whetstoneMode || whetstoneStock > 0)
                    whetstoneMode = !whetstoneMode;
            } else
            if(x < 98F * MyActivity.scaleX && y < 67F * MyActivity.scaleY)
            {
                paused = true;
            } else
            if(x > 117F * MyActivity.scaleX && y > 5F * MyActivity.scaleY && x < 217F * MyActivity.scaleX && y < 85F * MyActivity.scaleY)
            {
                // The panel totals are counted when it opens: the number achieved and the sum of
                // their points.
                achievedCount = 0;
                scoreTotal = 0;
                for(int l = 0; l < AchievementTable.titles.length; l++)
                    if(isAchieved(l))
                    {
                        achievedCount++;
                        scoreTotal += AchievementTable.points[l];
                    }

                // State 20 is the achievement panel, drawn over the running mine.
                state = 20;
            } else
            if(x > 378F * MyActivity.scaleX && y > 427F * MyActivity.scaleY && x < 485F * MyActivity.scaleX)
            {
                // The whetstone works in two steps. Arming marks it and this tap fires it, using one
                // stick and starting the timer checked in updateGameLogic.
                if(whetstoneMode)
                {
                    whetstoneActive = true;
                    whetstoneMode = false;
                    whetstoneStock--;
                    whetstoneStart = System.currentTimeMillis();
                }
            } else
            if(x > 776F * MyActivity.scaleX && y > 413F * MyActivity.scaleY)
            {
                // Bottom-right opens the gem map (24), and top-right opens the item map (26). Both
                // close on the next press.
                state = 24;
            } else
            if(x > 731F * MyActivity.scaleX && y < 71F * MyActivity.scaleY)
            {
                state = 26;
            } else
            if(y > 60F * MyActivity.scaleY && y < 425F * MyActivity.scaleY)
            {
                // A press on an existing bomb panel opens its zone choice (state 22) before bomb
                // mode or drilling are considered.
                for(int l = 0; l < bombs.size(); l++)
                    if(((ChoicePanel)bombs.elementAt(l)).isTouched(x, y))
                    {
                        state = 22;
                        return;
                    }

                // With a bomb armed, the press begins a drag instead of drilling. No bomb is spent
                // until release.
                if(bombMode)
                {
                    dragging = true;
                    dragX = x;
                    dragY = y;
                    return;
                }
                // The drill sprite is placed by its top-left corner, so half its scaled size is
                // subtracted to center it on the finger. This shifted point is what
                // hitOresWithDrill receives.
                x -= drill.getScaledWidth() / 2F;
                y -= drill.getScaledHeight() / 2F;
                // Tiers 0 to 4 cost 1, 3, 5, 7 and 9 gold per tap. With enough gold, the tap gives
                // 1 exp, hits the ores, pays the cost and adds it to the spending counters;
                // otherwise only the no-gold sound plays. Example: tier 2 with 4 gold changes
                // nothing. A drill state outside 0 to 4 matches no case and does nothing.
                switch(drill.getState())
                {
                case 0:
                    if(gold >= 1)
                    {
                        count = 1;
                    } else
                    {
                        SpriteRenderer.playSound(R.raw.s_nogold);
                        break;
                    }
                    // Exp is added before the gold is taken, so a level-up triggered here saves
                    // progress while the old gold amount still stands.
                    addExp(1);
                    hitOresWithDrill(x, y);
                    gold -= count;
                    addRecord(count);
                    break;

                case 1: 
                    if(gold >= 3)
                    {
                        count = 3;
                    } else
                    {
                        SpriteRenderer.playSound(R.raw.s_nogold);
                        break;
                    }
                    addExp(1);
                    hitOresWithDrill(x, y);
                    gold -= count;
                    addRecord(count);
                    break;

                case 2: 
                    if(gold >= 5)
                    {
                        count = 5;
                    } else
                    {
                        SpriteRenderer.playSound(R.raw.s_nogold);
                        break;
                    }
                    addExp(1);
                    hitOresWithDrill(x, y);
                    gold -= count;
                    addRecord(count);
                    break;

                case 3: 
                    if(gold >= 7)
                    {
                        count = 7;
                    } else
                    {
                        SpriteRenderer.playSound(R.raw.s_nogold);
                        break;
                    }
                    addExp(1);
                    hitOresWithDrill(x, y);
                    gold -= count;
                    addRecord(count);
                    break;

                case 4: 
                    if(gold >= 9)
                    {
                    	count = 9;
                    } else
                    {
                        SpriteRenderer.playSound(R.raw.s_nogold);
                        break;
                    }
                    addExp(1);
                    hitOresWithDrill(x, y);
                    gold -= count;
                    addRecord(count);
                    break;
                }
            }
            break;

        case 2:
            // Releasing on the title starts the menu slide-in (13) with the menu music looping.
            if(action == MotionEvent.ACTION_UP)
            {
                state = 13;
                SpriteRenderer.playMusic(R.raw.m_openmenu, true);
            }
            break;

        case 5:
            // Any press on the about screen returns straight to lastState, either the main menu or
            // play.
            if(action == MotionEvent.ACTION_DOWN)
                state = lastState;
            break;

        case 6:
            // On release, the help slider receives ACTION_UP a second time right after the routed
            // call.
            helpPages.onTouch(action, x, y);
            if(action == MotionEvent.ACTION_UP)
                helpPages.onTouch(MotionEvent.ACTION_UP, x, y);
            break;

        case 14:
        	// The mine slider sees every event first. Only a press in the bottom-right corner (x
        	// over 745, y over 418) acts on the snapped mine.
        	veinMenu.onTouch(action, x, y);
	        switch(action)
	        {
	        case MotionEvent.ACTION_DOWN:
	            if(x > 745F * MyActivity.scaleX && y > 418F * MyActivity.scaleY)
	            {
	                if(mineUnlocked[veinMenu.getSnappedIndex()] == 1)
	                {
	                    // An unlocked mine is entered through 18, which clears the cache and
	                    // reloads play assets via 11. Above level 4 this needs boostLevel 1, or
	                    // the press does nothing.
	                    if(level <= 4 || boostLevel == 1)
	                        state = 18;
	                } else
	                {
	                	// For a locked mine, the code posted to the handler depends on which gate
	                	// fails: the level requirement (mineRequiredLevels), then the gold cost
	                	// (mineCosts), else the purchase. Mine 2 below its level requirement
	                	// keeps 9, and mine 5 always posts 18.
	                	count = 9;
	                    switch(veinMenu.getSnappedIndex())
	                    {
	                    case 1:
	                        if(level < AchievementTable.mineRequiredLevels[1])
	                        {
	                            count = 6;
	                        } else
	                        if(gold < AchievementTable.mineCosts[1])
	                        {
	                            count = 7;
	                        } else
	                        {
	                            count = 8;
	                        }
	                        break;

	                    case 2:
	                        if(level >= AchievementTable.mineRequiredLevels[2])
	                        {
	                            if(gold < AchievementTable.mineCosts[2])
	                            {
	                        	    count = 10;
	                            } else
	                            {
	                        	    count = 11;
	                            }
	                        }
	                        break;

	                    case 3:
	                        if(level < AchievementTable.mineRequiredLevels[3])
	                        {
	                        	count = 12;
	                        } else
	                        if(gold < AchievementTable.mineCosts[3])
	                        {
	                        	count = 13;
	                        } else
	                        {
	                        	count = 14;
	                        }
	                        break;

	                    case 4:
	                        if(level < AchievementTable.mineRequiredLevels[4])
	                        {
	                            count = 15;
	                        } else
	                        if(gold < AchievementTable.mineCosts[4])
	                        {
	                            count = 16;
	                        } else
	                        {
	                            count = 17;
	                        }
	                        break;

	                    case 5:
	                        postAction(18);
	                        return;

	                    default:
	                        return;
	                    }
	                    // The chosen code goes to the handler, which decides which dialog or
	                    // purchase step follows.
	                    postAction(count);
	                }
	            }
	            break;

	        case MotionEvent.ACTION_UP:
	            // Like the help pages, the mine slider receives ACTION_UP again. Once it reports
	            // state 0, the settled index is printed.
	            veinMenu.onTouch(MotionEvent.ACTION_UP, x, y);
	            if(veinMenu.state == 0)
	                System.out.println(Helpers.builder("so.index():").append(veinMenu.getSnappedIndex()).toString());
	            break;

	        default:
	            return;
	        }
            break;

        case 17:
            if(action == MotionEvent.ACTION_DOWN)
            {
                // The four shop slots share the y band 80 to 178. A slot's codes are 19, 20, 22
                // and 23 in order, and a press on a slot other than the highlighted one only moves
                // the highlight.
                if(x > 50F * MyActivity.scaleX && y > 80F * MyActivity.scaleY && x < 216F * MyActivity.scaleX && y < 178F * MyActivity.scaleY)
                {
                    if(selectedItem != 0)
                    {
                        selectedItem = 0;
                    } else
                    {
                        postAction(19);
                    }
                } else
                if(x > 250F * MyActivity.scaleX && y > 80F * MyActivity.scaleY && x < 410F * MyActivity.scaleX && y < 178F * MyActivity.scaleY)
                {
                    if(selectedItem != 1)
                    {
                        selectedItem = 1;
                    } else
                    {
                        postAction(20);
                    }
                } else
                if(x > 445F * MyActivity.scaleX && y > 80F * MyActivity.scaleY && x < 610F * MyActivity.scaleX && y < 178F * MyActivity.scaleY)
                {
                    if(selectedItem != 2)
                    {
                        selectedItem = 2;
                    } else
                    {
                        postAction(22);
                    }
                } else
                if(x > 643F * MyActivity.scaleX && y > 80F * MyActivity.scaleY && x < 803F * MyActivity.scaleX && y < 178F * MyActivity.scaleY)
                {
                    if(selectedItem != 3)
                    {
                        selectedItem = 3;
                    } else
                    {
                        postAction(23);
                    }
                }
                // This corner test is outside the slot chain. Leaving goes through 18, which
                // rebuilds the play scene via loadGameAssets and resetLevel.
                if(x > 769F * MyActivity.scaleX && y > 420F * MyActivity.scaleY)
                {
                    paused = false;
                    state = 18;
                }
            }
            break;

        case 20:
        	// Only events inside the list window scroll the list. Tab buttons and releases are
        	// handled below in any case.
        	if(x > 170F * MyActivity.scaleX && y > 118F * MyActivity.scaleY && x < 679F * MyActivity.scaleX && y < 402F * MyActivity.scaleY)
            {
                achievementList.onTouch(action, x, y);
            }
            switch(action)
            {
            case MotionEvent.ACTION_DOWN:
                if(x > 693F * MyActivity.scaleX && y > 135F * MyActivity.scaleY && x < 801F * MyActivity.scaleX && y < 205F * MyActivity.scaleY)
                {
                    achievementTab = 0;
                    // Tab 0 can scroll until the last three rows fill the window, so maxIndex is
                    // the entry count minus 3.
                    achievementList.maxIndex = AchievementTable.titles.length - 3;
                    achievementList.offset = 0.0F;
                } else
                if(x > 693F * MyActivity.scaleX && y > 210F * MyActivity.scaleY && x < 801F * MyActivity.scaleX && y < 278F * MyActivity.scaleY)
                {
                    achievementTab = 1;
                    achievementList.offset = 0.0F;
                    int j = 0;
                    for(int i = 0; i < AchievementTable.titles.length; i++)
                        if(isAchieved(i))
                            j++;

                    // For example, 5 achieved entries allow scrolling up to index 2, and 3 or
                    // fewer allow none, because three rows fit the window. Tab 2 below counts the
                    // unachieved entries the same way.
                    achievementList.maxIndex = j > 3 ? j - 3 : 0;
                } else
                if(x > 693F * MyActivity.scaleX && y > 283F * MyActivity.scaleY && x < 801F * MyActivity.scaleX && y < 352F * MyActivity.scaleY)
                {
                    achievementTab = 2;
                    achievementList.offset = 0.0F;
                    int k = 0;
                    for(int i = 0; i < AchievementTable.titles.length; i++)
                        if(!isAchieved(i))
                            k++;

                    achievementList.maxIndex = k > 3 ? k - 3 : 0;
                }
                break;

            case MotionEvent.ACTION_UP: 
                achievementList.onTouch(MotionEvent.ACTION_UP, x, y);
                break;
            }
            break;

        case 22:
            if(action == MotionEvent.ACTION_DOWN)
            {
                // Every bomb panel receives the press and decides in selectZone whether it falls
                // on one of its zones.
                for(int i = 0; i < bombs.size(); i++)
                    ((ChoicePanel)bombs.elementAt(i)).selectZone(x, y);
            }
            break;

        case 24:
        case 26:
            if(action == MotionEvent.ACTION_DOWN)
                state = 1;
            break;

        case 27:
            if(action == MotionEvent.ACTION_DOWN)
            {
                // Two round buttons of radius 20: the upper one returns to play, and the lower one
                // rebuilds the drill images and heads to the mine selector.
                if(Math.hypot(x - 651F * MyActivity.scaleX, y - 300F * MyActivity.scaleY) < 20F * MyActivity.scaleX)
                {
                    state = 1;
                    break;
                }
                if(Math.hypot(x - 550F * MyActivity.scaleX, y - 360F * MyActivity.scaleY) < 20F * MyActivity.scaleX)
                {
                    loadDrillImages();
                }
            }
            break;
        }
    }

    /**
     * Draws the current state. Several states draw the mine first with drawScene and then add
     * their overlay, so the play field stays visible behind panels.
     */
    @Override
    public void render()
    {
        switch(state)
        {
        default:
            break;

        // Transitional states that only clear to black while their update step loads or waits.
        case -4:
        case -3:
        case 18:
        case 28:
        case 29:
        case 31:
        case 32:
        case 33:
        case 34:
    		SpriteRenderer.canvas.drawColor(Color.BLACK);
            break;

        case -2: 
        case 11:
        case 19:
            SpriteRenderer.canvas.drawColor(Color.BLACK);
            SpriteRenderer.drawEnlarged(217, 0, 0);
        // States -2, 11 and 19 fall through into this case after drawing bitmap 217, so all four
        // states show the loading text.
        case 8:
            drawLoading();
            break;

        // Main menu: background, three looping decorations whose frames update steps, and three
        // buttons slid in by slideA, slideB and slideC. The sound icon shows soundOn.
        case 0:
            SpriteRenderer.drawTinted(223, 0.0F, 0.0F, 20, 0);
            SpriteRenderer.drawTinted(upperIcons[upperFrame], 402F * MyActivity.scaleX, 54F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(rightIcons[rightFrame], 680F * MyActivity.scaleX, 240F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(lowerIcons[lowerFrame], 520F * MyActivity.scaleX, 350F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(218, slideA + 0.0F, 236F * MyActivity.scaleY, 24, 0);
            SpriteRenderer.drawTinted(220, slideB + 0.0F, 306F * MyActivity.scaleY, 24, 0);
            SpriteRenderer.drawTinted(221, slideC + 0.0F, 376F * MyActivity.scaleY, 24, 0);
            SpriteRenderer.drawTinted(219, SpriteRenderer.screenWidth - 20F * MyActivity.scaleX, SpriteRenderer.screenHeight - 20F * MyActivity.scaleY, 40, 0);
            SpriteRenderer.drawTinted(soundOn ? 245 : 246, SpriteRenderer.screenWidth - 20F * MyActivity.scaleX, 20F * MyActivity.scaleY, 24, 0);
            break;

        case 1:
            drawScene();
            // The pause overlay fills over the scene, then draws buttons 221 and 219 at the
            // center; processTouch tests their boxes at x 323 to 530.
            if(paused)
            {
            	SpriteRenderer.canvas.drawColor(-1728053248);
            	SpriteRenderer.drawTinted(221, SpriteRenderer.centerX, SpriteRenderer.centerY, 3, 0);
            	SpriteRenderer.drawTinted(219, SpriteRenderer.centerX, 80F * MyActivity.scaleY + SpriteRenderer.centerY, 3, 0);
            	SpriteRenderer.drawTinted(86, SpriteRenderer.screenWidth, SpriteRenderer.screenHeight - 150F * MyActivity.scaleY, 24, 0);
            }
            break;

        case 2:
            SpriteRenderer.drawTinted(223, 0.0F, 0.0F, 20, 0);
            SpriteRenderer.drawTinted(upperIcons[upperFrame], 402F * MyActivity.scaleX, 54F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(rightIcons[rightFrame], 680F * MyActivity.scaleX, 240F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(lowerIcons[lowerFrame], 520F * MyActivity.scaleX, 350F * MyActivity.scaleY, 3, 0);
            // The prompt's color comes from colorPalette[pulseIndex], which update moves every
            // fourth frame, so the text pulses.
            drawText("Click to continue", SpriteRenderer.centerX - 60F * MyActivity.scaleX, SpriteRenderer.screenHeight - 70F * MyActivity.scaleY, colorPalette[pulseIndex], 30F * MyActivity.scaleX, 20);
            break;

        case 3:
            drawScene();
            SpriteRenderer.canvas.drawColor(-1879048192);
            break;

        case 4:
            drawScene();
            SpriteRenderer.canvas.drawColor(-1879048192);
            break;

        case 5:
            SpriteRenderer.canvas.drawColor(-8762842);
            drawText(getString2(R.string.gamea_bout), 100F * MyActivity.scaleX, 0 * (44F * MyActivity.scaleY) + 50F * MyActivity.scaleY, Color.WHITE, 25F * MyActivity.scaleX, 20);
            drawText(getString2(R.string.app_name), 100F * MyActivity.scaleX, 1 * (44F * MyActivity.scaleY) + 50F * MyActivity.scaleY, Color.WHITE, 25F * MyActivity.scaleX, 20);
            drawText("v1.1", 100F * MyActivity.scaleX, (44F * MyActivity.scaleY) * 2 + 50F * MyActivity.scaleY, Color.WHITE, 25F * MyActivity.scaleX, 20);
            break;

        case 6:
        case 10:
            // Pages sit one screen width apart, shifted by the slider offset. At offset minus one
            // screen width, page 163 is centered. The side arrows are hidden on the first and last
            // page.
            if(helpPages.getSnappedIndex() != 0)
                SpriteRenderer.drawTinted(0, 30F * MyActivity.scaleX, SpriteRenderer.centerY, 3, 2);
            SpriteRenderer.drawTinted(162, SpriteRenderer.centerX + helpPages.offset, SpriteRenderer.centerY, 3, 0);
            SpriteRenderer.drawTinted(163, SpriteRenderer.centerX + helpPages.offset + SpriteRenderer.screenWidth, SpriteRenderer.centerY, 3, 0);
            SpriteRenderer.drawTinted(164, SpriteRenderer.centerX + helpPages.offset + SpriteRenderer.screenWidth * 2, SpriteRenderer.centerY, 3, 0);
            SpriteRenderer.drawTinted(165, SpriteRenderer.centerX + helpPages.offset + SpriteRenderer.screenWidth * 3, SpriteRenderer.centerY, 3, 0);
            if(helpPages.getSnappedIndex() != 3)
                SpriteRenderer.drawTinted(0, SpriteRenderer.screenWidth - 30F * MyActivity.scaleX, SpriteRenderer.centerY, 3, 0);
            break;

        case 13:
            SpriteRenderer.drawTinted(223, 0.0F, 0.0F, 20, 0);
            SpriteRenderer.drawTinted(upperIcons[upperFrame], 402F * MyActivity.scaleX, 54F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(rightIcons[rightFrame], 680F * MyActivity.scaleX, 240F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(lowerIcons[lowerFrame], 520F * MyActivity.scaleX, 350F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(218, slideA + 0.0F, 236F * MyActivity.scaleY, 24, 0);
            SpriteRenderer.drawTinted(219, slideB + 0.0F, 306F * MyActivity.scaleY, 24, 0);
            SpriteRenderer.drawTinted(220, slideC + 0.0F, 376F * MyActivity.scaleY, 24, 0);
            break;

        case 14:
        {
    	    SpriteRenderer.drawTinted(233, 0.0F, 0.0F, 20, 0);
            SpriteRenderer.canvas.drawColor(-1879048192);
            // Text size: 20 for English, 25 for other languages. It is also 25 when the snapped
            // card is not one of the unlocked mines 0 to 4, which covers mine 5's info text.
            int i = 20;
            if(veinMenu.getSnappedIndex() < 5 && veinMenu.getSnappedIndex() >= 0 && mineUnlocked[veinMenu.getSnappedIndex()] == 1)
            {
                if(!"en".equals(Locale.getDefault().getLanguage()))
                    i = 25;
                switch(veinMenu.getSnappedIndex())
                {
                case 2:
                    // The panels for mines 0 to 4 are placed at screen center without the slider
                    // offset and sized by the growing panelHalfWidth and panelWidth. Mines 1 and 2
                    // get 115-high panels with three lines, the rest 80 with two.
                    SpriteRenderer.fillRect(SpriteRenderer.centerX - panelHalfWidth, 350F * MyActivity.scaleY, panelWidth, 115F * MyActivity.scaleY, -1879048192, 0);
                    if(!infoReady)
                    {
                        drawText(getString2(R.string.veins_富饶矿山_info0), SpriteRenderer.centerX - infoOffset, 360F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_富饶矿山_info1), SpriteRenderer.centerX - infoOffset, 390F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_富饶矿山_info2), SpriteRenderer.centerX - infoOffset, 420F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                    }
                    break;

                case 1:
                    SpriteRenderer.fillRect(SpriteRenderer.centerX - panelHalfWidth, 350F * MyActivity.scaleY, panelWidth, 115F * MyActivity.scaleY, -1879048192, 0);
                    if(!infoReady)
                    {
                        drawText(getString2(R.string.veins_普通矿山_info0), SpriteRenderer.centerX - infoOffset, 360F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_普通矿山_info1), SpriteRenderer.centerX - infoOffset, 390F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_普通矿山_info2), SpriteRenderer.centerX - infoOffset, 420F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                    }
                    break;

                case 3:
                    SpriteRenderer.fillRect(SpriteRenderer.centerX - panelHalfWidth, 350F * MyActivity.scaleY, panelWidth, 80F * MyActivity.scaleY, -1879048192, 0);
                    if(!infoReady)
                    {
                        drawText(getString2(R.string.veins_宝石矿山_info0), SpriteRenderer.centerX - infoOffset, 360F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_宝石矿山_info1), SpriteRenderer.centerX - infoOffset, 390F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                    }
                    break;

                case 0:
                    SpriteRenderer.fillRect(SpriteRenderer.centerX - panelHalfWidth, 350F * MyActivity.scaleY, panelWidth, 80F * MyActivity.scaleY, -1879048192, 0);
                    if(!infoReady)
                    {
                        drawText(getString2(R.string.veins_废弃矿山_info0), SpriteRenderer.centerX - infoOffset, 360F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_废弃矿山_info1), SpriteRenderer.centerX - infoOffset, 390F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                    }
                    break;

                case 4:
                    SpriteRenderer.fillRect(SpriteRenderer.centerX - panelHalfWidth, 350F * MyActivity.scaleY, panelWidth, 80F * MyActivity.scaleY, -1879048192, 0);
                    if(!infoReady)
                    {
                        drawText(getString2(R.string.veins_皇家矿山_info0), SpriteRenderer.centerX - infoOffset, 360F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                        drawText(getString2(R.string.veins_皇家矿山_info1), SpriteRenderer.centerX - infoOffset, 390F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                    }
                    break;
                }
            } else
            {
                i = 25;
            }
            // Cards 0 to 4 have three looks: the unlocked icon and name, the lock bitmap with the
            // name once the required level is met, or the lock bitmap with "?".
            for(int j = 0; j < 5; j++)
                if(mineUnlocked[j] == 1)
                {
                    SpriteRenderer.drawTinted(veinIcons[j], SpriteRenderer.centerX + veinMenu.offset + SpriteRenderer.centerX * j, SpriteRenderer.centerY, 3, 0);
                    drawText(veinNames[j], (SpriteRenderer.centerX - 100F * MyActivity.scaleX + veinMenu.offset) + SpriteRenderer.centerX * j, 60F * MyActivity.scaleY, -9311, 45F * MyActivity.scaleX, 20);
                } else
                if(level >= AchievementTable.mineRequiredLevels[j])
                {
                    SpriteRenderer.drawTinted(195, SpriteRenderer.centerX + veinMenu.offset + SpriteRenderer.centerX * j, SpriteRenderer.centerY, 3, 0);
                    drawText(veinNames[j], (SpriteRenderer.centerX - 100F * MyActivity.scaleX + veinMenu.offset) + SpriteRenderer.centerX * j, 60F * MyActivity.scaleY, -9311, 45F * MyActivity.scaleX, 20);
                } else
                {
                    SpriteRenderer.drawTinted(195, SpriteRenderer.centerX + veinMenu.offset + SpriteRenderer.centerX * j, SpriteRenderer.centerY, 3, 0);
                    drawText("?", (SpriteRenderer.centerX - 15F * MyActivity.scaleX + veinMenu.offset) + SpriteRenderer.centerX * j, 60F * MyActivity.scaleY, -9311, 45F * MyActivity.scaleX, 20);
                }

            // Mine 5 is drawn apart from the loop over 0 to 4. Its info panel is positioned on its
            // own page, centerX * 5 plus the slider offset.
            if(mineUnlocked[5] == 1)
            {
                SpriteRenderer.fillRect((SpriteRenderer.centerX - panelHalfWidth) + SpriteRenderer.centerX * 5 + veinMenu.offset, 350F * MyActivity.scaleY, panelWidth, 80F * MyActivity.scaleY, -1879048192, 0);
                if(!infoReady)
                {
                    drawText(getString2(R.string.veins_神秘矿山_info0), (SpriteRenderer.centerX - infoOffset + SpriteRenderer.centerX * 5) + veinMenu.offset, 360F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                    drawText(getString2(R.string.veins_神秘矿山_info1), (SpriteRenderer.centerX - infoOffset + SpriteRenderer.centerX * 5) + veinMenu.offset, 390F * MyActivity.scaleY, -11776, i * MyActivity.scaleX, 20);
                }
                SpriteRenderer.drawTinted(194, SpriteRenderer.centerX + veinMenu.offset + SpriteRenderer.centerX * 5, SpriteRenderer.centerY, 3, 0);
                drawText(veinNames[5], ((SpriteRenderer.centerX - 100F * MyActivity.scaleX) + veinMenu.offset) + SpriteRenderer.centerX * 5, 60F * MyActivity.scaleY, -9311, 45F * MyActivity.scaleX, 20);
            } else
            {
                SpriteRenderer.drawTinted(195, SpriteRenderer.centerX + veinMenu.offset + SpriteRenderer.centerX * 5, SpriteRenderer.centerY, 3, 0);
                drawText("?", (SpriteRenderer.centerX - 15F * MyActivity.scaleX + veinMenu.offset) + SpriteRenderer.centerX * 5, 60F * MyActivity.scaleY, -9311, 45F * MyActivity.scaleX, 20);
            }
            // The spinning gold icon and the current gold total stay fixed in the top-left corner
            // while the cards slide.
            SpriteRenderer.drawTinted(goldIcons[animIndex], 35F * MyActivity.scaleX, 30F * MyActivity.scaleY, 3, 0);
            drawNumber(goldDigitIcons, gold, 70F * MyActivity.scaleX, 5F * MyActivity.scaleY);
            SpriteRenderer.drawTinted(124, SpriteRenderer.screenWidth, SpriteRenderer.screenHeight - 10F * MyActivity.scaleY, 40, 0);
            break;
        }

        case 17:
		{
		    SpriteRenderer.drawResource(R.drawable.ui_shangdian, 0.0F, 0.0F, 20, 0);
		    // The highlight frame sits at 200 units per column and 150 per row. For example,
		    // selectedItem 2 puts it at x 462, y 80 in design units.
		    SpriteRenderer.drawResource(R.drawable.ui_shangdiankuan, MyActivity.scaleX * 200F * (selectedItem % 4) + 62F * MyActivity.scaleX, MyActivity.scaleY * 150F * (selectedItem / 4) + 80F * MyActivity.scaleY, 20, 0);
		    switch(selectedItem)
		    {
		    case 0:
		        drawText(getString2(R.string.itemboominfo), 76F * MyActivity.scaleX, 379F * MyActivity.scaleY, Color.WHITE, 35F * MyActivity.scaleX, 20);
		        break;
		
		    case 1:
		        drawText(getString2(R.string.itemrockinfo), 76F * MyActivity.scaleX, 379F * MyActivity.scaleY, Color.WHITE, 35F * MyActivity.scaleX, 20);
		        break;
		    }
		}
	    break;

        case 20:
        {
            drawScene();
            SpriteRenderer.canvas.drawColor(-1879048192);
            SpriteRenderer.drawTinted(81, 693F * MyActivity.scaleX, 134F * MyActivity.scaleY, 20, 0);
            SpriteRenderer.drawTinted(82, 693F * MyActivity.scaleX, 203F * MyActivity.scaleY, 20, 0);
            SpriteRenderer.drawTinted(83, 693F * MyActivity.scaleX, 277F * MyActivity.scaleY, 20, 0);
            // Everything drawn after the clip, the rows, bitmap 84 and the summary line, is
            // confined to the list window for the rest of this render call.
            SpriteRenderer.canvas.clipRect(150F * MyActivity.scaleX, 72F * MyActivity.scaleY, 700F * MyActivity.scaleX, 419F * MyActivity.scaleY);
            SpriteRenderer.canvas.drawColor(-1879048192);
            int j = 0;
            switch(achievementTab)
            {
            case 0:
        	    // Tab 0 shows every achievement in its own row, locked ones greyed, with progress
        	    // text where a target exists.
        	    for (int i = 0; i < AchievementTable.titles.length; i++)
                {
        		    // Rows are 95 design units tall, starting 118 from the top and shifted by the
        		    // slider offset. The same 95 is set as achievementList.itemSize in the constructor.
        		    SpriteRenderer.fillRect(170F * MyActivity.scaleX, achievementList.offset + (MyActivity.scaleY * 95F * i + MyActivity.scaleY * 118F), 509F * MyActivity.scaleX, 95F * MyActivity.scaleY, i % 2 == 0 ? 0x20000000 : 0x20FFFFFF, 20);
                    if(!isAchieved(i))
                    {
                        drawLockedRow(i, i);
                    } else
                    {
                        drawUnlockedRow(i, i);
                    }
                    drawProgressText(i, i);
                }
                break;

            case 1:
                // Row backgrounds are laid for every index i, while each achieved entry's content
                // goes into the next compacted row j. If only 4 and 9 are achieved, they appear in
                // rows 0 and 1.
                for (int i = 0; i < AchievementTable.titles.length; i++)
                {
                    SpriteRenderer.fillRect(170F * MyActivity.scaleX, achievementList.offset + (MyActivity.scaleY * 95F * i + MyActivity.scaleY * 118F), 509F * MyActivity.scaleX, 95F * MyActivity.scaleY, i % 2 == 0 ? 0x20000000 : 0x20FFFFFF, 20);
                    if(isAchieved(i))
                    {
                        drawUnlockedRow(i, j);
                        drawProgressText(i, j);
                        j++;
                    }
                }
                break;

            case 2:
                for (int i = 0; i < AchievementTable.titles.length; i++)
                {
                    SpriteRenderer.fillRect(170F * MyActivity.scaleX, achievementList.offset + (MyActivity.scaleY * 95F * i + MyActivity.scaleY * 118F), 509F * MyActivity.scaleX, 95F * MyActivity.scaleY, i % 2 == 0 ? 0x20000000 : 0x20FFFFFF, 20);
                    if(!isAchieved(i))
                    {
                        drawLockedRow(i, j);
                        drawProgressText(i, j);
                        j++;
                    }
                }
                break;
            }
            SpriteRenderer.drawTinted(84, SpriteRenderer.centerX, SpriteRenderer.centerY, 3, 0);
            // The counts are the ones taken when the panel was opened from play. Unlocks while it
            // is open appear after reopening.
            drawText(getString2(R.string.achiEvement_完成) + achievedCount + getString2(R.string.achiEvement_all) + scoreTotal + "/755score", 430F * MyActivity.scaleX, 85F * MyActivity.scaleY, Color.WHITE, 20F * MyActivity.scaleX, 20);
            break;
        }

        case 22:
            drawScene();
            break;

        case 23:
            drawScene();
            // State 23 draws per phase: the gem map under the flash while it brightens, bitmap 243
            // under the flash while it fades, and bitmap 243 alone once parked at -1.
            switch(bonusPhase)
            {
            case 1:
            case 2:
                SpriteRenderer.drawTinted(243, 260F * MyActivity.scaleX, 0.0F, 20, 0);
                SpriteRenderer.fillRect(0.0F, 0.0F, SpriteRenderer.screenWidth, SpriteRenderer.screenHeight, colorTable[colorIndex], 0);
                break;

            case -1: 
                SpriteRenderer.drawTinted(243, 260F * MyActivity.scaleX, 0.0F, 20, 0);
                break;

            case 0:
                drawGemMap();
                SpriteRenderer.fillRect(0.0F, 0.0F, SpriteRenderer.screenWidth, SpriteRenderer.screenHeight, colorTable[colorIndex], 0);
                break;
            }
            break;

        case 24:
            drawScene();
            drawGemMap();
            break;

        case 25:
            drawScene();
            switch(scrollPhase)
            {
            case 0:
                SpriteRenderer.canvas.drawColor(-1879048192);
                SpriteRenderer.drawTinted(123, 240F * MyActivity.scaleX, 0.0F, 20, 0);
                // Phase 0: every found item except the newest is drawn plainly, and the newest one
                // is drawn last, tinted by colorTable[introColorIndex], so it blinks on top.
                for(int i = 0; i < AchievementTable.itemPositions.length; i++)
                    if(itemSlots[i] == 1 && i != lastSlot)
                        SpriteRenderer.drawTinted(itemIcons[i], 240F * MyActivity.scaleX + AchievementTable.itemPositions[i][0], AchievementTable.itemPositions[i][1], 36, 0);

                SpriteRenderer.drawImage(itemIcons[lastSlot], 240F * MyActivity.scaleX + AchievementTable.itemPositions[lastSlot][0], AchievementTable.itemPositions[lastSlot][1], colorTable[introColorIndex], 36, 0);
                break;

            case 1:
                drawItemMap();
                break;
            }
            break;

        case 26:
            drawScene();
            drawItemMap();
            break;

        case 27:
            drawScene();
            SpriteRenderer.drawTinted(321, SpriteRenderer.centerX, SpriteRenderer.centerY, 3, 0);
            SpriteRenderer.drawTinted(322, 651F * MyActivity.scaleX, 300F * MyActivity.scaleY, 3, 0);
            SpriteRenderer.drawTinted(323, 550F * MyActivity.scaleX, 360F * MyActivity.scaleY, 3, 0);
            break;
        }
    }

    /**
     * Advances one frame of the current state. Many cases do one loading step and name the next
     * state, so each render in between shows that step's screen.
     */
    @Override
    public void update()
    {
        // markDirty is called on every update, paused or not, before anything else.
        markDirty();
        // Pausing returns before frameCount moves, so every frame-based animation and all play
        // logic freeze. Only the help slider keeps easing.
        if(paused)
        {
            if(state == 6)
                helpPages.update();
            return;
        }
        frameCount++;
        switch(state)
        {
        default:
            break;

        case -100: 
        	if(touch0Active)
        	{
                System.out.println(Helpers.builder("x0:").append(touchX[0]).toString());
                System.out.println(Helpers.builder("y0:").append(touchY[0]).toString());
        	}
            if(touch1Active)
            {
                System.out.println(Helpers.builder("x1:").append(touchX[1]).toString());
                System.out.println(Helpers.builder("y1:").append(touchY[1]).toString());
            }
            break;

        case 6:
            helpPages.update();
            break;

        // State 11 runs loadGameAssets once, because resetLevel at its end sets state 34.
        case 11:
            loadGameAssets();
            break;

        // Boot chain: -5 moves on without work so one black frame is drawn, -3 loads the menu
        // bitmaps, -4 loads 223, and -2 loads the help pages before the title.
        case -5:
            state = -3;
            break;

        case -4:
            SpriteRenderer.getBitmap(223);
            state = -2;
            break;

        case -3:
            SpriteRenderer.getBitmap(233);
            SpriteRenderer.getBitmap(224);
            SpriteRenderer.getBitmap(225);
            SpriteRenderer.getBitmap(226);
            SpriteRenderer.getBitmap(245);
            SpriteRenderer.getBitmap(246);
            SpriteRenderer.getBitmap(218);
            SpriteRenderer.getBitmap(219);
            SpriteRenderer.getBitmap(220);
            SpriteRenderer.getBitmap(221);
            state = -4;
            break;

        case -2:
            SpriteRenderer.getBitmap(162);
            SpriteRenderer.getBitmap(163);
            SpriteRenderer.getBitmap(164);
            SpriteRenderer.getBitmap(165);
            state = 2;
            break;

        case 0:
            // Menu decorations step every 6, 9 and 20 frames. rightFrame and lowerFrame are
            // wrapped every frame, upperFrame only when it steps.
            if(frameCount % 6 == 0)
            {
                upperFrame++;
                upperFrame %= upperIcons.length;
            }
            if(frameCount % 9 == 0)
                rightFrame++;
            rightFrame %= rightIcons.length;
            if(frameCount % 20 == 0)
                lowerFrame++;
            lowerFrame %= lowerIcons.length;
            break;

        case 1:
        case 22:
            // Play logic waits until scrollStep passes 3. Until then, each frame moves the banner
            // 50 scaled units left.
            if(scrollStep > 3)
            {
                updateGameLogic();
                // The first time the player's level reaches the requirement of the next mine while
                // in this mine, the mine is marked cleared and state 27 shows. The bound check
                // keeps mineRequiredLevels[mineLevel + 1] in range, so the last mine never triggers this.
                if(mineLevel < AchievementTable.mineRequiredLevels.length - 1 && level >= AchievementTable.mineRequiredLevels[mineLevel + 1] && mineCleared[mineLevel] == 0)
                {
                    mineCleared[mineLevel] = 1;
                    state = 27;
                    try
                    {
                        saveData();
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                }
                break;
            }
            // Example at scale 1 on an 800-wide screen, starting at 950: after 12 frames the
            // banner passes 400, is held at centerX for 40 frames, then runs 12 more frames to
            // below -150. It then restarts at 950 with scrollStep raised by one.
            if(scrollDelay == 0)
            {
                scrollX -= 50F * MyActivity.scaleX;
                if(!scrollingBack)
                {
                    if(scrollX < SpriteRenderer.centerX)
                    {
                        scrollX = SpriteRenderer.centerX;
                        scrollDelay = 40;
                        scrollingBack = true;
                    }
                } else
                if(scrollX < -150F * MyActivity.scaleX)
                {
                    scrollStep++;
                    scrollX = SpriteRenderer.screenWidth + 150F * MyActivity.scaleX;
                    scrollingBack = false;
                }
            }
            if(scrollDelay > 0)
                scrollDelay--;
            break;

        case 2:
            // pulseIndex ping-pongs between 0 and 13 in steps every fourth frame. bobUp turns
            // around at each end after clamping.
            if(bobUp)
            {
                if(frameCount % 4 == 0)
                {
                    pulseIndex++;
                    if(pulseIndex > colorPalette.length - 1)
                    {
                        pulseIndex = colorPalette.length - 1;
                        bobUp = false;
                    }
                }
            } else
            if(frameCount % 4 == 0)
            {
                pulseIndex--;
                if(pulseIndex < 0)
                {
                    pulseIndex = 0;
                    bobUp = true;
                }
            }
            break;

        case 13:
            if(frameCount % 6 == 0)
            {
                upperFrame++;
                upperFrame %= upperIcons.length;
            }
            if(frameCount % 9 == 0)
                rightFrame++;
            rightFrame %= rightIcons.length;
            if(frameCount % 15 == 0)
                lowerFrame++;
            lowerFrame %= lowerIcons.length;
            // At scale 1, slideA gains 30 a frame, passes 250 after 9 frames (270), and on the
            // next frame is clamped to 250 and hands over to the main menu. slideB and slideC are
            // left at 324 and 405, unclamped.
            if(slideA > 250F * MyActivity.scaleX)
            {
                slideA = 250F * MyActivity.scaleX;
                state = 0;
            } else
            {
                float f = 30F * MyActivity.scaleX;
                slideA += f;
                slideB += f * 1.2F;
                slideC += f * 1.5F;
            }
            break;

        case 14:
            veinMenu.update();
            if(frameCount % 3 == 0)
            {
                animIndex++;
                animIndex %= goldIcons.length;
            }
            // A new snapped index hides the text and collapses the panel, so each mine's panel
            // opens afresh.
            if(veinMenu.getSnappedIndex() != lastVein)
            {
                lastVein = veinMenu.getSnappedIndex();
                infoReady = true;
                panelHalfWidth = 0.0F;
                panelWidth = 0.0F;
            }
            // grow the info panel once the selector has settled on an unlocked mine
            if(infoReady && veinMenu.state == 0 && (veinMenu.getSnappedIndex() < 5 && veinMenu.getSnappedIndex() >= 0 || mineUnlocked[5] == 1 && veinMenu.getSnappedIndex() == 5))
            {
                System.out.println(Helpers.builder("so.getIndex():").append(veinMenu.getSnappedIndex()).toString());
                if(mineUnlocked[veinMenu.getSnappedIndex()] == 1)
                {
                    // The info panel grows by 10 in half-width and 20 in width per frame. It passes
                    // infoOffset (300 scaled) on the 31st frame and is then clamped to 300 and 600.
                    // Clearing infoReady stops the growth and lets render draw the text.
                    panelHalfWidth += 10F * MyActivity.scaleX;
                    panelWidth += 20F * MyActivity.scaleX;
                    if(panelHalfWidth > infoOffset)
                    {
                        panelHalfWidth = infoOffset;
                        panelWidth = infoOffset * 2.0F;
                        infoReady = false;
                    }
                }
            }
            break;

        // Clearing the cache here and loading on the next frame (11) gives one black frame between
        // selector and play.
        case 18:
            SpriteRenderer.clearCache();
            state = 11;
            break;

        // Preloads the selector's card, digit and gold-icon bitmaps, resets the card offset to the
        // first mine and starts the selector music before the 20-frame wait in 32.
        case 19:
            SpriteRenderer.getBitmap(189);
            SpriteRenderer.getBitmap(190);
            SpriteRenderer.getBitmap(191);
            SpriteRenderer.getBitmap(192);
            SpriteRenderer.getBitmap(193);
            SpriteRenderer.getBitmap(194);
            SpriteRenderer.getBitmap(195);
            SpriteRenderer.getBitmap(152);
            SpriteRenderer.getBitmap(153);
            SpriteRenderer.getBitmap(154);
            SpriteRenderer.getBitmap(155);
            SpriteRenderer.getBitmap(156);
            SpriteRenderer.getBitmap(157);
            SpriteRenderer.getBitmap(158);
            SpriteRenderer.getBitmap(159);
            SpriteRenderer.getBitmap(160);
            SpriteRenderer.getBitmap(161);
            SpriteRenderer.getBitmap(147);
            SpriteRenderer.getBitmap(148);
            SpriteRenderer.getBitmap(149);
            SpriteRenderer.getBitmap(150);
            SpriteRenderer.getBitmap(151);
            SpriteRenderer.getBitmap(233);
            SpriteRenderer.getBitmap(124);
            state = 32;
            veinMenu.offset = 0.0F;
            SpriteRenderer.playMusic(R.raw.m_open, true);
            break;

        // The achievement panel and gem map keep the mine running underneath; only the panel list
        // scrolls on top.
        case 20:
        case 24:
            achievementList.update();
            updateGameLogic();
            break;

        // Reloads the main menu's bitmaps on the way back from help: 28 clears, 30 waits 10
        // frames, 21 loads, and 33 waits 20 frames and opens the menu.
        case 21:
            SpriteRenderer.clearCache();
            SpriteRenderer.getBitmap(224);
            SpriteRenderer.getBitmap(225);
            SpriteRenderer.getBitmap(226);
            SpriteRenderer.getBitmap(245);
            SpriteRenderer.getBitmap(246);
            SpriteRenderer.getBitmap(218);
            SpriteRenderer.getBitmap(219);
            SpriteRenderer.getBitmap(220);
            SpriteRenderer.getBitmap(221);
            SpriteRenderer.getBitmap(223);
            SpriteRenderer.getBitmap(162);
            state = 33;
            break;

        case 23:
            switch(bonusPhase)
            {
            // With 14 colors, the flash takes 28 frames to brighten (one step every 2 frames) and
            // 28 to fade. Then 41 frames pass before action 4 is posted once and the phase parks
            // at -1.
            case 0:
                if(frameCount % 2 == 0)
                {
                    colorIndex++;
                    if(colorIndex > colorTable.length - 1)
                    {
                        colorIndex = colorTable.length - 1;
                        bonusPhase = 1;
                    }
                }
                break;

            case 1:
                if(frameCount % 2 == 0)
                {
                    colorIndex--;
                    if(colorIndex < 0)
                    {
                        colorIndex = 0;
                        bonusPhase = 2;
                    }
                }
                break;

            case 2:
                bonusTicks++;
                if(bonusTicks > 40)
                {
                    bonusTicks = 0;
                    bonusPhase = 3;
                }
                break;

            case 3:
                postAction(4);
                bonusPhase = -1;
                break;
            }
            achievementList.update();
            updateGameLogic();
            break;

        case 25:
            updateGameLogic();
            achievementList.update();
            // The newest item blinks one color step per frame, 28 frames per rise and fall. After
            // four full cycles (cycleCount above 3) the full map shows for 51 frames, then action
            // 5 is posted.
            if(scrollPhase == 0)
            {
                if(!introPingPong)
                {
                    introColorIndex++;
                    if(introColorIndex > colorTable.length - 1)
                    {
                        introColorIndex = colorTable.length - 1;
                        introPingPong = true;
                    }
                } else
                {
                    introColorIndex--;
                    if(introColorIndex < 0)
                    {
                        introColorIndex = 0;
                        introPingPong = false;
                        cycleCount++;
                        if(cycleCount > 3)
                        {
                            cycleCount = 0;
                            scrollPhase = 1;
                        }
                    }
                }
                break;
            }
            if(scrollPhase == 1)
            {
                introTicks++;
                if(introTicks > 50)
                {
                    introTicks = 0;
                    scrollPhase = 2;
                    postAction(5);
                }
            }
            break;

        case 27:
        	updateGameLogic();
            achievementList.update();
            break;

        // State 28 is the back-key exit from help: it clears the cache and starts the 10-frame
        // wait in 30.
        case 28:
            SpriteRenderer.clearCache();
            stateTicks = 0;
            state = 30;
            break;

        case 29:
            SpriteRenderer.clearCache();
            state = 19;
            break;

        case 30:
            if(++stateTicks > 10)
            {
                SpriteRenderer.clearCache();
                state = 21;
                stateTicks = 0;
            }
            break;

        case 31:
            if(++stateTicks > 15)
            {
                SpriteRenderer.clearCache();
                state = 6;
                stateTicks = 0;
            }
            break;

		// States 32, 33 and 34 each wait 20 frames, release bitmap 217 and open the selector, the
		// main menu or play.
		case 32:
			if(++stateTicks > 20)
	        {
	            stateTicks = 0;
	            SpriteRenderer.recycleBitmap(217);
	            state = 14;
	        }
	        break;

		case 33:
			if(++stateTicks > 20)
	        {
	        	stateTicks = 0;
	            SpriteRenderer.recycleBitmap(217);
	            state = 0;
	        }
	        break;

        case 34: 
    		if(++stateTicks > 20)
            {
    			stateTicks = 0;
                SpriteRenderer.recycleBitmap(217);
                state = 1;
            }
    		break;

		// State 35 waits 15 frames, clears the cache and opens the shop (17).
		case 35:
			if(++stateTicks > 15)
			{
		        stateTicks = 0;
		        SpriteRenderer.clearCache();
		        state = 17;
			}
			break;
        }
    }

    /**
     * The drill grows one frame every 2 frames until full size, the achievement badge steps every
     * 3, and the whetstone glow loops every 4.
     */
    private void advanceIdleFrames()
    {
        // From frame 0 the drill reaches full size (frame 3) after three steps, about 6 frames.
        if(drillFrame < drillStage0Images.length - 1 && frameCount % 2 == 0)
            drillFrame++;
        if(badgeIconIndex < badgeIcons.length && frameCount % 3 == 0)
            badgeIconIndex++;
        if(frameCount % 4 == 0)
        {
            glowIndex++;
            glowIndex %= glowIcons.length;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // Only the back key acts in most states. The about screen (5) is left on any key. Every
        // path returns false.
        switch(state)
        {
        default:
            return false;

        case 9:
        case 14:
        case 16:
            // Every branch returns false.
            if(keyCode == KeyEvent.KEYCODE_BACK)
                state = 0;
            return false;

        case 20:
        case 24:
            if(keyCode == KeyEvent.KEYCODE_BACK)
                state = 1;
            return false;

        case 1:
        case 22:
            // Outside the pause overlay, back pauses play. While paused, back resumes.
            if(!paused)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    paused = true;
                    backPressed = false;
                }
                return false;
            }
            if(keyCode == KeyEvent.KEYCODE_BACK)
                paused = false;
            return false;

        case 26:
            if(keyCode == KeyEvent.KEYCODE_BACK)
                state = 1;
            return false;

        case -1:
        case 0:
        case 2:
        case 13:
            // On the title, the menus and state -1, back asks whether to quit through
            // showExitConfirm.
            if(keyCode == KeyEvent.KEYCODE_BACK)
                showExitConfirm();
            return false;

        case 3:
        case 4:
            // States 3 and 4 pause and open the exit menu dialog over the scene.
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                paused = true;
                backPressed = false;
                showExitMenu();
            }
            return false;

        case 5:
            System.out.println(Helpers.builder("lastState:").append(lastState).toString());
            // Leaving the about screen by key differs from leaving by touch when lastState is
            // play: the key goes through 18, which reloads the play scene, while a press goes
            // straight back to state 1.
            switch(lastState)
            {
            case 1:
                paused = false;
                state = 18;
            	System.out.println("000");
                break;

            default:
                state = lastState;
            	System.out.println("1111");
                break;
            }
            return false;

        // Back from help goes through 28, 30, 21 and 33, reloading the menu bitmaps before the
        // main menu.
        case 6:
            if(keyCode == KeyEvent.KEYCODE_BACK)
                state = 28;
            return false;

        case 15:
            if(keyCode == KeyEvent.KEYCODE_BACK)
                state = 14;
            return false;

        case 17:
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                paused = false;
                state = 18;
            }
            return false;
        }
    }

    /**
     * The positive button carries the cancel label with code 11, and the negative button the yes
     * label with code 10.
     */
    final void showExitMenu()
    {
        (new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.exit_menu)).setPositiveButton(getString2(R.string.btn_cancel), new DialogClickListener(this, 11)).setNegativeButton(getString2(R.string.btn_yes), new DialogClickListener(this, 10)).show();
    }

    /**
     * Builds everything play needs after the selector: it clears the cache, preloads the play
     * bitmaps, rebuilds the drill frames, loads the chosen mine's background, makes the half-size
     * gold icons, and calls resetLevel, which starts the level and sets state 34.
     */
    private void loadGameAssets()
    {
        System.out.println("runPlay_load....");
        // Clearing first frees the selector's bitmaps before the long preload below.
        SpriteRenderer.clearCache();
        SpriteRenderer.getBitmap(2);
        SpriteRenderer.getBitmap(13);
        SpriteRenderer.getBitmap(24);
        SpriteRenderer.getBitmap(35);
        SpriteRenderer.getBitmap(46);
        SpriteRenderer.getBitmap(79);
        SpriteRenderer.getBitmap(80);
        SpriteRenderer.getBitmap(3);
        SpriteRenderer.getBitmap(4);
        SpriteRenderer.getBitmap(5);
        SpriteRenderer.getBitmap(6);
        SpriteRenderer.getBitmap(7);
        SpriteRenderer.getBitmap(8);
        SpriteRenderer.getBitmap(10);
        SpriteRenderer.getBitmap(11);
        SpriteRenderer.getBitmap(14);
        SpriteRenderer.getBitmap(15);
        SpriteRenderer.getBitmap(17);
        SpriteRenderer.getBitmap(18);
        SpriteRenderer.getBitmap(20);
        SpriteRenderer.getBitmap(21);
        SpriteRenderer.getBitmap(23);
        SpriteRenderer.getBitmap(26);
        SpriteRenderer.getBitmap(28);
        SpriteRenderer.getBitmap(30);
        SpriteRenderer.getBitmap(32);
        SpriteRenderer.getBitmap(34);
        SpriteRenderer.getBitmap(37);
        SpriteRenderer.getBitmap(39);
        SpriteRenderer.getBitmap(41);
        SpriteRenderer.getBitmap(43);
        SpriteRenderer.getBitmap(45);
        SpriteRenderer.getBitmap(47);
        SpriteRenderer.getBitmap(61);
        SpriteRenderer.getBitmap(62);
        SpriteRenderer.getBitmap(63);
        SpriteRenderer.getBitmap(65);
        SpriteRenderer.getBitmap(66);
        SpriteRenderer.getBitmap(69);
        SpriteRenderer.getBitmap(70);
        SpriteRenderer.getBitmap(71);
        SpriteRenderer.getBitmap(72);
        SpriteRenderer.getBitmap(73);
        SpriteRenderer.getBitmap(74);
        SpriteRenderer.getBitmap(75);
        SpriteRenderer.getBitmap(76);
        SpriteRenderer.getBitmap(81);
        SpriteRenderer.getBitmap(82);
        SpriteRenderer.getBitmap(83);
        SpriteRenderer.getBitmap(84);
        SpriteRenderer.getBitmap(85);
        SpriteRenderer.getBitmap(86);
        SpriteRenderer.getBitmap(87);
        SpriteRenderer.getBitmap(88);
        SpriteRenderer.getBitmap(89);
        SpriteRenderer.getBitmap(90);
        SpriteRenderer.getBitmap(91);
        SpriteRenderer.getBitmap(96);
        SpriteRenderer.getBitmap(97);
        SpriteRenderer.getBitmap(98);
        SpriteRenderer.getBitmap(99);
        SpriteRenderer.getBitmap(100);
        SpriteRenderer.getBitmap(101);
        SpriteRenderer.getBitmap(92);
        SpriteRenderer.getBitmap(93);
        SpriteRenderer.getBitmap(94);
        SpriteRenderer.getBitmap(95);
        SpriteRenderer.getBitmap(102);
        SpriteRenderer.getBitmap(103);
        SpriteRenderer.getBitmap(104);
        SpriteRenderer.getBitmap(105);
        SpriteRenderer.getBitmap(106);
        SpriteRenderer.getBitmap(107);
        SpriteRenderer.getBitmap(108);
        SpriteRenderer.getBitmap(109);
        SpriteRenderer.getBitmap(110);
        SpriteRenderer.getBitmap(123);
        SpriteRenderer.getBitmap(111);
        SpriteRenderer.getBitmap(112);
        SpriteRenderer.getBitmap(115);
        SpriteRenderer.getBitmap(116);
        SpriteRenderer.getBitmap(117);
        SpriteRenderer.getBitmap(118);
        SpriteRenderer.getBitmap(119);
        SpriteRenderer.getBitmap(120);
        SpriteRenderer.getBitmap(121);
        SpriteRenderer.getBitmap(122);
        SpriteRenderer.getBitmap(113);
        SpriteRenderer.getBitmap(114);
        SpriteRenderer.getBitmap(125);
        SpriteRenderer.getBitmap(126);
        SpriteRenderer.getBitmap(127);
        SpriteRenderer.getBitmap(128);
        SpriteRenderer.getBitmap(129);
        SpriteRenderer.getBitmap(136);
        SpriteRenderer.getBitmap(137);
        SpriteRenderer.getBitmap(138);
        SpriteRenderer.getBitmap(139);
        SpriteRenderer.getBitmap(140);
        SpriteRenderer.getBitmap(141);
        SpriteRenderer.getBitmap(142);
        SpriteRenderer.getBitmap(143);
        SpriteRenderer.getBitmap(144);
        SpriteRenderer.getBitmap(145);
        SpriteRenderer.getBitmap(146);
        SpriteRenderer.getBitmap(152);
        SpriteRenderer.getBitmap(153);
        SpriteRenderer.getBitmap(154);
        SpriteRenderer.getBitmap(155);
        SpriteRenderer.getBitmap(156);
        SpriteRenderer.getBitmap(157);
        SpriteRenderer.getBitmap(158);
        SpriteRenderer.getBitmap(159);
        SpriteRenderer.getBitmap(160);
        SpriteRenderer.getBitmap(161);
        SpriteRenderer.getBitmap(166);
        SpriteRenderer.getBitmap(167);
        SpriteRenderer.getBitmap(168);
        SpriteRenderer.getBitmap(169);
        SpriteRenderer.getBitmap(170);
        SpriteRenderer.getBitmap(171);
        SpriteRenderer.getBitmap(172);
        SpriteRenderer.getBitmap(173);
        SpriteRenderer.getBitmap(174);
        SpriteRenderer.getBitmap(175);
        SpriteRenderer.getBitmap(176);
        SpriteRenderer.getBitmap(177);
        SpriteRenderer.getBitmap(178);
        SpriteRenderer.getBitmap(179);
        SpriteRenderer.getBitmap(180);
        SpriteRenderer.getBitmap(181);
        SpriteRenderer.getBitmap(182);
        SpriteRenderer.getBitmap(183);
        SpriteRenderer.getBitmap(184);
        SpriteRenderer.getBitmap(185);
        SpriteRenderer.getBitmap(186);
        SpriteRenderer.getBitmap(187);
        SpriteRenderer.getBitmap(188);
        SpriteRenderer.getBitmap(196);
        SpriteRenderer.getBitmap(197);
        SpriteRenderer.getBitmap(198);
        SpriteRenderer.getBitmap(199);
        SpriteRenderer.getBitmap(200);
        SpriteRenderer.getBitmap(201);
        SpriteRenderer.getBitmap(202);
        SpriteRenderer.getBitmap(203);
        SpriteRenderer.getBitmap(204);
        SpriteRenderer.getBitmap(205);
        SpriteRenderer.getBitmap(206);
        SpriteRenderer.getBitmap(207);
        SpriteRenderer.getBitmap(208);
        SpriteRenderer.getBitmap(209);
        SpriteRenderer.getBitmap(210);
        SpriteRenderer.getBitmap(211);
        SpriteRenderer.getBitmap(212);
        SpriteRenderer.getBitmap(213);
        SpriteRenderer.getBitmap(214);
        SpriteRenderer.getBitmap(215);
        SpriteRenderer.getBitmap(216);
        SpriteRenderer.getBitmap(308);
        SpriteRenderer.getBitmap(309);
        SpriteRenderer.getBitmap(310);
        SpriteRenderer.getBitmap(311);
        SpriteRenderer.getBitmap(312);
        SpriteRenderer.getBitmap(313);
        SpriteRenderer.getBitmap(314);
        SpriteRenderer.getBitmap(315);
        SpriteRenderer.getBitmap(316);
        SpriteRenderer.getBitmap(317);
        SpriteRenderer.getBitmap(318);
        SpriteRenderer.getBitmap(319);
        SpriteRenderer.getBitmap(320);
        SpriteRenderer.getBitmap(234);
        SpriteRenderer.getBitmap(235);
        SpriteRenderer.getBitmap(236);
        SpriteRenderer.getBitmap(237);
        SpriteRenderer.getBitmap(238);
        SpriteRenderer.getBitmap(239);
        SpriteRenderer.getBitmap(240);
        SpriteRenderer.getBitmap(241);
        SpriteRenderer.getBitmap(242);
        SpriteRenderer.getBitmap(243);
        SpriteRenderer.getBitmap(244);
        SpriteRenderer.getBitmap(247);
        SpriteRenderer.getBitmap(248);
        SpriteRenderer.getBitmap(249);
        SpriteRenderer.getBitmap(250);
        SpriteRenderer.getBitmap(251);
        SpriteRenderer.getBitmap(252);
        SpriteRenderer.getBitmap(253);
        SpriteRenderer.getBitmap(254);
        SpriteRenderer.getBitmap(255);
        SpriteRenderer.getBitmap(256);
        SpriteRenderer.getBitmap(257);
        SpriteRenderer.getBitmap(258);
        SpriteRenderer.getBitmap(259);
        SpriteRenderer.getBitmap(260);
        SpriteRenderer.getBitmap(261);
        SpriteRenderer.getBitmap(265);
        SpriteRenderer.getBitmap(266);
        SpriteRenderer.getBitmap(267);
        SpriteRenderer.getBitmap(268);
        SpriteRenderer.getBitmap(269);
        SpriteRenderer.getBitmap(270);
        SpriteRenderer.getBitmap(271);
        SpriteRenderer.getBitmap(272);
        SpriteRenderer.getBitmap(273);
        SpriteRenderer.getBitmap(274);
        SpriteRenderer.getBitmap(275);
        SpriteRenderer.getBitmap(276);
        SpriteRenderer.getBitmap(277);
        SpriteRenderer.getBitmap(278);
        SpriteRenderer.getBitmap(279);
        SpriteRenderer.getBitmap(280);
        SpriteRenderer.getBitmap(281);
        SpriteRenderer.getBitmap(282);
        SpriteRenderer.getBitmap(283);
        SpriteRenderer.getBitmap(284);
        SpriteRenderer.getBitmap(285);
        SpriteRenderer.getBitmap(286);
        SpriteRenderer.getBitmap(287);
        SpriteRenderer.getBitmap(288);
        SpriteRenderer.getBitmap(289);
        SpriteRenderer.getBitmap(290);
        SpriteRenderer.getBitmap(291);
        SpriteRenderer.getBitmap(292);
        SpriteRenderer.getBitmap(293);
        SpriteRenderer.getBitmap(294);
        SpriteRenderer.getBitmap(295);
        SpriteRenderer.getBitmap(296);
        SpriteRenderer.getBitmap(297);
        SpriteRenderer.getBitmap(298);
        SpriteRenderer.getBitmap(299);
        SpriteRenderer.getBitmap(300);
        SpriteRenderer.getBitmap(301);
        SpriteRenderer.getBitmap(302);
        SpriteRenderer.getBitmap(303);
        SpriteRenderer.getBitmap(304);
        SpriteRenderer.getBitmap(305);
        SpriteRenderer.getBitmap(306);
        SpriteRenderer.getBitmap(307);
        SpriteRenderer.getBitmap(321);
        SpriteRenderer.getBitmap(322);
        SpriteRenderer.getBitmap(323);
        SpriteRenderer.getBitmap(324);
        SpriteRenderer.getBitmap(325);
        SpriteRenderer.getBitmap(326);
        SpriteRenderer.getBitmap(327);
        SpriteRenderer.getBitmap(328);
        SpriteRenderer.getBitmap(329);
        SpriteRenderer.getBitmap(330);
        SpriteRenderer.getBitmap(331);
        SpriteRenderer.getBitmap(332);
        SpriteRenderer.getBitmap(333);
        SpriteRenderer.getBitmap(334);
        SpriteRenderer.getBitmap(335);
        // Same drill frames as loadDrillImages, rebuilt here because the cache was cleared above.
        drillStage0Images = new Bitmap[4];
        drillStage0Images[0] = SpriteRenderer.scaleBitmap(179, 0.4F, 0.4F);
        drillStage0Images[1] = SpriteRenderer.scaleBitmap(179, 0.6F, 0.6F);
        drillStage0Images[2] = SpriteRenderer.scaleBitmap(179, 0.8F, 0.8F);
        drillStage0Images[3] = SpriteRenderer.getBitmap(179);
        drillStage1Images = new Bitmap[4];
        drillStage1Images[0] = SpriteRenderer.scaleBitmap(180, 0.4F, 0.4F);
        drillStage1Images[1] = SpriteRenderer.scaleBitmap(180, 0.6F, 0.6F);
        drillStage1Images[2] = SpriteRenderer.scaleBitmap(180, 0.8F, 0.8F);
        drillStage1Images[3] = SpriteRenderer.getBitmap(180);
        drillStage2Images = new Bitmap[4];
        drillStage2Images[0] = SpriteRenderer.scaleBitmap(181, 0.4F, 0.4F);
        drillStage2Images[1] = SpriteRenderer.scaleBitmap(181, 0.6F, 0.6F);
        drillStage2Images[2] = SpriteRenderer.scaleBitmap(181, 0.8F, 0.8F);
        drillStage2Images[3] = SpriteRenderer.getBitmap(181);
        drillStage3Images = new Bitmap[4];
        drillStage3Images[0] = SpriteRenderer.scaleBitmap(182, 0.4F, 0.4F);
        drillStage3Images[1] = SpriteRenderer.scaleBitmap(182, 0.6F, 0.6F);
        drillStage3Images[2] = SpriteRenderer.scaleBitmap(182, 0.8F, 0.8F);
        drillStage3Images[3] = SpriteRenderer.getBitmap(182);
        drillStage4Images = new Bitmap[4];
        drillStage4Images[0] = SpriteRenderer.scaleBitmap(183, 0.4F, 0.4F);
        drillStage4Images[1] = SpriteRenderer.scaleBitmap(183, 0.6F, 0.6F);
        drillStage4Images[2] = SpriteRenderer.scaleBitmap(183, 0.8F, 0.8F);
        drillStage4Images[3] = SpriteRenderer.getBitmap(183);
        // The snapped selector index becomes mineLevel, and backgrounds 130 to 135 follow mine
        // indexes 0 to 5, matching drawScene.
        int i = veinMenu.getSnappedIndex();
        mineLevel = i;
        switch(i)
        {
        case 0:
            SpriteRenderer.getBitmap(130);
            break;

        case 1:
            SpriteRenderer.getBitmap(131);
            System.out.println("加载场景2");
            break;

        case 2:
            SpriteRenderer.getBitmap(132);
            break;

        case 3:
            SpriteRenderer.getBitmap(133);
            break;

        case 4:
            SpriteRenderer.getBitmap(134);
            break;

        case 5:
            SpriteRenderer.getBitmap(135);
            break;
        }
        smallGoldIcons = new Bitmap[5];
        // Gold icons are also kept at half size for the score effects.
        smallGoldIcons[0] = SpriteRenderer.scaleBitmap(147, 0.5D, 0.5D);
        smallGoldIcons[1] = SpriteRenderer.scaleBitmap(148, 0.5D, 0.5D);
        smallGoldIcons[2] = SpriteRenderer.scaleBitmap(149, 0.5D, 0.5D);
        smallGoldIcons[3] = SpriteRenderer.scaleBitmap(150, 0.5D, 0.5D);
        smallGoldIcons[4] = SpriteRenderer.scaleBitmap(151, 0.5D, 0.5D);
        // resetLevel must come last: it needs drillStage0Images for drillFrame, and it sets the
        // state that leaves loading.
        resetLevel();
    }

    /**
     * index picks the achievement's data and row picks the 95-unit slot. Icon and title sit 126
     * units below the row's top edge plus the list offset. For row 0 at offset 0 and scale 1, they
     * are drawn at y 126, the description at 155 and the progress line at 185.
     */
    private void drawUnlockedRow(int index, int row)
    {
        SpriteRenderer.drawTinted(AchievementTable.iconIds[index], 178F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 126F * MyActivity.scaleY + achievementList.offset, 20, 0);
        drawText(AchievementTable.titles[index], 273F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 126F * MyActivity.scaleY + achievementList.offset, Color.GREEN, 25F * MyActivity.scaleX, 20);
        drawText(AchievementTable.descriptions[index], 273F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 155F * MyActivity.scaleY + achievementList.offset, Color.WHITE, 20F * MyActivity.scaleX, 20);
        drawText("" + AchievementTable.points[index], 655F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 155F * MyActivity.scaleY + achievementList.offset, -11776, 20F * MyActivity.scaleX, 20);
        drawText(achieveTimes[index], SpriteRenderer.centerX + 30F * MyActivity.scaleX, row * (95F * MyActivity.scaleY) + 126F * MyActivity.scaleY + achievementList.offset, Color.WHITE, 18F * MyActivity.scaleX, 20);
    }

    /**
     * Draws "progress/target" under a row. It draws nothing when the target is 0 and caps progress
     * at the target: a counter of 73 against 50 shows 50/50.
     */
    private void drawProgressText(int index, int row)
    {
        if(AchievementTable.targets[index] == 0)
            return;
        int progress = statValues[index];
        if(progress > AchievementTable.targets[index])
            progress = AchievementTable.targets[index];
        String text;
        // Achievement 49 counts gems found in gemSlots instead of a stat counter, and shows the
        // full target once achieved.
        if(index == 49)
        {
            int found = 0;
            for(int i = 0; i < gemSlots.length; i++)
                if(gemSlots[i] == 1)
                    found++;

            if(isAchieved(49))
                text = getString2(R.string.achiEvement_完成度) + AchievementTable.targets[index] + "/" + AchievementTable.targets[index];
            else
                text = getString2(R.string.achiEvement_完成度) + found + "/" + AchievementTable.targets[index];
        } else
        {
            text = getString2(R.string.achiEvement_完成度) + progress + "/" + AchievementTable.targets[index];
        }
        drawText(text, 273F * MyActivity.scaleX, row * (95F * MyActivity.scaleY) + 185F * MyActivity.scaleY + achievementList.offset, Color.WHITE, 20F * MyActivity.scaleX, 20);
    }

    /**
     * Same layout as drawUnlockedRow, but with lock bitmap 85, one tint for all text and "N/A"
     * where the unlock time would be.
     */
    private void drawLockedRow(int index, int row)
    {
        SpriteRenderer.drawTinted(85, 178F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 126F * MyActivity.scaleY + achievementList.offset, 20, 0);
        drawText(AchievementTable.titles[index], 273F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 126F * MyActivity.scaleY + achievementList.offset, -1862270977, 25F * MyActivity.scaleX, 20);
        drawText(AchievementTable.descriptions[index], 273F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 155F * MyActivity.scaleY + achievementList.offset, -1862270977, 20F * MyActivity.scaleX, 20);
        drawText("" + AchievementTable.points[index], 655F * MyActivity.scaleX, MyActivity.scaleY * 95F * row + 160F * MyActivity.scaleY + achievementList.offset, -1862270977, 15F * MyActivity.scaleX, 20);
        drawText("N/A", SpriteRenderer.centerX + 30F * MyActivity.scaleX, row * (95F * MyActivity.scaleY) + 126F * MyActivity.scaleY + achievementList.offset, -1862270977, 18F * MyActivity.scaleX, 20);
    }

    private void drawLoading()
    {
        // Anchor 40 places the text against the right edge near the bottom, as bitmap 219 and 124
        // use elsewhere.
        drawText("loading..", SpriteRenderer.screenWidth, SpriteRenderer.screenHeight - 10F * MyActivity.scaleY, Color.RED, 30F * MyActivity.scaleX, 40);
    }

    /**
     * This draws the gem map: each found gem is shown at its point from gemPositions.
     */
    private void drawGemMap()
    {
        SpriteRenderer.canvas.drawColor(-1879048192);
        // The map is offset 260 units to the right, and each gem's stored x gets the same offset
        // so it lands on the map.
        SpriteRenderer.drawTinted(244, 260F * MyActivity.scaleX, 0.0F, 20, 0);
        for(int i = 0; i < AchievementTable.gemPositions.length; i++)
            if(gemSlots[i] == 1)
                SpriteRenderer.drawTinted(gemIcons[i], AchievementTable.gemPositions[i][0] + 260F * MyActivity.scaleX, AchievementTable.gemPositions[i][1], 36, 0);
    }

    /**
     * Draws the mine layers bottom to top: background for mineLevel, ores, HUD, effects, coins,
     * idle bomb panels, drag rings, popups, and finally active bomb panels over everything else.
     */
    private void drawScene()
    {
        switch(mineLevel)
        {
        case 0:
            SpriteRenderer.drawEnlarged(130, 0, 0);
            break;

        case 1:
            SpriteRenderer.drawEnlarged(131, 0, 0);
            break;

        case 2:
            SpriteRenderer.drawEnlarged(132, 0, 0);
            break;

        case 3:
            SpriteRenderer.drawEnlarged(133, 0, 0);
            break;

        case 4:
            SpriteRenderer.drawEnlarged(134, 0, 0);
            break;

        case 5:
            SpriteRenderer.drawEnlarged(135, 0, 0);
            break;
        }
        for(int i = 0; i < ores.size(); i++)
            ((MovingTarget)ores.elementAt(i)).draw();

        drawHud();
        for(int i = 0; i < particles.size(); i++)
            ((AnimatedEffect)particles.elementAt(i)).draw();

        for(int i = 0; i < coins.size(); i++)
            ((Coin)coins.elementAt(i)).draw();

        // Bomb panels are drawn in two passes, so an active one is never covered by the rings or
        // popups.
        for(int i = bombs.size(); --i >= 0;)
        {
            ChoicePanel choicepanel = (ChoicePanel)bombs.elementAt(i);
            if(!choicepanel.isActive())
                choicepanel.draw();
        }

        if(dragging)
        {
            SpriteRenderer.drawArc(dragX, dragY, ringRadiusX - 10F * MyActivity.scaleX, ringRadiusY - 10F * MyActivity.scaleY, 0.0F, 360F, Color.RED);
            SpriteRenderer.drawArc(dragX, dragY, ringRadiusX - 30F * MyActivity.scaleX, ringRadiusY - 30F * MyActivity.scaleY, 0.0F, 360F, Color.RED);
        }
        for(int i = 0; i < achievements.size(); i++)
            ((ResultPanel)achievements.elementAt(i)).draw();

        for(int i = bombs.size(); --i >= 0;)
        {
            ChoicePanel choicepanel = (ChoicePanel)bombs.elementAt(i);
            if(choicepanel.isActive())
                choicepanel.draw();
        }
    }

    /**
     * This draws the item map: each found slot is shown at its point from itemPositions.
     */
    private void drawItemMap()
    {
        SpriteRenderer.canvas.drawColor(-1879048192);
        // Item positions are offset 240 units to the right to sit on bitmap 123, the same offset
        // used in state 25's blink phase.
        SpriteRenderer.drawTinted(123, 240F * MyActivity.scaleX, 0.0F, 20, 0);
        for(int i = 0; i < AchievementTable.itemPositions.length; i++)
            if(itemSlots[i] == 1)
                SpriteRenderer.drawTinted(itemIcons[i], AchievementTable.itemPositions[i][0] + 240F * MyActivity.scaleX, AchievementTable.itemPositions[i][1], 36, 0);
    }

    /**
     * Draws the play HUD: level digits, rank icon, level-up and badge animations, gold, current
     * drill, exp bar, bomb and whetstone stocks, and the whetstone glow while it is active.
     */
    private void drawHud()
    {
        SpriteRenderer.drawTinted(136, 0.0F, 0.0F, 20, 0);
        SpriteRenderer.drawResource(R.drawable.gameui1, 0.0F, SpriteRenderer.screenHeight, 36, 0);
        drawNumber(levelDigitIcons, level, 371F * MyActivity.scaleX, 24F * MyActivity.scaleY);
        // The rank shows the highest of achievements 7 to 12, which addExp unlocks at levels 5,
        // 10, 15, 20, 25 and 30. Below level 5 none is drawn.
        int rankIcon = -1;
        if(isAchieved(12))
            rankIcon = 101;
        else
        if(isAchieved(11))
            rankIcon = 100;
        else
        if(isAchieved(10))
            rankIcon = 99;
        else
        if(isAchieved(9))
            rankIcon = 98;
        else
        if(isAchieved(8))
            rankIcon = 97;
        else
        if(isAchieved(7))
            rankIcon = 96;
        if(rankIcon != -1)
            SpriteRenderer.drawTinted(rankIcon, 183F * MyActivity.scaleX, 23F * MyActivity.scaleY, 3, 0);
        if(levelIconIndex < levelIcons.length)
            SpriteRenderer.drawTinted(levelIcons[levelIconIndex], 371F * MyActivity.scaleX, 32F * MyActivity.scaleY, 3, 0);
        if(badgeIconIndex < badgeIcons.length)
            SpriteRenderer.drawTinted(badgeIcons[badgeIconIndex], 158F * MyActivity.scaleX, 62F * MyActivity.scaleY, 3, 0);
        drawNumber(goldDigitIcons, gold, 120F * MyActivity.scaleX, 430F * MyActivity.scaleY);
        // The drill is drawn bottom-centered at the frame drillFrame, so after a tier switch it
        // visibly grows from 40 percent.
        switch(drill.getState())
        {
        case 0:
            SpriteRenderer.drawBitmap(drillStage0Images[drillFrame], SpriteRenderer.centerX, SpriteRenderer.screenHeight, 33, 0);
            break;

        case 1:
            SpriteRenderer.drawBitmap(drillStage1Images[drillFrame], SpriteRenderer.centerX, SpriteRenderer.screenHeight, 33, 0);
            break;

        case 2:
            SpriteRenderer.drawBitmap(drillStage2Images[drillFrame], SpriteRenderer.centerX, SpriteRenderer.screenHeight, 33, 0);
            break;

        case 3:
            SpriteRenderer.drawBitmap(drillStage3Images[drillFrame], SpriteRenderer.centerX, SpriteRenderer.screenHeight, 33, 0);
            break;

        case 4:
            SpriteRenderer.drawBitmap(drillStage4Images[drillFrame], SpriteRenderer.centerX, SpriteRenderer.screenHeight, 33, 0);
            break;
        }
        SpriteRenderer.drawTinted(178, SpriteRenderer.centerX - 85F * MyActivity.scaleX, SpriteRenderer.screenHeight - 10F * MyActivity.scaleY, 33, 0);
        SpriteRenderer.drawTinted(178, 85F * MyActivity.scaleX + SpriteRenderer.centerX, SpriteRenderer.screenHeight - 10F * MyActivity.scaleY, 33, 2);
        // Example: at level 1 the threshold is 400, so 100 exp draws a quarter bar, 247 / 400 *
        // 100, about 62 units at scale 1.
        SpriteRenderer.fillRect(456F * MyActivity.scaleX, 16F * MyActivity.scaleY, progressWidth / levelUpExp * exp, 36F * MyActivity.scaleY, -11776, 20);
        // An armed bomb or whetstone icon is drawn only on even frames, which makes it blink.
        if(!bombMode || frameCount % 2 == 0)
            SpriteRenderer.drawTinted(166, 555F * MyActivity.scaleX, 413F * MyActivity.scaleY, 20, 0);
        if(!whetstoneMode || frameCount % 2 == 0)
            SpriteRenderer.drawTinted(167, 640F * MyActivity.scaleX, 437F * MyActivity.scaleY, 20, 0);
        drawText(Helpers.builder("x ").append(bombStock).toString(), 595F * MyActivity.scaleX, 420F * MyActivity.scaleY, Color.WHITE, 18F * MyActivity.scaleX, 0);
        drawText(Helpers.builder("x ").append(whetstoneStock).toString(), 680F * MyActivity.scaleX, 420F * MyActivity.scaleY, Color.WHITE, 18F * MyActivity.scaleX, 0);
        if(whetstoneActive)
            SpriteRenderer.drawTinted(glowIcons[glowIndex], 439F * MyActivity.scaleX, 413F * MyActivity.scaleY, 3, 0);
    }

    /**
     * Starts a fresh level in the chosen mine: it drops the old drill and all live objects,
     * disarms bomb and whetstone, lays out ores, records visit and timing data, and waits in 34
     * before play. It runs at the end of loadGameAssets.
     */
    private void resetLevel()
    {
        idleTicks = 0;
        if(drill != null)
        {
        	// The old drill's bitmaps are released before the reference is dropped, and System.gc
        	// asks the runtime to reclaim them.
        	drill.recycleBitmaps();
            drill = null;
            System.gc();
        }
        bonusStrikeTimer = 0;
        achievements.removeAllElements();
        particles.removeAllElements();
        ores.removeAllElements();
        coins.removeAllElements();
        bombs.removeAllElements();
        dragging = false;
        bombMode = false;
        whetstoneMode = false;
        // The drill starts at full size rather than growing in.
        drillFrame = drillStage0Images.length - 1;
        // One of five ore layouts is picked at random. Each entry holds x, y and type, and the ore
        // is raised by its own height so that y marks its bottom edge.
        int i = SpriteRenderer.randomInt(5);
        for(int j = 0; j < AchievementTable.oreLayouts[i].length; j++)
        {
            byte byte0 = (byte)AchievementTable.oreLayouts[i][j][2];
            float f = AchievementTable.oreLayouts[i][j][0];
            float f1 = AchievementTable.oreLayouts[i][j][1];
            MovingTarget movingtarget = new MovingTarget(byte0, f, f1);
            movingtarget.setPosition(f, f1 - movingtarget.getHeight());
            ores.add(movingtarget);
        }

        // State 34 waits 20 frames in update before switching to play.
        state = 34;
        System.out.println("进入游戏");
        // basePlaySeconds takes the stored play-time total at the start of each session, so
        // updateGameLogic adds only this session's seconds onto it.
        basePlaySeconds = statValues[76];
        if(mineLevel == 5)
        {
            // Only entries into mine 5 count as visits, and each is saved at once because visits
            // limit treasure drops.
            mineVisits++;
            try
            {
            	saveData();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        startTime = System.currentTimeMillis();
        drill = new ScaledBitmapSprite();
        SpriteRenderer.playMusic(R.raw.m_game, true);
    }

    /**
     * Wraps an action code in a Message for the handler made in the constructor. The handler runs
     * it on its own looper's thread rather than inside the caller.
     */
    public static void postAction(int what)
    {
        Message message = new Message();
        message.what = what;
        uiHandler.sendMessage(message);
    }

    public static void setState(byte newState)
    {
        state = newState;
    }

    public static void unlockSecretMine()
    {
        // Mine 5 is unlocked and saved at once, and the flash sequence of state 23 starts from
        // phase 0.
        state = 23;
        bonusPhase = 0;
        mineUnlocked[5] = 1;
        try
        {
            saveData();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Grants achievement 62 when no item slot is still 0. State 25 starts from phase 0 in either
     * case.
     */
    public static void checkAllUnlocked()
    {
        boolean flag = true;
        for(int i = 0; i < itemSlots.length; i++)
            if(itemSlots[i] == 0)
                flag = false;

        if(flag)
            unlockAchievement((byte)62);
        scrollPhase = 0;
        state = 25;
    }

	/**
	 * Adds exp and levels up when it goes above levelUpExp. The excess is dropped: 401 against 400
	 * leaves 0. computeLevelUpExp runs before level++, so the new threshold uses the old level:
	 * going from 1 to 2 keeps 400, and from 2 to 3 it becomes 900.
	 */
	public static void addExp(int amount)
    {
		exp += amount;
        if(exp > levelUpExp)
        {
            exp = 0;
            SpriteRenderer.playSound(R.raw.s_levelup);
            levelIconIndex = 0;
            computeLevelUpExp();
            level++;
            // Milestone levels unlock paired achievements: level 2 gives 0; levels 5 to 30 give 1
            // to 6 and 7 to 12 together.
            switch(level)
            {
            case 2:
                unlockAchievement((byte)0);
                break;

            case 5:
                unlockAchievement((byte)1);
                unlockAchievement((byte)7);
                break;

            case 10:
                unlockAchievement((byte)2);
                unlockAchievement((byte)8);
                break;

            case 15:
                unlockAchievement((byte)3);
                unlockAchievement((byte)9);
                break;

            case 20:
                unlockAchievement((byte)4);
                unlockAchievement((byte)10);
                break;

            case 25:
                unlockAchievement((byte)5);
                unlockAchievement((byte)11);
                break;

            case 30:
                unlockAchievement((byte)6);
                unlockAchievement((byte)12);
                break;
            }
            // Every level-up also starts the 140-frame bonus strike run and saves progress.
            bonusStrikeTimer = 140;
            try
            {
            	saveData();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
    }

    /**
     * The three effect spawners only append. updateGameLogic advances the effect and drawScene
     * draws it.
     */
    public static void spawnEffect(byte kind, float x, float y)
    {
        AnimatedEffect effect = new AnimatedEffect(kind, x, y);
        particles.add(effect);
    }

    public static void spawnEffectWithCount(byte kind, float x, float y, int count)
    {
        AnimatedEffect effect = new AnimatedEffect(kind, x, y, count);
        particles.add(effect);
    }

    public static void spawnAnimatedEffect(byte kind, float x, float y, Bitmap bitmaps[][])
    {
        AnimatedEffect effect = new AnimatedEffect(kind, x, y, bitmaps);
        particles.add(effect);
    }

    /**
     * Adds a ChoicePanel of any kind; the drop at the end of a bomb drag uses kind 0.
     */
    public static void spawnBomb(int kind, float x, float y)
    {
        ChoicePanel bomb = new ChoicePanel(kind, x, y);
        bombs.add(bomb);
    }

    /**
     * Drops a treasure coin for a random empty item slot, at most one per recorded visit to mine
     * 5. It marks the slot found immediately, unlocks that slot's achievement and saves.
     */
    public static void spawnTreasure(float f, float f1)
    {
        boolean flag = false;
        for(int i = 0; i < itemSlots.length; i++)
            if(itemSlots[i] == 0)
            {
                flag = true;
                break;
            }

        if(!flag || spawnCount >= mineVisits)
            return;
        // The retry loop ends because the check above found at least one empty slot.
        do
            lastSlot = SpriteRenderer.randomInt(itemSlots.length);
        while(itemSlots[lastSlot] == 1);
        itemSlots[lastSlot] = 1;
        // Vertical jitter of 20 scaled units up to 19 below: randomInt(40) is subtracted from 20,
        // so a value of 0 lifts the coin by 20.
        f1 = f1 - 20F * MyActivity.scaleY + SpriteRenderer.randomInt(40) * MyActivity.scaleY;
        Coin coin = new Coin((byte)11, f, f1);
        coin.setItemIndex(lastSlot);
        coins.add(coin);
        spawnCount++;
        // Slots map to achievements 50 to 61 in order, except slots 2 and 3, which map to 53 and
        // 52.
        switch(lastSlot)
        {
        case 0:
            unlockAchievement((byte)50);
            break;

        case 1:
            unlockAchievement((byte)51);
            break;

        case 2:
            unlockAchievement((byte)53);
            break;

        case 3:
            unlockAchievement((byte)52);
            break;

        case 4:
            unlockAchievement((byte)54);
            break;

        case 5:
            unlockAchievement((byte)55);
            break;

        case 6:
            unlockAchievement((byte)56);
            break;

        case 7:
            unlockAchievement((byte)57);
            break;

        case 8:
            unlockAchievement((byte)58);
            break;

        case 9:
            unlockAchievement((byte)59);
            break;

        case 10:
            unlockAchievement((byte)60);
            break;

        case 11:
            unlockAchievement((byte)61);
            break;
        }
        try
        {
        	saveData();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Like spawnTreasure for gems, without a visit limit or a per-gem achievement. It returns at
     * once when all nine are found, which keeps the retry loop finite.
     */
    public static void spawnGem(float f, float f1)
    {
        boolean flag = false;
        for(int i = 0; i < gemSlots.length; i++)
            if(gemSlots[i] == 0)
                flag = true;

        if(!flag)
            return;
        int j;
        do
            j = SpriteRenderer.randomInt(gemSlots.length);
        while(gemSlots[j] == 1);

        gemSlots[j] = 1;
        f1 = f1 - 20F * MyActivity.scaleY + SpriteRenderer.randomInt(40) * MyActivity.scaleY;
        Coin coin = new Coin((byte)10, f, f1);
        coin.setGemIndex(j);
        coins.add(coin);
        try
        {
        	saveData();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Plain coins get the same vertical jitter as treasures, and nothing is saved.
     */
    public static void spawnCoin(byte kind, float x, float y)
    {
        y = y - 20F * MyActivity.scaleY + SpriteRenderer.randomInt(40) * MyActivity.scaleY;
        Coin coin = new Coin(kind, x, y);
        coins.add(coin);
    }

    /**
     * Every gain counts toward achievements 63 to 65 and is saved at once, so each call writes
     * storage.
     */
    public static void addGold(int amount)
    {
        gold += amount;
        statValues[63] += amount;
        statValues[64] += amount;
        statValues[65] += amount;
        if(statValues[63] >= AchievementTable.targets[63])
            unlockAchievement((byte)63);
        if(statValues[64] >= AchievementTable.targets[64])
            unlockAchievement((byte)64);
        if(statValues[65] >= AchievementTable.targets[65])
        	unlockAchievement((byte)65);
        try
        {
        	saveData();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public static boolean isAchieved(int index)
    {
        return achieved[index] == 1;
    }

    /**
     * Destroys every ore under the point, not only the first one found.
     */
    public static void hitOre(float x, float y)
    {
        for(int i = 0; i < ores.size(); i++)
        {
            MovingTarget ore = (MovingTarget)ores.elementAt(i);
            if(ore.isTouching(x, y))
                ore.destroy();
        }
    }

    /**
     * Marks an achievement, stamps the time, queues its popup and replays the badge animation. A
     * repeat call for an achieved index returns at once, so times and popups are never duplicated.
     */
    public static void unlockAchievement(byte byte0)
    {
        if(isAchieved(byte0))
            return;
        achieved[byte0] = 1;
        Date date = new Date(System.currentTimeMillis());
        achieveTimes[byte0] = dateFormat.format(date);
        ResultPanel resultpanel = new ResultPanel(byte0);
        achievements.add(resultpanel);
        // Setting badgeIconIndex to 0 restarts the five-frame badge animation in drawHud, which
        // advances every 3 frames.
        badgeIconIndex = 0;
        SpriteRenderer.playSound(R.raw.s_ach);
        // saveData runs here only when this popup is the only one queued; a burst of unlocks in
        // one frame saves once.
        if(achievements.size() == 1)
        {
            try
            {
            	saveData();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
    }

    /**
     * Gold spent on drill taps counts toward achievements 66 to 68. Nothing is saved here, and the
     * next periodic save persists it.
     */
    private void addRecord(int amount)
    {
        statValues[66] += amount;
        statValues[67] += amount;
        statValues[68] += amount;
        if(statValues[66] >= AchievementTable.targets[66])
            unlockAchievement((byte)66);
        if(statValues[67] >= AchievementTable.targets[67])
            unlockAchievement((byte)67);
        if(statValues[68] >= AchievementTable.targets[68])
            unlockAchievement((byte)68);
    }

    /**
     * f and f1 are the drill's top-left corner, already shifted by processTouch. render runs
     * before the hit tests, and every ore overlapping the drill's scaled box is attacked.
     */
    private void hitOresWithDrill(float f, float f1)
    {
        drill.render(f, f1);
        for(int i = 0; i < ores.size(); i++)
        {
            MovingTarget movingtarget = (MovingTarget)ores.elementAt(i);
            // Damage is a flat 2.5 while boostLevel is 0. Otherwise it is the drill scale,
            // multiplied by 1.5 while the whetstone is active.
            if(movingtarget.intersects(f, f1, drill.getScaledWidth(), drill.getScaledHeight()))
            	movingtarget.attack(boostLevel == 0 ? 2.5F : whetstoneActive ? drill.getScale() * 1.5F : drill.getScale());
        }

        // MovingTarget.strikesSinceHit is a static counter shared with MovingTarget. This method
        // only raises it, and achievements 70 and 71 unlock at 10 and 20.
        if(++MovingTarget.strikesSinceHit >= 10)
        	unlockAchievement((byte)70);
        if(MovingTarget.strikesSinceHit >= 20)
        	unlockAchievement((byte)71);
    }

    public static void showExitConfirm()
    {
    	(new AlertDialog.Builder(MyActivity.instance)).setMessage(getString2(R.string.exit_info)).setPositiveButton(getString2(R.string.btn_cancel), new ExitDialogListener(1)).setNegativeButton(getString2(R.string.btn_exit), new ExitDialogListener(0)).show();
    }

    public static void restoreSound()
    {
        setSoundEnabled(soundOn);
    }

    private static String getString2(int i)
    {
        // Resource strings are looked up through the activity instance, so the activity must exist
        // before any helper that calls this.
        return MyActivity.instance.getResources().getString(i);
    }

    private static void computeLevelUpExp()
    {
        // The threshold is (level + 1) squared times 100. For example, level 3 gives 16 * 100 =
        // 1600.
        levelUpExp = (level + 1) * ((level + 1) * 100);
        System.out.println(Helpers.builder("levelUp_exp:").append(levelUpExp).toString());
    }

    public static boolean inRange(int value, int min, int max)
    {
        // Both ends are inclusive: inRange(5, 1, 5) is true and inRange(6, 1, 5) is false.
        return value >= min && value <= max;
    }

	@Override
	public boolean handleTouch(MotionEvent event) {
        // The action is read and discarded, and the method returns false in every state, so events
        // are not consumed here.
        if(state == 1 && paused)
            event.getAction();
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}
}
