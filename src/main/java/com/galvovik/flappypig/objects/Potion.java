/*
 * A collectible dynamic object sized to its texture region that keeps the region, a point value
 * and four flags, so the game logic can tell which effects collecting it applies; the constructor
 * only stores what it is given.
 */
package com.galvovik.flappypig.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Potion extends DynamicGameObject {

    public TextureRegion image;

    public int points;

    /**
     * Each flag is stored as passed; nothing in this class acts on them.
     */
    public boolean shallChangePotionCreationInterval;
    public boolean shallChangeBirdSpeed;
    public boolean shallChangeBirdSpeedSlow;
    public boolean shallChangeBirdFlyImpulse;

    public Potion(float x, float y, TextureRegion image, int points,
                    boolean shallChangePotionCreationInterval, boolean shallChangeBirdSpeed,
                    boolean shallChangeBirdSpeedSlow, boolean shallChangeBirdFlyImpulse) {
        super(x, y, image.getRegionWidth(), image.getRegionHeight());

        this.image = image;
        this.points = points;

        this.shallChangePotionCreationInterval = shallChangePotionCreationInterval;
        this.shallChangeBirdSpeed = shallChangeBirdSpeed;
        this.shallChangeBirdSpeedSlow = shallChangeBirdSpeedSlow;
        this.shallChangeBirdFlyImpulse = shallChangeBirdFlyImpulse;
    }

    /**
     * Only the image and points are printed; the four effect flags are left out.
     */
    @Override
    public String toString() {
        return "Potion{" +
                "image=" + image +
                ", points=" + points +
                '}';
    }

}
