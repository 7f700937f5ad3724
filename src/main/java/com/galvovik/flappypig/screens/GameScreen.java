/*
 * Runs one round of a side-scrolling flap game, where each render call moves the world in
 * updateWorld and then draws it in drawWorld, which also drops and collects potions and counts
 * down powers. The bird flies right through an 800 by 480 virtual world past five recycled trees
 * and falling potions. A tap sets its velocity, gravity pulls it down, and touching a tree or
 * leaving the world's height ends the round. Score rises only from collected potions, and some
 * potions grant timed powers that change speed, lift or drop rate. Taps move the state from Start
 * to Running to GameOver and back to Start, and show must build cameras, graphics and sounds
 * before resetWorld places the world.
 */
package com.galvovik.flappypig.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.galvovik.flappypig.Constants;
import com.galvovik.flappypig.FlappyPigGame;
import com.galvovik.flappypig.objects.Potion;
import com.galvovik.flappypig.objects.Trees;

import java.util.Iterator;

/**
 * Of the input callbacks, only keyDown acts. Taps are polled each frame with Gdx.input.justTouched
 * in updateWorld, so the touch callbacks all return false.
 */
public class GameScreen extends BaseScreen implements InputProcessor {

    private static final String TAG = GameScreen.class.getSimpleName();

    private FlappyPigGame mGame;

    /**
     * Only the two-argument constructor sets this; the one-argument constructor leaves it at 0.
     */
    public int mGameMode;

    private BitmapFont mBitmapFont;
    //! Lays out the score text once a frame, to centre and draw it.
    private GlyphLayout mGlyphLayoutScore = new GlyphLayout();
    private Music mMusicBackground;
    private Sound mSoundBirdAndTreeCollision;
    private Sound mSoundBirdAndPotionCollision;

    /**
     * Fixed 800 by 480 world view that follows the bird along x.
     */
    private OrthographicCamera mCameraVirtual;
    /**
     * Uses screen pixel units, so overlays and text are placed by fractions of the screen size.
     */
    private OrthographicCamera mCameraUi;

    private Animation mAnimationBird;
    private TextureRegion mTextureRegionBackground;

    private TextureRegion mTextureRegionGreenTrees, mTextureRegionRedTrees;
    private TextureRegion mTextureRegionGreenTreesDown, mTextureRegionRedTreesDown;
    /**
     * Indexed by potion id from getRandomPotionId, so Constants.Assets.Potion.POTIONS needs at
     * least seven entries for ids 0 to 6.
     */
    private TextureRegion[] mTextureRegionPotions;
    private TextureRegion
            mTextureRegionReady,
            mTextureRegionGameOver,
            mTextureRegionPotionEmpty,
            mTextureRegionPotionSpeed,
            mTextureRegionPotionWhite;

    /**
     * Total elapsed time, used to pick the frame of the looping bird animation.
     */
    private float mBirdStateTime;
    /**
     * Horizontal velocity given to the bird on each tap: 240 normally, 480 with the fast potion
     * and 120 with the slow potion.
     */
    private float mBirdSpeed;
    /**
     * True while the fast power runs; it picks the speed icon and decides whether another fast
     * potion adds time.
     */
    private boolean mShallChangeBirdSpeed;
    /**
     * True while the slow power runs, so a second slow potion adds time instead of restarting it.
     */
    private boolean mShallChangeBirdSpeedSlow;
    /**
     * Upward velocity given on each tap: 350 normally and 250 after a potion with the lift flag.
     */
    private float mBirdFlyImpulse;
    private Vector2 mVectorBirdPosition = new Vector2();
    private Vector2 mVectorBirdVelocity = new Vector2();
    /**
     * Added to the velocity once per frame, not scaled by delta, so each frame lowers vertical
     * speed by 20.
     */
    private Vector2 mVectorGravity = new Vector2();
    private GameState mGameState;
    /**
     * Shared by the fast, slow and lift powers; while true, the one countdown in
     * mSpeedSpecialPowerCounter runs and its icon shows.
     */
    private boolean mHasSpeedSpecialPower;
    private boolean mHasMorePotionSpecialPower;
    /**
     * Seconds left on a power, lowered once per second in drawWorld and set back to 10 when the
     * power ends.
     */
    private int mSpeedSpecialPowerCounter;
    private int mMorePotionSpecialPowerCounter;
    /**
     * nanoTime of the last countdown step for the power; 0 before the first step.
     */
    private long mSpeedLastSpecialPowerCountdownTime;
    private long mMorePotionLastSpecialPowerCountdownTime;

