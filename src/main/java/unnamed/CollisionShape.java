/*
 * Bundles control points with point groups and counts each array once at construction. The arrays
 * are kept as given, so later changes to their elements show through while the counts stay fixed.
 */
package unnamed;

public class CollisionShape {
    public PointGroup[] groups;
    public int groupCount;
    public Point4[] points;
    public int pointCount;

    public CollisionShape(Point4[] controlPoints, PointGroup[] pointGroups) {
        this.pointCount = controlPoints.length;
        this.groupCount = pointGroups.length;
        this.points = controlPoints;
        this.groups = pointGroups;
    }
}
