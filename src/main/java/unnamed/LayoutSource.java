package unnamed;

/**
 * Marks a class whose static builders lay out the windows of a screen (WindowLayouts).
 */
public interface LayoutSource {
}
