/*
 * Generates pseudo-random numbers from one shared static MT19937 state. setSeed fills the 624
 * words, generateNumbers twists them in place, and nextInt tempers one word per call. The first
 * refill seeds with 5489 if setSeed never ran.
 */
package unnamed;

// Mersenne Twister (MT19937) generator.
public class RandomCore
{
    private static long[] state = new long[624];
    /**
     * Counts down to the next refill: starting at 1, the first nextInt regenerates, and then 624
     * values are read before the next refill.
     */
    private static int index = 1;
    private static boolean seeded = false;
    private static long[] stateView = null;
    private static int position = 0;

    public static int nextInt()
    {
        if (--index == 0)
        {
            generateNumbers();
        }

        long current = stateView[position++];
        current ^= (current >> 11);
        current ^= ((current << 7) & 0x9D2C5680L);
        current ^= ((current << 15) & 0xEFC60000L);
        current ^= (current >> 18);
        // current stays below 2^32, so the shift yields a non-negative int from 0 to 2^31 − 1.
        return (int)(current >> 1);
    }

    private static long mixBits(long a, long b)
    {
        return (a & 0x80000000L) | (b & 0x7fffffff);
    }

    public static void setSeed(long seed)
    {
        state[0] = seed & 0xffffffffL;

        for (int i = 1; i < 624; i++)
        {
            state[i] = (1812433253L * (state[i - 1] ^ (state[i - 1] >> 30)) + i);
            state[i] &= 0xffffffffL;
        }

        // Resetting index to 1 makes the next nextInt regenerate from the new seed.
        index = 1;
        seeded = true;
    }

    private static long twist(long high, long low)
    {
        long mixed = mixBits(high, low);
        long result = mixed >>> 1;
        long magic = (low & 1L) != 0 ? 2567483615L : 0L;
        return result ^ magic;
    }

    private static void generateNumbers()
    {
        long[] data = state;

        if (!seeded)
        {
            setSeed(5489L);
        }

        index = 624;
        stateView = data;
        position = 0;
        int base = 0;
        int size;

        // The loops run 227 and 396 times, and then the last word wraps to data[0], so all 624
        // words are updated in place.
        for (size = 624 - 397 + 1; --size != 0; base++)
        {
            data[base] = data[base + 397]
                             ^ twist(data[base + 0], data[base + 1]);
        }

        for (size = 397; --size != 0; base++)
        {
            data[base] = data[base + 397 - 624]
                             ^ twist(data[base + 0], data[base + 1]);
        }

        base = base + 0;
        data[base] = data[base + 397 - 624]
                         ^ twist(data[base + 0], data[0]);
    }
}
