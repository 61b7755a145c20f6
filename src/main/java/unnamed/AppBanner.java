/*
 * Holds one banner entry: an image file name, a coordinate pair kept in size, a rectangle kept in
 * bounds as x, y, width and height, and exactly two URL strings.
 */
package unnamed;

public class AppBanner {

    public String imageName;
    public Vec2F size;
    public Vec4 bounds;
    public String[] urls;

    public AppBanner() {
        imageName = new String();
        size = new Vec2F();
        bounds = new Vec4();
        // The array always has two slots; this constructor leaves both null.
        urls = new String[2];
    }

    /**
     * The first float pair goes into size, and the next four build the bounds rectangle.
     */
    public AppBanner(String imageName,
            float sizeX, float sizeY,
            float boundsX, float boundsY,
            float boundsWidth, float boundsHeight,
            String url0, String url1) {
        this.imageName = imageName;
        this.size = new Vec2F(sizeX, sizeY);
        this.bounds = new Vec4(boundsX, boundsY, boundsWidth, boundsHeight);
        this.urls = new String[2];
        this.urls[0] = url0;
        this.urls[1] = url1;
    }

}
