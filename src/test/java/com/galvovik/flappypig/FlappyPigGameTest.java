/*
 * Drives FlappyPigGame end to end without a window. setUp replaces each Gdx service with a Mockito
 * mock, pins TimeUtils and MathUtils, then calls create, so every test begins on the splash
 * screen. Helpers move the clock and render one frame at a time, send touches and keys to
 * whichever InputProcessor the current screen last installed, and read the game screen's private
 * fields by reflection. The mocks record the sounds played and the music playing in shared
 * collections, and they count live texture handles so the tests can check what gets freed.
 */
package com.galvovik.flappypig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.TimeUtils;
import com.galvovik.flappypig.actors.MusicActor;
import com.galvovik.flappypig.actors.SoundActor;
import com.galvovik.flappypig.objects.Trees;
import com.galvovik.flappypig.screens.GameScreen;
import com.galvovik.flappypig.screens.MoreSettingsScreen;
import com.galvovik.flappypig.screens.SplashScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * Runs the game as the desktop window does, one frame at a time, on a mocked host: GL answers
 * the shader status queries, the clock moves 1/60 s a frame, and audio records what plays.
 */
public class FlappyPigGameTest {

    //! Screen coordinates (y down) of the menu's buttons in the 480x800 window.
    private static final int[] PLAY = {256, 644}, SOUND = {28, 482}, MUSIC = {28, 562}, INFO = {28, 642}, EXIT = {28, 722};

    /**
     * File names of sounds in the order their play was called, filled by the Sound mocks built in
     * setUp.
     */
    private final List<String> mSoundsPlayed = new ArrayList<String>();
    /**
     * Music mocks between play and stop or dispose; being a set, a music played twice still counts
     * once.
     */
    private final Set<Music> mMusicPlaying = new HashSet<Music>();
    /**
     * Set by the mocked setInputProcessor; click and keyDown go straight to it, and actor casts it
     * to Stage.
     */
    private InputProcessor mInputProcessor;
    /**
     * Read by the mocked justTouched; frames clears it after each render, so a tap lasts one
     * frame.
     */
    private boolean mTouched;
    /**
     * mTextureHandles only grows, so each glGenTexture gets its own nonzero handle; mLiveTextures
     * is textures generated minus textures deleted.
     */
    private int mTextureHandles, mLiveTextures;
    /**
     * The clock TimeUtils reports, in nanoseconds; frames adds a sixtieth of a second per frame
     * and countDown adds jumps of 1.1 s.
     */
    private long mNanoTime = 10000000000L;
    /**
     * Static mocks are bound to the thread until closed, so tearDown must close both before the
     * next test can mock the same classes again.
     */
    private MockedStatic<TimeUtils> mTime;
    private MockedStatic<MathUtils> mMath;
    private FlappyPigGame mGame;

