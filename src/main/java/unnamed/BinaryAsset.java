/*
 * Resource object tagged RsBinary of type BINARY that stores the passed byte array and length
 * directly as its data and clears them on release.
 */
package unnamed;

public class BinaryAsset extends ResourceObject {
    public BinaryAsset() {
        this.setTag("RsBinary");
        this.type = ResourceObject.ResourceType.BINARY;
    }

    @Override
    public void release() {
        this.clearData();
    }

    @Override
    public boolean load(byte[] inBytes, int inLength) {
        this.data = inBytes;
        this.dataSize = inLength;
        return true;
    }
}
