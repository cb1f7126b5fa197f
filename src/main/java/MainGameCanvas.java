/*
 * Runs a phone game's front end on a full-screen canvas: a splash, a logo, menus, character and
 * level pickers, sound, help and about screens, and the win and lose screens around a GameScene
 * battle. One thread executes run. It shows the splash, reads the saved sound and level values,
 * then loops at most about ten times a second, starting games, stepping the battle, saving
 * progress and requesting repaints. Key events and paint branch on the screen field, and only
 * setScreen changes it, loading that screen's images lazily. The canvas holds one Player, which
 * loadLevelMusic or playLoopingMusic replace and startMusic and stopMusic control. Every method
 * first compares a static integrityCode value with an entry of SplashCanvas.keys and returns early
 * when they differ.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Extends FullCanvas, so the whole display is drawable and the soft keys reach keyPressed as the
 * codes -6 and -7.
 */
class MainGameCanvas extends FullCanvas implements Runnable {

    /**
     * Owner MIDlet; this class uses it only to exit.
     */
    GameMIDlet midlet;
    /**
     * run keeps looping only while this field refers to the thread executing it.
     */
    Thread thread;
    /**
     * Shared by every screen that draws logoText. Each such draw adds one, and (animTick / 3) % 3
     * picks the frame pair, so the frames change on every third draw.
     */
    int animTick = 0;
    protected static DirectGraphics directGraphics;
    private String helpText[][] = {
        {"In a small village in the", "continent of Atlantis, Sebotel,",
            "live a group of kind people.", "They lived a happy and ",
            "peaceful live, which make the", "Demon King living in the", "Temple of Cattersell jealous.",
            "So, he took away the soul of", "all villagers to make them lived",
            "like a living dead. The heroes", "began marching towards dark",
            "territory to restore peace..."},
        {"After start the game, there are", "three characters that can be",
            "selected. Select your favorite", "character and be ready to",
            "fight with the monsters.", "Use an obstacles in the map ",
            "to avoid the enemy's attack.", "Monsters constantly appear.",
            "Kill all monsters to proceed.", "If the character is hitted, they",
            "will bleed. Replenish the lost", "blood to persist until the end..."
        },
        {"Moves: Navigation keys",
            "Or 2, 4, 6, 8 keys", "Confirm/Attack: Confirm key",
            "Or 5 key", "Move backward: 1, 3 keys",
            "OK/Menu: Left soft key",
            "Pause/Return: Right soft key"}};
    /**
     * setScreen sets it false while it changes screen and loads resources. keyPressed and
     * keyReleased ignore every event while it is false.
     */
    boolean transitioning = true;//当前屏幕是否过度完成
    /**
     * Minimum length in ms of one run loop iteration; the loop sleeps off whatever time remains.
     */
    short frameDelay = 100;
    long frameStart, frameEnd;
    /**
     * Holds one of the SCREEN_ constants. It starts at SCREEN_INTRO, which neither keyPressed nor
     * paint handles, and run moves it to SCREEN_LOGO after the splash.
     */
    int screen = 10;//当前屏幕状态
    static final int SCREEN_INTRO = 10;//初始状态
    static final int SCREEN_LOGO = 11;//开始界面
    static final int SCREEN_MENU = 12;//主菜单界面
    static final int SCREEN_GAME = 13;//游戏界面
    static final int SCREEN_CHARACTER = 21;//选择人物界面
    static final int SCREEN_LEVEL = 22;//选择关卡界面
    static final int SCREEN_SELECT = 23;//选择音效场景
    static final int SCREEN_HELP = 24;//帮助界面
    static final int SCREEN_ABOUT = 25;//关于界面
    static final int SCREEN_LOSE = 26;//失败界面
    static final int SCREEN_WIN = 27;//胜利界面
    static final int SCREEN_SOUND = 28;
    static final int SCREEN_HELP_TEXT = 29;//帮助详情文字界面
    /**
     * Raw key codes compared in keyPressed. Navigation and fire arrive as negative codes, -6 comes
     * from the left soft key, and -7 comes from the right soft key, which acts as back.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_BACK = -7;
    byte menuIndex, helpIndex;		// 菜单和帮助信息索引
    /**
     * The highest selectable level index, read from levelSlot.
     */
    int unlockedLevels;


    SpriteSheet logoBackground, logoOverlay; // 背景和覆盖层精灵表logos

    SpriteSheet logoText; // 文字精灵表

    SpriteSheet menuWords; // 菜单文字精灵表

    SpriteSheet menuArrow; // 菜单箭头精灵表

    SpriteSheet softKeyLabels;

    SpriteSheet gameWord;

    SpriteSheet chArrow; // 角色选择界面箭头精灵表

    SpriteSheet selectMenu; // 选择菜单

    SpriteSheet helpMenu; // 帮助菜单

    SpriteSheet levelMenu; // 选择关卡菜单

    Image titleImage; // 标题图像

    Image backgroundTile; // 背景图块

    Image aboutImage, menuSprites[] = new Image[6]; // 关于图像和菜单精灵图像

    Image manSprites[] = new Image[6]; // 人物精灵图像

    /**
     * Reused while the character images are recoloured; it holds the last PngImage loaded.
     */
    PngImage imageLoader; // PNG图像加载器

    GameScene battle; // 游戏场景

    /**
     * Lets the logo screen create the looping title music only the first time it is shown.
     */
    boolean firstRun = true;

    SpriteSheet loseScreen; // 失败界面

    SpriteSheet winScreen; // 胜利界面

    /**
     * Counts paints of the win or lose screen. Keys are accepted once it passes 5, and at 80 the
     * screen returns to the menu by itself.
     */
    byte endTimer = 0; // 结束计时器

