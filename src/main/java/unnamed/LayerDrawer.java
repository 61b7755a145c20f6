/*
 * Draws a layer one of two ways: with passPaletteIndex set it hands the flags to the shared
 * manager as a two-byte parameter between beginLayer and endLayer, otherwise it fetches a tile
 * buffer by flags through loadLayerBuffer and copies a region from it. Subclasses supply
 * loadLayerBuffer, which returns null here.
 */
package unnamed;

public class LayerDrawer {

    protected StridedByteBuffer buffer;

    public LayerDrawer() {
        this.buffer = null;
    }

    public int drawLayer(StridedByteBuffer src, int offset, int flags, int queue, int paletteIndex, int layerIndex, boolean passPaletteIndex, Dispatcher[] stateOut) {
        if (passPaletteIndex) {
            if (ManagerAccess.manager.isReady()) {
                // The first dispatcher's row must be below 0x1B.
                if (stateOut[0].row >= 0x1B) {
                    Assert.check(false, "over layer no");
                }

                ManagerAccess.manager.beginLayer(stateOut[0]);

                StridedByteBuffer paramData = new StridedByteBuffer(new byte[2], 0);
                paramData.setShort(0, flags);
                ManagerAccess.manager.writeLayer(queue, paletteIndex, paramData);
                ManagerAccess.manager.endLayer(stateOut);
            }
        } else {
            StridedByteBuffer tile = getLayerBuffer(flags);

            if (tile != null) {
                // The tile's first byte is its id; the view moves past it so only the data after
                // it is copied.
                int tileId = tile.getUnsignedByte(0);
                tile.advance(1);

                BufferCopier.copyRegion(src, offset, tile, queue, paletteIndex, layerIndex, (PackedBuffer) buffer);
                return tileId;
            }
        }

        // 0 is the result on the manager path and when no tile is found.
        return 0;
    }

    protected StridedByteBuffer getLayerBuffer(int id) {
        return loadLayerBuffer(id, false);
    }

    protected StridedByteBuffer loadLayerBuffer(int id, boolean nullCheck) {
        return null;
    }

}
