package com.galvovik.flappypig.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The menu's buttons: draws the current frame of its animation over its bounds and calls its
 * listener when it is clicked or tapped.
 */
public class ButtonActor extends Actor {

    //! The animation drawn over the bounds.
    private Animation mAnimation;
    //! The time the animation has run.
    private float mStateTime;

    public ButtonActor(Animation animation, int x, int y, int width, int height,
                       final OnClickListener listener) {
        mAnimation = animation;
        setBounds(x, y, width, height);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClick();
            }
        });
    }

    public ButtonActor(Texture texture, int x, int y, int width, int height,
                       OnClickListener listener) {
        this(new Animation(1.0f, new TextureRegion(texture)), x, y, width, height, listener);
    }

    //! Draws the texture from now on.
    public void updateTexture(Texture texture) {
        mAnimation = new Animation(1.0f, new TextureRegion(texture));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        mStateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(mAnimation.getKeyFrame(mStateTime), getX(), getY(), getWidth(), getHeight());
    }

    public interface OnClickListener {
        void onClick();
    }
}
