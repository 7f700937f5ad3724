/*
 * Fills an LWJGL configuration with the title and a 480 by 800 size, then hands it with a new
 * FlappyPigGame to the LWJGL backend, which runs the game.
 */
package com.galvovik.flappypig;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Starts the game in a 480x800 desktop window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Flappy Pig";
        config.width = 480;
        config.height = 800;
        new LwjglApplication(new FlappyPigGame(), config);
    }
}
