/*
 * Plain holder for an index, an x/y position and a duration.
 */
package unnamed;

public class Frame {
    int index;
    float x;
    float y;
    int duration;
}
