/*
 * A tree of tasks in which each task keeps its children in a NodeList2 and handles events in
 * handleEvent, mostly broadcasting to its children before acting itself. On UPDATE an IDLE task
 * runs onStart and becomes RUNNING, then gets onUpdate while elapsed counts ticks; a blocked task
 * only gets onBlockedUpdate. Exiting takes several passes. terminate marks a task and its subtree
 * EXITED, a parent's DELETE pass calls onDestroy and marks DELETE_REQUEST, and a later pass
 * removes the child. The static current tracks the task whose callback runs, and attach adds to
 * it.
 */
package unnamed;

public abstract class Task extends Node2
{
    public enum BlockSlot
    {
        MAIN,
        SUB,
        NUM,
    }

    public enum TypeId
    {
        ID_0,
        ID_1,
        ID_2,
        ID_3,
        ID_4,
        ID_5,
        ID_6,
        ID_7,
        ID_8,
        ID_9,
        ID_NUM,
    }

    public enum GroupId
    {
        ID_0,
        ID_1,
        ID_2,
        ID_3,
        ID_4,
        ID_5,
        ID_6,
        ID_7,
        ID_8,
        ID_9,
        ID_10,
        ID_NUM,
    }

    enum State
    {
        IDLE,
        RUNNING,
        PAUSING,
        EXITED,
        DELETE_REQUEST,
    }

    public enum EventType
    {
        UPDATE,
        LATE_UPDATE,
        EXIT,
        DELETE,
        SUSPEND,
        RESUME,
        VIEW_ROTATION_BEGIN,
        VIEW_ROTATION_END,
    }

    /**
     * Set before each callback and left pointing at that task afterwards. Only attachTo restores
     * the earlier value.
     */
    private static Task current = null;
    private static int serialCounter = 0;
    /**
     * Raised for each new attachment and lowered when DELETE removes a child. It counts tasks
     * across all trees.
     */
    private static int totalCount = 0;

    private Task parent = null;
    private NodeList2 children = new NodeList2();
    /**
     * layer is a caller-chosen state number, and elapsed counts UPDATE ticks spent in it.
     * prevLayer and prevElapsed keep the values from before the last change, for restoreLayer.
     */
    private int layer = 0;
    private int elapsed = 0;
    private int prevLayer = 0;
    private int prevElapsed = 0;
    private int updateCount = 0;
    private int exitCode = 0;
    private Task.State state = Task.State.IDLE;
    /**
     * Set by setElapsed during this task's own running update, so the value just set is not
     * incremented at the end of that tick.
     */
    private boolean skipElapsed = false;
    /**
     * One flag per BlockSlot (MAIN and SUB). Either flag being set blocks updates.
     */
    private boolean blocked[] = new boolean[Task.BlockSlot.NUM.ordinal()];
    /**
     * While true, UPDATE repeats the start and update step inside a single event.
     */
    private boolean repeating = false;
    private Task.TypeId typeId = Task.TypeId.ID_0;

    protected Task.GroupId group = Task.GroupId.ID_0;


    public static Task current()
    {
        return current;
    }


    public static int totalCount()
    {
        return totalCount;
    }


    public void exit()
    {
        terminate(0);
    }


