package com.galvovik.flappypig.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Trees extends DynamicGameObject {

    //! Reassigned when the tree is recycled ahead of the bird.
    public TextureRegion image;

    //! Set once the bird has passed this tree.
    public boolean isCounted;

    public Trees(float x, float y, TextureRegion image) {
        super(x, y, image.getRegionWidth(), image.getRegionHeight());

        this.image = image;
    }
}