    /**
     * levelCursor is the highlighted level, from 0 to unlockedLevels. savedCursor keeps the level
     * index of the last game started.
     */
    int levelCursor, savedCursor;
    int selectedCharacter;
    /**
     * keyPressed sets these and the run loop reads them on the menu or level screen.
     * startRequested alone launches a game; startRequested together with quitRequested exits.
     * setScreen(SCREEN_MENU) clears both.
     */
    boolean quitRequested;
    boolean startRequested;
    /**
     * soundOn decides whether startMusic plays anything. ready is false before startup finishes
     * and while run builds a GameScene, and paint draws no screen while it is false.
     */
    boolean soundOn = true, ready = false;
    /**
     * Advanced by each paint through 0 to 120 and then back to 0; the menus derive their arrow
     * frames from it.
     */
    int frameCounter = 0;
    private Player player;
    /**
     * Kept so that the next music load can close it together with the old player.
     */
    InputStream midiStream;
    /**
     * Receives key presses and releases, and is handed to each GameScene.
     */
    KeyState input = new KeyState();
    /**
     * Save slot indices: levelSlot holds the unlocked level and soundSlot the sound flag.
     */
    private static int levelSlot = 1, soundSlot = 2;
    /**
     * Fixed layout size used by all drawing here and passed to GameScene.
     */
    private static final int screenWidth = 176, screenHeight = 208;
    private static final int BUFFER_WIDTH = 24;
    /**
     * run fills both arrays once, with nine 24x144 images and nine 24x48 images, and every
     * GameScene receives the same arrays.
     */
    Image tallTiles[] = new Image[9];
    Image shortTiles[] = new Image[9];
    /**
     * Counts down once per paint. paint draws the splash logo only while the value is 5, and run
     * waits until it reaches 0.
     */
    int splashTimer = 5;
    int pendingState = 0;

    /**
     * The thread starts at once and spends its first iterations on the splash; run uses midlet
     * only when an exit is requested.
     */
    public MainGameCanvas(GameMIDlet mid) {
        thread = new Thread(this);
        thread.start();
        this.midlet = mid;
        transitioning = true;
    }

    // 键盘事件
    public void keyPressed(int i) {
        // A mismatch drops the key event completely, so input is not updated either.
        if (integrityCode2 != SplashCanvas.keys[2]) {
            return;
        }

        // Keys that arrive while setScreen is switching screens are dropped, both for the menus
        // and for input.
        if (transitioning) {
            input.keyPressed(i);
            switch (screen) {
                case SCREEN_LOGO://开始界面
                    // Any key leaves the logo screen.
                    setScreen(SCREEN_MENU);
                    break;
                case SCREEN_MENU:
                    switch (i) {
                        // The fire key and the left soft key confirm. The menu order is 0
                        // characters, 1 sound, 2 help, 3 about, 4 exit.
                        case KEY_FIRE:
                        case KEY_SOFT_LEFT:
                            switch (menuIndex) {
                                case 0:
                                    setScreen(SCREEN_CHARACTER);
                                    break;
                                case 1:
                                    setScreen(SCREEN_SELECT);
                                    break;
                                case 2:
                                    // helpIndex is reset so the help list always opens on its
                                    // first entry.
                                    helpIndex = 0;
                                    setScreen(SCREEN_HELP);
                                    break;
                                case 3:
                                    setScreen(SCREEN_ABOUT);
                                    break;
                                case 4:
                                    // With both flags set, the run loop calls midlet.exit on its
                                    // next iteration instead of starting a game.
                                    startRequested = true;
                                    quitRequested = true;
                            }
                            break;
                        case KEY_DOWN:
                            // menuIndex cycles through 0 to 4; DOWN from 4 gives 5, which wraps to
                            // 0.
                            if (++menuIndex == 5) {
                                menuIndex = 0;
                            } // 向下循环
                            break;

                        case KEY_UP:
                            if (--menuIndex == -1) {
                                menuIndex = 4;
                            } // 向上循环
                            break;
                    }
                    break;
                case SCREEN_CHARACTER:
                    switch (i) {
                        case KEY_BACK:
                            setScreen(SCREEN_MENU);
                            break;
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                            // The level choice always starts at the first entry, and
                            // setScreen(SCREEN_LEVEL) resets it again.
                            levelCursor = 0;
                            setScreen(SCREEN_LEVEL);
                            break;
                        case KEY_RIGHT:
                            // selectedCharacter cycles through 0 to 2 and picks the row of the
                            // drawing tables in drawCharacterSelect; GameScene receives the value
                            // plus one.
                            if (++selectedCharacter == 3) {
                                selectedCharacter = 0;
                            } // 向右循环
                            break;
                        case KEY_LEFT:
                            if (--selectedCharacter == -1) {
                                selectedCharacter = 2;
                            } // 向左循环
                            break;
                    }
                    break;
                case SCREEN_LEVEL:
                    switch (i) {
                        case KEY_BACK:
                            setScreen(SCREEN_CHARACTER);
                            break;
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                            // The run loop sees these flags on its next iteration and builds the
                            // GameScene from levelCursor and selectedCharacter.
                            startRequested = true;
                            quitRequested = false;
                            break;
                        case KEY_DOWN:
                            // With unlockedLevels at 1, DOWN from 1 gives 2, which wraps to 0, so
                            // a locked level can never be highlighted.
                            if (++levelCursor == unlockedLevels + 1) {
                                levelCursor = 0;
                            } // 向下循环
                            break;
                        case KEY_UP:
                            if (--levelCursor == -1) {
                                levelCursor = unlockedLevels;
                            } // 向上循环
                            break;

                    }
                    break;
                case SCREEN_SELECT:
                    switch (i) {
                        case KEY_BACK:
                            setScreen(SCREEN_MENU);
                            break;
                        case KEY_DOWN:
                            soundOn = false;
                            break;

                        case KEY_UP:
                            soundOn = true;
                            break;
                    }
                    // This runs after every key on this screen, BACK included. The current choice
                    // is applied and written to soundSlot each time: 1 for on, 13 for off.
                    if (soundOn) {
                        startMusic();
                        saveSlot(1, soundSlot);
                    } else {
                        stopMusic();
                        saveSlot(13, soundSlot);
                    }
                    break;

                case SCREEN_HELP:
                    switch (i) {
                        case KEY_BACK:
                            setScreen(SCREEN_MENU);
                            break;

                        case KEY_SOFT_LEFT:
                        // Opens the page for the current helpIndex.
                        case KEY_FIRE:
                            setScreen(SCREEN_HELP_TEXT);
                            break;

                        case KEY_DOWN:
                            if (++helpIndex == 3) {
                                helpIndex = 0;
                            } // 向下循环
                            break;

                        case KEY_UP:
                            if (--helpIndex == -1) {
                                helpIndex = 2;
                            } // 向上循环
                            break;
                    }
                    break;

                case SCREEN_ABOUT:
                    switch (i) {
                        case KEY_BACK:
                            setScreen(SCREEN_MENU);
                            break;
                    }
                    break;
                case SCREEN_LOSE:
                    // A key returns to the menu only once endTimer exceeds 5, which takes at least
                    // six paints of this screen; earlier keys are ignored.
                    if (endTimer > 5) {
                        setScreen(SCREEN_MENU);
                    }
                    break;
                case SCREEN_WIN:
                    if (endTimer > 5) {
                        setScreen(SCREEN_MENU);
                    }
                    break;
                case SCREEN_HELP_TEXT:
                    switch (i) {
                        case KEY_BACK:
                            // Back from a help page returns to the help list and keeps helpIndex.
                            setScreen(SCREEN_HELP);
                            break;
                    }

                    break;
            }
        }
    }
    // 按键释放事件

