/*
 * Owns the widgets of one UI layout and turns touch input into a selected item id. setLayout
 * clears the list, rebuilds it from UiLayout sequences (layout 21 adds a 50-cell grid first), and
 * re-sends the stored anchor to each widget. updateSelection tests each widget in order against
 * one touch state, records the selected and previous ids, and clears bit 32 on the others. Bit 1
 * of flags follows setActive; while bit 2 is set, hit testing is skipped. The value 0x1000000
 * means no selection.
 */
package unnamed;

import java.util.ArrayList;

public class WidgetList {
	protected ArrayList<Widget> items = new ArrayList<Widget>();
	protected int type = 0;
	protected RenderQueue anchor = null;
	protected int anchorIndex = 0;
	/**
	 * selected and previous both start at the no-selection value.
	 */
	protected int selected = 0x1000000;
	protected int previous = 0x1000000;
	protected int flags = 0;

	/**
	 * Returns the list itself, so changes made by the caller change this list.
	 */
	public ArrayList<Widget> getItems() {
		return items;
	}

	public void addFlags(int mask) {
		flags = mask | flags;
	}

	/**
	 * Changes only the first item whose owner id matches; an unknown id does nothing.
	 */
	public void setItemFlag(int itemId, boolean enabled) {
		if (items.isEmpty())
			return;

		int i = 0;

		while (i < items.size()) {
			Widget w = items.get(i);

			if (w.getOwnerId() != itemId) {
				i++;
			} else {
				if (enabled) {
					w.addFlags(0x10000000);
				} else {
					w.removeFlags(0x10000000);
				}
				break;
			}
		}
	}

	/**
	 * A null queue is ignored and the old anchor is kept. With no items, the anchor is not stored
	 * either, so a later setLayout re-sends the older one.
	 */
	public void setAnchor(RenderQueue p, int index) {
		if (items.isEmpty())
			return;

		if (p == null)
			return;
		anchor = p;
		anchorIndex = index;

		for (int i = 0; i < (items.size()); i++) {
			items.get(i).notifyPrimary(anchor, anchorIndex);
		}
	}

	/**
	 * The list's own bit 1 changes even when the list is empty; each item gets the same 0x10000000
	 * bit that setItemFlag toggles one item at a time.
	 */
	public void setActive(boolean active) {
		if (active) {
			addFlags(1);
		} else {
			removeFlags(1);
		}

		if (items.isEmpty())
			return;

		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);

