/*
 * Adds only a type to ButtonActor: the constructor passes the animation, bounds and listener
 * straight up, and PlayButtonActorListener declares nothing beyond OnClickListener.
 */
package com.galvovik.flappypig.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.galvovik.flappypig.FlappyPigGame;

public class PlayButtonActor extends ButtonActor {

    public PlayButtonActor(FlappyPigGame game, Animation animation, int x, int y, int width, int height,
            PlayButtonActorListener listener) {
        super(animation, x, y, width, height, listener);
    }

    public interface PlayButtonActorListener extends OnClickListener {
    }
}
