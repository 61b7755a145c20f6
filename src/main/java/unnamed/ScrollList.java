/*
 * Lays out a list of items, each an index plus one or more sprite or text entries, along a
 * horizontal or vertical axis in one or more columns, and scrolls them by touch. Each frame
 * onUpdate reads touch input: a touch starting inside the view bounds begins a drag, an active
 * touch moves scrollPosition, and the end of the touch turns the last movement into velocity. With
 * no touch, velocity decays each frame while a push draws the first item back inside the bounds,
 * and scrolling stops once both velocity components fall under 0.5. layoutItems turns
 * scrollPosition, offset, item size and velocity into entry positions and shows or hides each
 * entry by the view bounds. scrollBounds, the drag limit in DEFAULT behavior, is recomputed by
 * setItemSize, setViewBounds and each append.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// an array of Sprites drawn in a scrollable list using touch input
public class ScrollList extends Task {
    private ScrollAxis axis;
    private ScrollBehavior behavior;
    private int columns;
    private Rect4 viewBounds;
    private Vec2 itemSize;
    private Vec2 offset;
    private float z;
    private List<ScrollItem> items;
    private int cursor;
    private AnimationSprite animation;
    private String label; // animation label
    /**
     * Base translation applied to every item in layoutItems; moved by dragging, inertia and
     * clampToBounds.
     */
    private Vec2 scrollPosition;
    private Vec2 gap;
    private Vec2 anchor;
    private Vec2 velocity;
    /**
     * Drag limits from updateScrollBounds: x is the lowest horizontal scroll and y the highest
     * vertical scroll allowed in DEFAULT behavior.
     */
    private Vec2 scrollBounds;
    private boolean enabled;
    /**
     * True only between a touch that began inside the view bounds and the end of that touch.
     */
    private boolean dragging;
    /**
     * While true and no touch is in progress, onUpdate applies inertia; starts true so inertia can
     * run before any touch.
     */
    private boolean moving;

    // damps the velocity, or replaces it with a fraction of the push back into the bounds
    public static float decay(float velocity, float push) {
        // Worked values: velocity 10 with push 0 gives 7, velocity 0.8 with push 0 gives 0, and
        // push 20 gives 2 whatever the velocity, so a push always overrides the current motion.
        if (MathUtil.abs((double) velocity) < 1.0f && push == 0.0f) {
            return velocity = 0.0f;
        } else if (push != 0.0f) {
            velocity = push * 0.1f;
        } else {
            velocity = velocity * 0.7f;
        }
        return velocity;
    }

    // the item numbers used here relate to the index in the list not the offset
    enum EntryKind {
        SPRITE,
        TEXT,
        NUM
    }

    /**
     * Wraps an entry's node with its kind so layoutItems knows whether to cast it to Sprite or
     * TextRenderer2; extending Node2 lets it be stored in a NodeList2.
     */
    public class ScrollEntry extends Node2 {
        public Node2 content;
        public EntryKind kind;

        public ScrollEntry(Node2 content, EntryKind kind) {
            this.content = content;
            this.kind = kind;
        }
    }

    // 1 ScrollItem contains ScrollEntry(s)
    class ScrollItem {
        public int index;
        /**
         * Layers of the item; every entry here is placed at the same point by layoutItems.
         */
        public NodeList2 sprites;
        /**
         * Per-item displacement: x and y are subtracted from the laid-out position and z is added
         * to the list's z.
         */
        public Vec3 position;

        public ScrollItem(int i, ScrollEntry spr, float x, float y, float z) {
            index = 0;
            sprites = new NodeList2();
            position = new Vec3(0.0f, 0.0f, 0.0f);
            set(i, spr, x, y, z);
        }

        /**
         * Appends the entry rather than replacing existing layers, so calling it again stacks
         * another entry on the item.
         */
        public void set(int i, ScrollEntry spr, float x, float y, float z) {
            index = i;
            position.x = x;
            position.y = y;
            position.z = z;
            sprites.add(spr);
        }
    }

    public ScrollList() {
        axis = ScrollAxis.HORIZONTAL;
        behavior = ScrollBehavior.DEFAULT;
        columns = 1;
        viewBounds = new Rect4(0.0f, 0.0f, 0.0f, 0.0f);
        itemSize = new Vec2(0.0f, 0.0f);
        offset = new Vec2(0.0f, 0.0f);
        z = 0.0f;
        items = new ArrayList<>();
        cursor = 0;
        animation = null;
        label = "";
        scrollPosition = new Vec2(0.0f, 0.0f);
        gap = new Vec2(0.0f, 0.0f);
        anchor = new Vec2(0.0f, 0.0f);
        velocity = new Vec2(0.0f, 0.0f);
        scrollBounds = new Vec2(0.0f, 0.0f);
        enabled = true;
        dragging = false;
        moving = true;
        setTag("ScrollList");
    }

    public enum ScrollBehavior {
        DEFAULT,
        SPRING
    }

    public enum ScrollAxis {
        HORIZONTAL,
        VERTICAL
    }

    public int addSprite(Sprite spr) {
        return insertSprite(spr, -1);
    }

    public int insertSprite(Sprite spr, int index) {
        // if an index isn't given then the sprite becomes a new item at the end of the list
        if (index == -1) {
            // handleEvent gives the new item index items.size() before adding it, so size minus
            // one afterwards is that item's index.
            handleEvent(new ScrollEntry(spr, EntryKind.SPRITE));
            return items.size() - 1;
        } else {
            // The index is matched against each item's index field, not its list position; no
            // relayout happens here, so the new layer is placed on the next layoutItems call.
            ScrollItem it = getItem(index);
            if (it != null) {
                ScrollEntry next = new ScrollEntry(spr, EntryKind.SPRITE);
                it.sprites.add(next);
                return index;
            }
        }
        // Returned when no item carries the requested index.
        return -1;
    }

    public int insertText(TextRenderer2 text, int index) {
        // Same rules as insertSprite: -1 appends a new item, otherwise the text is stacked on the
        // matching item or -1 is returned.
        if (index == -1) {
            handleEvent(new ScrollEntry(text, EntryKind.TEXT));
            return items.size() - 1;
        } else {
            ScrollItem it = getItem(index);
            if (it != null) {
                ScrollEntry next = new ScrollEntry(text, EntryKind.TEXT);
                it.sprites.add(next);
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onAttach() {
        // empty
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setItemSize(float width, float height) {
        itemSize.x = width;
        itemSize.y = height;
        updateScrollBounds();
    }

    public void setViewBounds(float left, float top, float right, float bottom) {
        viewBounds.left     = left;
        viewBounds.top      = top;
        viewBounds.right    = right;
        viewBounds.bottom   = bottom;
        updateScrollBounds();
    }

    public void setColumns(int columns) {
        // Keeps columns at least 1 so the i / columns and i % columns steps in layoutItems never
        // divide by zero.
        this.columns = MathUtil.clamp(columns, 1, Integer.MAX_VALUE);
    }

    public void setAnimation(AnimationSprite spr, String label) {
        animation = spr;
        if (label == null) {
            label = "";
        }
        this.label = new String(label);
    }

    public void setViewBounds(Rect4 rect) {
        setViewBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setItemSize(Vec2 size) {
        setItemSize(size.x, size.y);
    }

    public void setTypeId(ScrollAxis axis) {
        this.axis = axis;
    }

    public void configure(ScrollAxis axis,
                          ScrollBehavior behavior,
                          int columns,
                          Rect4 viewBounds,
                          Vec2 itemSize,
                          Vec2 offset,
                          float z,
                          AnimationSprite animation,
                          String label) {
        // Each setter runs in turn; setViewBounds and setItemSize both recompute scrollBounds
        // using the offset held at that moment.
        setTypeId(axis);
        setGroup(behavior);
        setColumns(columns);
        setViewBounds(viewBounds);
        setItemSize(itemSize);
        setOffset(offset);
        setZ(z);
        setAnimation(animation, label);
    }

    public void setGroup(ScrollBehavior behavior) {
        this.behavior = behavior;
    }

    // appends the entry as a new item
    public void handleEvent(ScrollEntry spr) {
        if (spr != null) {
            // New items start with a zero displacement; bounds are recomputed before layout so the
            // drag limit reflects the new count.
            items.add(new ScrollItem(items.size(), spr, 0.0f, 0.0f, 0.0f));
            updateScrollBounds();
            layoutItems();
        }
    }

    // retrieve the ScrollItem with the specified index
    public ScrollItem getItem(int index) {
        // Linear scan; returns the first item whose stored index matches, or null if none does.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).index == index) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public void onUpdate() {
        // Disabled lists ignore touch and inertia entirely but can still be laid out by direct
        // calls.
        if (!enabled) {
            return;
        }
        // touch input
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            Vec2 pos = AppController.inputManager.touchInput.getPrimaryPosition();
            // The test requires top to be the larger y, so y grows upward; a touch starting
            // outside leaves dragging false and the list ignores that gesture.
            if (viewBounds.left < pos.x && viewBounds.right > pos.x
                    && viewBounds.top > pos.y && viewBounds.bottom < pos.y) {
                moving = false;
                dragging = true;
                // Zeroing velocity and clearing moving stop any inertia still running when the
                // finger lands.
                velocity.x = velocity.y = 0.0f;
            }
            // Returning here and in the branches below means inertia only runs on frames with no
            // touch event at all.
            return;
        } else if (AppController.inputManager.touchInput.isAnyActive()) {
            if (!dragging) {
                return;
            }
            // The primary position minus its delta is added to scrollPosition on the active axis.
            float pos_x = AppController.inputManager.touchInput.getPrimaryPosition().x - AppController.inputManager.touchInput.getPrimaryDelta().x;
            float pos_y = AppController.inputManager.touchInput.getPrimaryPosition().y - AppController.inputManager.touchInput.getPrimaryDelta().y;
            if (axis == ScrollAxis.HORIZONTAL) {
                // DEFAULT only bounds the low side: with scrollPosition.x 0, scrollBounds.x -300
                // and pos_x -400 the result is clamped to -300; SPRING leaves it free and relies
                // on the push in the inertia step.
                scrollPosition.x = behavior == ScrollBehavior.DEFAULT
                        ? MathUtil.clamp(scrollPosition.x + pos_x, scrollBounds.x, Float.POSITIVE_INFINITY)
                        : scrollPosition.x + pos_x;
            } else {
                // Vertical DEFAULT caps the upper side at scrollBounds.y and leaves the lower side
                // open.
                scrollPosition.y = behavior == ScrollBehavior.DEFAULT
                        ? MathUtil.clamp(scrollPosition.y + pos_y, Float.NEGATIVE_INFINITY, scrollBounds.y)
                        : scrollPosition.y + pos_y;
            }
            layoutItems();
            return;
        } else if (AppController.inputManager.touchInput.isAnyEnded()) {
            if (dragging) {
                if (axis == ScrollAxis.HORIZONTAL) {
                    // The same position-minus-delta value used while dragging becomes the release
                    // velocity on the active axis.
                    velocity.x = AppController.inputManager.touchInput.getPrimaryPosition().x - AppController.inputManager.touchInput.getPrimaryDelta().x;
                } else {
                    velocity.y = AppController.inputManager.touchInput.getPrimaryPosition().y - AppController.inputManager.touchInput.getPrimaryDelta().y;
                }
                dragging = false;
                moving = true;
            }
            return;
        }
        // Nothing moves with an empty list or after scrolling has settled.
        if (items.size() <= 0 || !moving) {
            return;
        }
        /* velocity */
        if (axis == ScrollAxis.HORIZONTAL) {
            float push = 0.0f;
            //  a) the leftmost item has passed the left-most view bound -> move it back inside
            float pos = items.get(0).position.x;
            // Example: left bound 0 and first item x -50 give push 50, which decay turns into a
            // velocity of 5.
            if (pos < viewBounds.left) {
                push = viewBounds.left - pos;
            } else {
                // Upper limit is the right bound extended by the width of every item after the
                // first.
                float boundx = viewBounds.right + ((items.size() - 1) * itemSize.x);
                if (pos > boundx) {
                    push = -(pos - boundx);
                }
            }
            velocity.x = decay(velocity.x, push);
            scrollPosition.x += velocity.x;
        } else {
            float push = 0.0f;
            //  a) the uppermost item has passed the top-most view bound -> move it back inside
            //  b) the lowermost item has passed the bottom-most view bound -> move it back inside
            float pos = ((Sprite)((ScrollEntry)items.get(0).sprites.get(0)).content).getPosition().y;
            // This position is the first item's first entry as last placed on screen, so that
            // entry's content is expected to be a Sprite.
            if (pos < viewBounds.top) {
                push = viewBounds.top - pos;
            } else {
                // Example: 10 items of height 100 with top 400 and bottom -400 give 900 - 800 =
                // 100, floored at 0, then offset.y is added.
                float boundy = (items.size() - 1) * itemSize.y -
                        (viewBounds.top - viewBounds.bottom);
                boundy = boundy >= 0.0f ? boundy : 0.0f;
                boundy += offset.y;
                if (pos > boundy) {
                    push = -(pos - boundy);
                }
            }
            velocity.y = decay(velocity.y, push);
            scrollPosition.y += velocity.y;
        }
        // Because decay returns push times 0.1, a push under 5 in size yields a velocity under 0.5
        // and stops scrolling here.
        if (MathUtil.abs((double) velocity.x) < 0.5 && MathUtil.abs((double) velocity.y) < 0.5) {
            velocity.x = velocity.y = 0.0f;
            moving = false;
        }
        layoutItems();
    }

    public void setOffset(float x, float y) {
        offset.x = x;
        offset.y = y;
    }

    public void setOffset(Vec2 offset) {
        setOffset(offset.x, offset.y);
    }

    @Override
    public void onDestroy() {
        // empty
    }

    /**
     * Takes effect on the next layoutItems call; nothing is repositioned here.
     */
    public void setScrollPosition(float x, float y) {
        scrollPosition.x = x;
        scrollPosition.y = y;
    }

    // removes all ScrollItems
    public void clear() {
        // Entries keep their last position and visibility, and scrollBounds keeps its value until
        // a setter or append recomputes it.
        items.clear();
    }

    public void clampToBounds()
    {
        // Every item's displacement is reset to zero before the bounds check.
        for (int i = 0; i < items.size(); i++)
        {
            items.get(i).position.x = 0.0f;
            items.get(i).position.y = 0.0f;
            items.get(i).position.z = 0.0f;
        }
        if (items.size() <= 0) {
            return;
        }
        /* velocity */
        if (axis == ScrollAxis.HORIZONTAL) {
            float push = 0.0f;
            //  a) the leftmost item has passed the left-most view bound -> move it back inside
            float pos = items.get(0).position.x;
            if (pos < viewBounds.left) {
                push = viewBounds.left - pos;
            } else
            {
                float boundx = viewBounds.right + ((items.size() - 1) * itemSize.x);
                if (pos > boundx) {
                    push = -(pos - boundx);
                }
            }
            // Unlike onUpdate, the whole push is applied at once with no decay.
            scrollPosition.x += push;
        } else {
            float push = 0.0f;
            //  a) the uppermost item has passed the top-most view bound -> move it back inside
            //  b) the lowermost item has passed the bottom-most view bound -> move it back inside
            float pos = ((Sprite)((ScrollEntry)items.get(0).sprites.get(0)).content).getPosition().y;
            if (pos < viewBounds.top) {
                push = viewBounds.top - pos;
            } else {
                // Limit starts at 0 or the bottom bound, depending on how scrollBounds.y compares
                // with bottom, plus the height of every item after the first.
                float boundy = (scrollBounds.y > viewBounds.bottom
                        ? 0.0f : viewBounds.bottom) + (items.size() - 1) * itemSize.y;
                if (pos > boundy) {
                    push = -(pos - boundy);
                }
            }
            scrollPosition.y += push;
        }
        layoutItems();
    }

    public Vec2 getScrollPosition() {
        // Returns the live vector, so changing it moves the list on the next layout.
        return scrollPosition;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void layoutItems() {
        // Half the item width, used to count an item as visible while any part of it overlaps the
        // view horizontally.
        float indent = itemSize.x * 0.5f;
        for (int i = 0; i < items.size(); i++) {
            // Horizontal lists advance x once per column group (i / columns) and step rows down in
            // y (i % columns); vertical lists swap the two, so with 2 columns item 2 lands one
            // width right horizontally or one height down vertically.
            float pos_x = scrollPosition.x + (offset.x - items.get(i).position.x) +
                    ((axis == ScrollAxis.HORIZONTAL ? i / columns : i % columns) * itemSize.x) +
                    gap.x + velocity.x;
            float pos_y = scrollPosition.y + (offset.y - items.get(i).position.y) +
                    ((axis == ScrollAxis.HORIZONTAL ? i % columns : i / columns) * -itemSize.y) +
                    gap.y;
            int layers = items.get(i).sprites.size();
            for (int j = 0; j < layers; j++) {
                ScrollEntry entry = (ScrollEntry)items.get(i).sprites.get(j);
                // Entries without content are skipped; only SPRITE and TEXT kinds are positioned.
                if (entry.content == null) {
                    continue;
                }
                // Only the scrolling axis is tested, so an item off screen on the other axis is
                // still shown.
                boolean within_bounds = axis == ScrollAxis.HORIZONTAL
                    // the X position - because the entry is in the center the indent has to be added
                    // or lost to make sure the entire thing is included
                    ? pos_x + indent >= viewBounds.left && pos_x - indent <= viewBounds.right
                    // the top will always be inside of the (bottom of the) view bounds so the bottom has to
                    // be pushed up just a bit
                    : pos_y + itemSize.y >= viewBounds.bottom && pos_y - itemSize.y <= viewBounds.top;
                if (entry.kind == EntryKind.SPRITE) {
                    Sprite spr = (Sprite)entry.content;
                    spr.setPosition(pos_x, pos_y, z + items.get(i).position.z);
                    // show and hide are called only when visibility actually changes.
                    if (within_bounds) {
                        if (!spr.isVisible()) {
                            spr.show();
                        }
                    } else if (spr.isVisible()) {
                        spr.hide();
                    }
                } else if (entry.kind == EntryKind.TEXT) {
                    TextRenderer2 text = (TextRenderer2)entry.content;
                    text.setPosition(pos_x, pos_y, z + items.get(i).position.z);
                    if (within_bounds) {
                        if (!text.isVisible()) {
                            text.show();
                        }
                    } else if (text.isVisible()) {
                        text.hide();
                    }
                }
            }
        }
    }

    // set the scrolling bounds to allow a single item to be available as reference for scrolling
    public void updateScrollBounds() {
        // Example: right 500, item width 100, 10 items and offset.x 0 give 500 - 50 - 1000 + 0 +
        // 100 = -450 as the lowest horizontal scroll.
        scrollBounds.x = viewBounds.right - (itemSize.x * 0.5f) - (itemSize.x * items.size()) +
                (float) (MathUtil.abs((double) offset.x) + itemSize.x);

        // Example: top 400, bottom -400, item height 100 and 10 items give |400 - 1000| - |-400 +
        // 100| = 600 - 300 = 300.
        scrollBounds.y = (float) MathUtil.abs((double) (viewBounds.top - (itemSize.y * items.size()))) -
                (float) MathUtil.abs((double) (viewBounds.bottom + itemSize.y));
    }
}
