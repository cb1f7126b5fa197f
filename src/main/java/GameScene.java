/*
 * Runs one stage of a side-scrolling brawler. update is called once per tick and paint once per
 * frame. update reads KeyState to move the player, scrolls two TileMaps that follow the camera,
 * spawns enemy waves from the background map's waveMap, and drives the enemy state machines; paint
 * draws the map layers, the HUD, the depth-sorted enemies and the player from that same shared
 * state. Enemies live in parallel per-slot arrays, and laneAKind or laneBKind supplies the kind
 * for enemyKind 0 or 1. Every method except the constructor first compares a guardValue with a
 * SplashCanvas.keys entry and does nothing on a mismatch.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScene {
    public int stage;
    KeyState input;
    boolean vibrateEnabled;
    boolean running;
    /**
     * Set by paint for the whole of a frame; loadEnemySprites spins until it clears, and volatile
     * makes paint's write visible to that spinning loop.
     */
    volatile boolean drawing;
    /**
     * paint draws nothing while this is false; each unpaused update sets it, and loadEnemySprites
     * clears it before swapping sprite sheets.
     */
    boolean rendering;
    boolean paused;
    private Random random = new Random();
    /**
     * Incremented at the end of each paint; its low bits drive the bobbing GO label and the
     * blinking win sprite.
     */
    private int frameCounter;
    int screenWidth;
    int screenHeight;
    TileMap backgroundMap;
    TileMap foregroundMap;
    /**
     * World x of the screen's left edge; every draw converts with worldX - cameraX, and the camera
     * only ever moves right.
     */
    int cameraX;
    SpriteSheet softKeyLabels;
    SpriteSheet goLabel;
    SpriteSheet pauseLabel;
    SpriteSheet playerSprite;
    /**
     * Depth coordinate rather than a screen row: it is drawn at playerY + 120, and movePlayer
     * keeps it in 0..67.
     */
    int playerY;
    int playerX;
    int animFrame = 0;
    /**
     * While positive, hits from ATTACK and flipper contact are ignored, and drawPlayer skips even
     * values so the player blinks.
     */
    int invulnTimer = 0;
    /**
     * Starts at 80, which drawHealthBar shows as three hearts plus one full bar of 20.
     */
    int health;
    SpriteSheet bonusSprite;
    SpriteSheet shadowSprite;
    SpriteSheet hitEffect;
    Image interfaceImage;
    SpriteSheet interfaceSprite;
    SpriteSheet heartSprite;
    SpriteSheet winSprite;
    boolean facingLeft = false;
    /**
     * 0 = walking, 1 = attack swing, 2 = dying; update and drawPlayer both switch on it.
     */
    int phase;
    /**
     * Set to 4 after a swing; fire input is ignored until it has counted back down to 0 in phase
     * 0.
     */
    int attackCooldown;
    /**
     * Set while digit 1 or 3 is held, which makes movePlayer face away from the direction of
     * travel.
     */
    boolean reverseDir = false;
    /**
     * Counts 22 ticks during the exit walk before the next stage is loaded.
     */
    int transitionTimer;
    boolean starting;
    boolean ending;
    /**
     * gapTop..gapBottom per stage is the y band that isWalkable accepts without reading any tile;
     * indexed by stage.
     */
    private int[] gapBottom = {
        0, 49, 29, 33, 37, 25, 33
    };
    private int[] gapTop = {
        0, 37, 25, 25, 33, 17, 25
    };
    /**
     * Default y for newly spawned non-flipper enemies, indexed by stage.
     */
    private int[] spawnY = {
        0, 42, 27, 29, 35, 21, 29
    };
    /**
     * A tile id below the stage's value here counts as walkable in isWalkable.
     */
    private int[] tileThreshold = {
        0, 58, 51, 46, 49, 55, 41
    };
    /**
     * True while the exit walk is running; it stops player movement and attacks and makes paint
     * blink the win sprite.
     */
    boolean levelEnded;
    /**
     * Camera advance for this tick, clamped to 0..8 in update.
     */
    int scrollStep;
    /**
     * Kinds whose sheets are currently loaded in enemySpriteA/B; -1 forces the next
     * loadEnemySprites to reload them.
     */
    int lastTypeA;
    int lastTypeB;
    Image[] backTiles;
    Image[] frontTiles;
    MainGameCanvas listener;
    boolean gameOverShown;
    public static int guardValue8;
    public static int guardValue9;
    public static int guardValue10;
    public static int guardValue11;
    public static int guardValue12;
    public static int guardValue13;

    /**
     * Stores the screen size, input and tile images, loads every sprite sheet, then calls
     * resetStage last because resetStage builds the TileMaps from stage and the tile arrays set
     * here.
     */
    public GameScene(
        int stage, int playerIdx, int w, int h, KeyState keyState, boolean vibrate, Image[] backTiles,
        Image[] frontTiles, MainGameCanvas listener
    ) {
        rendering = false;
        paused = false;
        frameCounter = 0;
        phase = 0;
        attackCooldown = 0;
        lastTypeA = -1;
        lastTypeB = -1;
        running = true;
        drawing = false;
        screenWidth = w;
        screenHeight = h;
        input = keyState;
        this.stage = stage;
        vibrateEnabled = vibrate;
        this.backTiles = backTiles;
        this.frontTiles = frontTiles;
        this.listener = listener;
        loadPlayerSprite(playerIdx);
        health = 80;
        goLabel = new SpriteSheet("go", 1, 1, true);
        pauseLabel = new SpriteSheet("pause", 1, 1, true);
        softKeyLabels = new SpriteSheet("gamew", 1, 4, true);
        bonusSprite = new SpriteSheet("bonus_coeur", 1, 1, true);
        shadowSprite = new SpriteSheet("shadow", 1, 1, true);
        hitEffect = new SpriteSheet("a", 6, 1, true);
        interfaceSprite = new SpriteSheet("interface", 1, 1, true);
        winSprite = new SpriteSheet("win", 1, 1, true);
        try {
            // On failure interfaceImage stays null, and drawClippedImage then draws no health bar.
            interfaceImage = Image.createImage("/images/interface_xu.png");
        } catch (IOException ex) {
        }
        heartSprite = new SpriteSheet("interface_xing", 1, 1, true);
        resetStage();
    }

    void resetStage() {
        // integrity check: the guard values must match the table held by SplashCanvas
        if (guardValue13 != SplashCanvas.keys[13]) {
            return;
        }
        // Drops any wave left over from the previous stage so the slot arrays start empty.
        enemyCount = 0;
        activeEnemies = 0;
        enemySpriteA = null;
        enemySpriteB = null;
        // The player starts off screen; with starting set, update walks it in at 7 px per tick, so
        // from -30 it passes x 30 after 9 ticks (-23, -16, ... 33) and control is handed over.
        playerX = -30;
        playerY = 25;
        starting = true;
        cameraX = 0;
        // Stages with a nonzero foregroundScrollTable entry scroll the foreground at that fixed
        // rate rather than with the camera.
        foregroundScroll = foregroundScrollTable[stage];
        backgroundMap = new TileMap(
            8, 6, 2, stage, 24, 24,
            0, null, backTiles
        );
        foregroundMap = new
            TileMap(
                8, 2, 0, stage, 24, 24,
                0, backgroundMap, frontTiles
            );
        // Marks every slot idle so nothing from an earlier wave is drawn or updated.
        for (int i = 0; i < 12; i++) {
            enemyState[i] = STATE_IDLE;
        }
    }

    void loadPlayerSprite(int idx) {
        if (guardValue12 != SplashCanvas.keys[12]) {
            return;
        }
        // Dropping the old reference first lets its sheet be reclaimed while the new one is being
        // built.
        playerSprite = null;
        playerSprite = new
            SpriteSheet("p" + idx, 6, 2, true);
    }

    /**
     * Swaps enemy sheets only when a kind differs from the one already loaded; kind 0 for lane B
     * leaves enemySpriteB null, since that wave then has no second group.
     */
    void loadEnemySprites(int kindA, int kindB) {
        if (guardValue10 != SplashCanvas.keys[10]) {
            return;
        }
        // Handshake with paint: clearing rendering stops new frames from starting, the loop waits
        // out a frame already in progress, and rendering is set again once no paint is touching
        // the old sheets.
        rendering = false;
        while (drawing) {
        }
        rendering = true;
        if (lastTypeA != kindA) {
            lastTypeA = kindA;
            enemySpriteA = null;
            // Kinds 6 and 7 use fixed sheets with their own grids; any other kind loads sheet
            // "e"+kind.
            if (kindA == KIND_FLIPPER) {
                enemySpriteA = new SpriteSheet("e6", 4, 2, true);
            } else if (kindA == KIND_FLYER) {
                enemySpriteA = new SpriteSheet("e7", 7, 1, true);
            } else {
                enemySpriteA = new
                    SpriteSheet("e" + kindA, 6, 2, true);
            }
        }
        if (lastTypeB != kindB) {
            lastTypeB = kindB;
            enemySpriteB = null;
            if (kindB > 0) {
                if (kindB == KIND_FLIPPER) {
                    enemySpriteB = new SpriteSheet("e6", 4, 2, true);
                } else if (kindB == KIND_FLYER) {
                    enemySpriteB = new SpriteSheet("e7", 7, 1, true);
                } else {
                    enemySpriteB = new
                        SpriteSheet("e" + kindB, 6, 2, true);
                }
            }
        }
    }

    /**
     * Returns false to end the scene: left soft key while paused, or the end of the death
     * animation.
     */
    public boolean update() {
        if (guardValue11 != SplashCanvas.keys[11]) {
            return false;
        }
        int mx;
        int my;
        // While paused only the soft keys count: right resumes play, and left ends the scene by
        // returning false.
        if (paused) {
            if (input.rightSoftKey) {
                input.rightSoftKey = false;
                paused = false;
                running = true;
            }
            if (input.leftSoftKey) {
                input.leftSoftKey = false;
                return false;
            }
            return true;
        }
        rendering = true;
        // A right soft key press pauses from the next tick; this tick still runs normally.
        if (input.rightSoftKey) {
            input.rightSoftKey = false;
            paused = true;
        }
        // Scripted walk to the right used both for entering a stage and for leaving it at the end;
        // input is ignored meanwhile.
        if (starting || ending) {
            facingLeft = false;
            playerX += 7;
            animFrame = ++animFrame % 8;
            if (starting && playerX > 30) {
                starting = false;
                levelEnded = false;
            }
            // Resetting lastTypeA/B makes the next stage reload enemy sheets even if the kinds
            // repeat.
            if (ending) {
                lastTypeA = -1;
                lastTypeB = -1;
                // The first tick of the exit arms the timer at 22, and each later tick counts it
                // down; at 0 the stage advances, wrapping from 5 back to 1, and resetStage starts
                // the walk-in again.
                if (transitionTimer == 0) {
                    transitionTimer = 22;
                } else {
                    transitionTimer--;
                }
                if (transitionTimer == 0) {
                    levelEnded = false;
                    stage += 1;
                    if (stage == 5) {
                        stage = 1;
                    }
                    resetStage();
                    ending = false;
                }
            }
        } else {
            levelEnded = false;
            if (spawning) {
                updateEnemies();
            }
            // Index of the rightmost visible column; e.g. cameraX 100, tileWidth 24, visibleCols 8
            // gives 100/24 + 8 - 1 = 11, and once that reaches the last level column the exit
            // starts.
            int endX = cameraX / backgroundMap.tileWidth + backgroundMap.visibleCols - 1;
            if (endX >= (backgroundMap.levelColumns - 1)) {
                ending = true;
                levelEnded = true;
            }
            // low nibble: first enemy kind, high nibble: second enemy kind
            byte groups = backgroundMap.waveMap[endX];
            // Each wave byte fires once because it is zeroed here, and the wave spawns one tile
            // past that column; column 11 spawns at 11*24 + 24 = 288.
            if (groups != 0) {
                backgroundMap.waveMap[endX] = 0;
                spawnWave(groups, endX * backgroundMap.tileWidth + 24);
            }
            if (invulnTimer > 0) {
                invulnTimer--;
            }
            switch (phase) {
                case 0:
                    // Death only changes phase here; the rest of the walking code still runs for
                    // this tick.
                    if (health <= 0) {
                        phase = 2;
                        animFrame = 0;
                    }
                    scrollStep = 0;
                    mx = 0;
                    my = 0;
                    // When opposite keys are held together, down overrides up and right overrides
                    // left, because the later test wins.
                    if (input.digits[2] || input.upKey) {
                        my = -4;
                    }
                    if (input.digits[8] || input.downKey) {
                        my = 4;
                    }
                    if ((input.digits[1] || input.digits[4] || input.digits[7] || input.leftKey)) {
                        mx = -7;
                        reverseDir = false;
                    }
                    if ((input.digits[3] || input.digits[6] || input.digits[9] || input.rightKey)) {
                        mx = 7;
                        reverseDir = false;
                    }
                    // Digits 1 and 3 also move left or right, so this turns them into
                    // backward-facing moves.
                    if ((input.digits[1] || input.digits[3])) {
                        reverseDir = true;
                    }
                    if ((mx == 0 && my == 0) || levelEnded) {
                        animFrame = 0;
                    }
                    if ((input.digits[5] || input.fireKey) && (attackCooldown == 0) && !levelEnded) {
                        listener.startMusic();
                        phase = 1;
                        animFrame = 0;
                    }
                    if (attackCooldown > 0) {
                        attackCooldown--;
                    }
                    // movePlayer returns true whenever a direction is held, even if the step was
                    // blocked, so the walk cycle advances against walls too.
                    if (!levelEnded && movePlayer(mx, my)) {
                        animFrame = ++animFrame % 8;
                    }
                    // The camera follows once the player is more than 52 px from the left edge, at
                    // most 8 px per tick, and not at all while a wave is active; e.g. playerX 160,
                    // cameraX 100 gives 8.
                    scrollStep = playerX - cameraX - PLAYER_X_OFFSET;
                    if (scrollStep < 0 || spawning) {
                        scrollStep = 0;
                    }
                    if (scrollStep > 8) {
                        scrollStep = 8;
                    }
                    cameraX += scrollStep;
                    backgroundMap.scroll(scrollStep);
                    backgroundMap.addOffset(scrollStep << 1);
                    // Stages with a foregroundScrollTable entry scroll the foreground at that fixed
                    // rate instead.
                    if (foregroundScroll > 0) {
                        foregroundMap.scroll(foregroundScroll);
                    } else {
                        foregroundMap.scroll(scrollStep);
                    }
                    break;
                case 1:
                    if (health <= 0) {
                        phase = 2;
                        animFrame = 0;
                    }
                    // The swing lasts 4 ticks, and the hit test runs once at its end, followed by
                    // a 4-tick cooldown.
                    animFrame += 1;
                    if (animFrame == 4) {
                        phase = 0;
                        attackCooldown = 4;
                        animFrame = 0;
                        hitEnemies();
                    }
                    break;
                case 2:
                    // Dying plays for 36 ticks (six hit-effect frames of 6 ticks each), and then
                    // the scene ends.
                    animFrame += 1;
                    if (animFrame == 36) {
                        return false;
                    }
                default:
                    break;
            }
            // Draw order must be re-sorted after enemies move, because drawEnemies relies on it
            // for overlap.
            sortDrawOrder();
            return true;
        }
        return true;
    }

    /**
     * Advances each occupied slot one tick. ALERT/RECOVER count down to CHASE, CHASE moves toward
     * the player and can start ATTACK, ATTACK deals damage on its fourth tick, and HURT runs 6
     * ticks before the slot frees or drops a heart. The wave ends when activeEnemies reaches 0.
     */
    void updateEnemies() {
        if (guardValue10 != SplashCanvas.keys[10]) {
            return;
        }
        for (int i = 0; i < enemyCount; i++) {
            int kind = laneBKind;
            if (enemyKind[i] == 0) {
                kind = laneAKind;
            }
            int inReach = 1;
            int dxr = 0;
            int dyr = 0;
            // The same per-kind speed is used as the step on both axes.
            int chx = enemySpeed[kind];
            int chy = enemySpeed[kind];
            switch (enemyState[i]) {
                case STATE_ALERT:
                case STATE_RECOVER:
                    enemyTimer[i]--;
                    if (enemyTimer[i] == 0) {
                        enemyState[i] = STATE_CHASE;
                    }
                    if (kind == KIND_FLIPPER) {
                        if (enemyX[i] > playerX) {
                            enemyDir[i] = -1;
                        } else {
                            enemyDir[i] = 1;
                        }
                    }
                    // A flyer is re-placed at a random screen-relative spot each waiting tick; abs
                    // of nextInt % wid gives 0..wid-1, so with width 176, x falls in 10..165 and y
                    // in 6..41, and enemyDir becomes the drop offset.
                    if (kind == KIND_FLYER) {
                        enemyDir[i] = -screenHeight;
                        int wid = screenWidth - 20;
                        enemyX[i] = 10 + Math.abs(random.nextInt() % wid);
                        enemyY[i] = 6 + Math.abs(random.nextInt() % 36);
                    }
                    break;
                case STATE_HEART:
                case STATE_TURN:
                case STATE_CHASE:
                    int vx = enemyX[i] - playerX;
                    int vy = enemyY[i] - playerY;
                    // TURN makes an enemy back away from the player while its facing flips every
                    // tick, for enemyDir ticks, before it resumes chasing.
                    if (enemyState[i] == STATE_TURN) {
                        enemyDir[i]--;
                        if (enemyDir[i] <= 0) {
                            enemyState[i] = STATE_CHASE;
                        }
                        inReach = 0;
                        if (vx > 0) {
                            dxr = chx;
                        } else {
                            dxr = -chx;
                        }
                        dyr = 0;
                        enemyFacing[i] = !enemyFacing[i];
                    } else {
                        // inReach stays 1 only when the enemy is within half a sprite width across
                        // and within one step of speed vertically; that is what lets it attack.
                        if (vx > (enemySpriteA.frameWidth >> 1)) {
                            inReach = 0;
                            dxr = -chx;
                        }
                        if (vx < (-enemySpriteA.frameWidth >> 1)) {
                            inReach = 0;
                            dxr = chx;
                        }
                        if (vy > chy) {
                            inReach = 0;
                            dyr = -chy;
                        }
                        if (vy < -chy) {
                            inReach = 0;
                            dyr = chy;
                        }
                        // A dropped heart waits for up to 45 ticks; if the player gets within
                        // reach first it adds 1 health, and either way the slot becomes idle.
                        if (enemyState[i] == STATE_HEART) {
                            enemyDir[i]--;
                            if ((enemyDir[i] <= 0) || (inReach != 0)) {
                                enemyState[i] = STATE_IDLE;
                                activeEnemies--;
                                if (inReach != 0) {
                                    health++;
                                }
                            }
                            inReach = 0;
                            dxr = 0;
                            dyr = 0;
                        }
                    }
                    // Facing is true when the enemy is to the right of the player; TURN inverts it
                    // so the enemy faces away.
                    enemyFacing[i] = false;
                    if (vx > 0) {
                        enemyFacing[i] = true;
                    }
                    if (enemyState[i] == STATE_TURN) {
                        enemyFacing[i] = !enemyFacing[i];
                    }
                    boolean moved = false;
                    // Walking kinds test each axis separately, so a blocked x step can still allow
                    // a y step and they slide along obstacles.
                    if (kind < KIND_FLIPPER) {
                        if ((dxr != 0) && isWalkable(enemyX[i] + dxr, enemyY[i])) {
                            enemyX[i] += dxr;
                            moved = true;
                        }
                        if ((dyr != 0) && isWalkable(enemyX[i], enemyY[i] + dyr)) {
                            enemyY[i] += dyr;
                            moved = true;
                        }
                        // A chaser that cannot move and is more than 20 px off screen is sent to
                        // HURT, which frees its slot.
                        if (!moved && (enemyState[i] == STATE_CHASE)) {
                            if ((enemyX[i] < cameraX - 20) || (enemyX[i] > cameraX + screenWidth + 20)) {
                                enemyTimer[i] = 0;
                                enemyState[i] = STATE_HURT;
                            }
                        }
                    } else {
                        if (kind == KIND_FLIPPER) {
                            // Flippers run straight along x, reverse when the next step is
                            // blocked, and on a reversal leave with a 1 in 16 chance; they also
                            // leave once more than 70 px off screen.
                            if (isWalkable(enemyX[i] + (chx * enemyDir[i]), enemyY[i])) {
                                enemyX[i] += (chx * enemyDir[i]);
                            } else {
                                enemyDir[i] = -enemyDir[i];
                                if ((random.nextInt() & 15) == 0) {
                                    enemyTimer[i] = 0;
                                    enemyState[i] = STATE_HURT;
                                }
                            }
                            enemyFacing[i] = true;
                            if (enemyDir[i] > 0) {
                                enemyFacing[i] = false;
                            }
                            if ((enemyX[i] < -70 + cameraX) || (enemyX[i] > screenWidth + cameraX + 70)) {
                                enemyTimer[i] = 0;
                                enemyState[i] = STATE_HURT;
                            }
                        }
                        if (kind == KIND_FLYER) {
                            // The drop offset rises 8 per tick from -screenHeight, and the flyer
                            // leaves once it passes 0. ty is the falling height, e.g. screenHeight
                            // 208 puts it 96 px above the ground on the first chase tick, and it
                            // reaches the ground's 8-pixel band about 12 ticks later.
                            enemyDir[i] += 8;
                            if (enemyDir[i] > 0) {
                                activeEnemies--;
                                enemyState[i] = STATE_IDLE;
                            }
                            int ty = enemyY[i] + 120 + enemyDir[i] + (screenHeight >> 1);
                            if (ty / 8 == (enemyY[i] + 120) / 8) {
                                vibrate(100, 1000);
                                int actualX = enemyX[i] - (playerX - cameraX);
                                int actualY = (((ty - playerY) - 120) - 7) - 2;
                                // On landing, the player is hit if within 18 px across and 7 px in
                                // depth of the impact, measured in screen terms because flyer x is
                                // screen-relative.
                                if ((Math.abs(actualX) < 18) && (Math.abs(actualY) < 7)) {
                                    health -= enemyDamage[7];
                                    invulnTimer = 80;
                                }
                                ty += 8;
                            }
                        }
                    }
                    // enemyTimer counts steps while moving and feeds the walk animation in
                    // drawEnemies.
                    if ((dxr != 0) || (dyr != 0)) {
                        enemyTimer[i]++;
                    }
                    int ewidth;
                    // Flippers hurt on contact: the player inside half the enemy's width and 8 px
                    // of its depth loses that kind's damage and gains 40 ticks of invulnerability.
                    if (kind == KIND_FLIPPER) {
                        int pwidth = playerSprite.frameWidth;
                        if (enemyKind[i] == 0) {
                            ewidth = enemySpriteA.frameWidth;
                        } else {
                            ewidth = enemySpriteB.frameWidth;
                        }
                        if ((playerX > (enemyX[i] - (ewidth >> 1))) && (playerX < (enemyX[i] + (ewidth >> 1))) && (playerY > (enemyY[i] - 8)) && (playerY < (enemyY[i] + 8)) && (invulnTimer == 0)) {
                            invulnTimer = 40;
                            health -= enemyDamage[kind];
                        }
                    }
                    // A walker in reach starts an attack with a 1 in 4 chance per tick, which
                    // varies how quickly they strike.
                    if ((inReach != 0) && ((random.nextInt() & 3) == 0)) {
                        if (kind < KIND_FLIPPER) {
                            enemyState[i] = STATE_ATTACK;
                            enemyTimer[i] = 0;
                        }
                    }
                    break;
                case STATE_ATTACK:
                    enemyTimer[i]++;
                    // Damage lands on the fourth attack tick, then RECOVER waits 4 ticks before
                    // chasing resumes.
                    if (enemyTimer[i] == 4) {
                        if (invulnTimer == 0) {
                            if (enemyKind[i] == 0) {
                                health -= enemyDamage[laneAKind];
                            } else {
                                health -= enemyDamage[laneBKind];
                            }
                            invulnTimer = 20;
                        }
                        enemyState[i] = STATE_RECOVER;
                        enemyTimer[i] = 4;
                    }
                    break;
                case STATE_HURT:
                    enemyTimer[i]++;
                    if (enemyTimer[i] == 6) {
                        // After the 6 hit-effect ticks, a non-special enemy drops a heart with 22
                        // in 100 odds (values 0..21); the heart is pushed 20 px away from the
                        // player and clamped to 5 px inside the screen edges.
                        if ((Math.abs(random.nextInt() % 100) <= 21) && (kind != KIND_FLYER) && (kind != KIND_FLIPPER)) {
                            enemyState[i] = STATE_HEART;
                            enemyDir[i] = 45;
                            if (enemyX[i] > playerX) {
                                enemyX[i] += 20;
                            } else {
                                enemyX[i] -= 20;
                            }
                            if (enemyX[i] - cameraX < 5) {
                                enemyX[i] = cameraX + 5;
                            }
                            if (enemyX[i] - cameraX > screenWidth - 5) {
                                enemyX[i] = screenWidth + cameraX - 5;
                            }
                        } else {
                            enemyState[i] = STATE_IDLE;
                            activeEnemies--;
                        }
                    }
                    break;
                default:

            }
        }
        // Once every slot is idle the wave is over, and the camera may scroll again.
        if ((activeEnemies == 0) && spawning) {
            spawning = false;
            enemyCount = 0;
            cameraX++;
        }
    }

    /**
     * Resolves a finished swing against every walker that is not idle or a heart. Kinds 6 and 7
     * cannot be hit. An enemy is hit only when it lies in front of the player within one sprite
     * width; e.g. facing right, the enemy must be 0 to frameWidth-1 px to the right.
     */
    void hitEnemies() {
        if (guardValue10 != SplashCanvas.keys[10]) {
            return;
        }
        for (int i = 0; i < enemyCount; i++) {
            boolean special = false;
            int kind = laneAKind;
            if (enemyKind[i] == 1) {
                kind = laneBKind;
            }
            if ((enemyKind[i] == 0) && ((laneAKind == KIND_FLIPPER) || (laneAKind == KIND_FLYER))) {
                special = true;
            }
            if ((enemyKind[i] == 1) && ((laneBKind == KIND_FLIPPER) || (laneBKind == KIND_FLYER))) {
                special = true;
            }
            if (!special) {
                if ((enemyState[i] != STATE_IDLE) && (enemyState[i] != STATE_HEART)) {
                    int vx = playerX - enemyX[i];
                    int vy = playerY - enemyY[i];
                    if (!(facingLeft && (vx >= 0) && (vx < playerSprite.frameWidth) || !facingLeft && (vx <= 0) && (vx > (-playerSprite.frameWidth)))) {
                        continue;
                    }
                    // Each hit removes 4 life, so a kind 1 enemy (16 life) falls on the fourth
                    // hit; survivors either turn away for turnTime ticks (22 for kind 1) or, if
                    // not turnable, wait damage+20 ticks (21 for kind 3).
                    enemyLife[i] -= 4;
                    if (enemyLife[i] <= 0) {
                        enemyTimer[i] = 0;
                        enemyState[i] = STATE_HURT;
                    } else if (turnable[kind]) {
                        enemyState[i] = STATE_TURN;
                        enemyDir[i] = turnTime[kind];
                    } else {
                        enemyTimer[i] = enemyDamage[kind] + 20;
                        enemyState[i] = STATE_ALERT;
                    }
                }
            }
        }
    }

    /**
     * Fills slot enemyCount, which must be below MAX_ENEMIES; kind here is the lane (0 or 1), not
     * the enemy kind.
     */
    void addEnemy(int x, int y, int kind) {
        if (guardValue10 != SplashCanvas.keys[10]) {
            return;
        }
        enemyKind[enemyCount] = kind;
        enemyState[enemyCount] = STATE_ALERT;
        // Staggers entry: slot 2 waits 1 + 24 plus or minus up to 9 ticks, lane 1 waits 4 ticks
        // longer, and the floor of 1 keeps the ALERT countdown from starting at or below zero.
        enemyTimer[enemyCount] = 1 + (enemyCount * 12) + (random.nextInt() % 10);
        if (kind == 1) {
            enemyTimer[enemyCount] += 4;
        }
        if (enemyTimer[enemyCount] < 1) {
            enemyTimer[enemyCount] = 1;
        }
        enemyX[enemyCount] = x;
        enemyY[enemyCount] = y;
        if (kind == 0) {
            enemyLife[enemyCount] = enemyHealthStart[laneAKind];
        } else {
            enemyLife[enemyCount] = enemyHealthStart[laneBKind];
        }
        enemyCount++;
        activeEnemies++;
    }

    /**
     * Splits a wave byte into two kinds, loads their sheets, and places spawnCount enemies of each
     * kind near baseX. Equal kinds become one lane with twice the count. More than two enemies
     * makes a burst, in which every second enemy enters from behind.
     */
    void spawnWave(byte combined, int baseX) {
        if (guardValue9 != SplashCanvas.keys[9]) {
            return;
        }
        boolean burst = false;
        boolean alternate = true;
        enemyCount = 0;
        activeEnemies = 0;
        int kindA = combined & 0xF;
        int kindB = combined >> 4;
        int multiplier = 1;
        if (kindA == kindB) {
            kindB = 0;
            multiplier = 2;
        }
        // e.g. kindA 3 alone gives 5 > 2, a burst; kindA 1 plus kindB 2 gives 4, also a burst.
        if ((spawnCount[kindA] + spawnCount[kindB]) * multiplier > 2) {
            burst = true;
        }
        laneAKind = kindA;
        laneBKind = kindB;
        int spawned = 0;
        loadEnemySprites(kindA, kindB);
        int baseStagger = 0;
        for (int i = 0; i < (spawnCount[kindA] * multiplier); i++) {
            // alternate starts true and flips before each use, so the first enemy spawns at baseX
            // and the second far to the left; with width 176 and 24-px tiles that is baseX - 248.
            if (burst) {
                baseStagger = 0;
                if (!alternate) {
                    alternate = true;
                } else {
                    alternate = false;
                }
                if (alternate) {
                    baseStagger = -screenWidth - (backgroundMap.tileWidth << 1) - 24;
                }
            }
            int drawY = spawnY[stage];
            // Flippers get a random depth and are pushed 30 px further apart on either side.
            if (kindA == KIND_FLIPPER) {
                drawY = Math.abs(random.nextInt() % 67);
                if (alternate) {
                    baseStagger -= 30;
                } else {
                    baseStagger += 30;
                }
            }
            addEnemy(baseX + baseStagger, drawY, 0);
            drawOrder[spawned] = spawned;
            spawned++;
        }
        if (kindB != 0) {
            for (int i = 0; i < spawnCount[kindB]; i++) {
                if (burst) {
                    baseStagger = 0;
                    if (!alternate) {
                        alternate = true;
                    } else {
                        alternate = false;
                    }
                    if (alternate) {
                        baseStagger = -screenWidth - (backgroundMap.tileWidth << 1) - 24;
                    }
                }
                int drawY = spawnY[stage];
                if (kindB == KIND_FLIPPER) {
                    drawY = 18 + random.nextInt() % 18;
                    if (alternate) {
                        baseStagger -= 30;
                    } else {
                        baseStagger += 30;
                    }
                }
                addEnemy(baseX + baseStagger, drawY, 1);
                drawOrder[spawned] = spawned;
                spawned++;
            }
        }
        // spawning freezes camera scrolling and switches on updateEnemies until activeEnemies
        // drops to 0.
        spawning = true;
        activeEnemies = enemyCount = spawned;
    }

    /**
     * Rows above 13 are always blocked, and the stage's gap band is always open. Above the band,
     * row 5 of the background map in column wx/tileWidth decides, and below it row 7 does; e.g.
     * stage 1 lets y 37..49 through and checks row 7 for y 50 and up.
     */
    boolean isWalkable(int wx, int wy) {
        if (guardValue8 != SplashCanvas.keys[8]) {
            return false;
        }
        if (wy < 13) {
            return false;
        }
        int mx = wx / backgroundMap.tileWidth;
        int row = 5;
        if (((wy >= gapTop[stage]) && (wy <= gapBottom[stage]))) {
            return true;
        }
        if (wy > gapBottom[stage]) {
            row = 7;
        }
        return backgroundMap.tileMap[mx + (row * backgroundMap.levelWidth)]
        < tileThreshold[stage];
    }

    /**
     * Clamps the move to depth 0..67 and to half a sprite width inside the screen edges, then
     * applies both axes only if the combined target is walkable, so a blocked diagonal cancels
     * both.
     */
    boolean movePlayer(int dx, int dy) {
        if (guardValue13 != SplashCanvas.keys[13]) {
            return false;
        }
        if (reverseDir) {
            if (dx < 0) {
                facingLeft = false;
            }
            if (dx > 0) {
                facingLeft = true;
            }
        } else {
            if (dx < 0) {
                facingLeft = true;
            }
            if (dx > 0) {
                facingLeft = false;
            }
        }
        int newX = playerX + dx;
        int newY = playerY + dy;
        boolean moved = false;
        if (dy != 0) {
            if (newY < 0 || newY >= (54 + 14)) {
                newY = playerY;
            } else {
                moved = true;
            }
        }
        if (dx != 0) {
            if (newX <= (cameraX + (playerSprite.frameWidth >> 1)) || newX >= (cameraX + screenWidth - (playerSprite.frameWidth >> 1))) {
                newX = playerX;
            } else {
                moved = true;
            }
        }
        if (moved) {
            if (isWalkable(newX, newY)) {
                playerY = newY;
                playerX = newX;
            }
        }
        return (dx != 0) || (dy != 0);
    }

    /**
     * Bubble sort of the first enemyCount draw slots by ascending y, repeated until a pass makes
     * no swap, so farther enemies are drawn first and nearer ones overlap them.
     */
    void sortDrawOrder() {
        if (guardValue8 != SplashCanvas.keys[8]) {
            return;
        }
        int sorted = 0;
        while (sorted == 0) {
            sorted = 1;
            for (int i = 0; i < (enemyCount - 1); i++) {
                int a = drawOrder[i];
                int b = drawOrder[i + 1];
                if (enemyY[a] > enemyY[b]) {
                    sorted = 0;
                    drawOrder[i] = b;
                    drawOrder[i + 1] = a;
                }
            }
        }
    }

    /**
     * Slot arrays for one wave; spawnWave resets enemyCount and refills from slot 0.
     */
    private static final int MAX_ENEMIES = 12;
    private int enemyCount = 0;
    private int activeEnemies = 0;
    private int[] enemyX = new int[MAX_ENEMIES];
    private int[] enemyY = new int[MAX_ENEMIES];
    private int[] enemyState = new int[MAX_ENEMIES];
    private int[] enemyTimer = new int[MAX_ENEMIES];
    private boolean[] enemyFacing = new boolean[MAX_ENEMIES];
    private int[] enemyKind = new int[MAX_ENEMIES];
    private int[] enemyLife = new int[MAX_ENEMIES];
    private int[] enemyDir = new int[MAX_ENEMIES];
    private int[] drawOrder = new int[MAX_ENEMIES];
    private static final int STATE_IDLE = 0;
    private static final int STATE_ALERT = 1;
    private static final int STATE_CHASE = 2;
    private static final int STATE_ATTACK = 3;
    private static final int STATE_HURT = 4;
    private static final int STATE_RECOVER = 5;
    private static final int STATE_TURN = 6;
    private static final int STATE_HEART = 7;
    /**
     * Per-kind tables indexed by enemy kind; kind 0 means no enemy.
     */
    int[] enemyHealthStart = {
        0, 16, 24, 4, 8, 12, 4, 1, 0, 0, 0
    };
    int[] enemyDamage = {
        0, 3, 4, 1, 1, 2, 2, 4, 0, 0, 0
    };
    int[] enemySpeed = {
        0, 2, 4, 4, 6, 5, 7, 1, 0, 0, 0
    };
    int[] spawnCount = {
        0, 2, 2, 5, 2, 2, 4, 6, 0, 0, 0
    };
    boolean[] turnable = {
        false, true, true, false, true, true, false, false, false, false
    };
    int[] turnTime = {
        0, 22, 18, 0, 14, 5, 0, 0, 0, 0, 0
    };
    public SpriteSheet enemySpriteA;
    public SpriteSheet enemySpriteB;
    private int laneAKind = 0;
    private int laneBKind = 0;
    /**
     * Used by paint to place the health bar at y = 21 * 9 + 6 = 195.
     */
    private static final int ROW_HEIGHT = 21;
    private static final int KIND_FLIPPER = 6;
    private static final int KIND_FLYER = 7;
    private static final int CELL_COUNT = 8;
    private static final int ANIM_FRAMES = 8;
    boolean spawning = false;
    private static final int PLAYER_X_OFFSET = 52;
    /**
     * Only stage 1 has a fixed foreground rate, 1 px per tick.
     */
    int[] foregroundScrollTable = {
        0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    int foregroundScroll = 0;

    static {
        guardValue8 = 56048;
        guardValue9 = 8003;
        guardValue10 = 38663;
        guardValue11 = 8003;
        guardValue12 = 44532;
        guardValue13 = 55307;
    }

    /**
     * Draws the player's shadow, then the enemies in drawOrder, inserting the player before the
     * first enemy whose y is at or below the player's, so depth overlap is right; the player is
     * drawn last if no enemy is that near.
     */
    void drawEnemies(Graphics g) {
        if (guardValue9 != SplashCanvas.keys[9]) {
            return;
        }
        shadowSprite.draw(g, playerX - cameraX - (shadowSprite.frameWidth >> 1), playerY + 120 - 4);
        if (activeEnemies == 0) {
            drawPlayer(g);
            return;
        }
        boolean drawPlayer = false;
        int frame = 0;
        boolean visible = true;
        for (int i = 0; i < enemyCount; i++) {
            visible = true;
            int idx = drawOrder[i];
            // the player is drawn between the enemies so that lower rows overlap upper ones
            if ((!drawPlayer) && (enemyY[idx] >= playerY)) {
                drawPlayer(g);
                drawPlayer = true;
            }
            int kind = laneAKind;
            if (enemyKind[idx] == 1) {
                kind = laneBKind;
            }
            // Flyers are drawn only while falling, as a frame at the ground point plus one at the
            // falling height, which is clamped so it never goes below the ground; e.g. enemyDir
            // -208, screenHeight 208 and a 7-column sheet give offset 7 and frames 0 and 4.
            if (kind == KIND_FLYER) {
                if (enemyState[idx] == STATE_CHASE) {
                    int offset = -(enemyDir[idx] * 7 + 6) / screenHeight + 1;
                    int leftFrame;
                    if (enemyKind[idx] == 0) {
                        leftFrame = (enemySpriteA.columns << 1) - offset;
                    } else {
                        leftFrame = (enemySpriteB.columns << 1) - offset;
                    }
                    int rightFrame = 11;
                    int rightY = enemyY[idx] + 120 + enemyDir[idx] + (screenHeight >> 1);
                    if (leftFrame <= 10) {
                        rightY = 96 + ((rightY - 96) << 1);
                    }
                    leftFrame -= 7;
                    rightFrame -= 7;
                    if (leftFrame > 2) {
                        rightFrame = leftFrame + 2;
                        if (rightFrame == 4) {
                            rightFrame = 5;
                        }
                    }
                    if (leftFrame > 3) {
                        leftFrame = 5 - leftFrame;
                    }
                    if (leftFrame < 0) {
                        leftFrame = 7;
                    }
                    if (rightY > (enemyY[idx] + 120)) {
                        rightY = enemyY[idx] + 120;
                    }
                    if (enemyKind[idx] == 0) {
                        enemySpriteA.drawCentered(g, enemyX[idx], enemyY[idx] + 120, leftFrame);
                        enemySpriteA.drawCentered(g, enemyX[idx], rightY, rightFrame);
                    } else {
                        enemySpriteB.drawCentered(g, enemyX[idx], enemyY[idx] + 120, leftFrame);
                        enemySpriteB.drawCentered(g, enemyX[idx], rightY, rightFrame);
                    }
                }
            } else {
                switch (enemyState[idx]) {
                    case STATE_RECOVER:
                    case STATE_ALERT:
                        // ALERT blinks on even timer values; RECOVER is always drawn.
                        if (((enemyTimer[idx] & 1) == 0) && (enemyState[idx] == STATE_ALERT)) {
                            visible = false;
                        }
                        if (enemyFacing[idx]) {
                            frame = 3;
                        } else {
                            frame = 8;
                        }
                        break;
                    case STATE_TURN:
                        // TURN blinks every other pair of ticks and then shares CHASE's walk
                        // frames.
                        if (((enemyTimer[idx] >> 1) & 1) == 0) {
                            visible = false;
                        }
                    case STATE_CHASE:
                        int walkIndex = (enemyTimer[idx] >> 1) % 4;
                        if (enemyFacing[idx]) {
                            // Facing-right frames mirror from the end of the 12-frame sheet: walk
                            // index 0..3 maps to 11..8.
                            frame = 11 - walkIndex;
                        } else {
                            frame = walkIndex;
                        }
                        break;
                    case STATE_ATTACK:
                        if (enemyFacing[idx]) {
                            frame = 7 - (enemyTimer[idx] >> 1) % 2;
                        } else {
                            frame = 4 + (enemyTimer[idx] >> 1) % 2;
                        }
                        break;
                    case STATE_HURT:
                        // A hurt enemy shows only the hit effect, with frames 0..5 taken straight
                        // from its timer.
                        frame = enemyTimer[idx];
                        hitEffect.drawFrame(g, enemyX[idx] - cameraX - 10, enemyY[idx] + 120 - hitEffect.frameHeight - 10, frame);
                        visible = false;
                        break;
                    case STATE_IDLE:
                        visible = false;
                        frame = ANIM_FRAMES + 2;
                    default:

                }
                if (!visible) {
                    continue;
                }
                int floorX = enemyX[idx] - cameraX;
                int floorY = enemyY[idx] + 120;
                shadowSprite.draw(g, floorX - (shadowSprite.frameWidth >> 1),
                                  floorY - (shadowSprite.frameHeight >> 1));
                // Flippers ignore the state frame and cycle 0..3 or 4..7 by timer and facing.
                if (kind == KIND_FLIPPER) {
                    if (!enemyFacing[idx]) {
                        frame = (enemyTimer[idx] >> 1) & 3;
                    } else {
                        frame = 4 + ((enemyTimer[idx] >> 1) & 3);
                    }
                }
                if (enemyState[idx] == STATE_HEART) {
                    bonusSprite.draw(g, floorX - (bonusSprite.frameWidth >> 1), floorY - bonusSprite.frameHeight);
                } else if (enemyKind[idx] == 0) {
                    enemySpriteA.drawFrame(g, floorX - (enemySpriteA.frameWidth >> 1), floorY - enemySpriteA.frameHeight, frame);
                } else {
                    enemySpriteB.drawFrame(g, floorX - (enemySpriteB.frameWidth >> 1), floorY - enemySpriteB.frameHeight, frame);
                }
            }
        }
        if (!drawPlayer) {
            drawPlayer(g);
        }
    }

    /**
     * Picks the frame from phase and animFrame: walking uses 0..3 or 11..8, a swing uses 4,4,5,5
     * or 7,7,6,6, and dying shows only the hit effect.
     */
    void drawPlayer(Graphics g) {
        if (guardValue11 != SplashCanvas.keys[11]) {
            return;
        }
        // blink while invulnerable
        if ((invulnTimer > 0) && ((invulnTimer & 1) == 0)) {
            return;
        }
        int frame = 0;
        boolean visible = true;
        int x = playerX - cameraX - (playerSprite.frameWidth >> 1);
        int y = playerY + 120 - playerSprite.frameHeight;
        switch (phase) {
            case 0:
                int walkIndex = animFrame >> 1;
                if (facingLeft) {
                    frame = 11 - walkIndex;
                } else {
                    frame = walkIndex;
                }
                break;
            case 1:
                if (facingLeft) {
                    frame = 7 - (animFrame >> 1);
                } else {
                    frame = 4 + (animFrame >> 1);
                }
                break;
            case 2:
                // Six ticks per hit-effect frame over the 36 dying ticks.
                frame = animFrame / 6;
                if (frame < 6) {
                    hitEffect.drawFrame(g, x + 12, y + 28, frame);
                }
                gameOverShown = true;
                visible = false;
            default:

        }
        if (visible) {
            playerSprite.drawFrame(g, x, y, frame);
        }
    }

    public void paint(Graphics g) {
        if (guardValue10 != SplashCanvas.keys[10]) {
            return;
        }
        // Nothing is drawn until update has run once, or while loadEnemySprites holds rendering
        // off.
        if (!rendering) {
            return;
        }
        // drawing brackets the frame so loadEnemySprites can wait for it.
        drawing = true;
        // The background is drawn two tile heights lower than the foreground.
        backgroundMap.paintLayers(g, 0, backgroundMap.tileHeight * 2);
        foregroundMap.paintLayers(g, 0, 0);
        interfaceSprite.draw(g, 0, screenHeight - interfaceSprite.frameHeight);
        drawHealthBar(g, screenWidth / 2 + 3, ROW_HEIGHT * 9 + 6, health);
        drawEnemies(g);
        if ((!spawning) && (!paused)) {
            // Folds the counter into 0,1,2,3,4,3,2,1 so the GO label bobs; e.g. frameCounter 6
            // gives 8 - 6 = 2 px.
            int vw = frameCounter & 7;
            if (vw > 4) {
                vw = 8 - vw;
            }
            goLabel.drawAligned(g, -6 + vw, 0, Graphics.VCENTER | Graphics.RIGHT);
        }
        backgroundMap.paintSprites(g, 0, screenHeight - 16,
                                   CELL_COUNT);
        if (paused) {
            // Pausing blacks out the whole frame, then draws the resume and quit labels (frames 0
            // and 1) and the pause label.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            softKeyLabels.drawCentered(g, 154, screenHeight - softKeyLabels.frameHeight / 2, 0);
            softKeyLabels.drawCentered(g, 22, screenHeight - softKeyLabels.frameHeight / 2, 1);
            pauseLabel.draw(g, 65, 100);
        } else {
            softKeyLabels.drawCentered(g, 154, screenHeight - softKeyLabels.frameHeight / 2, 2);
        }
        // Win sprite is on two frames, then off two.
        if (levelEnded && (((frameCounter >> 1) & 1) == 0)) {
            winSprite.draw(g, 0, 30);
        }
        drawing = false;
        frameCounter++;
    }

    void drawHealthBar(Graphics g, int x, int y, int value) {
        if (guardValue8 != SplashCanvas.keys[8]) {
            return;
        }
        // each heart stands for 20 points, the remainder is shown as a partial bar
        int fullCells = value / 20;
        int remainder = value % 20;
        // An exact multiple of 20 shows one heart fewer and a full bar: 80 gives 3 hearts plus a
        // 20-point bar (80 px wide), and 45 gives 2 hearts plus a 5-point bar (20 px).
        if (remainder == 0 && (fullCells > 0)) {
            fullCells--;
            remainder = 20;
        }
        for (int i = 0; i < fullCells; i++) {
            // Hearts are centred on x, starting fullCells * (half width + 2) to its left and
            // spaced one width + 2 apart.
            heartSprite.draw(g, x - fullCells * ((heartSprite.frameWidth / 2) + 2) + i * (heartSprite.frameWidth + 2), y);
        }
        // The partial bar is cut from the top-left of interfaceImage, 4 px per point and 3 px
        // high, at a fixed screen spot regardless of x and y.
        drawClippedImage(g, 48, 203, interfaceImage, 0, 0, 4 * remainder, 3);
    }

    void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (guardValue8 != SplashCanvas.keys[8]) {
            return;
        }
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    /**
     * Copies a width by height window from (srcX, srcY) of img to (x, y) by clipping and
     * offsetting the image; the clip is then reset to the full screen, not to whatever it was
     * before.
     */
    void drawClippedImage(Graphics g, int x, int y, Image img, int srcX, int srcY, int width, int height) {
        if (guardValue12 != SplashCanvas.keys[12]) {
            return;
        }
        if (img != null) {
            g.setClip(x, y, width, height);
            g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    void vibrate(int intensity, int duration) {
        if (guardValue8 != SplashCanvas.keys[8]) {
            return;
        }
        if (vibrateEnabled) {
            try {
                // Any exception from DeviceControl.startVibra is ignored, so a failed vibration
                // cannot escape into updateEnemies.
                DeviceControl.startVibra(intensity, duration);
            } catch (Exception e) {
            }
        }
    }
}
