package unnamed;

/**
 * The root container of a layout: its chains per axis and the optimizations it allows.
 */
public class ConstraintWidgetContainer extends WidgetContainer {
    int horizontalChainCount;
    int verticalChainCount;
    ChainHead[] horizontalChains = new ChainHead[4];
    ChainHead[] verticalChains = new ChainHead[4];
    private int optimizationLevel;

    public boolean optimizeFor(int feature) {
        return (optimizationLevel & feature) == feature;
    }
}
