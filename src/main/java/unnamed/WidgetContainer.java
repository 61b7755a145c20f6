package unnamed;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget {

    protected ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    /**
     * Each child first gets setOffset(getDrawX(), getDrawY()) and then its own updateDrawPosition,
     * except ConstraintWidgetContainer children, which get only the setOffset call.
     */
    @Override
    public void updateDrawPosition() {
        super.updateDrawPosition();
        ArrayList<ConstraintWidget> widgets = this.children;
        if (widgets == null) {
            return;
        }
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = this.children.get(i);
            widget.setOffset(getDrawX(), getDrawY());
            if (!(widget instanceof ConstraintWidgetContainer)) {
                widget.updateDrawPosition();
            }
        }
    }

    public void updateTree() {
        // A non-ConstraintWidgetContainer container child runs updateDrawPosition once through this one and again
        // through its own updateTree.
        updateDrawPosition();
        ArrayList<ConstraintWidget> widgets = this.children;
        if (widgets == null) {
            return;
        }
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = this.children.get(i);
            if (widget instanceof WidgetContainer) {
                ((WidgetContainer) widget).updateTree();
            }
        }
    }

    /** Returns the outermost ConstraintWidgetContainer among this widget and its ancestors, or null if there is none. */
    public ConstraintWidgetContainer findRootWidget() {
        ConstraintWidget widget = getParent();
        ConstraintWidgetContainer root = null;
        if (this instanceof ConstraintWidgetContainer) {
            root = (ConstraintWidgetContainer) this;
        }

        while (widget != null) {
            ConstraintWidget parent = widget.getParent();
            // root is overwritten at each level, so the ConstraintWidgetContainer highest in the parent chain wins.
            if (widget instanceof ConstraintWidgetContainer) {
                root = (ConstraintWidgetContainer) widget;
            }
            widget = parent;
        }
        return root;
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void createObjectVariables(LinearSystem system) {
        super.createObjectVariables(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.createObjectVariables(system);
        }
    }

    /**
     * Children receive getRootX() and getRootY() as they stand after super.setOffset has run, not the i and j passed in.
     */
    @Override
    public void setOffset(int i, int j) {
        super.setOffset(i, j);
        int count = children.size();
        for (int k = 0; k < count; k++) {
            ConstraintWidget widget = children.get(k);
            widget.setOffset(getRootX(), getRootY());
        }
    }

    /**
     * The cast assumes any current parent is a WidgetContainer. Re-adding an existing child
     * removes the earlier copy, which moves it to the end.
     */
    public void addChild(ConstraintWidget widget) {
        children.add(widget);
        if (widget.getParent() != null) {
            WidgetContainer oldParent = (WidgetContainer) widget.getParent();
            oldParent.removeChild(widget);
        }
        widget.setParent(this);
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        // The parent link is cleared even when the widget was not in the list.
        widget.setParent(null);
    }

    @Override
    public void reset() {
        // The list is emptied before the base reset runs; the children's parent links are left as
        // they are.
        children.clear();
        super.reset();
    }
}
