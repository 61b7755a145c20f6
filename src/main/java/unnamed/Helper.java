package unnamed;

/**
 * A widget that places itself from a set of other widgets.
 */
public class Helper extends ConstraintWidget {
    protected ConstraintWidget[] widgets = new ConstraintWidget[4];
    protected int widgetCount;
}
