/*
 * Wraps a waypoint array by reference and caches its length as count.
 */
package unnamed;

public class Route {
    public Waypoint[] waypoints;
    public short count;

    public Route(Waypoint[] w) {
        this.waypoints = w;
        this.count = (short)w.length;
    }
}
