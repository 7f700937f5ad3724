/*
 * Shows the title menu: a full-screen background, title art and a looping pig animation drawn
 * through the game's shared sprite batch, with a scene2d stage on top holding a play button and a
 * column of sound, music, info and exit icons. The constructor sets the sizes and the sound and
 * music flags once; each show rebuilds the art, the stage and the music, then routes input to the
 * stage, and hide releases them again. Icon callbacks flip the flags, swap icon textures and start
 * or stop the music, and the play callback passes both flags on when asking for the game screen.
 */
package com.galvovik.flappypig.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.galvovik.flappypig.Constants;
import com.galvovik.flappypig.FlappyPigGame;
import com.galvovik.flappypig.actors.ExitActor;
import com.galvovik.flappypig.actors.MoreActor;
import com.galvovik.flappypig.actors.MusicActor;
import com.galvovik.flappypig.actors.PlayButtonActor;
import com.galvovik.flappypig.actors.SoundActor;

public class MainMenuScreen extends BaseScreen implements InputProcessor {

    //! Used for logging.
    private static final String TAG = MainMenuScreen.class.getSimpleName();

    //! The game object itself.
    private FlappyPigGame mGame;
    //! The total elapsed time.
    private float mStateTime;
    //! The bitmap font to be used.
    private BitmapFont mBitmapFont;
    //! The stage object to be used.
    private Stage mStage;

    /**
     * Drawn stretched over the whole screen, so the red clear colour set in render never shows.
     */
    private Texture mBackground;
    /**
     * Base size for the pig; the title, the play button and the side icons are all scaled from
     * these two values.
     */
    private float mEnlargedImageWidth;
    private float mEnlargedImageHeight;

    private Texture mTextureTitle;
    //! The animation of the pig.
    private Animation mAnimationPig;

    /**
     * Play, info and exit each wrap a single region, so every state time returns that same frame.
     */
    private Animation mAnimationPlayButton;
    /**
     * The on and off pairs are chosen by toggleSoundIconImage and toggleMusicIconImage from the
     * matching flag.
     */
    private Texture mSoundTextureOn;
    private Texture mSoundTextureOff;
    private Texture mMusicTextureOn;
    private Texture mMusicTextureOff;
    private Animation mAnimationMore;
    private Animation mAnimationExit;

    /**
     * Set true only in initValues, which runs from the constructor; show does not reset them, so a
     * choice made here survives hide and show on the same screen object.
     */
    private boolean mIsSoundEnabled;
    private boolean mIsMusicEnabled;

    // Audio assets.
    private Sound mSoundClick;
    private Music mMusicBackground;

    /**
     * Kept as fields, unlike the other actors, because the toggle methods swap their textures
     * after creation.
     */
    private SoundActor mSoundActor;
    private MusicActor mMusicActor;

    //! The default constructor.
    public MainMenuScreen(FlappyPigGame game) {
        mGame = game;

        // Only sizes and flags are set here; textures, audio and input wait for show, so nothing
        // drawable exists until the screen is shown.
        initValues();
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
        // Passing true recentres the stage camera on the new viewport size.
        mStage.getViewport().update(width, height, true);
    }

    //! disposes resources
    @Override
    public void dispose() {
        // Releases what initGraphics and initSounds built. The font and the sprite batch belong to
        // mGame and are shared, so they stay.
        mBackground.dispose();
        mTextureTitle.dispose();
        for (TextureRegion frame : mAnimationPig.getKeyFrames()) {
            frame.getTexture().dispose();
        }
        mAnimationPlayButton.getKeyFrames()[0].getTexture().dispose();
        mAnimationMore.getKeyFrames()[0].getTexture().dispose();
        mAnimationExit.getKeyFrames()[0].getTexture().dispose();
        mSoundTextureOn.dispose();
        mSoundTextureOff.dispose();
        mMusicTextureOn.dispose();
        mMusicTextureOff.dispose();

        // Dispose stage and music.
        mStage.dispose();
        mMusicBackground.dispose();
    }

