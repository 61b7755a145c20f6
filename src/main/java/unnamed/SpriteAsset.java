/*
 * Public fields holding one Renderer3 and two StridedByteBuffer streams, with no logic; all start
 * null.
 */
package unnamed;

public class SpriteAsset {
    public Renderer3 renderer;
    public StridedByteBuffer firstStream;
    public StridedByteBuffer secondStream;
}
