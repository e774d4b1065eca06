/*
 * Scales one shared generator's value in [0, 1) onto the span from min to max.
 */
package game.board;

import java.util.Random;

public class RandomUtil
{
    public static Random random = new Random();

    /** A random float from min up to max. */
    public static float range(float min, float max)
    {
        return min + (random.nextFloat()*(max-min));
    }
}
