/*
 * Adds only a type to ButtonActor: the constructor passes the texture, drawn as one frame, with
 * bounds and listener, and SoundActorListener adds nothing.
 */
package com.galvovik.flappypig.actors;

import com.badlogic.gdx.graphics.Texture;
import com.galvovik.flappypig.FlappyPigGame;

public class SoundActor extends ButtonActor {

    public SoundActor(FlappyPigGame game, Texture texture, int x, int y, int width, int height,
            SoundActorListener listener) {
        super(texture, x, y, width, height, listener);
    }

    public interface SoundActorListener extends OnClickListener {
    }
}
