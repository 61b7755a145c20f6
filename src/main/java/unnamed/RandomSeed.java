/*
 * Static pass-through to RandomCore for drawing and reseeding numbers.
 */
package unnamed;

public class RandomSeed {

    public static long getSeed() {
        return RandomCore.nextInt();
    }

    public static void setSeed(long seed) {
        RandomCore.setSeed(seed);
    }
}
