/*
 * Holds one image file name in a public, reassignable field.
 */
package unnamed;

public class ImageRef2 {
    public String fileName;

    public ImageRef2(String fileName) {
        this.fileName = fileName;
    }
}
