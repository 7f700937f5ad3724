/*
 * A dynamic game object placed at x, y and sized to the region's pixel dimensions.
 */
package com.galvovik.flappypig.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Bird extends DynamicGameObject {

    public Bird(float x, float y, TextureRegion image) {
        super(x, y, image.getRegionWidth(), image.getRegionHeight());
    }

}
