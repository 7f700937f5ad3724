package com.galvovik.flappypig.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.galvovik.flappypig.FlappyPigGame;

/**
 * Shows the background for SPLASH_TIME ms and then switches to the main menu.
 */
public class SplashScreen extends BaseScreen {

    //! Used for logging.
    private static final String TAG = SplashScreen.class.getSimpleName();
    //! The splash screen time.
    private static final int SPLASH_TIME = 5000;

    //! The game object itself.
    private FlappyPigGame mGame;
    //! The total elapsed time.
    private float mStateTime;
    //! The bitmap font to be used.
    private BitmapFont mBitmapFont;
    //! The stage object to be used.
    private Stage mStage;

    private Texture mBackground;
    private float mEnlargedImageWidth;
    private float mEnlargedImageHeight;

    //! The logo texture.
    private Texture mLogo;

    private long mStartTime;

    /**
     * The default constructor for this class.
     */
    public SplashScreen(FlappyPigGame game) {
        mGame = game;

        // All setup runs in the constructor. show only records the start time.
        initValues();
        initGraphics();
        initSounds();
        initSetup();
        resetWorld();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        updateWorld();
        drawWorld();
    }

    @Override
    public void resize(int width, int height) {

    }

    //! disposes resources
    @Override
    public void dispose() {
        mBackground.dispose();
        mStage.dispose();
    }

    @Override
    public void show() {
        // The timer starts when the screen is shown, not when it is constructed. Showing it again
        // restarts the full 5000 ms.
        mStartTime = TimeUtils.millis();
    }

    /**
     * Initializes necessary values for this class.
     */
    @Override
    public void initValues() {
        // Make sure initial state time is 0.
        mStateTime = 0f;

        // Initialize default values for images.
        mEnlargedImageWidth = mGame.getScreenWidth() / 4;
        mEnlargedImageHeight = mGame.getScreenHeight() / 3.5f;

        mBitmapFont = mGame.getFont();
        mStage = new Stage();
    }

    /**
     * Create graphics necessary to be used throughout this class.
     */
    @Override
    public void initGraphics() {
        mBackground = new Texture("game_background.png");
    }

    /**
     * Initialize sounds to be used.
     */
    @Override
    public void initSounds() {

    }

    /**
     * Perform all necessary setup to be used.
     */
    @Override
    public void initSetup() {
        Gdx.input.setInputProcessor(mStage);
    }

    @Override
    public void resetWorld() {

    }

    /**
     * Updates everything on the world.
     */
    @Override
    public void updateWorld() {
        mStateTime += Gdx.graphics.getDeltaTime();

        // The comparison is strict, so the switch happens on the first frame more than 5000 ms
        // after show.
        if (TimeUtils.millis() > mStartTime + SPLASH_TIME) {
            mGame.setScreen(mGame.getMainMenuScreen());
        }
    }

    /**
     * Draws everything in the world.
     */
    @Override
    public void drawWorld() {
        // Set the projection matrix with the stable camera.
        mGame.getSprite().setProjectionMatrix(mGame.getFixedCamera().combined);

        mGame.getSprite().begin();
        mGame.getSprite().draw(mBackground, 0, 0, mGame.getScreenWidth(), mGame.getScreenHeight());
        mGame.getSprite().end();

        // Update stage.
        mStage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        mStage.draw();
    }
}
