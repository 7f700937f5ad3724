package com.galvovik.flappypig.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galvovik.flappypig.FlappyPigGame;
import com.galvovik.flappypig.stage.MoreSettingsScreenStage;

/**
 * Screen of link buttons. The Back key returns to the main menu.
 */
public class MoreSettingsScreen extends BaseScreen {

    //! Used for logging.
    private static final String TAG = MoreSettingsScreen.class.getSimpleName();

    //! The game object itself.
    private FlappyPigGame mGame;
    //! The total elapsed time.
    private float mStateTime;
    //! The bitmap font to be used.
    private BitmapFont mBitmapFont;
    //! The very own custom Stage Screen for this.
    private MoreSettingsScreenStage mStage;

    private Texture mBackground;
    //! The skin of the link buttons.
    private Skin mUiSkin;
    private float mEnlargedImageWidth;
    private float mEnlargedImageHeight;

    //! The animation of the back button.
    private Animation mAnimationBackButton;

    private long mStartTime;

    //! The default constructor.
    public MoreSettingsScreen(FlappyPigGame game) {
        mGame = game;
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

    //! Method that is called whenever it becomes the active screen.
    @Override
    public void show() {
        super.show();
        // Unlike the main menu, values and a new stage are rebuilt on every show, so buttons never
        // pile up on an old stage.
        initValues();
        initGraphics();
        initSounds();
        initSetup();
        resetWorld();
    }

    //! disposes resources
    @Override
    public void dispose() {
        mBackground.dispose();
        mUiSkin.dispose();
        mStage.dispose();
    }

    //! Method that is called whenever it stops being the active screen.
    @Override
    public void hide() {
        // show builds all of these again.
        dispose();
    }

    /**
     * Initialize variables values.
     */
    @Override
    public void initValues() {
        // Make sure initial state time is 0.
        mStateTime = 0f;

        // Initialize default values for images.
        mEnlargedImageWidth = mGame.getScreenWidth() / 4;
        mEnlargedImageHeight = mGame.getScreenHeight() / 3.5f;

        mBitmapFont = mGame.getFont();
        mStage = new MoreSettingsScreenStage();
    }

    /**
     * Create graphics to use.
     */
    @Override
    public void initGraphics() {
        mBackground = new Texture("game_background.png");

        // The skin is loaded from its JSON each time the graphics are built.
        mUiSkin = new Skin(Gdx.files.internal("skin/uiskin.json"));

        TextButton linkButton = new TextButton("See Other Apps", mUiSkin);
        // The buttons are half the screen wide, start at 25%, and so are centred. Each is 10% of
        // the height, with bottoms at 75%, 60%, 45%, 30% and 15%. On an 800-high screen they are
        // 80 high with 40 px gaps.
        linkButton.setBounds(
                mGame.getScreenWidth() * 0.25f,
                mGame.getScreenHeight()  * 0.75f,
                mGame.getScreenWidth() * 0.5f,
                mGame.getScreenHeight()  * 0.1f);
        linkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // The address opens in the platform's handler outside the game.
                Gdx.net.openURI("http://www.google.com");
            }
        });
        mStage.addActor(linkButton);

        linkButton = new TextButton("Like Us on Facebook", mUiSkin);
        linkButton.setBounds(
                mGame.getScreenWidth() * 0.25f,
                mGame.getScreenHeight()  * 0.6f,
                mGame.getScreenWidth() * 0.5f,
                mGame.getScreenHeight()  * 0.1f);
        linkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // open facebook page.
                Gdx.net.openURI("http://www.facebook.com");
            }
        });
        mStage.addActor(linkButton);

        linkButton = new TextButton("Like Us on Twitter", mUiSkin);
        linkButton.setBounds(
                mGame.getScreenWidth() * 0.25f,
                mGame.getScreenHeight()  * 0.45f,
                mGame.getScreenWidth() * 0.5f,
                mGame.getScreenHeight()  * 0.1f);
        linkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                Gdx.net.openURI("http://www.twitter.com");
            }
        });
        mStage.addActor(linkButton);

        linkButton = new TextButton("Like Us on Google+", mUiSkin);
        linkButton.setBounds(
                mGame.getScreenWidth() * 0.25f,
                mGame.getScreenHeight()  * 0.3f,
                mGame.getScreenWidth() * 0.5f,
                mGame.getScreenHeight()  * 0.1f);
        linkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                Gdx.net.openURI("http://www.plus.google.com");
            }
        });
        mStage.addActor(linkButton);

        linkButton = new TextButton("About", mUiSkin);
        linkButton.setBounds(
                mGame.getScreenWidth() * 0.25f,
                mGame.getScreenHeight()  * 0.15f,
                mGame.getScreenWidth() * 0.5f,
                mGame.getScreenHeight()  * 0.1f);
        linkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // open facebook page.
                Gdx.net.openURI("http://www.facebook.com");
            }
        });
        mStage.addActor(linkButton);
    }

    /**
     * Creates audio to be used in the game.
     */
    @Override
    public void initSounds() {

    }

    /**
     * Performs the necessary setup for this class.
     */
    @Override
    public void initSetup() {
        Gdx.input.setInputProcessor(mStage);
        // Back is caught so that it reaches the stage's listener and does not close the app.
        Gdx.input.setCatchBackKey(true);

        mStage.setOnHardKeyListener(new MoreSettingsScreenStage.OnHardKeyListener() {
            @Override
            public void onHardKey(int keyCode, int event) {

                // Only Back going down leads back to the menu. Other keys and events are ignored.
                if (keyCode == Input.Keys.BACK && event == MoreSettingsScreenStage.KEY_DOWN) {
                    mGame.setScreen(mGame.getMainMenuScreen());
                }
            }
        });
    }

    @Override
    public void resetWorld() {

    }

    /**
     *  Updates everything in the world.
     */
    @Override
    public void updateWorld() {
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

        mGame.getSprite().end();

        // The delta is capped at 1/30 s, as on the main menu.
        mStage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        mStage.draw();
    }
}
