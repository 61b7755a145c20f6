package unnamed;

import java.util.ArrayList;

public class ContainerWidget extends ConstraintWidget {

    protected ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    /**
     * Each child first gets b(s(), t()) and then its own D, except Match children, which get only
     * the b call.
     */
    @Override
    public void D() {
        super.D();
        ArrayList<ConstraintWidget> widgets = this.children;
        if (widgets == null) {
            return;
        }
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = this.children.get(i);
            widget.b(s(), t());
            if (!(widget instanceof Match)) {
                widget.D();
            }
        }
    }

    public void updateTree() {
        // A non-Match container child runs D once through this D and again through its own
        // updateTree.
        D();
        ArrayList<ConstraintWidget> widgets = this.children;
        if (widgets == null) {
            return;
        }
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = this.children.get(i);
            if (widget instanceof ContainerWidget) {
                ((ContainerWidget) widget).updateTree();
            }
        }
    }

    /** Returns the outermost Match among this widget and its ancestors, or null if there is none. */
    public Match findRootWidget() {
        ConstraintWidget widget = j();
        Match root = null;
        if (this instanceof Match) {
            root = (Match) this;
        }

        while (widget != null) {
            ConstraintWidget parent = widget.j();
            // root is overwritten at each level, so the Match highest in the parent chain wins.
            if (widget instanceof Match) {
                root = (Match) widget;
            }
            widget = parent;
        }
        return root;
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void a(n system) {
        super.a(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.a(system);
        }
    }

    /**
     * Children receive u() and v() as they stand after super.b has run, not the i and j passed in.
     */
    @Override
    public void b(int i, int j) {
        super.b(i, j);
        int count = children.size();
        for (int k = 0; k < count; k++) {
            ConstraintWidget widget = children.get(k);
            widget.b(u(), v());
        }
    }

    /**
     * The cast assumes any current parent is a ContainerWidget. Re-adding an existing child
     * removes the earlier copy, which moves it to the end.
     */
    public void addChild(ConstraintWidget widget) {
        children.add(widget);
        if (widget.j() != null) {
            ContainerWidget oldParent = (ContainerWidget) widget.j();
            oldParent.removeChild(widget);
        }
        widget.a(this);
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        // The parent link is cleared even when the widget was not in the list.
        widget.a((ConstraintWidget) null);
    }

    @Override
    public void f() {
        // The list is emptied before the base reset runs; the children's parent links are left as
        // they are.
        children.clear();
        super.f();
    }
}
