/*
 * Adds only a type to ButtonActor: the constructor passes the animation, bounds and listener
 * straight up, and ExitActorListener declares nothing beyond OnClickListener.
 */
package com.galvovik.flappypig.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.galvovik.flappypig.FlappyPigGame;

public class ExitActor extends ButtonActor {

    public ExitActor(FlappyPigGame game, Animation animation, int x, int y, int width, int height,
            ExitActorListener listener) {
        super(animation, x, y, width, height, listener);
    }

    public interface ExitActorListener extends OnClickListener {
    }
}