    //! Method that is called whenever it becomes the active screen.
    @Override
    public void show() {
        super.show();

        // initGraphics must run before initSetup, which hands the newly built stage to the input
        // system; the stage from an earlier show was disposed by hide.
        initGraphics();
        initSounds();
        initSetup();
        resetWorld();
    }

    //! Method that is called whenever it stops being the active screen.
    @Override
    public void hide() {
        // show builds new art, a new stage and new music each time, so these are released and the
        // music does not play on.
        dispose();
    }

    /**
     * Initializes the variables.
     */
    @Override
    public void initValues() {
        // Make sure initial state time is 0.
        mStateTime = 0f;

        // Example with an 800 by 480 screen: 800 / 4 = 200 wide and 480 / 3.5 ≈ 137.14 high.
        mEnlargedImageWidth = mGame.getScreenWidth() / 4;
        mEnlargedImageHeight = mGame.getScreenHeight() / 3.5f;

        mIsSoundEnabled = true;
        mIsMusicEnabled = true;
    }

    /**
     * Create graphics to use.
     */
    @Override
    public void initGraphics() {
        mBitmapFont = mGame.getFont();
        // A new stage on every show, because hide disposes the previous one.
        mStage = new Stage();

        // One texture per pig frame; dispose frees each through the animation's key frames, so the
        // frames must keep these textures.
        int textureLength = Constants.Assets.Pig.SPRITES_PIG_LARGE.length;
        TextureRegion[] pigTextureRegions = new TextureRegion[textureLength];

        for (int i = 0; i < textureLength; i++) {
            pigTextureRegions[i] = new TextureRegion(new Texture(Constants.Assets.Pig.SPRITES_PIG_LARGE[i]));
        }

        Texture playButtonTexture = new Texture("icon_play.png");
        mSoundTextureOn = new Texture("icon_sound.png");
        mSoundTextureOff = new Texture("icon_sound_off.png");
        mMusicTextureOn = new Texture("icon_music.png");
        mMusicTextureOff = new Texture("icon_music_off.png");
        Texture moreTexture = new Texture("icon_info.png");
        Texture exitTexture = new Texture("icon_exit.png");

        mBackground = new Texture("game_background.png");
        mTextureTitle = new Texture("berde_bird_title_v3.png");

        // 0.1 s per frame and looping: at mStateTime 0.35 the frame index is 3, wrapped by the
        // frame count.
        mAnimationPig = new Animation(0.1f, pigTextureRegions);
        mAnimationPig.setPlayMode(Animation.PlayMode.LOOP);

        mAnimationPlayButton = new Animation(1.0f, new TextureRegion(playButtonTexture));
        mAnimationMore = new Animation(1.0f, new TextureRegion(moreTexture));
        mAnimationExit = new Animation(1.0f, new TextureRegion(exitTexture));

        mAnimationPlayButton.setPlayMode(Animation.PlayMode.LOOP);
        mAnimationMore.setPlayMode(Animation.PlayMode.LOOP);
        mAnimationExit.setPlayMode(Animation.PlayMode.LOOP);

        // With the 800 by 480 example the button is 133 by 91 at x = 400 − 40 = 360 and y = 48, so
        // its left edge sits 30 percent of its width left of the centre line.
        PlayButtonActor playButtonActor = new PlayButtonActor(
                mGame,
                mAnimationPlayButton,
                (mGame.getScreenWidth() / 2) - (int)((mEnlargedImageWidth / 1.5f) * 0.3f),
                (int)(mGame.getScreenHeight() * 0.1f),
                (int)(mEnlargedImageWidth / 1.5f),
                (int)(mEnlargedImageHeight / 1.5f),
                new PlayButtonActor.PlayButtonActorListener() {
            @Override
            public void onClick() {
                // The click plays before the switch, and the flags go along so the game screen can
                // honour the choices.
                triggerClickSound();
                mGame.setScreen(mGame.getGameScreen(mIsSoundEnabled, mIsMusicEnabled));
            }
        });

        // Without this the stage would not hit-test the actor and its listener would never see
        // clicks.
        playButtonActor.setTouchable(Touchable.enabled);

        // All four side icons use x = 1 percent of screen height and size w/3 by h/3, stacked at
        // 35, 25, 15 and 5 percent of height; for 800 by 480 that is x 4, y 168, 120, 72 and 24,
        // size 66 by 45.
        mSoundActor = new SoundActor(
                mGame,
                mSoundTextureOn,
                (int)(mGame.getScreenHeight() * 0.01f),
                (int)(mGame.getScreenHeight() * 0.35f),
                (int)(mEnlargedImageWidth / 3.0f),
                (int)(mEnlargedImageHeight / 3.0f),
                new SoundActor.SoundActorListener() {
                    @Override
                    public void onClick() {
                        // The click sound is checked before the flip, so turning sound on is
                        // silent and turning it off still clicks once.
                        triggerClickSound();
                        mIsSoundEnabled = !mIsSoundEnabled;

                        toggleSoundIconImage();
                    }
                });

        mSoundActor.setTouchable(Touchable.enabled);

        mMusicActor = new MusicActor(
                mGame,
                mMusicTextureOn,
                (int)(mGame.getScreenHeight() * 0.01f),
                (int)(mGame.getScreenHeight() * 0.25f),
                (int)(mEnlargedImageWidth / 3.0f),
                (int)(mEnlargedImageHeight / 3.0f),
                new MusicActor.MusicActorListener() {
                    @Override
                    public void onClick() {
                        triggerClickSound();
                        mIsMusicEnabled = !mIsMusicEnabled;

                        toggleMusicIconImage();
                        // After the flip this starts or stops the looping track to match the new
                        // value.
                        triggerMusicBackground();
                    }
                });

        mMusicActor.setTouchable(Touchable.enabled);

        MoreActor moreActor = new MoreActor(
                mGame,
                mAnimationMore,
                (int)(mGame.getScreenHeight() * 0.01f),
                (int)(mGame.getScreenHeight() * 0.15f),
                (int)(mEnlargedImageWidth / 3.0f),
                (int)(mEnlargedImageHeight / 3.0f),
                new MoreActor.MoreActorListener() {
                    @Override
                    public void onClick() {
                        triggerClickSound();
                        mGame.setScreen(mGame.getMoreSettingsScreen());
                    }
                });

        moreActor.setTouchable(Touchable.enabled);

        ExitActor exitActor = new ExitActor(
                mGame,
                mAnimationExit,
                (int)(mGame.getScreenHeight() * 0.01f),
                (int)(mGame.getScreenHeight() * 0.05f),
                (int)(mEnlargedImageWidth / 3.0f),
                (int)(mEnlargedImageHeight / 3.0f),
                new ExitActor.ExitActorListener() {
                    @Override
                    public void onClick() {
                        triggerClickSound();
                        Gdx.app.exit();
                    }
                });

        exitActor.setTouchable(Touchable.enabled);

        // Actors draw in the order added, so later ones are painted over earlier ones where they
        // overlap.
        mStage.addActor(playButtonActor);
        mStage.addActor(mSoundActor);
        mStage.addActor(mMusicActor);
        mStage.addActor(moreActor);
        mStage.addActor(exitActor);

        // Actors were built with the on textures; these calls switch to the off art when a flag
        // was turned off during an earlier show.
        toggleSoundIconImage();
        toggleMusicIconImage();
    }

