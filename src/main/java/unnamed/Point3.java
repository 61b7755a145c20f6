package unnamed;

public class Point3 {
    int index;
    float x;
    float y;

    public Point3() {
    }

    public Point3(int index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }
}