    /**
     * World x of the left one of the two background copies, advanced by one image width once that
     * copy has scrolled out of view.
     */
    private float mBackgroundOffsetX;
    /**
     * Only createPotion updates this, so outside Running a potion is rolled every frame but none
     * is made.
     */
    private long mPotionLastDropTime;
    /**
     * Nanoseconds between potion drops: 1000000000, one second, normally and 100000000 with the
     * more-potion power.
     */
    private int mPotionCreationInterval;
    private int mScore;
    private Array<Trees> mArrayTrees;
    private Array<Potion> mArrayPotions;
    /**
     * Rebuilt each frame in updateWorld and read by the potion checks in drawWorld, so updateWorld
     * must run first.
     */
    private Rectangle mRectangleBird = new Rectangle();

    /**
     * Sound is checked at each play, but music is checked only once, when initSounds runs.
     */
    private boolean mIsSoundEnabled, mIsMusicEnabled;

    /**
     * Builds only the collections and audio flags; cameras, textures and sounds are made later in
     * show.
     */
    public GameScreen(FlappyPigGame game) {
        mGame = game;
        initValues();
    }

    public GameScreen(FlappyPigGame game, int gameMode) {
        mGame = game;
        mGameMode = gameMode;
        initValues();
    }

    @Override
    public boolean keyDown(int keycode) {
        // The back key disposes the music and switches to the main menu screen. Returning false
        // reports the key as not handled.
        if (keycode == Input.Keys.BACK) {
            mMusicBackground.dispose();
            mGame.setScreen(mGame.getMainMenuScreen());
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public void render(float delta) {
        // Updating before drawing makes the drawn frame show this frame's positions.
        Gdx.gl.glClearColor(1, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        updateWorld();
        drawWorld();
    }

    @Override
    public void resize(int width, int height) {
        // Only the UI camera follows the new size. The virtual camera keeps its 800 by 480 view,
        // so the world is scaled to the window.
        mCameraUi.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        mCameraUi.update();
    }

    @Override
    public void dispose() {
        // The font and the sprite batch belong to mGame and are shared, so they stay.
        mMusicBackground.dispose();
        mSoundBirdAndTreeCollision.dispose();
        mSoundBirdAndPotionCollision.dispose();
        mTextureRegionBackground.getTexture().dispose();
        // The green and red regions hold two separate Texture objects, and the flipped Down
        // regions share them, so these two calls free all tree textures.
        mTextureRegionGreenTrees.getTexture().dispose();
        mTextureRegionRedTrees.getTexture().dispose();
        // Each of the eight bird frames owns its own texture.
        for (TextureRegion frame : mAnimationBird.getKeyFrames()) {
            frame.getTexture().dispose();
        }
        for (TextureRegion potion : mTextureRegionPotions) {
            potion.getTexture().dispose();
        }
        mTextureRegionReady.getTexture().dispose();
        mTextureRegionGameOver.getTexture().dispose();
        mTextureRegionPotionEmpty.getTexture().dispose();
        mTextureRegionPotionSpeed.getTexture().dispose();
        mTextureRegionPotionWhite.getTexture().dispose();
    }

    @Override
    public void hide() {
        // A new game screen is made for every run, so this one is done with.
        dispose();
    }

    @Override
    public void show() {
        // Order matters. resetWorld reads the camera and the tree region heights, so it must run
        // after initCamera and initGraphics. initSounds starts the music, so the music setter only
        // has effect if called before show.
        super.show();
        // Each show starts in Start, where the bird stays still until the first tap.
        mGameState = GameState.Start;
        initCamera();
        initGraphics();
        initSounds();
        initSetup();
        resetWorld();
    }

    @Override
    public void initValues() {
        mArrayTrees = new Array<Trees>();
        mArrayPotions = new Array<Potion>();
        mIsSoundEnabled = true;
        mIsMusicEnabled = true;
    }

    @Override
    public void initCamera() {
        // Sees x 0 to 800 and y 0 to 480 until resetWorld and updateWorld move it along x.
        mCameraVirtual = new OrthographicCamera();
        mCameraVirtual.setToOrtho(false, 800, 480);
        mCameraUi = new OrthographicCamera();
        mCameraUi.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        mCameraUi.update();
    }

    @Override
    public void initGraphics() {
        mBitmapFont = mGame.getFont();
        mTextureRegionBackground = new TextureRegion(new Texture("game_background_2.png"));
        mTextureRegionGreenTrees = new TextureRegion(new Texture("plant_3.png"));
        // Loads the same image as the green trees into a second Texture, so both region heights
        // match.
        mTextureRegionRedTrees = new TextureRegion(new Texture("plant_3.png"));
        // The Down regions share the upright textures and are flipped vertically for trees that
        // hang from the top.
        mTextureRegionGreenTreesDown = new TextureRegion(mTextureRegionGreenTrees);
        mTextureRegionGreenTreesDown.flip(false, true);
        mTextureRegionRedTreesDown = new TextureRegion(mTextureRegionRedTrees);
        mTextureRegionRedTreesDown.flip(false, true);
        Texture frame_1_texture = new Texture("green_bird_1.png");
        Texture frame_2_texture = new Texture("green_bird_2.png");
        Texture frame_3_texture = new Texture("green_bird_3.png");
        Texture frame_4_texture = new Texture("green_bird_4.png");
        Texture frame_5_texture = new Texture("green_bird_5.png");
        Texture frame_6_texture = new Texture("green_bird_6.png");
        Texture frame_7_texture = new Texture("green_bird_7.png");
        Texture frame_8_texture = new Texture("green_bird_8.png");
        // Only the first frame gets linear filtering; the other seven keep the default filter.
        frame_1_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        int numberOfPotions = Constants.Assets.Potion.POTIONS.length;
        mTextureRegionPotions = new TextureRegion[numberOfPotions];
        for (int i = 0; i < numberOfPotions; i++) {
            mTextureRegionPotions[i] = new TextureRegion(new Texture(Constants.Assets.Potion.POTIONS[i]));
        }
        mTextureRegionReady = new TextureRegion(new Texture("ready_v3.png"));
        mTextureRegionGameOver = new TextureRegion(new Texture("gameover_v3.png"));
        // Potions 0, 1 and 2 are loaded again into their own textures for the power icons, apart
        // from mTextureRegionPotions.
        mTextureRegionPotionEmpty = new TextureRegion(new Texture(Constants.Assets.Potion.POTIONS[0]));
        mTextureRegionPotionSpeed = new TextureRegion(new Texture(Constants.Assets.Potion.POTIONS[1]));
        mTextureRegionPotionWhite = new TextureRegion(new Texture(Constants.Assets.Potion.POTIONS[2]));

        // Eight frames at 0.1 seconds each make one 0.8 second loop.
        mAnimationBird = new Animation(0.1f,
                new TextureRegion(frame_1_texture),
                new TextureRegion(frame_2_texture),
                new TextureRegion(frame_3_texture),
                new TextureRegion(frame_4_texture),
                new TextureRegion(frame_5_texture),
                new TextureRegion(frame_6_texture),
                new TextureRegion(frame_7_texture),
                new TextureRegion(frame_8_texture)
        );
        mAnimationBird.setPlayMode(Animation.PlayMode.LOOP);
    }

    @Override
    public void initSounds() {
        // The music is created and set to loop before triggerMusicBackground may start it.
        mMusicBackground = Gdx.audio.newMusic(Gdx.files.internal("forest_sound.mp3"));
        mMusicBackground.setLooping(true);

        mSoundBirdAndTreeCollision = Gdx.audio.newSound(Gdx.files.internal("game_over.wav"));
        mSoundBirdAndPotionCollision = Gdx.audio.newSound(Gdx.files.internal("glass_break.wav"));

        triggerMusicBackground();
    }

    @Override
    public void initSetup() {
        Gdx.input.setInputProcessor(this);
        // Catching the back key makes it reach keyDown instead of being handled by the platform.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resetWorld() {
        mScore = 0;
        mBackgroundOffsetX = 0;
        // The bird starts at x 50 with the camera at 400, which matches the +350 offset in
        // updateWorld, so the first frame does not jump.
        mVectorBirdPosition.set(50, 240);
        mVectorBirdVelocity.set(0, 0);
        mVectorGravity.set(0, -20);
        mCameraVirtual.position.x = 400;
        mArrayTrees.clear();

        // Places five trees at x 700, 1000, 1300, 1600 and 1900. Each is randomly green or red,
        // and either hangs flush with the top at 480 minus its height or stands at y 0.
        for (int i = 0; i < 5; i++) {
            boolean randomTreeUpOrDown = MathUtils.randomBoolean();
            boolean randomTreeGreenOrRed = MathUtils.randomBoolean();
            mArrayTrees.add(new Trees(
                    (700 + (i * 300)),
                    randomTreeUpOrDown ?
                            480 - (randomTreeGreenOrRed ? mTextureRegionGreenTrees.getRegionHeight() : mTextureRegionRedTrees.getRegionHeight()) : 0,
                    randomTreeUpOrDown ?
                            (randomTreeGreenOrRed ? mTextureRegionGreenTreesDown : mTextureRegionRedTreesDown) :
                            (randomTreeGreenOrRed ? mTextureRegionGreenTrees : mTextureRegionRedTrees)
            ));
        }

        // Restores the base values of every timed power, so a new round starts with none active.
        mPotionCreationInterval = 1000000000;
        mBirdSpeed = 800 * 0.3f;
        mBirdFlyImpulse = 350f;
        mShallChangeBirdSpeed = false;
        mShallChangeBirdSpeedSlow = false;
        mHasSpeedSpecialPower = false;
        mSpeedSpecialPowerCounter = 10;
        mSpeedLastSpecialPowerCountdownTime = 0;
        mHasMorePotionSpecialPower = false;
        mMorePotionSpecialPowerCounter = 10;
        mMorePotionLastSpecialPowerCountdownTime = 0;
    }

    @Override
    public void updateWorld() {
        float delta = Gdx.graphics.getDeltaTime();
        mBirdStateTime += delta;

        // A tap in Start switches to Running and falls through to the Running branch, so the same
        // tap already launches the bird. A tap in GameOver goes back to Start and resets the
        // world.
        if (Gdx.input.justTouched()) {
            if (mGameState == GameState.Start) {
                mGameState = GameState.Running;
            }

            if (mGameState == GameState.Running) {
                // Each tap replaces the whole velocity, so vertical speed jumps to the fly impulse
                // however fast the bird was falling.
                mVectorBirdVelocity.set(mBirdSpeed, mBirdFlyImpulse);
            }

            if (mGameState == GameState.GameOver) {
                mGameState = GameState.Start;
                resetWorld();
            }
        }

        // With gravity skipped in Start and velocity zero after a reset, the bird holds still.
        if (mGameState != GameState.Start) {
            mVectorBirdVelocity.add(mVectorGravity);
        }

        // Position moves by velocity times delta. The camera then keeps the bird 350 units left of
        // its centre, which is x 50 in the 800 wide view.
        mVectorBirdPosition.mulAdd(mVectorBirdVelocity, delta);
        mCameraVirtual.position.x = mVectorBirdPosition.x + 350;

        // The view's left edge is camera x minus 400. For example, with width 1000 and offset 0,
        // camera x 1401 puts the left edge at 1001, so the offset becomes 1000 and the second copy
        // takes the first one's place.
        if (mCameraVirtual.position.x - mBackgroundOffsetX > mTextureRegionBackground.getRegionWidth() + (800 / 2)) {
            mBackgroundOffsetX += mTextureRegionBackground.getRegionWidth();
        }

        // The hitbox is smaller than the frame: 30 in from the left, 15 up from the bottom, 50
        // narrower and 30 shorter, all from the first frame's size.
        mRectangleBird.set(
                mVectorBirdPosition.x + 30,
                mVectorBirdPosition.y + 15,
                mAnimationBird.getKeyFrames()[0].getRegionWidth() - 50,
                mAnimationBird.getKeyFrames()[0].getRegionHeight() - 30
        );

        for (Trees trees : mArrayTrees) {
            // Recycles a tree once its right edge is left of the view. Moving it 1500, five gaps
            // of 300, keeps the spacing. For example, a tree at 700 with width 100 recycles when
            // camera x passes 1200 and moves to 2200.
            if (mCameraVirtual.position.x - trees.position.x > trees.image.getRegionWidth() + (800 / 2)) {

                boolean randomTreeUpOrDown = MathUtils.randomBoolean();
                boolean randomTreeGreenOrRed = MathUtils.randomBoolean();

                trees.position.x += (5 * 300);
                // Both tree regions come from the same image file, so using the green height for
                // either colour gives the same y. A downward tree is placed so its top touches the
                // world top at 480.
                trees.position.y = randomTreeUpOrDown ? 480 - mTextureRegionGreenTrees.getRegionHeight() : 0;
                trees.image = randomTreeUpOrDown ?
                        (randomTreeGreenOrRed ? mTextureRegionGreenTreesDown : mTextureRegionRedTreesDown) :
                        (randomTreeGreenOrRed ? mTextureRegionGreenTrees : mTextureRegionRedTrees);

                trees.isCounted = false;
            }

            // Rebuilt every frame because recycling moves the tree. It sits 30 in from the left,
            // is half the image wide and is 10 in from top and bottom.
            trees.bounds = new Rectangle(
                    trees.position.x + 30,
                    trees.position.y + 10,
                    trees.image.getRegionWidth() * .5f,
                    trees.image.getRegionHeight() - 20
            );

            if (mRectangleBird.overlaps(trees.bounds)) {
                // The state is checked before it is set, so the sound plays only on entering
                // GameOver and later overlaps stay silent.
                if (mGameState != GameState.GameOver) {
                    triggerBirdAndTreeCollisionSound();
                }
                // Stopping x velocity leaves gravity pulling the bird down. Clearing the power
                // flags hides the icons and stops the countdowns, while speed values stay until
                // resetWorld.
                mGameState = GameState.GameOver;
                mVectorBirdVelocity.x = 0;
                mHasSpeedSpecialPower = false;
                mHasMorePotionSpecialPower = false;
            }

            // Marks the tree as passed once its x is behind the bird; recycling clears the mark.
            if (trees.position.x < mVectorBirdPosition.x && !trees.isCounted) {
                trees.isCounted = true;
            }
        }

        // Dropping below y 0, or the top of the frame rising above 480, ends the round just like a
        // tree hit.
        if (mVectorBirdPosition.y < 0 || mVectorBirdPosition.y + mAnimationBird.getKeyFrames()[0].getRegionHeight() > 480f) {
            if (mGameState != GameState.GameOver) {
                triggerBirdAndTreeCollisionSound();
            }
            mGameState = GameState.GameOver;
            mVectorBirdVelocity.x = 0;
            mHasSpeedSpecialPower = false;
            mHasMorePotionSpecialPower = false;
        }

    }

    @Override
    public void drawWorld() {
        // Updated after updateWorld moved the camera, so the projection matches this frame.
        mCameraVirtual.update();
        mGame.getSprite().setProjectionMatrix(mCameraVirtual.combined);
        mGame.getSprite().begin();

        // The two copies side by side fill the view only if the image is at least 800 wide, since
        // the left edge can be up to one width past the offset.
        mGame.getSprite().draw(mTextureRegionBackground, mBackgroundOffsetX, 0);
        mGame.getSprite().draw(mTextureRegionBackground, mBackgroundOffsetX + mTextureRegionBackground.getRegionWidth(), 0);

        for (Trees trees : mArrayTrees) {
            mGame.getSprite().draw(trees.image, trees.position.x, trees.position.y);
        }

        // Drawn after the trees so the bird appears over them; potions come after and appear over
        // the bird.
        mGame.getSprite().draw(mAnimationBird.getKeyFrame(mBirdStateTime), mVectorBirdPosition.x, mVectorBirdPosition.y);

        for (Potion potion : mArrayPotions) {
            mGame.getSprite().draw(potion.image, potion.position.x, potion.position.y);
        }

        if (TimeUtils.nanoTime() - mPotionLastDropTime > mPotionCreationInterval) {
            int randomPotionId = getRandomPotionId();
            createPotion(mTextureRegionPotions[randomPotionId], randomPotionId);
        }

        // Each full second lowers the counter by one. At 0, every speed-related value returns to
        // base and the counter to 10.
        if (mHasSpeedSpecialPower) {
            if (TimeUtils.nanoTime() - mSpeedLastSpecialPowerCountdownTime > 1000000000L) {
                mSpeedSpecialPowerCounter--;
                if (mSpeedSpecialPowerCounter == 0) {
                    mBirdSpeed = 800 * 0.3f;
                    mBirdFlyImpulse = 350f;
                    mShallChangeBirdSpeed = false;
                    mShallChangeBirdSpeedSlow = false;
                    mHasSpeedSpecialPower = false;
                    mSpeedSpecialPowerCounter = 10;
                    mSpeedLastSpecialPowerCountdownTime = 0;
                } else {
                    mSpeedLastSpecialPowerCountdownTime = TimeUtils.nanoTime();
                }
            }
        }

        // Same countdown for the more-potion power; at 0 it restores the one-second drop interval.
        if (mHasMorePotionSpecialPower) {
            if (TimeUtils.nanoTime() - mMorePotionLastSpecialPowerCountdownTime > 1000000000L) {
                mMorePotionSpecialPowerCounter--;
                if (mMorePotionSpecialPowerCounter == 0) {
                    mPotionCreationInterval = 1000000000;
                    mHasMorePotionSpecialPower = false;
                    mMorePotionSpecialPowerCounter = 10;
                    mMorePotionLastSpecialPowerCountdownTime = 0;
                } else {
                    mMorePotionLastSpecialPowerCountdownTime = TimeUtils.nanoTime();
                }
            }
        }

        Iterator<Potion> iter = mArrayPotions.iterator();
        while (iter.hasNext()) {
            Potion potion = iter.next();

            // Potions fall 200 units per second and are removed once y plus 64 is below 0.
            potion.position.y -= 200 * Gdx.graphics.getDeltaTime();
            if (potion.position.y + 64f < 0) {
                iter.remove();
                continue;
            }
            // A 48 by 48 box inset 8 on every side of a 64 unit square.
            potion.bounds = new Rectangle(
                    potion.position.x + 8,
                    potion.position.y + 8,
                    48,
                    48
            );

            // Collection needs Running, so potions pass through the bird in Start and GameOver.
            // Removing through the iterator allows removal during the loop.
            if (mGameState == GameState.Running && potion.bounds.overlaps(mRectangleBird)) {
                mScore += potion.points;
                triggerBirdAndPotionCollisionSound();
                iter.remove();

                // Now execute effect of the Potion
                // Should change PotionCreationInterval
                if (potion.shallChangePotionCreationInterval) {
                    // A second more-potion while the power is active adds 10 seconds, otherwise
                    // the count starts at 10. For example, 4 seconds left becomes 14.
                    if (mHasMorePotionSpecialPower) {
                        mMorePotionSpecialPowerCounter += 10;
                    } else {
                        mMorePotionSpecialPowerCounter = 10;
                    }
                    mHasMorePotionSpecialPower = true;
                    mPotionCreationInterval = 100000000;
                }
                // Should change the bird speed
                if (potion.shallChangeBirdSpeed) {
                    // Stacks only on an active fast power; from slow or base it restarts at 10. It
                    // also sets the impulse back to 350 and ends the slow power.
                    if (mShallChangeBirdSpeed) {
                        mSpeedSpecialPowerCounter += 10;
                    } else {
                        mSpeedSpecialPowerCounter = 10;
                    }
                    mBirdSpeed = 800 * 0.6f;
                    mHasSpeedSpecialPower = true;
                    mBirdFlyImpulse = 350f;
                    mShallChangeBirdSpeed = true;
                    mShallChangeBirdSpeedSlow = false;
                }
                // Should change the bird speed to be slow
                if (potion.shallChangeBirdSpeedSlow) {
                    // Stacks only on an active slow power. The impulse is not touched here, so the
                    // lift flag of potion 0 below sets it to 250.
                    if (mShallChangeBirdSpeedSlow) {
                        mSpeedSpecialPowerCounter += 10;
                    } else {
                        mSpeedSpecialPowerCounter = 10;
                    }
                    mShallChangeBirdSpeedSlow = true;
                    mBirdSpeed = 800 * 0.15f;
                    mHasSpeedSpecialPower = true;
                    mShallChangeBirdSpeed = false;
                }
                // Should change the bird fly impulse
                if (potion.shallChangeBirdFlyImpulse) {
                    // Sets the shared flag, so the end of the countdown restores 350.
                    mBirdFlyImpulse = 250f;
                    mHasSpeedSpecialPower = true;
                }
            }
        }

        mGame.getSprite().end();
        // The second batch pass uses the UI camera, so overlays are placed in screen pixels.
        mGame.getSprite().setProjectionMatrix(mCameraUi.combined);
        mGame.getSprite().begin();

        if (mGameState == GameState.Start) {
            // Centred by subtracting half the region size from half the screen size, with integer
            // division on both.
            mGame.getSprite().draw(
                    mTextureRegionReady,
                    Gdx.graphics.getWidth() / 2 - mTextureRegionReady.getRegionWidth() / 2,
                    Gdx.graphics.getHeight() / 2 - mTextureRegionReady.getRegionHeight() / 2
            );
        }

        if (mGameState == GameState.GameOver) {
            mGame.getSprite().draw(
                    mTextureRegionGameOver,
                    Gdx.graphics.getWidth() / 2 - mTextureRegionGameOver.getRegionWidth() / 2,
                    Gdx.graphics.getHeight() / 2 - mTextureRegionGameOver.getRegionHeight() / 2
            );
        }

        if (mGameState == GameState.GameOver || mGameState == GameState.Running) {
            mBitmapFont.getData().setScale(getTextNormalScale());
            // The layout width centres the score at 90 percent of the screen height.
            mGlyphLayoutScore.setText(mBitmapFont, "" + mScore);
            mBitmapFont.draw(mGame.getSprite(), mGlyphLayoutScore,
                    Gdx.graphics.getWidth() / 2 - mGlyphLayoutScore.width / 2,
                    Gdx.graphics.getHeight() * 0.9f);

            float smallScale = getTextSmallScale();
            if (mHasSpeedSpecialPower) {
                mBitmapFont.getData().setScale(smallScale);
                TextureRegion speedSpecialPowerTextureRegion;
                // The fast power shows the speed potion icon; the slow power shows the empty
                // potion icon.
                if (mShallChangeBirdSpeed) {
                    speedSpecialPowerTextureRegion = mTextureRegionPotionSpeed;
                } else {
                    speedSpecialPowerTextureRegion = mTextureRegionPotionEmpty;
                }
                mGame.getSprite().draw(
                        speedSpecialPowerTextureRegion,
                        Gdx.graphics.getWidth() * 0.92f,
                        Gdx.graphics.getHeight() * 0.945f
                );
                mBitmapFont.draw(mGame.getSprite(), "" + mSpeedSpecialPowerCounter,
                        Gdx.graphics.getWidth() * 0.95f,
                        Gdx.graphics.getHeight() * 0.98f);
            }

            if (mHasMorePotionSpecialPower) {
                // The more-potion icon takes the top slot alone and moves down by 0.05 of the
                // height when the speed icon is shown.
                float morePotionImageY = Gdx.graphics.getHeight() * 0.945f;
                float morePotionTextY = Gdx.graphics.getHeight() * 0.98f;
                if (mHasSpeedSpecialPower) {
                    morePotionImageY = Gdx.graphics.getHeight() * 0.895f;
                    morePotionTextY = Gdx.graphics.getHeight() * 0.93f;
                }
                mBitmapFont.getData().setScale(smallScale);
                mGame.getSprite().draw(
                        mTextureRegionPotionWhite,
                        Gdx.graphics.getWidth() * 0.92f,
                        morePotionImageY);
                mBitmapFont.draw(mGame.getSprite(), "" + mMorePotionSpecialPowerCounter,
                        Gdx.graphics.getWidth() * 0.95f,
                        morePotionTextY);
            }
        }
        mGame.getSprite().end();
    }

    private void createPotion(TextureRegion potionTextureRegion, int potionId) {
        if (mGameState == GameState.Running) {
            // x is random from 266 left of the camera centre (800 / 3 in integer math) to 400
            // right, the view's right edge. y 480 starts it at the top.
            final float x = MathUtils.random(mCameraVirtual.position.x - 800 / 3, mCameraVirtual.position.x + 800 / 2);
            final float y = 480f;
            int points = 0;

            boolean shallChangePotionCreationInterval = false;
            boolean shallChangeBirdSpeed = false;
            boolean shallChangeBirdFlyImpulse = false;
            boolean shallChangeBirdSpeedSlow = false;

            // Ids 0 to 2 give no points but a power; ids 3 to 6 give 1, 2, 5 or 10 points.
            if (potionId == 0) {
                points = 0;
                shallChangeBirdSpeedSlow = true;
                shallChangeBirdFlyImpulse = true;
            } else if (potionId == 1) {
                points = 0;
                shallChangeBirdSpeed = true;
            } else if (potionId == 2) {
                points = 0;
                shallChangePotionCreationInterval = true;
            } else if (potionId == 3) {
                points = 1;
            } else if (potionId == 4) {
                points = 2;
            } else if (potionId == 5) {
                points = 5;
            } else if (potionId == 6) {
                points = 10;
            }

            Potion potion = new Potion(
                    x,
                    y,
                    potionTextureRegion,
                    points,
                    shallChangePotionCreationInterval,
                    shallChangeBirdSpeed,
                    shallChangeBirdSpeedSlow,
                    shallChangeBirdFlyImpulse
            );
            mArrayPotions.add(potion);
            mPotionLastDropTime = TimeUtils.nanoTime();
        }
    }

    private int getRandomPotionId() {
        // The roll is 1 to 100. Ranges: id 0 gets 1-3, id 1 4-7, id 2 8-11, id 3 12-51, id 4
        // 52-76, id 5 77-91, id 6 92-99. A roll of 100 matches no branch and keeps 0, so id 0 gets
        // 4 rolls in 100.
        int randomNumber = MathUtils.random(0, 99) + 1;
        int randomPotionId = 0;

        if (randomNumber < 4) {
            randomPotionId = 0;
        } else if (randomNumber < 8) {
            randomPotionId = 1;
        } else if (randomNumber < 12) {
            randomPotionId = 2;
        } else if (randomNumber < 52) {
            randomPotionId = 3;
        } else if (randomNumber < 77) {
            randomPotionId = 4;
        } else if (randomNumber < 92) {
            randomPotionId = 5;
        } else if (randomNumber < 100) {
            randomPotionId = 6;
        }

        return randomPotionId;
    }

    private void setGameMode(int gameMode) {
        mGameMode = gameMode;
    }

    /**
     * Read at each play, so it can change during a round.
     */
    public void setIsSoundEnabled(boolean isSoundEnabled) {
        mIsSoundEnabled = isSoundEnabled;
    }

    /**
     * Read only when initSounds runs in show.
     */
    public void setIsMusicEnabled(boolean isMusicEnabled) {
        mIsMusicEnabled = isMusicEnabled;
    }

    private void triggerMusicBackground() {
        if (mIsMusicEnabled) {
            mMusicBackground.play();
        }
    }

    private void triggerBirdAndPotionCollisionSound() {
        if (mIsSoundEnabled) {
            mSoundBirdAndPotionCollision.play();
        }
    }

    private void triggerBirdAndTreeCollisionSound() {
        if (mIsSoundEnabled) {
            mSoundBirdAndTreeCollision.play();
        }
    }

    public float getTextNormalScale() {
        // Height / 480 is integer division. A height of 1080 gives 2 and 720 gives 1, while below
        // 480 it gives 0 and the floor of 0.5 applies.
        return Gdx.graphics.getHeight() / 480 <= 0.5f ? 0.5f : Gdx.graphics.getHeight() / 480;
    }

    public float getTextSmallScale() {
        // Half the normal scale with the same floor: 1080 gives 1, while 720 and smaller screens
        // give 0.5.
        return Gdx.graphics.getHeight() / 480 <= 0.5f ? 0.5f : 0.5f * (Gdx.graphics.getHeight() / 480);
    }

    /**
     * Start waits for the first tap with the bird still, Running applies gravity and potion
     * collection, and GameOver keeps the score shown until the next tap.
     */
    enum GameState {
        Start,
        Running,
        GameOver
    }
}
