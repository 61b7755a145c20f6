package unnamed;

/**
 * Supplies no layer buffers: every lookup answers null.
 */
public class NullLayerDrawer extends LayerDrawer {

    @Override
    protected StridedByteBuffer loadLayerBuffer(int id, boolean nullCheck) {
        return null;
    }

}
