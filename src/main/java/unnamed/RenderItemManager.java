/*
 * Owns render items in per-slot buckets, plus a fixed queue of 48 items waiting to be released
 * again. allocate must run first, because every slot method checks against bucketCount and only
 * allocate sets it. create builds an item chosen by the window flags, initialises and registers
 * it, and files it in its slot; the update and enable methods reach every item of a slot, or only
 * those of one group in it. Removing an item releases it, queues it and drops it from its bucket.
 * flushDeleteQueue then releases each queued item once more and empties the queue.
 */
package unnamed;

import java.util.ArrayList;

public class RenderItemManager {
	protected ArrayList<RenderItem>[] buckets;
	protected int bucketCount;
	protected RenderItem[] deleteQueue = new RenderItem[48];

	public RenderItem create(int slot, WindowData data, int width, int height) {
		if (slot >= bucketCount) {
			return null;
		}
		RenderItem item = null;
		// The low three bits choose the class: 1 NormalWindow, 2 TintedQuad, 4 ContainerWindow.
		switch (data.windowFlags & 7) {
		case 4:
			item = new ContainerWindow();
			break;
		case 1:
			item = new NormalWindow();
			break;
		case 2:
			item = new TintedQuad();
			break;
		default:
			item = null;
			break;
		}
		if (item == null) {
			return item;
		}
		// init runs before register because register attaches under the slot that init reads from
		// the data.
		item.init(data, width, height);
		item.register();
		buckets[slot].add(item);
		return item;
	}

	public void clearAll() {
		// clearBuckets queues every item, so the queue is flushed before a fresh one replaces it,
		// and the bucket loop after that finds the lists already empty.
		clearBuckets();
		flushDeleteQueue();
		deleteQueue = null;
		deleteQueue = new RenderItem[48];
		if (buckets != null) {
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i] == null) {
					continue;
				}
				for (int j = 0; j < buckets[i].size(); j++) {
					buckets[i].get(j).release();
				}
				buckets[i].clear();
			}
			// With buckets null and bucketCount 0, every slot call does nothing until allocate
			// runs again.
			buckets = null;
			this.bucketCount = 0;
		}
	}

	public void clearBucket(int index) {
		if (index >= bucketCount) {
			return;
		}
		// Items are released now and also queued, so flushDeleteQueue releases them a second time.
		for (int j = 0; j < buckets[index].size(); j++) {
			RenderItem item = buckets[index].get(j);
			item.release();
			this.deferDelete(item);
		}
		buckets[index].clear();
	}

	public void updatePosition(int slot, int group, ShortRect bounds) {
		if (slot >= bucketCount) {
			return;
		}
		// Only items whose group matches get the new bounds; the others keep theirs.
		for (RenderItem item : this.buckets[slot]) {
			if (item.getGroup() == group) {
				item.onPositionChanged(bounds);
			}
		}
	}

	public void setTypeEnabled(int slot, int group, boolean enabled) {
		if (slot >= bucketCount) {
			return;
		}
		for (RenderItem item : this.buckets[slot]) {
			if (item.getGroup() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	/**
	 * The palette's first four colours become the vertex colours, as init writes them.
	 */
	public void updatePalette(int slot, int group, int[] palette) {
		if (slot >= bucketCount) {
			return;
		}
		for (RenderItem item : this.buckets[slot]) {
			if (item.getGroup() == group) {
				item.setVertices(palette[0], palette[1], palette[2], palette[3]);
			}
		}
	}

	public void updateParam(int slot, int group, Extent param) {
		if (slot >= bucketCount) {
			return;
		}
		for (RenderItem item : this.buckets[slot]) {
			if (item.getGroup() == group) {
				item.onParam(param);
			}
		}
	}

	/**
	 * Every item in the slot is switched, whatever its group.
	 */
	public void setBucketEnabled(int slot, boolean enabler) {
		if (slot >= bucketCount) {
			return;
		}
		for (RenderItem item : this.buckets[slot]) {
			item.setEnabled(enabler);
		}
	}

	public void deferDelete(RenderItem item) {
		this.queueDelete(item);
	}

	public boolean allocate(int windowCount, int windowWidth) {
		boolean result = true;
		try {
			buckets = new ArrayList[windowCount];
			for (int i = 0; i < buckets.length; i++) {
				buckets[i] = new ArrayList<RenderItem>();
			}
			this.bucketCount = windowCount;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public void clearBuckets() {
		if (buckets == null) {
			return;
		}

		for (int i =0; i < this.bucketCount; i++) {
			for (int j = 0; j < buckets[i].size(); j++) {
				RenderItem item = buckets[i].get(j);
				item.release();
				this.deferDelete(item);
			}
			buckets[i].clear();
		}
	}

	public void removeByType(int slot, int type) {
		if (slot >= bucketCount) {
			return;
		}

		// After remove(j) the next item shifts into position j, and j-- keeps it from being
		// skipped; matching items at 0 and 1 are both removed.
		for (int j = 0; j < buckets[slot].size(); j++) {
			RenderItem item = buckets[slot].get(j);
			if (item.getGroup() != type) {
				continue;
			}
			item.release();
			this.deferDelete(item);
			buckets[slot].remove(j);
			j--;
		}
	}

	public void queueDelete(RenderItem object) {
		int i = 0;
		// The first empty cell takes the item; when all 48 cells are full, the assert fires and
		// the item is not queued.
		for (i = 0; i < 48; i++) {
			if (deleteQueue[i] == null) {
				deleteQueue[i] = object;
				break;
			}
		}
		if (i >= 48) {
			Assert.check(false, "over max m_DelBuf \n");
			return;
		}
	}

	public void flushDeleteQueue() {
		// Each queued item is released and its cell set to null, so the queue can fill again.
		for (int i = 0; i < 48; i++) {
			if (deleteQueue[i] != null) {
				deleteQueue[i].release();
				deleteQueue[i] = null;
			}
		}
	}

}