    /**
     * Each child's exit recurses through terminate, so the whole subtree below this task becomes
     * EXITED.
     */
    public void exitChildren()
    {
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Task child = (Task) children.get(i);
            if (null != child) {
                child.exit();
            }
        }
    }


    public boolean isExited()
    {
        return state == Task.State.EXITED || state == Task.State.DELETE_REQUEST;
    }


    public int getExitCode()
    {
        return exitCode;
    }


    public Task getParent()
    {
        return parent;
    }


    public Task.GroupId getGroup()
    {
        return group;
    }

    /**
     * 現在のタスクに、指定した子タスクをアタッチする
     * @param child 子タスク
     * @return 引数に渡した子タスク
     */
    public Task attach(Task child)
    {
        return attachTo(child, null);
    }


    /**
     * 指定したタスクに子タスクをアタッチする
     * @param child 子タスク
     * @param parent 親タスク（指定しない場合は現在のタスクに対して）
     * @return 引数に渡した子タスク
     */
    public Task attachTo(Task child, Task parent)
    {
        // A null child is returned unchanged and changes nothing.
        if (null == child) {
            return child;
        }

        // With no parent given, the current task is used, so there must be one when attach is
        // called.
        if (null == parent) {
            parent = Task.current;
        }

        // A child already in the list is not attached again: onAttach does not run and totalCount
        // is unchanged.
        if ( !parent.children.contains(child)) {
            parent.children.add(child);

            Task prevTask = Task.current;

            // During onAttach, current is the child, so attach calls made there nest under the
            // child. Afterwards current is restored.
            Task.current = child;

            child.parent = parent;
            // The group is copied once at attach time. Later setGroup calls on the parent do not
            // reach the child.
            child.group = parent.group;
            child.onAttach();

            Task.current = prevTask;

            Task.totalCount++;
        }

        return child;
    }


    public void onAttach() {}


    public void setLayer(int layer, boolean immediate)
    {
        // Runs only on a real change unless immediate is set. For example, layer 2 at elapsed 7
        // with setLayer(3, false) gives prevLayer 2, prevElapsed 7 and elapsed 0. Called from this
        // task's onUpdate, elapsed stays 0 after that tick.
        if (this.layer != layer || immediate) {
            prevLayer = this.layer;
            prevElapsed = elapsed;
            this.layer = layer;
            setElapsed(0);
        }
    }


    public void setTypeId(Task.TypeId id)
    {
        typeId = id;
    }


    public void setGroup(Task.GroupId group)
    {
        this.group = group;
    }


    public void setBlocked(boolean b, Task.GroupId group)
    {
        setBlockedFor(b, group, Task.BlockSlot.MAIN);
    }


    public void setBlockedFor(boolean b, Task.GroupId group, Task.BlockSlot slot)
    {
        // The flag is set only on tasks in the matching group, but the recursion visits the whole
        // subtree regardless of group.
        if (this.group == group) {
            blocked[slot.ordinal()] = b;
        }

        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Task child = (Task) children.get(i);
            if (null != child) {
                child.setBlockedFor(b, group, slot);
            }
        }
    }


    public void onUpdate() {}


    public void handleEvent(Task.EventType event)
    {
        switch (event) {
            case UPDATE:
                // Children receive UPDATE before their parent.
                broadcast(event);
                if (blocked[Task.BlockSlot.MAIN.ordinal()] || blocked[Task.BlockSlot.SUB.ordinal()]) {
                    current = this;
                    onBlockedUpdate();
                } else {
                    // An IDLE task gets onStart and its first onUpdate in the same tick.
                    do {
                        if (state == Task.State.IDLE) {
                            current = this;
                            onStart();
                            state = Task.State.RUNNING;
                        }

                        if (state == Task.State.RUNNING) {
                            current = this;
                            onUpdate();

                            // After two normal updates elapsed is 2. A setElapsed call inside
                            // onUpdate suppresses that tick's increment.
                            if (!skipElapsed) {
                                elapsed++;
                            }
                            skipElapsed = false;
                        }
                    } while (repeating);
                }
                // updateCount also counts blocked ticks and ticks spent in other states.
                updateCount++;
                break;

            case LATE_UPDATE:
                broadcast(event);
                if (!blocked[Task.BlockSlot.MAIN.ordinal()] && !blocked[Task.BlockSlot.SUB.ordinal()]) {
                    if (state == Task.State.RUNNING) {
                        current = this;
                        onLateUpdate();
                    }
                }
                break;

            // EXIT is neither handled nor passed on to children.
            case EXIT:
                break;

            // DELETE acts only on children, each after it has processed its own children. A
            // DELETE_REQUEST child is removed and reported to AppController's resourceManager and
            // graphicRenderer. An EXITED child gets onDestroy and becomes DELETE_REQUEST, so
            // removal comes on the next DELETE pass.
            case DELETE:
                boolean deleteNull = false;
                int childCount = children.size();
                for (int i = 0; i < childCount; i++) {
                    Task child = (Task) children.get(i);
                    if (child != null) {
                        child.handleEvent(event);
                        if (child.state == State.DELETE_REQUEST) {
                            children.nullify(child);
                            AppController.resourceManager.loadAllFor(child);
                            AppController.graphicRenderer.removeOwner(child);
                            totalCount--;
                            deleteNull = true;
                        } else if (child.state == State.EXITED) {
                            current = child;
                            child.onDestroy();
                            child.state = State.DELETE_REQUEST;
                        }
                    }
                }
                // Removed children leave null slots while the loop runs on fixed indices. The list
                // is compacted once, after the loop.
                if (deleteNull) {
                    children.compact();
                }
                break;

            case SUSPEND:
                broadcast(event);
                // Only a RUNNING task pauses, and RESUME moves only a PAUSING task back to
                // RUNNING. Children are handled first in both cases.
                if (state == Task.State.RUNNING) {
                    state = Task.State.PAUSING;
                    current = this;
                    onSuspend();
                }
                break;

            case RESUME:
                broadcast(event);
                if (state == Task.State.PAUSING) {
                    state =  Task.State.RUNNING;
                    current = this;
                    onResume();
                }
                break;

            case VIEW_ROTATION_BEGIN:
                broadcast(event);
                if (state == Task.State.RUNNING) {
                    current = this;
                    onViewRotationBegin();
                }
                break;

            case VIEW_ROTATION_END:
                broadcast(event);
                if (state == Task.State.RUNNING) {
                    current = this;
                    onViewRotationEnd();
                }
                break;
        }
    }


    public void broadcast(Task.EventType event)
    {
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Task child = (Task) children.get(i);
            if (child != null) {
                child.handleEvent(event);
            }
        }
    }


    public void onLateUpdate() {}
    public void onBlockedUpdate() {}
    public void onDestroy() {}
    public void onViewRotationEnd() {}
    public void onStart() {}

    public void setLayerNow(int layer)
    {
        setLayer(layer, false);
    }


    public void setElapsed(int time)
    {
        elapsed = time;

        // The suppression applies only while this task's own callback is running. Otherwise
        // elapsed is simply overwritten.
        if (current == this) {
            if (state == Task.State.RUNNING) {
                skipElapsed = true;
            }
        }
    }


    public void terminate(int exitCode)
    {
        // An already exited task keeps its state and its children are not revisited, but its exit
        // code is still overwritten.
        if (!isExited()) {
            state = Task.State.EXITED;

            exitChildren();
        }
        setExitCode(exitCode);
    }


    public void setExitCode(int code)
    {
        exitCode = code;
    }


    public void onViewRotationBegin() {}
    public void onSuspend() {}
    public void onResume() {}

    public int getLayer()
    {
        return layer;
    }


    public int getPrevLayer()
    {
        return prevLayer;
    }


    public void restoreLayer()
    {
        // Goes back one level only. prev values are not changed, so calling it twice gives the
        // same result.
        layer = prevLayer;
        elapsed = prevElapsed;
    }

    public int getElapsed()
    {
        return elapsed;
    }
}
