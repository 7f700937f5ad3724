/*
 * Adds only a type to ButtonActor: the constructor passes the texture, drawn as one frame, with
 * bounds and listener, and MusicActorListener adds nothing.
 */
package com.galvovik.flappypig.actors;

import com.badlogic.gdx.graphics.Texture;
import com.galvovik.flappypig.FlappyPigGame;

public class MusicActor extends ButtonActor {

    public MusicActor(FlappyPigGame game, Texture texture, int x, int y, int width, int height,
            MusicActorListener listener) {
        super(texture, x, y, width, height, listener);
    }

    public interface MusicActorListener extends OnClickListener {
    }
}
