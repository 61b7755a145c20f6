package unnamed;

/**
 * The root container of a layout: its chains per axis and the optimizations it allows.
 */
public class ConstraintWidgetContainer extends WidgetContainer {
    int horizontalChainCount;
    int verticalChainCount;
    ChainBuilder[] horizontalChains = new ChainBuilder[4];
    ChainBuilder[] verticalChains = new ChainBuilder[4];
    private int optimizationLevel;

    public boolean optimizeFor(int feature) {
        return (optimizationLevel & feature) == feature;
    }
}
