package com.cmcm.cmgame.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /** A number in [0, bound). */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** A number in [min, max). */
    public static int nextInt(int min, int max) {
        // max must be greater than min. For example, (3, 6) gives 3, 4 or 5.
        return min + random.nextInt(max - min);
    }
}
