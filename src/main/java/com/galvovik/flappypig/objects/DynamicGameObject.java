package com.galvovik.flappypig.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A game object with a position in the world and bounds to collide with.
 */
public class DynamicGameObject {

    public final Vector2 position;

    public Rectangle bounds;

    public DynamicGameObject(float x, float y, float width, float height) {
        position = new Vector2(x, y);
        bounds = new Rectangle(x, y, width, height);
    }
}
