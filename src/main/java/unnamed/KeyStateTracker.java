/*
 * Collects pressed keys into bit flags in a static mask; nothing here clears it.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyStateTracker {
    private static int[] keyMask = new int[3];

    public static final boolean recordKey(int keyCode, KeyEvent event) {
        synchronized (event) {
            // The D-pad up, down, left and right codes 19 to 22 set bits 1, 2, 4 and 8, center
            // (23) sets 16 and menu (82) sets 64. Any other key returns false and leaves the mask
            // alone.
            switch (keyCode) {
                case 19:
                    keyMask[0] |= 1;
                    return true;
                case 20:
                    keyMask[0] |= 2;
                    return true;
                case 21:
                    keyMask[0] |= 4;
                    return true;
                case 22:
                    keyMask[0] |= 8;
                    return true;
                case 23:
                    keyMask[0] |= 16;
                    return true;
                case 82:
                    keyMask[0] |= 64;
                    return true;
            }
        }

        return false;
    }
}