			if (active) {
				w.addFlags(0x10000000);
			} else {
				w.removeFlags(0x10000000);
			}
		}
	}

	public int getSelected() {
		return selected;
	}

	public void removeFlags(int mask) {
		flags = ~mask & flags;
	}

	/**
	 * Bit 32 marks the item as checked, and for type-2 widgets the click count follows it as 1 or
	 * 0; only the first matching id changes.
	 */
	public void setItemChecked(int itemId, boolean checked) {
		if (items.isEmpty())
			return;

		int i = 0;

		while (i < items.size()) {
			Widget w = items.get(i);

			if (w.getOwnerId() != itemId) {
				i++;
			} else {
				if (checked) {
					w.addFlags(32);
					if (w.getType() == 2) {
						w.setClickCount(1);
					}
				} else {
					w.removeFlags(32);

					if (w.getType() == 2) {
						w.setClickCount(0);
					}
				}
				break;
			}
		}
	}

	public int getPrevious() {
		return previous;
	}

	/**
	 * Appends to the current items without clearing them, whereas setLayout clears first. For
	 * every index except 21, each id in the UiLayout sequence becomes a widget placed by its
	 * button slot and owned by this list.
	 */
	public boolean loadLayout(int index) {
		type = index;

		if (index != 21) {
			IdList seq = UiLayout.getSequence(type);
			int itemCount = seq.count;

			for (int i = 0; i < itemCount; i++) {
				int currentId = seq.ids[i];
				Slot2 slot = UiLayout.getButton(currentId);
				Widget w = new Widget(currentId, slot);
				w.setOwner(this);
				items.add(w);
			}

		} else {
			if (loadGridLayout())
				return true;
			return false;
		}

		return true;
	}

	protected boolean loadGridLayout() {
		Slot2[] slots = new Slot2[50];

		for (int j = 0; j < slots.length; j++) {
			slots[j] = new Slot2();
		}

		// Two 5-by-5 grids side by side, each cell 30 by 30. Cell i of grid j sits at x = (i%5)*38
		// + 18 + j*210 and y = (i/5)*34 + 104. For example, j=1, i=7 gives x = 2*38 + 18 + 210 =
		// 304 and y = 1*34 + 104 = 138.
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < 25; i++) {
				int idx = j * 25 + i;
				slots[idx].rect = new Rect2(i % 5 * 38 + 18 + j * 210, i / 5 * 34 + 104, 30, 30);

				slots[idx].state = 1;
			}
		}

		// Grid widgets get ids 10000 to 10049 and come before the sequence-21 buttons in the list.
		for (int i = 0; i < 50; i++) {
			Widget w = new Widget(10000 + i, slots[i]);
			w.setOwner(this);
			items.add(w);
		}

		IdList seq = UiLayout.sequences[21];
		int itemCount = seq.count;

		for (int i = 0; i < itemCount; i++) {
			int currentId = seq.ids[i];
			Slot2 slot = UiLayout.getButton(currentId);
			Widget w = new Widget(currentId, slot);
			w.setOwner(this);
			items.add(w);
		}

		return true;
	}

	public boolean setLayout(int index) {
		clear();

		if (!loadLayout(index))
			return false;

		// Re-sends the stored anchor to the new widgets; this does nothing while no anchor has
		// been set.
		setAnchor(anchor, anchorIndex);

		return true;
	}

	/**
	 * Returns the position in items, not the id, or -1 when no item has that owner id.
	 */
	public int indexOfId(int itemId) {
		if (items.isEmpty())
			return -1;

		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);

			if (w.getOwnerId() == itemId) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the widget whose hit changed the selection this frame, or else the last item
	 * carrying bit 0x80, or null if there is neither.
	 */
	public Widget updateSelection() {
		if (items.isEmpty())
			return null;

		Widget changedWidget = null;
		int newSelected = 0x1000000;
		PointerInput tm = PointerInput.getInstance();
		Widget result = null;
		boolean selectionChanged = false;

		TouchPoint inputState = tm.getTouch(0, 0);

		// While list bit 2 is set, hit testing and the no-hit reset below are both skipped, so the
		// selection stays as it is.
		if ((flags & 2) == 0) {
			for (int i = 0; i < items.size(); i++) {
				Widget w = items.get(i);

				// Bit 0x80 is cleared on every item before hit testing, so any 0x80 seen later was
				// set during this pass.
				if ((w.getFlags() & 0x80) != 0) {
					w.removeFlags(128);
				}
			}

			for (int i = 0; i < items.size(); i++) {
				Widget w = items.get(i);

				int wType = w.getType();

				// The widget type picks the handler: 1 down, 2 up, 3 and 4 press, 5 drag, 6 move;
				// an item of any other type is never hit.
				switch (wType) {
				case 1:
					if (w.handleDown(inputState)) {
						newSelected = w.getOwnerId();

						// A widget with bit 0x40 selects itself even if it is already selected,
						// and it sets list bit 2, which stops hit testing on later calls.
						if ((w.getFlags() & 0x40) != 0) {
							previous = selected;
							selected = newSelected;
							addFlags(2);
							changedWidget = w;
							selectionChanged = true;
							break;
						}

						// A hit on the id that is already selected leaves selectionChanged false,
						// so the scan continues with later items.
						if (newSelected != selected) {
							previous = selected;
							selected = newSelected;
							changedWidget = w;
							selectionChanged = true;
						}
					}
					break;
				case 2:
					if (w.handleUp(inputState)) {
						newSelected = w.getOwnerId();

						if ((w.getFlags() & 0x40) != 0) {
							previous = selected;
							selected = newSelected;
							addFlags(2);
							changedWidget = w;
							selectionChanged = true;
							break;
						}

						if (newSelected != selected) {
							previous = selected;
							selected = newSelected;
							changedWidget = w;
							selectionChanged = true;
						}
					}
					break;
				case 3:
				case 4:
					if (w.handlePress(inputState)) {
						newSelected = w.getOwnerId();

						// For press and drag types, bit 0x80 on the hit widget deselects: selected
						// returns to 0x1000000 while previous keeps the old id.
						if ((w.getFlags() & 0x80) != 0) {
							previous = selected;
							selected = 0x1000000;
							changedWidget = w;
							selectionChanged = true;
							break;
						}

						if (newSelected != selected) {
							previous = selected;
							selected = newSelected;
							changedWidget = w;
							selectionChanged = true;
						}
					}
					break;
				case 5:
					if (w.handleDrag(inputState)) {
						newSelected = w.getOwnerId();

						if ((w.getFlags() & 0x80) != 0) {
							previous = selected;
							selected = 0x1000000;
							changedWidget = w;
							selectionChanged = true;
							break;
						}

						if (newSelected != selected) {
							previous = selected;
							selected = newSelected;
							changedWidget = w;
							selectionChanged = true;
						}
					}
					break;
				case 6:
					// The move type always takes the selection and does not update previous.
					if (w.handleMove(inputState)) {
						newSelected = w.getOwnerId();
						selected = newSelected;
						changedWidget = w;
						selectionChanged = true;
					}
					break;
				}

				// After the first change, bit 32 is cleared on every item whose id is not the new
				// selection, and no later items are tested; after a deselect, every item loses it.
				if (selectionChanged) {
					for (int j = 0; j < items.size(); j++) {
						result = items.get(j);

						if (result.getOwnerId() != selected) {
							result.removeFlags(32);
						}
					}
					break;
				}
			}
		}

		// With no hit this frame, the old id moves to previous and the selection is cleared. A hit
		// on the current selection still sets newSelected, so that selection survives.
		if (newSelected == 0x1000000 && ((flags & 2) == 0)) {
			if (selected != 0x1000000) {
				previous = selected;
			}
			selected = 0x1000000;
		}

		// Any item still carrying 0x80 clears list bit 2, becomes the returned widget and resets
		// previous; if several carry it, the last one wins.
		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);

			if ((w.getFlags() & 0x80) != 0) {
				removeFlags(2);
				changedWidget = w;
				previous = 0x1000000;
			}
		}

		// List bit 2 is also cleared once no item carries bit 0x40.
		boolean hasSelection = false;

		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);

			if ((w.getFlags() & 0x40) != 0) {
				hasSelection = true;
				break;
			}
		}

		if (!hasSelection) {
			removeFlags(2);
		}

		return changedWidget;
	}

	public void tickItems() {
		if (items.isEmpty())
			return;

		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);
			w.tick();
		}
	}

	/**
	 * Each widget receives notifySecondary with the current anchor before the list drops them.
	 */
	public void clear() {
		if (items.isEmpty())
			return;

		refreshAnchors();
		items.clear();
	}

	public void refreshAnchors() {
		if (items.isEmpty())
			return;

		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);
			w.notifySecondary(anchor, anchorIndex);
		}
	}

	/**
	 * Zeroes every flag on each item, including the 0x10000000 and 32 bits set above; the list's
	 * own flags are left unchanged.
	 */
	public void resetAll() {
		if (items.isEmpty())
			return;

		for (int i = 0; i < items.size(); i++) {
			Widget w = items.get(i);
			w.setFlags(0);
		}
	}
}