    public void keyReleased(int i) {
        // keyReleased only forwards the event to input, and follows the same transitioning rule as
        // keyPressed.
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        if (transitioning) {
            input.keyReleased(i);
        }
    }

    // 主逻辑线程
    public void run() {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        // Waits in 50 ms steps while paint counts splashTimer down from 5; everything below runs
        // after the splash.
        while (splashTimer != 0) {
            repaint();
            pause(50);
        }
        // soundSlot holds the sound choice. 13 means off, matching what the sound screen saves.
        if (readSlot(soundSlot) == 13) {
            soundOn = false;
        }
        // The nine tall and nine short tile buffers are built once here and shared by every
        // GameScene created later.
        for (int i = 0; i < 9; i++) {
            tallTiles[i] = Image.createImage(BUFFER_WIDTH, 144);
            shortTiles[i] = Image.createImage(BUFFER_WIDTH, BUFFER_WIDTH * 2);
        }
        // levelSlot holds the highest unlocked level index, 0 to 2. i keeps a local copy for the
        // unlock check in the game loop.
        int i = readSlot(levelSlot);//读取游戏关卡数据
        unlockedLevels = i;
        // On the first run, setScreen(SCREEN_LOGO) creates the looping track, and the startMusic
        // call below starts it if sound is on. Setting ready afterwards lets paint draw.
        setScreen(SCREEN_LOGO);
        menuIndex = 0;
        startMusic();
        ready = true;
        while (thread == Thread.currentThread()) {
            switch (screen) {
                case SCREEN_MENU:
                case SCREEN_LEVEL:
                    // Start requests are checked here, on the menu or level screen, so a game is
                    // created on this thread and not inside the key handler.
                    if (startRequested) {
                        if (quitRequested) {
                            // This break leaves only the switch, not the while loop.
                            midlet.exit();
                            break;
                        }
                        // paint skips drawing while ready is false, so a half-built battle is
                        // never painted.
                        ready = false;
                        int j = levelCursor, k = selectedCharacter;
                        // Level index 0 to 2 becomes stage 2 to 4, and character 0 to 2 becomes 1
                        // to 3. For example, levelCursor 1 and selectedCharacter 2 give
                        // GameScene(3, 3, ...).
                        battle = new GameScene(j + 2, k + 1, screenWidth, screenHeight, input, soundOn, tallTiles, shortTiles, this);
                        savedCursor = j;
                        ready = true;
                        setScreen(SCREEN_GAME);
                    }
                    break;

                case SCREEN_GAME:
                    if (battle != null) {
                        // battle.stage is the level index plus 2, so reaching stage 3 writes 1 to
                        // levelSlot. Only a value higher than the one last written is saved, so
                        // the stored level never drops during a run.
                        if (battle.stage - 2 > i) {
                            i = battle.stage - 2;
                            saveSlot(i, levelSlot);
                        }
                        // When update returns false, a finished level only drops its two enemy
                        // sprites and stays on this screen. Any other ending goes to the lose
                        // screen if gameOverShown is set, or straight to the menu if it is not.
                        if (!battle.update()) {
                            if (battle.levelEnded) {
                                battle.enemySpriteA = null;
                                battle.enemySpriteB = null;
                            } else {
                                if (!battle.gameOverShown) {
                                    setScreen(SCREEN_MENU);
                                } else {
                                    setScreen(SCREEN_LOSE);
                                }
                                // Leaving the battle switches the single player back to the
                                // looping track 1 and starts it when sound is on.
                                stopMusic();
                                playLoopingMusic(1);
                                startMusic();
                                battle = null;
                            }
                        }
                        // On stage 4 the game counts as won once cameraX exceeds 2200, a value
                        // that also passes the outer test.
                        if (battle != null && battle.stage == 4 && battle.cameraX > 1971) {
                            if (battle.cameraX > 2200) {
                                setScreen(SCREEN_WIN);
                                stopMusic();
                                playLoopingMusic(1);
                                startMusic();
                                battle = null;
                            }
                        }
                    }
                    break;
            }

            // 帧率控制
            frameStart = System.currentTimeMillis();
            repaint();
            frameEnd = System.currentTimeMillis();
            if (frameEnd - frameStart < frameDelay) {
                try {
                    Thread.sleep(frameDelay - (frameEnd - frameStart));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Switches screen and creates the images the new screen draws, each only while its field is
     * still null, so later visits reuse them. transitioning stays false for the whole switch, so
     * the key handlers skip events until the resources exist.
     */
    public void setScreen(int next) {
        if (integrityCode5 != SplashCanvas.keys[5]) {
            return;
        }

        transitioning = false; // 转换过渡为假
        screen = next;
        switch (screen) {
            case SCREEN_LOGO:
                if (firstRun) {
                    firstRun = false;
                    playLoopingMusic(1);
                }
                // The logo screen creates fresh sprite sheets every time, replacing any left from
                // an earlier visit.
                logoBackground = new SpriteSheet("chbj", 1, 1, true);
                logoText = new SpriteSheet("logo2_1", 3, 2, true);
                logoOverlay = new SpriteSheet("logo2", 1, 1, true);
                break;

            case SCREEN_MENU:
                // Clearing both flags stops an old start request from launching a game the moment
                // the menu is entered again.
                quitRequested = false;
                startRequested = false;
                if (logoBackground == null) {
                    logoBackground = new SpriteSheet("chbj", 1, 1, true);
                }
                // loadImageIfMissing loads only when the field is null, so repeated visits to the
                // menu reuse the loaded image.
                titleImage = loadImageIfMissing(titleImage, "jian"); // 标题图像
                if (softKeyLabels == null) {
                    softKeyLabels = new SpriteSheet("gamew", 1, 4, true);
                }
                if (menuWords == null) {
                    menuWords = new SpriteSheet("menuscreen_word", 2, 5, true);
                }
                if (menuArrow == null) {
                    menuArrow = new SpriteSheet("menuscreen_arrow", 4, 1, true);
                }
                if (backgroundTile == null) {
                    backgroundTile = loadImageIfMissing(backgroundTile, "chbj"); // 背景图块
                }
                if (titleImage == null) {
                    titleImage = loadImageIfMissing(titleImage, "jian"); // 标题图像
                }

                if (logoText == null) {
                    logoText = new SpriteSheet("logo2_1", 3, 2, true);
                }
                break;
            // The lose case falls through into the game case, so it also stops the music and
            // reloads track 0 as a one-shot player.
            case SCREEN_LOSE:
                endTimer = 0; // 重置结束计时器
                if (loseScreen == null) {
                loseScreen = new SpriteSheet("loosescreen", 1, 1, false); // 失败画面
            }
                // 继续执行游戏界面的处理
            case SCREEN_GAME:
                stopMusic();
                loadLevelMusic(0); // 加载关卡音乐
                // gameWord is drawn only on stage 2, which is the stage that levelCursor 0 starts.
                if (gameWord == null && levelCursor == 0) {
                    gameWord = new SpriteSheet("gameword", 3, 1, true);
                }

                break;

            case SCREEN_CHARACTER:
                if (backgroundTile == null) {
                    backgroundTile = loadImageIfMissing(backgroundTile, "chbj"); // 背景图块
                }
                if (backgroundTile == null) {
                    backgroundTile = loadImageIfMissing(titleImage, "jian"); // 标题图像
                }
                if (chArrow == null) {
                    chArrow = new SpriteSheet("ch_arrow", 3, 1, true);
                }

                // The plain and recoloured character images are built only on the first visit,
                // keyed on menuSprites[0].
                if (menuSprites[0] == null) {
                    int palettes[][] = {
                        {1446944, 2828096, 1578531, 723472, 9932988, 4604009, 5261688,
                            6577046, 2696508, 3157064, 5327225, 12631254, 1578531,
                            15197679, 5195895, 6971551, 16777215}, // 第一组颜色
                        {6971551, 2170417, 5195895, 4011867, 9867195, 723472, 1578531,
                            12894425, 15197679, 4604009, 6577046, 9932988,
                            3157064, 5261688, 3551568, 5656193, 1907242, 6905757, // 后续颜色
                            16777215} // 255,255,255 对应 16777215
                        ,
                        {8353709, 6905757, 5656193, 3551568, 9932988, 1907242,
                            6577046, 4604009, 1578531, 723472, 3157064,
                            5261592, 12631254, 2828096, 1578531, 5524606, 6971551,
                            9867195, 2170417, 4011867,
                            5327225, 15197679, 5195895, 2302004, 16777215
                        },
                        {4406628, 3551568, 2696508, 1775912, 2696508, 3551568, 6182284,
                            5130101, 13223388, 3946330, 9472440,
                            11315146,
                            7629734, 8090282, 4406628, 9472440, 13223388,
                            16777215
                        }
                        // 更多颜色组合
                        ,
                        {2630715, 6511253, 3485775, 10656963, 4866926, 2170417,
                            15658484, 920852, 7629734, 10722756, 13223388, 14408168,
                            4340835, 13223388, 5721986, 11315146, 5261688, 2170417,
                            4406628, 10722756,
                            8287660, 6182284, 4406628, 3551568, 3091270, 3946330,
                            6577046, 16777215
                        }
                        // 另一组颜色
                        ,
                        {6577046, 7037344, 4406628, 920852, 4866926, 3091270, 11315146,
                            8287660, 5721986, 11315146, 13815778, 3946330, 15658484,
                            10722756,
                            14408168, 8287660, 3551568, 13223388, 0, 5261688,
                            11315146,
                            4406628, 3551568, 10130366, 6182284, 4406628, 16777215
                        }
                        // 额外的颜色组合
                    };
                    // 加载角色和精灵图像，并进行颜色处理
                    for (int i = 0; i < 3; i++) {
                        // Slots 0 to 2 hold the plain images for characters 0 to 2; slots 3 to 5
                        // receive the recoloured copies made below.
                        menuSprites[i] = loadImageIfMissing(menuSprites[i], "menusprite"
                                + String.valueOf(i));
                        manSprites[i] = loadImageIfMissing(manSprites[i], "man"
                                + String.valueOf(i));
                        try {
                            imageLoader = PngImage.loadResource("/images/man"
                                    + String.valueOf(i) + ".png");
                        } catch (IOException e) {
                        }
                        // The man image of character i gets palette i, and its menu sprite gets
                        // palette i + 3. Each palette array is passed whole to setPixels, and
                        // getImage then returns a new Image.
                        imageLoader.setPixels(palettes[i]);
                        manSprites[3 + i] = imageLoader.getImage();

                        try {
                            imageLoader = PngImage.loadResource("/images/menusprite"
                                    + String.valueOf(i) + ".png");
                        } catch (IOException e) {
                        }
                        imageLoader.setPixels(palettes[i + 3]);
                        menuSprites[3 + i] = imageLoader.getImage(); // 获取图像
                    }
                }

                break;

            case SCREEN_LEVEL:
                // Reading levelSlot again picks up any progress saved during the last game.
                levelCursor = 0;
                unlockedLevels = readSlot(levelSlot);
                if (levelMenu == null) {
                    levelMenu = new SpriteSheet("level", 2, 3, true);
                }
                break;
            case SCREEN_SELECT:
                if (selectMenu == null) {
                    selectMenu = new SpriteSheet("select", 1, 5, true);
                }
                break;
            case SCREEN_HELP:
                if (helpMenu == null) {
                    helpMenu = new SpriteSheet("helpmenu", 2, 3, true);
                }
                break;
            case SCREEN_ABOUT:
                aboutImage = loadImageIfMissing(aboutImage, "about"); // 关于图像
                break;
            case SCREEN_WIN:
                endTimer = 0; // 结束胜利
                if (winScreen == null) {
                    winScreen = new SpriteSheet("winscreen", 1, 1, false);
                }
                break;
        }
        // Only from here on may the key handlers act on the new screen.
        transitioning = true;
    }

    /**
     * Writes value to the save slot and flushes at once. The argument order is value first, slot
     * second.
     */
    void saveSlot(int value, int slot) {
        if (integrityCode0 != SplashCanvas.keys[0]) {
            return;
        }

        // Each call builds a new SaveStore, then sets and flushes the slot at once, so every sound
        // toggle or unlock is written immediately.
        SaveStore store = new SaveStore();
        store.setNumber(slot, value);
        store.flush();
        store = null;
    }

    /**
     * Returns the number stored in the slot, or 0 when the check value differs.
     */
    int readSlot(int slot) {
        if (integrityCode1 != SplashCanvas.keys[1]) {
            return 0;
        }
        // Nothing is cached: each read builds a SaveStore and indexes numberSlots directly, so
        // slot must be a valid index into that array.
        SaveStore store = new SaveStore();
        int i = store.numberSlots[slot];
        store = null;
        return i;
    }

    /**
     * The first call draws the splash. The following calls only count splashTimer down. After
     * that, each call draws the current screen unless ready is false.
     */
    public void paint(Graphics g) {
        if (integrityCode2 != SplashCanvas.keys[2]) {
            return;
        }

        // splashTimer is 5 only on the first paint, so the white background and the centred logo
        // are drawn just once.
        if (splashTimer == 5) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
            try {
                g.drawImage(Image.createImage("/images/logo1.png"), 88, 104, Graphics.VCENTER | Graphics.HCENTER);
            } catch (Exception e) {
            }

        }
        if (splashTimer != 0) {
            // During the splash each call decrements the timer and returns. The first five paints
            // therefore draw only the splash, and the sixth draws a screen.
            splashTimer--;
            return;
        }
        if (!ready) {
            return;
        }
        switch (screen) {
            case SCREEN_LOGO:
                drawLogo(g);
                break;
            case SCREEN_MENU:
                drawMenu(g);
                break;
            case SCREEN_GAME:
                if (battle != null) {
                    battle.paint(g);
                    if (!battle.paused) {
                        // Stage 2 overlays gameWord frames by camera position: frame 0 below 80,
                        // frame 1 from 86 to 189, frame 2 from 201 to 289, and nothing in the gaps
                        // or beyond.
                        if (battle.stage == 2) {
                            int v = battle.cameraX;
                            if (v < 80) {
                                gameWord.drawCentered(g, 88, 84, 0);
                            }
                            if (v > 85 && v < 190) {
                                gameWord.drawCentered(g, 88, 84, 1);
                            }
                            if (v > 200 && v < 290) {
                                gameWord.drawCentered(g, 88, 84, 2);
                            }

                        }
                    }
                }
                break;
            case SCREEN_CHARACTER:
                drawCharacterSelect(g);
                break;

            case SCREEN_LEVEL:
                drawLevelSelect(g);
                break;
            case SCREEN_SELECT:
                drawSelect(g);
                break;

            case SCREEN_HELP:
                drawHelpMenu(g);
                break;
            case SCREEN_ABOUT:
                drawAbout(g);
                break;
            case SCREEN_LOSE:
                drawLoseScreen(g);
                break;
            case SCREEN_WIN:
                drawWinScreen(g);
                break;
            case SCREEN_HELP_TEXT:
                drawHelpText(g);
                break;
        }

        // 增加frameCounter值，并在达到120时将其重置为0
        if (frameCounter < 120) {
            frameCounter++;
        } else {
            frameCounter = 0;
        }
    }

    /**
     * Paints the animated logo: a strip of 60 logoBackground copies at 3-pixel steps, the two
     * logoText halves along the bottom, and the overlay on top.
     */
    void drawLogo(Graphics g) {
        if (integrityCode2 != SplashCanvas.keys[2]) {
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 60; i++) {
            logoBackground.draw(g, i * 3, 84);
        }
        // The left half uses the even frame (animTick / 3) % 3 * 2 and the right half the next odd
        // frame. For example, animTick 7 gives 2 % 3 * 2 = 4, so frames 4 and 5.
        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2, screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2 + 1);
        logoOverlay.draw(g, 0, 0);
        animTick++;
    }

    /**
     * Draws the five menu entries 27 pixels apart from y 40, each in its plain frame i*2. The
     * entry at menuIndex also gets the highlighted frame i*2+1 and the animated arrow.
     */
    void drawMenu(Graphics g) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        int x = 0, i, y;
        // arrowFrame advances every second paint through 0 to 3. For example, frameCounter 9 gives
        // 9 >> 1 = 4, and 4 % 4 = 0.
        int arrowFrame = (frameCounter >> 1) % 4;
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }

        drawImageAt(g, titleImage, 27, 60, Graphics.TOP | Graphics.HCENTER);
        drawImageAt(g, titleImage, 148, 60, Graphics.TOP | Graphics.HCENTER);

        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;
        for (i = 0; i < 5; i++) {
            int arrowBase = 50;
            y = 40 + i * 27;

            menuWords.drawCentered(g, screenWidth / 2 + x, y, i * 2);

            if (i == menuIndex) {
                menuWords.drawCentered(g, screenWidth / 2 + x, y, i * 2 + 1);
                menuArrow.drawCentered(g, arrowBase + x - 20, y, arrowFrame);
            }
        }
        // Left soft key label, frame 3.
        softKeyLabels.drawCentered(g, 22,
                screenHeight - softKeyLabels.frameHeight / 2, 3);
    }

