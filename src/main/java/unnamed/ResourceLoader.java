/*
 * Queues resource load requests from tasks and loads them one at a time on a background thread
 * through AppController.resourceManager. Callers build a key from the group prefix plus the file
 * name and enqueue it with an owning Task. The worker takes entries from head in insertion order,
 * skips those whose owner was cleared or has exited, and sleeps each entry's delay after a load.
 * Unload calls first cancel matching pending entries owned by the current task, then forward the
 * unload to the resource manager. The queue, head, tail and pendingCount are shared by callers and
 * the worker, and state tells isBusy whether work is pending.
 */
package unnamed;

/**
 * Singleton with its own worker thread, started once the instance is set (its loop runs while
 * instance is set). The thread drains a 512-slot ring buffer into AppController.resourceManager.
 */
public class ResourceLoader extends Node2 implements Runnable {
    /**
     * destroy only nulls this. The worker notices at its next check, and a later getInstance
     * builds a fresh loader with a new thread.
     */
    private static ResourceLoader instance;
    /**
     * Ring of 512 slots, allocated once in initialize and reused in place. tail is the next slot
     * to fill, head the next to process.
     */
    private QueueItem[] queue = new QueueItem[512];
    private volatile int head;
    private volatile int tail;
    /**
     * Count of entries from head to tail. It is needed because head == tail means both empty and
     * full.
     */
    private int pendingCount;
    private volatile ResourceLoader.LoadState state;
    private Thread worker;

