package unnamed;

/**
 * update() ticks every task added through addUpdater(). render() drives each registered group once
 * per frame.
 */
public class ParticleSystem2
{
    private IntrusiveList<ValueHolder<Updater>> updaters = new IntrusiveList();
    private IntrusiveList<ValueHolder<Updater>> renderers = new IntrusiveList();
    private IntrusiveList<ValueHolder<Updater>> effects = new IntrusiveList();
    private IntrusiveList<ListenerGroup> emitters = new IntrusiveList();
    private Camera3 scheduler = new Camera3();

    public void update()
    {
        // scheduler.update() runs first so every tick sees this frame's state.
        scheduler.update();

        ListNode2<ValueHolder<Updater>> cursor = renderers.first();
        ListNode2<ValueHolder<Updater>> end = renderers.getSentinel();

        while (cursor != end)
        {
            cursor.getValue().getValue().tick();

            cursor = cursor.getNext();
        }
    }
    /**
     * Groups are matched by find() on a probe built from the id. An id already present is not
     * added twice.
     */
    public void addEmitter(int groupId)
    {
        ListenerGroup particleGroup = new ListenerGroup(groupId);
        if (emitters.find(particleGroup) == null) {
            emitters.add(particleGroup);
        }
    }

    public void attachRenderer(int id, ValueHolder<Listener> reference)
    {
        ListenerGroup target = new ListenerGroup(id);
        ListNode2<ListenerGroup> node = emitters.find(target);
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
        // Tasks go into the renderers list, which is the one update() walks.
        renderers.add(item);
    }



    public void render()
    {
        scheduler.apply();

        ListNode2<ListenerGroup> cursor = emitters.first();
        ListNode2<ListenerGroup> end = emitters.getSentinel();
        while (cursor != end)
        {
            // Each group is reset, updated and released in this order, after scheduler.apply().
            cursor.getValue().reset();

            cursor.getValue().updateAll();


            cursor.getValue().release();

            cursor = cursor.getNext();
        }
    }

    /**
     * This removes the reference from the group with this id. Unknown ids are ignored.
     */
    public void attachEffect(int id, ValueHolder<Listener> reference)
    {
        ListenerGroup target = new ListenerGroup(id);
        ListNode2<ListenerGroup> node = emitters.find(target);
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
    public Camera3 getScheduler() {
        return scheduler;}

    public Camera2 getTimer()
    {
        return scheduler.getRotation();
    }

    public Mat4 getClock()
    {
        return scheduler.getRotation().getMatrix();
    }

    public Mat4 getTransform()
    {
        return scheduler.getOrthoMatrix();
    }
}