    @Before
    public void setUp() {
        // Loads libGDX's native library before any of its classes that call into it are used.
        GdxNativesLoader.load();
        // Headless file handles read the real asset files, so textures, sounds and the font load
        // their actual data.
        Gdx.files = new HeadlessFiles();
        // One answer covers every GL20 call: unmatched methods fall through to Mockito's defaults
        // of zero, false or null, and the cases below feed SpriteBatch's shader setup and texture
        // creation.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
            String name = invocation.getMethod().getName();
            // ShaderProgram treats a zero id as a failed create, so any nonzero value lets it
            // continue.
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) {
                return 1;
            }
            // Each texture gets a handle of its own, so that freeing it can be told.
            if (name.equals("glGenTexture")) {
                mLiveTextures++;
                return ++mTextureHandles;
            }
            if (name.equals("glDeleteTexture")) {
                mLiveTextures--;
            }
            // Writing 1 into the status slot reports a successful compile or link; left at the
            // default 0, the shader would count as failed.
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int query = invocation.getArgument(1);
                if (query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS) {
                    ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                }
            }
            return RETURNS_DEFAULTS.answer(invocation);
        });
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(480);
        when(Gdx.graphics.getHeight()).thenReturn(800);
        // Every frame lasts 1/60 s, matching the step frames adds to the mocked clock.
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.input = mock(Input.class);
        when(Gdx.input.justTouched()).thenAnswer(invocation -> mTouched);
        // Keeps whatever processor a screen installs, so the tests always talk to the current
        // screen.
        doAnswer(invocation -> mInputProcessor = invocation.getArgument(0)).when(Gdx.input).setInputProcessor(any());
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newSound(any())).thenAnswer(invocation -> {
            final String file = ((FileHandle) invocation.getArgument(0)).name();
            Sound sound = mock(Sound.class);
            // add on a list always returns true, so play records the file name and returns 1.
            when(sound.play()).thenAnswer(play -> mSoundsPlayed.add(file) ? 1L : 0L);
            return sound;
        });
        // Each music is its own mock that enters mMusicPlaying on play and leaves it on stop or
        // dispose.
        when(Gdx.audio.newMusic(any())).thenAnswer(invocation -> {
            final Music music = mock(Music.class);
            doAnswer(play -> mMusicPlaying.add(music)).when(music).play();
            doAnswer(stop -> mMusicPlaying.remove(music)).when(music).stop();
            doAnswer(stop -> mMusicPlaying.remove(music)).when(music).dispose();
            return music;
        });
        // Mocked so that tests can verify openURI and exit without reaching the platform.
        Gdx.net = mock(Net.class);
        Gdx.app = mock(Application.class);

        // Unstubbed TimeUtils methods run for real; nanoTime and millis read the test clock,
        // millis as mNanoTime / 1,000,000, so the start of 10 s gives 10,000.
        mTime = mockStatic(TimeUtils.class, CALLS_REAL_METHODS);
        mTime.when(TimeUtils::nanoTime).thenAnswer(invocation -> mNanoTime);
        mTime.when(TimeUtils::millis).thenAnswer(invocation -> mNanoTime / 1000000L);
        // All trees stand on the ground, and potions drop where they pass above the bird.
        mMath = mockStatic(MathUtils.class, CALLS_REAL_METHODS);
        mMath.when(MathUtils::randomBoolean).thenReturn(false);
        // random(min, max) returns min, the low end of every float range.
        mMath.when(() -> MathUtils.random(anyFloat(), anyFloat())).thenAnswer(invocation -> invocation.getArgument(0));

        mGame = new FlappyPigGame();
        // Called directly, after every mock is in place, so the screens built here see the mocked
        // services.
        mGame.create();
    }

    @After
    public void tearDown() {
        mTime.close();
        mMath.close();
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            // 1000000000L / 60 is 16,666,666 ns, so 60 frames come to 999,999,960 ns, just under
            // one second.
            mNanoTime += 1000000000L / 60;
            mGame.render();
            mTouched = false;
        }
    }

    private void click(int[] at) {
        // A touchDown and touchUp on the same screen point make scene2d's ClickListener fire
        // clicked; the frame after lets the screen act on it.
        mInputProcessor.touchDown(at[0], at[1], 0, 0);
        mInputProcessor.touchUp(at[0], at[1], 0, 0);
        frames(1);
    }

    private void toMenu() {
        // 302 frames are about 5.033 s of mocked time; 300 frames would be 4,999,999,800 ns, still
        // under five seconds.
        frames(5 * 60 + 2);
    }

    private void tapGame() {
        mTouched = true;
        frames(1);
    }

    //! Reads a field of the game screen.
    private Object inGame(String name) {
        try {
            // getDeclaredField sees only fields declared in GameScreen itself, and get needs the
            // current screen to be a GameScreen.
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(mGame.getScreen());
        } catch (ReflectiveOperationException e) {
            // Turns a missing field into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private Vector2 bird() {
        return (Vector2) inGame("mVectorBirdPosition");
    }

    private String state() {
        // The enum's name, such as Start, Running or GameOver.
        return inGame("mGameState").toString();
    }

    /** Flies for a number of frames, flapping whenever the bird sinks below the given height. */
    private void fly(int count, float flapBelow) {
        // Stops at GameOver, because a tap in that state resets the run to Start, as
        // leavingTheBand shows.
        for (int i = 0; i < count && !state().equals("GameOver"); i++) {
            // The height is read before the frame: with flapBelow 150, a bird starting at 240
            // falls untouched until it drops below 150, then taps for one frame.
            mTouched = bird().y < flapBelow;
            frames(1);
        }
    }

    /** Starts a run with potions of one id and flies until the first one is caught. */
    private void catchPotion(int potionId) {
        final int[] randomForId = {0, 3, 7, 11, 51, 76, 91};
        // random(0, 99) is pinned to the value listed for the id, so every potion made in this run
        // draws that value; the table is indexed like Constants.Assets.Potion.POTIONS.
        mMath.when(() -> MathUtils.random(0, 99)).thenReturn(randomForId[potionId]);
        // 400 ahead of the bird, the potion meets it while it holds its height.
        mMath.when(() -> MathUtils.random(anyFloat(), anyFloat()))
                .thenAnswer(invocation -> (float) invocation.getArgument(0) + 316f);
        // The number of sounds so far; the loop ends at the first new sound, or after 180 frames,
        // which is three seconds.
        int caught = mSoundsPlayed.size();
        tapGame();
        for (int i = 0; i < 180 && mSoundsPlayed.size() == caught; i++) {
            fly(1, 150);
        }
        // The first new sound must be breaking glass, not game_over.wav, so the bird caught a
        // potion and did not crash.
        assertEquals("glass_break.wav", mSoundsPlayed.get(caught));
        // Brings back the plain low-end answer, so later runs see random(min, max) return min
        // again.
        mMath.when(() -> MathUtils.random(anyFloat(), anyFloat())).thenAnswer(invocation -> invocation.getArgument(0));
    }

    /** Lets a bit more than a second pass between frames until a ten-second power must be over. */
    private void countDown() {
        for (int i = 0; i < 10; i++) {
            // Ten jumps of 1.1 s plus ten frames add about 11.17 s, which is past any ten-second
            // power.
            mNanoTime += 1100000000L;
            fly(1, 150);
        }
        // The bird must still be flying, so the power ran out during play and not on a game over.
        assertEquals("Running", state());
    }

    private void toGame() {
        toMenu();
        click(PLAY);
    }

    private static String textureOf(Actor actor) {
        // Draws the actor into a mock batch and captures the region; verify needs exactly one
        // five-argument draw, which is what ButtonActor makes.
        Batch batch = mock(Batch.class);
        actor.draw(batch, 1f);
        ArgumentCaptor<TextureRegion> region = ArgumentCaptor.forClass(TextureRegion.class);
        verify(batch).draw(region.capture(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
        // Textures loaded from a file keep a FileTextureData, whose handle gives the asset's file
        // name.
        return ((FileTextureData) region.getValue().getTexture().getTextureData()).getFileHandle().name();
    }

    private <T extends Actor> T actor(Class<T> type) {
        // Works only while the current processor is a Stage, as on the menu; returns the first
        // actor of the type.
        for (Actor actor : ((Stage) mInputProcessor).getActors()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not on the stage");
    }

    @Test
    public void startShowsTheSplashForFiveSecondsThenTheMenu() {
        assertTrue(mGame.getScreen() instanceof SplashScreen);
        // 298 frames are about 4.967 s, which is still the splash.
        frames(5 * 60 - 2);
        assertTrue(mGame.getScreen() instanceof SplashScreen);
        // 302 frames in total is about 5.033 s; by then the shared menu instance shows, with only
        // its music playing.
        frames(4);
        assertSame(mGame.getMainMenuScreen(), mGame.getScreen());
        assertEquals(1, mMusicPlaying.size());
    }

    @Test
    public void playClicksAndHandsTheFlagsToTheGame() {
        toGame();
        assertTrue(mGame.getScreen() instanceof GameScreen);
        // The play click makes exactly one sound, the breaking glass.
        assertEquals("[glass_break.wav]", mSoundsPlayed.toString());
        // Only the game's own music plays.
        assertEquals(1, mMusicPlaying.size());
        // The game screen is its own input processor, unlike the menu, which uses a stage.
        assertSame(mGame.getScreen(), mInputProcessor);
    }

    @Test
    public void soundAndMusicOffSilenceTheMenuAndTheGameAndAreKept() {
        toMenu();
        click(SOUND);
        // The click that turns sound off still makes one sound, and it stays the only one for the
        // rest of the test.
        assertEquals("[glass_break.wav]", mSoundsPlayed.toString());
        assertEquals("icon_sound_off.png", textureOf(actor(SoundActor.class)));
        click(MUSIC);
        assertTrue(mMusicPlaying.isEmpty());
        assertEquals("icon_music_off.png", textureOf(actor(MusicActor.class)));

        click(PLAY);
        tapGame();
        // With no flaps, 120 frames end the run, yet the flags given to the game keep it silent:
        // no game_over.wav and no music.
        frames(120);
        assertEquals("GameOver", state());
        assertEquals(1, mSoundsPlayed.size());
        assertTrue(mMusicPlaying.isEmpty());

        // Back goes to the kept menu instance, so its sound-off icon and silent music must still
        // be there.
        mInputProcessor.keyDown(Input.Keys.BACK);
        frames(1);
        assertSame(mGame.getMainMenuScreen(), mGame.getScreen());
        assertEquals("icon_sound_off.png", textureOf(actor(SoundActor.class)));
        assertTrue(mMusicPlaying.isEmpty());
        click(MUSIC);
        assertEquals("icon_music.png", textureOf(actor(MusicActor.class)));
        assertEquals(1, mMusicPlaying.size());
        click(SOUND);
        // Turning sound back on plays nothing, because the flag was still off during that click.
        assertEquals(1, mSoundsPlayed.size());
        assertEquals("icon_sound.png", textureOf(actor(SoundActor.class)));
    }

    @Test
    public void infoOpensTheLinksScreenAndBackReturnsToTheMenu() {
        toMenu();
        click(INFO);
        assertTrue(mGame.getScreen() instanceof MoreSettingsScreen);
        // Only Back leaves; Menu changes nothing, and Back returns at once, before any frame is
        // rendered.
        mInputProcessor.keyDown(Input.Keys.MENU);
        assertTrue(mGame.getScreen() instanceof MoreSettingsScreen);
        mInputProcessor.keyDown(Input.Keys.BACK);
        assertSame(mGame.getMainMenuScreen(), mGame.getScreen());
    }

    @Test
    public void linkButtonsHandTheirAddressesToThePlatform() {
        toMenu();
        click(INFO);
        for (float bottom : new float[] {0.75f, 0.6f, 0.45f, 0.3f, 0.15f}) {
            // Clicks 0.05 of the height above each button's bottom edge, in y-down pixels: bottom
            // 0.75 gives 800 - 0.8 * 800 = 160.
            click(new int[] {240, (int) (800 - (bottom + 0.05f) * 800)});
        }
        ArgumentCaptor<String> uri = ArgumentCaptor.forClass(String.class);
        // Exactly five openURI calls, and the captor keeps their order, from the top button to the
        // bottom one.
        verify(Gdx.net, times(5)).openURI(uri.capture());
        assertEquals("[http://www.google.com, http://www.facebook.com, http://www.twitter.com, "
                + "http://www.plus.google.com, http://www.facebook.com]", uri.getAllValues().toString());
    }

    @Test
    public void exitClosesTheApplication() {
        toMenu();
        verify(Gdx.app, never()).exit();
        click(EXIT);
        verify(Gdx.app).exit();
    }

    @Test
    public void theBirdWaitsUntilTappedThenFlapsFallsAndTheTreesComeBackAhead() {
        toGame();
        // Without a tap, 30 frames leave the bird waiting at (50, 240).
        frames(30);
        assertEquals("Start", state());
        assertEquals(new Vector2(50, 240), bird());
        tapGame();
        assertEquals("Running", state());
        float afterFlap = bird().y;
        assertTrue(afterFlap > 240);
        // After 45 frames with no flap, gravity has brought it below its height just after the
        // flap.
        frames(45);
        assertTrue(bird().y < afterFlap);

        @SuppressWarnings("unchecked")
        Array<Trees> trees = (Array<Trees>) inGame("mArrayTrees");
        fly(4 * 60, 150);
        assertEquals("Running", state());
        // Four seconds of flight later, the first tree must have been moved ahead to x = 2200,
        // written as 700 + 5 * 300.
        assertEquals(700 + 5 * 300, trees.first().position.x, 0.01f);
    }

    @Test
    public void leavingTheBandEndsTheRunWithOneSoundAndTheNextTapResets() {
        toGame();
        tapGame();
        frames(120);
        assertEquals("GameOver", state());
        // Two sounds: the play click, then one game_over.wav, even though more frames ran after
        // the end.
        assertEquals(2, mSoundsPlayed.size());
        assertEquals("game_over.wav", mSoundsPlayed.get(1));
        assertEquals(0f, ((Vector2) inGame("mVectorBirdVelocity")).x, 0f);

        // The tap after game over resets the bird, the state and the score, and it does not start
        // a new run.
        tapGame();
        assertEquals("Start", state());
        assertEquals(new Vector2(50, 240), bird());
        assertEquals(0, inGame("mScore"));
    }

    @Test
    public void hittingATreeEndsTheRun() {
        toGame();
        tapGame();
        // Flapping only below 20 keeps the bird low, so it runs into a tree.
        fly(4 * 60, 20);
        assertEquals("GameOver", state());
        // The run ends past x = 600 with the bird above y = 20.
        assertTrue(bird().x > 600 && bird().y > 20);
        assertEquals("game_over.wav", mSoundsPlayed.get(1));
    }

    @Test
    public void potionsDropOnlyWhileRunningAndScoreTheirPoints() {
        toGame();
        frames(120);
        // 120 frames before the first tap make no potions.
        assertEquals(0, ((Array<?>) inGame("mArrayPotions")).size);
        int[] points = {0, 0, 0, 1, 2, 5, 10};
        for (int potionId = 3; potionId < points.length; potionId++) {
            // A fresh game screen for each id starts the score at 0, so the score equals that
            // potion's points.
            mGame.setScreen(mGame.getGameScreen(true, true));
            catchPotion(potionId);
            assertEquals(points[potionId], inGame("mScore"));
        }
    }

    @Test
    public void powerPotionsChangeTheRunForTenSecondsThenRestoreTheDefaults() {
        toGame();
        catchPotion(0);
        // The slow potion halves the speed; halving is exact in float, so 240.00002f becomes
        // 120.00001f, and the flap impulse drops from 350 to 250.
        assertEquals(120.00001f, inGame("mBirdSpeed"));
        assertEquals(250f, inGame("mBirdFlyImpulse"));
        countDown();
        assertEquals(240.00002f, inGame("mBirdSpeed"));
        assertEquals(350f, inGame("mBirdFlyImpulse"));

        mGame.setScreen(mGame.getGameScreen(true, true));
        catchPotion(1);
        // The speed potion doubles the speed, which also doubles exactly: 240.00002f becomes
        // 480.00003f.
        assertEquals(480.00003f, inGame("mBirdSpeed"));
        assertEquals(true, inGame("mHasSpeedSpecialPower"));
        countDown();
        assertEquals(240.00002f, inGame("mBirdSpeed"));
        assertEquals(false, inGame("mHasSpeedSpecialPower"));

        mGame.setScreen(mGame.getGameScreen(true, true));
        catchPotion(2);
        // The interval drops from 1,000,000,000 ns to 100,000,000 ns, so potions come ten times as
        // often until the counter restores it.
        assertEquals(100000000, inGame("mPotionCreationInterval"));
        assertEquals(true, inGame("mHasMorePotionSpecialPower"));
        countDown();
        assertEquals(1000000000, inGame("mPotionCreationInterval"));
        assertEquals(10, inGame("mMorePotionSpecialPowerCounter"));
    }

    @Test
    public void backFromTheGameStopsItsMusicAndTheMenuMusicStillSwitchesOff() {
        toGame();
        Music gameMusic = mMusicPlaying.iterator().next();
        // Back returns at once, with no frame rendered, and stops the game's music while the
        // menu's music plays.
        mInputProcessor.keyDown(Input.Keys.BACK);
        assertSame(mGame.getMainMenuScreen(), mGame.getScreen());
        assertFalse(mMusicPlaying.contains(gameMusic));
        assertEquals(1, mMusicPlaying.size());
        frames(1);
        // The menu still controls its own music, so the toggle leaves nothing playing.
        click(MUSIC);
        assertTrue(mMusicPlaying.isEmpty());
    }

    @Test
    public void leavingTheGameAndTheMenuFreesTheirArtButNotTheSharedBatchAndFont() {
        toGame();
        mInputProcessor.keyDown(Input.Keys.BACK);
        // The count on the menu after the first game; playing again and leaving must bring it back
        // to this value.
        int live = mLiveTextures;
        click(PLAY);
        // Clears the recorded GL calls, so never() checks only the second exit.
        clearInvocations(Gdx.gl);
        mInputProcessor.keyDown(Input.Keys.BACK);
        frames(1);
        assertEquals(live, mLiveTextures);
        // No program is deleted, so the shared SpriteBatch's shader survives, and the font's
        // texture keeps a nonzero handle.
        verify(Gdx.gl, never()).glDeleteProgram(anyInt());
        assertTrue(mGame.getFont().getRegion().getTexture().getTextureObjectHandle() != 0);
    }
}