    private ResourceLoader() {
        this.setTag("ResourceLoader");
        this.initialize();
        // The thread is created here but started in getInstance after instance is assigned, so
        // run()'s instance != null check passes from the start.
        this.worker = new Thread(this);
    }

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
            instance.worker.start();
        }

        return instance;
    }

    /**
     * Cancels pending entries by clearing owner and path in place. The slots stay counted in
     * pendingCount, and the worker skips them when head reaches them. A match needs the same type,
     * the identical owner object and an equal path, and every matching slot is cleared, so
     * duplicates all go.
     */
    private synchronized void removeQueued(ResourceObject.ResourceType inType, String inFileName, Task inTaskOwner) {
        for (int i = 0; i < 512; i++) {
            // owner is tested first. A slot with a non-null owner always has a non-null path from
            // enqueue.
            if (this.queue[i].owner != null && this.queue[i].type == inType && this.queue[i].owner == inTaskOwner && this.queue[i].path.equals(inFileName)) {
                this.logInfo("RemoveItemToQueue:fileName = %s", new Object[]{inFileName});
                this.queue[i].owner = null;
                this.queue[i].path = null;
            }
        }

    }

    /**
     * Uses a default delay of 1 ms after the load.
     */
    private void enqueue(ResourceObject.ResourceType inType, String inFileName, String inGroup, Task inTaskOwner) {
        this.enqueue(inType, inFileName, inGroup, inTaskOwner, 1);
    }

    // Adds an entry to the ring buffer consumed by the worker thread
    private synchronized void enqueue(ResourceObject.ResourceType inType, String inFileName, String inGroup, Task inTaskOwner, int delay) {
        // Blocks the caller while all 512 slots are pending. wait releases the lock, so the worker
        // can advance head; with no notify, it polls every 1 ms.
        while (this.pendingCount == 512)
            try { this.wait(1L); } catch (InterruptedException e) { e.printStackTrace(); }
        // The key is the group prefix plus the file name, so group "ui/" and "a.png" give
        // "ui/a.png"; a null group adds nothing.
        this.queue[this.tail].path = (inGroup == null ? "" : inGroup) + inFileName;
        this.queue[this.tail].type = inType;
        // An entry without an explicit owner belongs to the calling task, so an unload from that
        // same task can cancel it.
        if (inTaskOwner == null) {
            this.queue[this.tail].owner = Task.current();
        } else {
            this.queue[this.tail].owner = inTaskOwner;
        }

        this.queue[this.tail].delay = delay;
        if (++this.tail >= 512) {
            this.tail = 0;
        }

        ++this.pendingCount;
        // Reaching head is only logged. The entry is kept, and in run() head == tail then reads as
        // a full queue through pendingCount.
        if (this.tail == this.head) {
            this.logInfo("QUEUE OVER !!", new Object[0]);
        }

        // Set last so isBusy reports true for the new entry. The worker switches on it each pass.
        this.state = ResourceLoader.LoadState.LOAD;
    }

    /**
     * Stops the worker at its next instance check. Entries still pending are left unloaded.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Runs in the constructor before the worker thread starts, so it takes no lock.
     */
    private void initialize() {
        this.state = ResourceLoader.LoadState.NONE;
        this.head = this.tail = this.pendingCount = 0;

        for (int i = 0; i < 512; ++i) {
            this.queue[i] = new QueueItem();
        }

    }

    public void queuePng(String inFileName, String inGroup) {
        this.queuePng(inFileName, inGroup, (Task) null);
    }

    public void queuePng(String inFileName, String inGroup, Task inTaskOwner) {
        this.queuePng(inFileName, inGroup, inTaskOwner, 1);
    }

    /**
     * delay is how many milliseconds the worker sleeps after loading this entry.
     */
    public void queuePng(String inFileName, String inGroup, Task inTaskOwner, int delay) {
        this.enqueue(ResourceObject.ResourceType.PNG, inFileName, inGroup, inTaskOwner, delay);
    }

    /**
     * Uses an empty group, so the names are used as full keys.
     */
    public void queueSheets(String[] inFileNames) {
        this.queueSheets(inFileNames, "");
    }

    public void queuePngs(String[] inFileNames, String inGroup) {
        this.queuePngs(inFileNames, inGroup, (Task) null);
    }

    public void queuePngs(String[] inFileNames, String inGroup, Task inTaskOwner) {
        // Stops at the first null element, so the array must hold a null after the last name.
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.queuePng(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    public void queueSsa(String inFileName, String inGroup) {
        this.queueSsa(inFileName, inGroup, (Task) null);
    }

    public void queueSound(String inFileName, String inGroup, Task inTaskOwner) {
        this.enqueue(ResourceObject.ResourceType.SOUND, inFileName, inGroup, inTaskOwner);
    }

    /**
     * Uses a null group, so each name is used as the key unchanged.
     */
    public void unloadSheets(String[] inFileNames) {
        this.unloadSheets(inFileNames, (String) null, (Task) null);
    }

    public void queueSheets(String[] inFileNames, String inGroup) {
        this.queueSheets(inFileNames, inGroup, (Task) null);
    }

    public void queueSounds(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.queueSound(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    public void unloadPng(String inFileName, String inGroup) {
        this.unloadPng(inFileName, inGroup, (Task) null);
    }

    public void queueSheet(String inFileName, String inGroup, Task inTaskOwner) {
        this.enqueue(ResourceObject.ResourceType.SHEET, inFileName, inGroup, inTaskOwner);
    }

    public void queueSsas(String[] inFileNames, String inGroup) {
        this.queueSsas(inFileNames, inGroup, (Task) null);
    }

    public void queueSheets(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.queueSheet(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    /**
     * True from any enqueue until the worker has drained every entry, cancelled ones included.
     */
    public boolean isBusy() {
        return this.state != ResourceLoader.LoadState.NONE;
    }

    public void unloadSsa(String inFileName, String inGroup) {
        this.unloadSsa(inFileName, inGroup, (Task) null);
    }

    public void queueSsa(String inFileName, String inGroup, Task inTaskOwner) {
        this.enqueue(ResourceObject.ResourceType.SSA, inFileName, inGroup, inTaskOwner);
    }

    public void unloadSsas(String[] inFileNames, String inGroup) {
        this.unloadSsas(inFileNames, inGroup, (Task) null);
    }

    public void queueSsas(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.queueSsa(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    /**
     * Pending entries are cancelled only if owned by the calling task (Task.current()), while the
     * resource manager unload is passed inTaskOwner, which may be null.
     */
    public void unloadPng(String inFileName, String inGroup, Task inTaskOwner) {
        if (inGroup != null) {
            this.removeQueued(ResourceObject.ResourceType.PNG, inGroup + inFileName, Task.current());
            AppController.resourceManager.unloadTexture(inGroup + inFileName, inTaskOwner);
        } else {
            this.removeQueued(ResourceObject.ResourceType.PNG, inFileName, Task.current());
            AppController.resourceManager.unloadTexture(inFileName, inTaskOwner);
        }
    }

    public void unloadPngs(String[] inFileNames, String inGroup) {
        this.unloadPngs(inFileNames, inGroup, (Task) null);
    }

    public void unloadPngs(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.unloadPng(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    /**
     * Same as unloadPng, but for sounds: pending loads are removed and unloadSound drops
     * inTaskOwner.
     */
    public void unloadSound(String inFileName, String inGroup, Task inTaskOwner) {
        if (inGroup != null) {
            this.removeQueued(ResourceObject.ResourceType.SOUND, inGroup + inFileName, Task.current());
            AppController.resourceManager.unloadSound(inGroup + inFileName, inTaskOwner);
        } else {
            this.removeQueued(ResourceObject.ResourceType.SOUND, inFileName, Task.current());
            AppController.resourceManager.unloadSound(inFileName, inTaskOwner);
        }
    }

    public void unloadSounds(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.unloadSound(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    /**
     * Follows the same pattern as unloadPng, for sheets.
     */
    public void unloadSheet(String inFileName, String inGroup, Task inTaskOwner) {
        if (inGroup != null) {
            this.removeQueued(ResourceObject.ResourceType.SHEET, inGroup + inFileName, Task.current());
            AppController.resourceManager.unloadSheet(inGroup + inFileName, inTaskOwner);
        } else {
            this.removeQueued(ResourceObject.ResourceType.SHEET, inFileName, Task.current());
            AppController.resourceManager.unloadSheet(inFileName, inTaskOwner);
        }
    }

    public void unloadSheets(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.unloadSheet(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    /**
     * Follows the same pattern as unloadPng, for SSA entries.
     */
    public void unloadSsa(String inFileName, String inGroup, Task inTaskOwner) {
        if (inGroup != null) {
            this.removeQueued(ResourceObject.ResourceType.SSA, inGroup + inFileName, Task.current());
            AppController.resourceManager.unloadSsa(inGroup + inFileName, inTaskOwner);
        } else {
            this.removeQueued(ResourceObject.ResourceType.SSA, inFileName, Task.current());
            AppController.resourceManager.unloadSsa(inFileName, inTaskOwner);
        }
    }

    public void unloadSsas(String[] inFileNames, String inGroup, Task inTaskOwner) {
        for (int i = 0; inFileNames[i] != null; ++i) {
            this.unloadSsa(inFileNames[i], inGroup, inTaskOwner);
        }

    }

    /**
     * Checks state about every 33 ms. Entries are processed strictly from head, in insertion
     * order, one at a time.
     */
    @Override
    public void run() {
        while (instance != null) {
            switch (state) {
                case LOAD:
                    while (instance != null && this.pendingCount > 0) {
                        Node2 slotOwner;
                        ResourceObject.ResourceType slotType;
                        String slotPath;
                        // Copies the slot fields under the lock because removeQueued may clear
                        // them at the same time from another thread.
                        synchronized (this) {
                            slotOwner = queue[head].owner;
                            slotType = queue[head].type;
                            slotPath = queue[head].path;
                        }
                        // Owners are always Tasks, set only by enqueue. A null owner marks a
                        // cancelled slot.
                        Task owner = (Task) slotOwner;
                        // Cancelled entries and those whose task has exited are skipped without
                        // loading or sleeping, but they still use up their slot below.
                        if (owner != null && !owner.isExited()) {
                            switch (slotType) {
                                case PNG:
                                    AppController.resourceManager.loadTexture(slotPath, slotOwner);
                                    break;
                                case BINARY:
                                    AppController.resourceManager.loadBinary(slotPath, slotOwner);
                                    break;
                                case SOUND:
                                    AppController.resourceManager.loadSound(slotPath, slotOwner);
                                    break;
                                case FONT:
                                    AppController.resourceManager.loadFont(slotPath, slotOwner);
                                    break;
                                case SHEET:
                                    AppController.resourceManager.loadSheet(slotPath, slotOwner);
                                    break;
                                case TEXT:
                                    AppController.resourceManager.loadText(slotPath, slotOwner);
                                    break;
                                case SSA:
                                    AppController.resourceManager.loadSsa(slotPath, slotOwner);
                            }

                            // Clears the slot so removeQueued no longer matches it and its
                            // references are dropped. delay is left in place and read just after.
                            synchronized (this) {
                                queue[head].owner = null;
                                queue[head].path = null;
                            }

                            try {
                                // Pause after each load, in milliseconds, 1 by default.
                                Thread.sleep(queue[head].delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // head advances and pendingCount drops together under the lock, so enqueue
                        // sees a consistent count of free slots.
                        synchronized (this) {
                            if (++this.head >= 512) {
                                this.head = 0;
                            }

                            --this.pendingCount;
                        }
                    }

                    // Rechecked under the lock because an enqueue between the loop exit and here
                    // raises pendingCount and sets LOAD, so state must stay LOAD.
                    synchronized (this) {
                        if (this.pendingCount == 0) {
                            state = ResourceLoader.LoadState.NONE;
                        }
                    }
                // LOAD has no break and falls through here after draining, so every pass ends with
                // the 33 ms sleep.
                default:
                    if (instance == null) {
                        return;
                    } else {
                        try {
                            Thread.sleep(33L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Rechecked after sleeping, so a destroy during the sleep ends the thread
                        // without another pass.
                        if (instance == null) {
                            return;
                        }
                    }
            }
        }

    }

    /**
     * One ring slot. enqueue rewrites its fields in place, and removeQueued and run clear owner
     * and path.
     */
    class QueueItem {
        public ResourceObject.ResourceType type;
        public String path;
        public Node2 owner;
        public int delay;

        private QueueItem() {
        }
    }

    enum LoadState {
        NONE,
        LOAD;

        LoadState() {
        }
    }
}
