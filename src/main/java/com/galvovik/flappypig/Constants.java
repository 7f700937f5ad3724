package com.galvovik.flappypig;

/**
 * Names of the asset files that are used in lists.
 */
public class Constants {

    public static class Assets {

        public static class Pig {
            //! The four frames of the menu's pig.
            public static final String[] SPRITES_PIG_LARGE = {
                    "pig_large_1.png",
                    "pig_large_2.png",
                    "pig_large_3.png",
                    "pig_large_4.png"
            };
        }

        public static class Potion {
            //! Indexed by potion id: 0 slow, 1 speed, 2 more potions, 3 to 6 score 1, 2, 5 and 10.
            public static final String[] POTIONS = {
                    "potion_empty.png",
                    "potion_speed.png",
                    "potion_white.png",
                    "potion_1.png",
                    "potion_2.png",
                    "potion_5.png",
                    "potion_10.png"
            };
        }
    }
}