    /**
     * Creates audio to be used in the game.
     */
    @Override
    public void initSounds() {
        // A new track on every show, since hide disposed the last one.
        mMusicBackground = Gdx.audio.newMusic(Gdx.files.internal("forest_sound.mp3"));
        mMusicBackground.setLooping(true);
        // Plays only while music is enabled, so a menu reopened with music off stays silent.
        triggerMusicBackground();

        mSoundClick = Gdx.audio.newSound(Gdx.files.internal("glass_break.wav"));
    }

    /**
     * Performs the necessary setup for this class.
     */
    @Override
    public void initSetup() {
        // Input goes to the stage, which hit-tests its actors; this screen object is not the
        // processor set here.
        Gdx.input.setInputProcessor(mStage);
        // Back is not caught, so the platform handles it.
        Gdx.input.setCatchBackKey(false);
    }

    @Override
    public void resetWorld() {

    }

    /**
     *  Updates everything in the world.
     */
    @Override
    public void updateWorld() {
        // Accumulated time drives the pig's key frame in drawWorld.
        mStateTime += Gdx.graphics.getDeltaTime();
    }

    /**
     * Draws everything in the world.
     */
    @Override
    public void drawWorld() {
        // Set the projection matrix with the stable camera.
        mGame.getSprite().setProjectionMatrix(mGame.getFixedCamera().combined);

        mGame.getSprite().begin();
        mGame.getSprite().draw(mBackground, 0, 0,
                mGame.getScreenWidth(),
                mGame.getScreenHeight());

        // Title is three base widths wide and centred: for 800 by 480 it is 600 wide at x = 100, y
        // = 336, about 109.7 high.
        mGame.getSprite().draw(
                mTextureTitle,
                (mGame.getScreenWidth() / 2) - (mEnlargedImageWidth * 3.0f) / 2.0f,
                (mGame.getScreenHeight() * 0.7f),
                mEnlargedImageWidth * 3.0f,
                mEnlargedImageHeight * 0.8f);

        // Pig centred on screen: for 800 by 480 it is 200 by about 137.14 at x = 300, y ≈ 171.43.
        mGame.getSprite().draw(
                mAnimationPig.getKeyFrame(mStateTime),
                (mGame.getScreenWidth() / 2) - (mEnlargedImageWidth / 2.0f),
                (mGame.getScreenHeight() / 2) - (mEnlargedImageHeight / 2.0f),
                mEnlargedImageWidth,
                mEnlargedImageHeight);
        // The batch is ended before the stage draws, because the stage draws with its own batch.
        mGame.getSprite().end();

        // Capping the step at 1/30 s means a 0.1 s frame hitch advances actors by only about 0.033
        // s.
        mStage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        mStage.draw();
    }

