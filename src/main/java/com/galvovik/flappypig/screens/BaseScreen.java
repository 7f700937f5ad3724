package com.galvovik.flappypig.screens;

import com.badlogic.gdx.Screen;

/**
 * The steps every screen goes through: set up values, camera, graphics, sounds and input, reset
 * the world, then update and draw it each frame.
 */
public abstract class BaseScreen implements Screen {

    @Override
    public void show() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    public abstract void initValues();

    //! Only screens with a camera of their own need this.
    public void initCamera() {

    }

    public abstract void initGraphics();

    public abstract void initSounds();

    public abstract void initSetup();

    public abstract void resetWorld();

    public abstract void updateWorld();

    public abstract void drawWorld();
}
