package com.galvovik.flappypig;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galvovik.flappypig.screens.GameScreen;
import com.galvovik.flappypig.screens.MainMenuScreen;
import com.galvovik.flappypig.screens.MoreSettingsScreen;
import com.galvovik.flappypig.screens.SplashScreen;

/**
 * The game itself. Holds what the screens share and hands them to each other.
 */
public class FlappyPigGame extends Game {

    //! The screen size in pixels, read once at start.
    private int mScreenWidth;
    private int mScreenHeight;

    //! The sprite batch all screens draw with.
    private SpriteBatch mSprite;
    //! The bitmap font all screens write with.
    private BitmapFont mFont;
    //! A camera over the whole screen that never moves.
    private OrthographicCamera mFixedCamera;

    //! Kept so that its sound and music flags survive leaving it and coming back.
    private MainMenuScreen mMainMenuScreen;
    private MoreSettingsScreen mMoreSettingsScreen;

    @Override
    public void create() {
        mScreenWidth = Gdx.graphics.getWidth();
        mScreenHeight = Gdx.graphics.getHeight();

        mSprite = new SpriteBatch();
        mFont = new BitmapFont();
        mFixedCamera = new OrthographicCamera();
        mFixedCamera.setToOrtho(false, mScreenWidth, mScreenHeight);

        mMainMenuScreen = new MainMenuScreen(this);
        mMoreSettingsScreen = new MoreSettingsScreen(this);

        setScreen(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        mSprite.dispose();
        mFont.dispose();
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public SpriteBatch getSprite() {
        return mSprite;
    }

    public BitmapFont getFont() {
        return mFont;
    }

    public OrthographicCamera getFixedCamera() {
        return mFixedCamera;
    }

    public MainMenuScreen getMainMenuScreen() {
        return mMainMenuScreen;
    }

    public MoreSettingsScreen getMoreSettingsScreen() {
        return mMoreSettingsScreen;
    }

    /**
     * A new game screen each time, given the menu's flags before it is shown: its show starts the
     * music.
     */
    public GameScreen getGameScreen(boolean isSoundEnabled, boolean isMusicEnabled) {
        GameScreen gameScreen = new GameScreen(this);
        gameScreen.setIsSoundEnabled(isSoundEnabled);
        gameScreen.setIsMusicEnabled(isMusicEnabled);
        return gameScreen;
    }
}