    //! Handles any user input.
    @Override
    public boolean keyDown(int keycode) {
        // Back quits the app; returning false still leaves the event unconsumed.
        if (keycode == Input.Keys.BACK) {
            Gdx.app.exit();
        }

        return false;
    }

    /**
     * The remaining handlers ignore input and return false so nothing is consumed.
     */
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

    /***************
     * CUSTOM
     ***************/

    private void toggleSoundIconImage() {
        // Picks the icon from the current flag, so it is correct whether called after a toggle or
        // at setup.
        if (mIsSoundEnabled) {
            mSoundActor.updateTexture(mSoundTextureOn);
        } else {
            mSoundActor.updateTexture(mSoundTextureOff);
        }
    }

    private void toggleMusicIconImage() {
        if (mIsMusicEnabled) {
            mMusicActor.updateTexture(mMusicTextureOn);
        } else {
            mMusicActor.updateTexture(mMusicTextureOff);
        }
    }

    /**
     * stop rather than pause, so re-enabling music restarts the track from its beginning.
     */
    private void triggerMusicBackground() {
        if (mIsMusicEnabled) {
            mMusicBackground.play();
        } else {
            mMusicBackground.stop();
        }
    }

    /**
     * Each call starts a new instance of the click only while sound is enabled.
     */
    private void triggerClickSound() {
        if (mIsSoundEnabled) {
            mSoundClick.play();
        }
    }

}
