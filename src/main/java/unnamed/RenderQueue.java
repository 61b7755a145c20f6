/*
 * Keeps a list of updaters and a set of listener groups keyed by id, with one camera shared by
 * both passes. update refreshes the camera and ticks every updater added through addUpdater;
 * render applies the camera, then resets, updates and releases each group in list order. Renderers
 * are attached to and detached from a group by its id.
 */
package unnamed;

public class RenderQueue
{
    private IntrusiveList<ValueHolder<Updater>> updaters = new IntrusiveList();
    private IntrusiveList<ValueHolder<Updater>> renderers = new IntrusiveList();
    private IntrusiveList<ValueHolder<Updater>> effects = new IntrusiveList();
    private IntrusiveList<ListenerGroup> groups = new IntrusiveList();
    private ProjectionCamera camera = new ProjectionCamera();

    public void update()
    {
        // camera.update() runs first so every tick sees this frame's state.
        camera.update();

        // Lists end at a sentinel node rather than null, so the loop stops when the cursor reaches
        // it.
        ListNode2<ValueHolder<Updater>> cursor = renderers.first();
        ListNode2<ValueHolder<Updater>> end = renderers.getSentinel();

        while (cursor != end)
        {
            cursor.getValue().getValue().tick();

            cursor = cursor.getNext();
        }
    }
    public void addGroup(int groupId)
    {
        ListenerGroup particleGroup = new ListenerGroup(groupId);
        // An id already present, as judged by find on a fresh group with that id, is not added
        // twice.
        if (groups.find(particleGroup) == null) {
            groups.add(particleGroup);
        }
    }

    public void attachRenderer(int id, ValueHolder<Listener> reference)
    {
        ListenerGroup target = new ListenerGroup(id);
        ListNode2<ListenerGroup> node = groups.find(target);
        // Unknown group ids are ignored without error; detachRenderer behaves the same way.
        if (node == null) {
            return;
        }
        ListenerGroup group = node.getValue();
        if (group == null) {
            return;
        }
        group.addItem(reference);
    }
    public void addUpdater(ValueHolder<Updater> item)
    {
        // Updaters go into the list that update() walks.
        renderers.add(item);
    }



    public void render()
    {
        camera.apply();

        ListNode2<ListenerGroup> cursor = groups.first();
        ListNode2<ListenerGroup> end = groups.getSentinel();
        while (cursor != end)
        {
            // Each group is reset, updated and released in this order, after camera.apply().
            cursor.getValue().reset();

            cursor.getValue().updateAll();


            cursor.getValue().release();

            cursor = cursor.getNext();
        }
    }

    public void detachRenderer(int id, ValueHolder<Listener> reference)
    {
        ListenerGroup target = new ListenerGroup(id);
        ListNode2<ListenerGroup> node = groups.find(target);
        if (node == null) {
            return;
        }
        ListenerGroup group = node.getValue();
        if (group == null) {
            return;
        }
        group.removeItem(reference);
    }

    public void removeUpdater(ValueHolder<Updater> item)
    {
        renderers.remove(item);
    }
    public ProjectionCamera getScheduler() {
        return camera;}

    public ViewCamera getView()
    {
        return camera.getViewCamera();
    }

    public Mat4 getViewMatrix()
    {
        return camera.getViewCamera().getMatrix();
    }

    public Mat4 getTransform()
    {
        return camera.getOrthoMatrix();
    }
}