    /**
     * Shows the three characters side by side. The bottom row draws man images in 57-pixel
     * columns, and the upper area draws menu sprites at positions chosen by the selected
     * character.
     */
    void drawCharacterSelect(Graphics g) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        int arrowFrame = (frameCounter >> 1) % 3;

        // One row for each selectedCharacter; each row holds the x,y pairs of the three menu
        // sprites.
        int spritePositions[][] = {
            {22, 92, 99, 130, 142, 85},
            {37, 95, 80, 130, 142, 85},
            {22, 92, 82, 130, 158, 87}
        };

        // These tables index menuSprites and manSprites. Each row holds its own row number once,
        // giving the plain image of the selected character, and recoloured indices 3 to 5 for the
        // other two.
        byte menuSpriteOrder[][] = {
            {5, 0, 4},
            {3, 1, 5},
            {4, 2, 3}
        };

        byte manSpriteOrder[][] = {
            {0, 4, 5},
            {3, 1, 5},
            {3, 4, 2}
        };

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }
        drawImageAt(g, titleImage, 27, 60, Graphics.TOP | Graphics.HCENTER);
        drawImageAt(g, titleImage, 87, 0, Graphics.TOP | Graphics.HCENTER);
        drawImageAt(g, titleImage, 148, 53, Graphics.TOP | Graphics.HCENTER);

        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;
        // Background of the character strip: a filled rectangle from (0,138) to (176,200) with a
        // bevelled border.
        drawFramedBox(g, 0, 138, screenWidth, 200, (short) 18579);

        for (int i = 0; i < 3; i++) {
            drawImageAt(g, manSprites[manSpriteOrder[selectedCharacter][i]], 3 + i * 57,
                    198, Graphics.BOTTOM | Graphics.LEFT);
            drawImageAt(g, menuSprites[menuSpriteOrder[selectedCharacter][i]], spritePositions[selectedCharacter][i * 2],
                    spritePositions[selectedCharacter][i * 2 + 1],
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
        // The arrow moves 59 pixels per character, starting at x 23.
        chArrow.drawFrame(g, 23 + selectedCharacter * 59, 131, arrowFrame);
        g.setColor(0xCC0033);
        // Two red bars, 2 pixels wide, at x 58 and x 116 separate the three columns.
        g.fillRect(58, 141, 2, 58);
        g.fillRect(116, 141, 2, 58);
        softKeyLabels.drawCentered(g, 154, screenHeight - softKeyLabels.frameHeight / 2, 0);
        softKeyLabels.drawCentered(g, 22,
                screenHeight - softKeyLabels.frameHeight / 2, 3);
    }

    /**
     * Lists three levels 27 pixels apart from y 55. Levels up to unlockedLevels use frame i*2, the
     * rest use frame i*2+1, and the menu arrow marks levelCursor.
     */
    void drawLevelSelect(Graphics g) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        int i, arrowFrame = (frameCounter >> 1) % 3;
        int j = 55, y;
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }
        drawImageAt(g, titleImage, 27, 60, Graphics.TOP | Graphics.HCENTER);
        drawImageAt(g, titleImage, 148, 60, Graphics.TOP | Graphics.HCENTER);

        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;
        for (i = 0; i < 3; i++) {
            y = j + i * 27;

            if (i <= unlockedLevels) {
                levelMenu.drawCentered(g, screenWidth / 2, y, i * 2);
            } else {
                levelMenu.drawCentered(g, screenWidth / 2, y, i * 2 + 1);
            }

            // The arrow is drawn at x 25, 3 pixels above the centre of the entry.
            if (i == levelCursor) {
                menuArrow
                        .drawFrame(
                        g,
                        25,
                        y - 3, arrowFrame);
            }
        }
        softKeyLabels.drawCentered(g, 154,
                screenHeight - softKeyLabels.frameHeight / 2, 0);
        softKeyLabels.drawCentered(g, 22,
                screenHeight - softKeyLabels.frameHeight / 2, 3);
    }

    /**
     * Draws the header frame 0, then frames 1 and 2 when sound is on or frames 3 and 4 when it is
     * off, so UP and DOWN on this screen change which pair is shown.
     */
    void drawSelect(Graphics g) {
        if (integrityCode4 != SplashCanvas.keys[4]) {
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }

        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;

        selectMenu.drawCentered(g, 88, 25, 0);
        if (soundOn) {// 如果音效选项开启
            selectMenu.drawCentered(g, 88, 55, 1);
            selectMenu.drawCentered(g, 88, 85, 2);
        } else {
            selectMenu.drawCentered(g, 88, 55, 3);
            selectMenu.drawCentered(g, 88, 85, 4);
        }
        softKeyLabels.drawCentered(g, 154,
                screenHeight - softKeyLabels.frameHeight / 2, 0);
    }

    /**
     * Draws three help entries 30 pixels apart from y 40; the entry at helpIndex uses its odd,
     * highlighted frame.
     */
    void drawHelpMenu(Graphics g) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }
        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;
        for (int i = 0; i < 3; i++) {
            if (i == helpIndex) {
                helpMenu.drawCentered(g, 88, 40 + 30 * i, i * 2 + 1);
            } else {
                helpMenu.drawCentered(g, 88, 40 + 30 * i, i * 2);
            }
        }
        softKeyLabels.drawCentered(g, 154,
                screenHeight - softKeyLabels.frameHeight / 2, 0);
        softKeyLabels.drawCentered(g, 22,
                screenHeight - softKeyLabels.frameHeight / 2, 3);
    }

    /**
     * Shows the highlighted title of the current entry and its helpText page in white, 15 pixels
     * per line from y 20, so a 12-line page ends at y 185.
     */
    void drawHelpText(Graphics g) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }
        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;
        helpMenu.drawCentered(g, 88, 10, helpIndex * 2 + 1);
        g.setFont(Fonts.textFont);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < helpText[helpIndex].length; i++) {
            g.drawString(helpText[helpIndex][i], 88, 20 + 15 * i,
                    Graphics.HCENTER | Graphics.TOP);
        }
        softKeyLabels.drawCentered(g, 154,
                screenHeight - softKeyLabels.frameHeight / 2, 0);
    }

    void drawAbout(Graphics g) {
        if (integrityCode0 != SplashCanvas.keys[0]) {
            return;
        }

        String tp[] = {"Example Game Studio",
            "Sample Entertainment Inc.", "Consumer hotline:",
            "000-00000000", "Customer Service Email:", "info@studio.example",
            "Provider: Sample Provider", "www.provider.example"};
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 60; i++) {
            drawImageAt(g, backgroundTile, i * 3, 94, Graphics.TOP
                    | Graphics.LEFT);
        }
        logoText.drawCentered(g, logoText.frameWidth / 2, screenHeight
                - logoText.frameHeight / 2, (animTick / 3) % 3 * 2);
        logoText.drawCentered(g, screenWidth / 2 + logoText.frameWidth / 2,
                screenHeight - logoText.frameHeight / 2, (animTick / 3) % 3 * 2
                + 1);
        animTick++;
        drawImageAt(g, aboutImage, 88, 9, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xFFFF00);
        for (int i = 0; i < tp.length; i++) {
            g.drawString(tp[i], 88, 33 + i * 17, Graphics.HCENTER
                    | Graphics.TOP);
        }
        softKeyLabels.drawCentered(g, 154,
                screenHeight - softKeyLabels.frameHeight / 2, 0);
    }

    /**
     * endTimer is advanced here, inside paint, so the win screen stays for 80 paints before paint
     * itself calls setScreen(SCREEN_MENU). Nothing advances while winScreen is null.
     */
    void drawWinScreen(Graphics g) {
        if (integrityCode0 != SplashCanvas.keys[0]) {
            return;
        }

        if (winScreen != null) {
            winScreen.draw(g, 0, 0);
            if (endTimer < 80) {
                endTimer++;
            } else {
                setScreen(SCREEN_MENU);
            }
        }
    }

    /**
     * Same countdown as the win screen; nothing advances while loseScreen is null.
     */
    void drawLoseScreen(Graphics g) {
        if (integrityCode5 != SplashCanvas.keys[5]) {
            return;
        }

        if (loseScreen != null) {
            loseScreen.draw(g, 0, 0);
            if (endTimer < 80) {
                endTimer++;
            } else {
                setScreen(SCREEN_MENU);
            }
        }
    }

    // 加载关卡音乐（只播放一次），先停止当前播放并关闭旧的音乐流
    void loadLevelMusic(int level) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        // Track n is read from /level/n.mid on the classpath; setScreen passes 0.
        String filePath;// 定义一个字符串变量来存储音乐文件的路径
        filePath = "/level/" + level + ".mid";// 将MIDI文件路径赋值给字符串变量
        try {
            // The old player is stopped and closed, and its stream closed, before both are
            // replaced. The new player is only realized, and startMusic starts it.
            if (player != null) {
                player.stop();
                player.close();
            }
            if (midiStream != null) {
                midiStream.close();
            }
            midiStream = this.getClass().getResourceAsStream(filePath);// 创建一个新的音频流对象
            player = Manager.createPlayer(midiStream, "audio/midi");// 使用新的音频流创建一个新的播放器
            player.realize();// 初始化播放器
            player.setLoopCount(1);// 设置播放循环次数为1（播放一次）
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }// 捕获并忽略可能发生的异常，如果出现异常则不执行任何操作

    /**
     * @param n: 整数，表示音乐文件的编号
     */
    void playLoopingMusic(int n) {
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        String m;
        m = "/level/" + n + ".mid";
        try {

            if (player != null) {
                player.stop();
                player.close();
            }
            if (midiStream != null) {
                midiStream.close();
            }
            midiStream = this.getClass().getResourceAsStream(m);
            player = Manager.createPlayer(midiStream, "audio/midi");
            player.realize();
            // A loop count of -1 makes the player repeat indefinitely. Track 1 is used for the
            // logo and for the return to the menu.
            player.setLoopCount(-1);
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Starts whatever player was created last. With sound off the player stays idle, which is how
     * the sound setting silences music.
     */
    void startMusic() {
        if (integrityCode1 != SplashCanvas.keys[1]) {
            return;
        }

        if (soundOn) {
            try {
                player.start();
            } catch (MediaException e) {
            }
        } else {
            return;
        }
    }

    // 停止播放音乐，如果发生异常则捕获并处理
    void stopMusic() {
        // Stops the player without closing it, so startMusic can resume the same player.
        if (integrityCode6 != SplashCanvas.keys[6]) {
            return;
        }

        try {
            player.stop();
        } catch (MediaException e) {
        }
    }

    /**
     * Sleeps for t ms; an interruption only ends the sleep early.
     */
    public void pause(int t) {
        if (integrityCode2 != SplashCanvas.keys[2]) {
            return;
        }

        try {
            Thread.sleep(t);
        } catch (InterruptedException e) {
        }
    }

    // 图像如果缺失则加载
    Image loadImageIfMissing(Image img, String name) {
        // Returns img unchanged when it is already set; otherwise returns the PNG at
        // /images/name.png, or null if it cannot be read. On a check mismatch it returns null,
        // which callers store back into their field.
        if (integrityCode5 != SplashCanvas.keys[5]) {
            return null;
        }

        if (img == null) {
            try {
                img = Image.createImage("/images/" + name
                        + ".png");
            } catch (IOException e) {
            }
        }
        return img;
    }

    // 绘制图像
    void drawImageAt(Graphics g, Image img, int x, int y, int anchor) {
        if (integrityCode7 != SplashCanvas.keys[7]) {
            return;
        }

        // Null images are skipped, so a missing resource leaves a gap instead of throwing an
        // exception.
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }

    /**
     * Fills the inclusive rectangle from (x1,y1) to (x2,y2). It builds one row of x2 - x1 + 1
     * pixels in the given color, in format 4444 (16-bit ARGB with four bits per channel), and
     * draws that row once per line through DirectGraphics.
     */
    private final void fillDirectRect(Graphics g, int x1, int y1, int x2, int y2,
            short color) {
        if (integrityCode5 != SplashCanvas.keys[5]) {
            return;
        }

        // The static directGraphics is fetched again from g on every call.
        directGraphics = DirectUtils.getDirectGraphics(g);
        // One row of pixels; with x1 0 and x2 176 it holds 177 entries, drawn 63 times for y 138
        // to 200.
        short colors[] = new short[x2 - x1 + 1];
        int i;
        for (i = x2 - x1; i >= 0; i--) {
            colors[i] = color;
        }
        for (i = 0; i < y2 - y1 + 1; i++) {
            directGraphics.drawPixels(colors, true, 0, x2 - x1 + 1, x1, y1 + i,
                    x2 - x1 + 1, 1, 0, 4444);
        }
    }

// 在图形上下文中绘制一个斜面边框矩形
    private final void drawBevelBox(Graphics g, final int x1, final int y1,
            final int x2, final int y2) {
        if (integrityCode4 != SplashCanvas.keys[4]) {
            return;
        }

        // Draws three nested outlines in three colours. The outer two trace the box with diagonal
        // corners cut 3 pixels in, at insets 0 and 1. The third draws only the straight sides, at
        // inset 2.
        g.setColor(10772);
        g.drawLine(x1 + 3, y1, x2 - 3, y1);
        g.drawLine(x2 - 3, y1, x2, y1 + 3);
        g.drawLine(x2, y1 + 3, x2, y2 - 3);
        g.drawLine(x2, y2 - 3, x2 - 3, y2);
        g.drawLine(x1 + 3, y2, x2 - 3, y2);
        g.drawLine(x1 + 3, y2, x1, y2 - 3);
        g.drawLine(x1, y1 + 3, x1, y2 - 3);
        g.drawLine(x1, y1 + 3, x1 + 3, y1);

        g.setColor(15466552);
        g.drawLine(x1 + 3, y1 + 1, x2 - 3, y1 + 1);
        g.drawLine(x2 - 3, y1 + 1, x2 - 1, y1 + 3);
        g.drawLine(x2 - 1, y1 + 3, x2 - 1, y2 - 3);
        g.drawLine(x2 - 1, y2 - 3, x2 - 3, y2 - 1);
        g.drawLine(x1 + 3, y2 - 1, x2 - 3, y2 - 1);
        g.drawLine(x1 + 3, y2 - 1, x1 + 1, y2 - 3);
        g.drawLine(x1 + 1, y1 + 3, x1 + 1, y2 - 3);
        g.drawLine(x1 + 1, y1 + 3, x1 + 3, y1 + 1);

        g.setColor(10225478);
        g.drawLine(x1 + 3, y1 + 2, x2 - 3, y1 + 2);
        g.drawLine(x1 + 3, y2 - 2, x2 - 3, y2 - 2);
        g.drawLine(x1 + 2, y1 + 3, x1 + 2, y2 - 3);
        g.drawLine(x2 - 2, y1 + 3, x2 - 2, y2 - 3);
    }

// 绘制一个边框矩形
    private final void drawFramedBox(final Graphics g, final int x1, final int y1,
            final int x2, final int y2, final short fill) {
        if (integrityCode7 != SplashCanvas.keys[7]) {
            return;
        }

        // The fill is drawn before the border, so the border stays visible on top of it.
        fillDirectRect(g, x1, y1, x2, y2, fill);
        drawBevelBox(g, x1, y1, x2, y2);
    }
    // 完整性校验值，各方法执行前与 SplashCanvas.keys 中对应项比对，不一致则直接返回
    public static int integrityCode0 = 8003;
    public static int integrityCode1 = 63056;
    public static int integrityCode2 = 33794;
    public static int integrityCode3 = 22046;
    public static int integrityCode4 = 36519;
    public static int integrityCode5 = 20819;
    public static int integrityCode6 = 27307;
    public static int integrityCode7 = 47530;
}
