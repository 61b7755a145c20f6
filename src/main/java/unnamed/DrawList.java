/*
 * Keeps a fixed set of 128 draw commands, which the add methods fill in slot order and removeRange
 * clears from a start slot. flush visits 128 entries from last to first, either by slot index or,
 * after initOrder has linked the nodes, in the order relink built. For each visible command,
 * drawCommand moves and animates it through updateCommand and submits it to the sprite pool. The
 * pool is then written into the store, and when that yields sprites the single blit task is
 * pointed at the store's buffer and queued. Commands given a nonzero mode by addMarker or
 * resetCommand are not moved, and they go to the pool with no texture or clip.
 */
package unnamed;

public class DrawList {
	/**
	 * Set only by initOrder; until then resolveOrder does nothing and flush draws by slot index.
	 */
	private boolean linked;
	private int head;
	private ListNode[] nodes;
	/**
	 * Slot indices in list order, rebuilt by resolveOrder and read by flush only while ordered is
	 * true.
	 */
	private int[] order;
	/**
	 * Set by relink so that relinkAll knows to restore identity order; only initOrder clears it.
	 */
	private boolean dirty;
	private SpriteEncoder store = new SpriteEncoder();
	/**
	 * Created on the first flush that yields sprites and reused after that, so the same task
	 * object is queued each time.
	 */
	private BlitTask32 output;
	private DrawState[] slots = new DrawState[128];
	private SpritePool pool;
	private boolean ordered;
	/**
	 * Number of commands in use and the next free slot: each add method fills slot count and
	 * returns that index before incrementing.
	 */
	private int count;

	public DrawList() {
		for(int i = 0; i < 128; i++) {
			this.slots[i] = new DrawState();
		}

		this.nodes = new ListNode[128];
		for(int i = 0; i < 128; i++) {
			this.nodes[i] = new ListNode();
		}

		this.order = new int[128];
		this.pool = new SpritePool();
		this.count = 0;
		this.ordered = false;
	}

	public int addSprite(Renderer3 texture, StridedByteBuffer transform, StridedByteBuffer bounds, ParticleSpawn spawn, int layer, int sprite) {
		return this.addSprite(texture, transform, bounds, spawn, layer, sprite, 0);
	}

	// -----------------------------------------------------------------------
	//  addSprite: create a draw command showing one fixed tile
	// -----------------------------------------------------------------------
	public int addSprite(Renderer3 texture, StridedByteBuffer transform, StridedByteBuffer bounds, ParticleSpawn spawn, int layer, int sprite, int animGroup) {
		DrawState command = this.getCommand(this.count);
		SpriteState spriteState = command.getPose();
		TileLayer tilesCursor = command.getTransform();
		tilesCursor.setBuffer(bounds);

		// A fixed tile: dirty is cleared so updateCommand never steps an animation, and the
		// velocity is zero. offsetX keeps the tile number, which drawCommand adds to rotation when
		// no animation layer is set.
		command.clearDirty();
		command.setSourceX(spawn.x);
		command.setSourceY(spawn.y);
		command.markVisible();
		command.clearUpdated();
		command.setScaleX(0);
		command.setScaleY(0);
		command.setOffsetXValue(sprite);
		spriteState.srcX = command.getSourceX();
		spriteState.srcY = command.getSourceY();
		spriteState.srcH = 0;
		spriteState.srcW = 0;
		spriteState.dstX = 0;
		spriteState.dstY = spawn.flags;

		// The pose's texture is a view over row sprite of the bounds buffer that was just loaded
		// into this slot's tile layer.
		StridedByteBuffer tileFrameBuffer = tilesCursor.getRow(sprite);
		spriteState.texture = new ShortView(tileFrameBuffer);

		command.setTexture(texture);
		command.setClip(transform);
		command.setBounds(bounds);

		return this.count++;
	}

	// -----------------------------------------------------------------------
	//  addLayeredSprite: create a command with an animated tile layer,
	//                    either its own (animGroup 255) or another command's
	// -----------------------------------------------------------------------
	public int addLayeredSprite(Renderer3 texture, StridedByteBuffer terrain, StridedByteBuffer tiles, ParticleSpawn spawn, int baseTile, int animIndex,
			int animGroup, boolean flipped) {
		DrawState command = this.getCommand(this.count);
		SpriteState spriteState = command.getPose();
		LayerCursor animState = command.getAnimation();

		TileLayer tilesCursor;
		// 255 gives the command its own tile layer. Any other value shares command animGroup's
		// layer, and only the first sharer to find it not done loads tiles into it, so later
		// sharers reuse what is already there.
		if(animGroup == 255) {
			tilesCursor = command.getTransform();
			tilesCursor.setBuffer(tiles);
			command.markDone();
		} else {
			tilesCursor = this.getCommand(animGroup).getTransform();
			if(!this.getCommand(animGroup).isDone()) {
				tilesCursor.setBuffer(tiles);
				this.getCommand(animGroup).markDone();
			}
		}

		animState.setLayerAndStart(tilesCursor, animIndex, 1);
		// Dirty makes updateCommand step this animation on every visible flush, until its flags
		// read zero and the command is hidden.
		command.markDirty();
		command.setSourceX(spawn.x);
		command.setSourceY(spawn.y);
		command.markVisible();
		command.clearUpdated();
		command.setScaleX(0);
		command.setScaleY(0);
		spriteState.srcX = command.getSourceX();
		spriteState.srcY = command.getSourceY();
		spriteState.srcH = 0;
		spriteState.srcW = 0;
		spriteState.dstX = 0;
		spriteState.dstY = spawn.flags;

		StridedByteBuffer photoInit = animState.copyCurrent();
		spriteState.texture = new ShortView(photoInit);

		command.setTexture(texture);
		command.setClip(terrain);
		command.setBounds(tiles);
		command.setFlipped(flipped);

		return this.count++;
	}

	public DrawState getCommand(int index) {
		return this.slots[index];
	}

	/** The command at index, as the effect player reads a unit's or a voice's sprite. */
	public DrawState get(int index) {
		return this.getCommand(index);
	}

	public DrawState getSprite(int index) {
		return this.getCommand(index);
	}

	// -----------------------------------------------------------------------
	//  clear: release the blit task and drop all storage
	// -----------------------------------------------------------------------
	public void clear() {
		// The blit task is unlinked before it is dropped; with slots and nodes null, the list
		// cannot take or draw commands afterwards.
		if(this.output != null) {
			this.output.unlink();
		}
		this.store = null;
		this.output = null;
		this.slots = null;
		this.nodes = null;
		this.order = null;
		this.pool = null;
	}

	// -----------------------------------------------------------------------
	//  removeRange: zero/check all fields of `count` slots beginning at `start`
	// -----------------------------------------------------------------------
	public void removeRange(int start, int count) {
		// Slots are reset in place, not shifted, and count drops by count, so removing the last n
		// slots is what frees them. With 10 commands, removeRange(7, 3) leaves count 7 and the
		// next add fills slot 7.
		for(int i = 0; i < count; i++) {
			DrawState command = this.getCommand(start + i);
			command.clearVisible();
			command.clearUpdated();
			command.setTexture(null);
			command.setBounds(null);
			command.setClip(null);
			command.setRotationValue(0);
			command.setFrameValue(-1);
			command.setOffsetXValue(0);
			command.setFlipped(false);
			command.setLayerValue(-1);
			command.setOffsetY(0);
			command.setEnabled(false);
			command.setAlpha(0);
			command.setBlendValue(0);

			if(command.getMode() != 0) {
				command.setModeValue(0);
				command.setShader(null);
			}

			// reset also gives the slot a new tile layer with done false, so a command that later
			// shares this slot's layer loads tiles afresh.
			command.reset();
		}

		this.relinkAll();
		this.count -= count;
	}

	// -----------------------------------------------------------------------
	//  relink: move one command so it immediately follows another
	// -----------------------------------------------------------------------
	public void relink(int target, int successor, boolean insertAfter) {
		// Unlinks node successor and reinserts it after a target node. insertAfter treats target
		// as a node index, target 0 moves successor to the front, and otherwise target names the
		// node whose value is target - 1.
		int previous;
		ListNode successorNode;
		if(insertAfter) {
			if(this.head == successor) {
				this.head = this.nodes[successor].next;
				this.nodes[successor].next = this.nodes[target].next;
				this.nodes[target].next = successor;
				this.dirty = true;
				return;
			} else {
				// Since successor is not the head, some node points at it; the scan stops at the
				// first such node.
				previous = 0;
				while(this.nodes[previous].next != successor) {
					previous++;
				}
				this.nodes[previous].next = this.nodes[successor].next;
				this.nodes[successor].next = this.nodes[target].next;
				successorNode = this.nodes[target];
				successorNode.next = successor;
			}
		} else if(target == 0) {
			if(this.head == successor) {
				return;
			}
			previous = 0;
			// All 128 nodes are checked, and the last one pointing at successor wins.
			for(int i = 0; i < 128; i++) {
				if(this.nodes[i].next == successor) {
					previous = i;
				}
			}
			this.nodes[previous].next = this.nodes[successor].next;
			this.nodes[successor].next = this.head;
			this.head = successor;
		} else {
			previous = 0;
			int targetNode = 0;
			for(int i = 0; i < 128; i++) {
				if(this.nodes[i].next == successor) {
					previous = i;
				}
				// Example: target 3 picks the node holding value 2, so successor lands right after
				// slot 2's entry.
				if(this.nodes[i].value == target - 1) {
					targetNode = i;
				}
			}

			if(this.head == successor) {
				this.head = this.nodes[successor].next;
				this.nodes[successor].next = this.nodes[targetNode].next;
				this.nodes[targetNode].next = successor;
			} else {
				this.nodes[previous].next = this.nodes[successor].next;
				this.nodes[successor].next = 255;
				this.nodes[successor].next = this.nodes[targetNode].next;
				successorNode = this.nodes[targetNode];
				successorNode.next = successor;
			}
		}

		this.dirty = true;
	}

	// -----------------------------------------------------------------------
	//  flush: draw all commands in list order, encode them into the sprite
	//         store, and hand the result to the task list
	// -----------------------------------------------------------------------
	public void flush(TaskList tasks) {
		// With no commands, nothing is drawn or queued, not even the previous blit task.
		if(this.count == 0) {
			return;
		}

		// Cleared first so that order[] is used only when resolveOrder has just rebuilt it.
		this.ordered = false;
		this.resolveOrder();

		// All 128 slots are visited back to front, so order[0], the head's command, goes to the
		// pool last. Unused slots do nothing because reset leaves them invisible, not updated and
		// in mode 0.
		for(int i = 127; i >= 0; i--) {
			if(this.ordered) {
				this.drawCommand(this.order[i]);
			} else {
				this.drawCommand(i);
			}
		}

		this.pool.flushTo(this.store);

		int spriteCount = this.store.flush();
		if(spriteCount > 0) {
			if(this.output == null) {
				this.output = new BlitTask32();
			}
			// The task is refreshed each time with the store's buffer and the new count before it
			// is queued.
			this.output.dest = GpuRegisterViews.getViewD0();
			this.output.src = this.store.buffer;
			this.output.count = spriteCount;
			tasks.add(this.output);
		}
	}

	public int getCount() {
		return this.count;
	}

	// -----------------------------------------------------------------------
	//  updateCommand: advance physics position, tick animation, update sprite.
	// -----------------------------------------------------------------------
	public void updateCommand(int index) {
		DrawState command = this.getCommand(index);
		SpriteState spriteState = command.getPose();
		LayerCursor anim = command.getAnimation();

		// Mode commands are never moved or animated.
		if(command.getMode() != 0) {
			return;
		}

		// Velocity is applied once per time-scale tick between pushPause and popPause: with scale
		// 2 and scaleX 3, sourceX grows by 6.
		int timeScale = TimeScale.scale;
		TimeScale.pushPause();
		for(int i = 0; i < timeScale; i++) {
			command.setSourceX(command.getSourceX() + command.getScaleX());
			command.setSourceY(command.getSourceY() + command.getScaleY());
		}
		TimeScale.popPause();

		spriteState.srcX = command.getSourceX();
		spriteState.srcY = command.getSourceY();

		if(command.isDirty()) {
			anim.step();
			// getAnimFrame reads the animation flags. Zero after a step hides the command and
			// stops further stepping; otherwise the pose takes a view of the new current frame.
			if(command.getAnimFrame() == 0) {
				command.clearVisible();
				command.clearDirty();
			} else {
				StridedByteBuffer photoStep = anim.copyCurrent();
				spriteState.texture = new ShortView(photoStep);
			}
		}
	}

	// -----------------------------------------------------------------------
	//  resetCommand: clear physics state, set mode to the given type
	// -----------------------------------------------------------------------
	public void resetCommand(int mode, int index) {
		// Same setup as addMarker, applied to an existing slot instead of a new one; the pose gets
		// no texture and dstY 1.
		DrawState command = this.getCommand(index);
		SpriteState spriteState = command.getPose();

		command.clearDirty();
		command.setSourceX(0);
		command.setSourceY(0);
		command.markVisible();
		command.clearUpdated();
		command.setScaleX(0);
		command.setScaleY(0);
		command.setOffsetXValue(0);
		command.setModeValue(mode);

		spriteState.texture = null;
		spriteState.srcX = command.getSourceX();
		spriteState.srcY = command.getSourceY();
		spriteState.srcH = 0;
		spriteState.srcW = 0;
		spriteState.dstX = 0;
		spriteState.dstY = 1;
	}

	public void sendTo(TaskList tasks) {
		// Re-queues the last blit task without drawing or encoding again; does nothing before the
		// first flush that produced sprites.
		if(this.output != null) {
			tasks.add(this.output);
		}
	}

	public int addFrame(Renderer3 texture, StridedByteBuffer terrain, StridedByteBuffer transform, ParticleSpawn spawn, int id, int animIndex) {
		return this.addLayeredSprite(texture, terrain, transform, spawn, id, animIndex, 255, false);
	}

	// -----------------------------------------------------------------------
	//  resolveOrder: walk the linked list and fill order[] with sorted indices
	// -----------------------------------------------------------------------
	public void resolveOrder() {
		if(!this.linked) {
			return;
		}
		// Walks exactly 128 steps from head, so the list must link all 128 nodes; after initOrder
		// this gives order[i] = i.
		int node = this.head;
		for(int i = 0; i < 128; i++) {
			this.order[i] = this.nodes[node].value;
			node = this.nodes[node].next;
		}
		this.ordered = true;
	}

	// -----------------------------------------------------------------------
	//  drawCommand: update the command where needed and submit it to the pool
	// -----------------------------------------------------------------------
	public void drawCommand(int index) {
		DrawState command = this.getCommand(index);
		SpriteState spriteState = command.getPose();
		Renderer3 texture = command.getTexture();
		StridedByteBuffer clip = command.getClipCopy();
		LayerCursor anim = command.getAnimation();

		// Modes 1 and 2 skip movement and send a null texture and clip, frame -1, the mode and the
		// shader; offsetX still adds rotation.
		if(command.getMode() == 1) {
			texture = null;
			clip = null;
			int offsetX = command.getOffsetX() + command.getRotation();
			int offsetY = command.getOffsetY();
			boolean flag = command.isFlipped();
			this.pool.add(spriteState, 0, false, texture, clip, offsetX, offsetY, flag, -1, 1, command.getShader(), command.getLayer(), 0, false, 0);
		} else if(command.getMode() == 2) {
			texture = null;
			clip = null;
			int offsetX = command.getOffsetX() + command.getRotation();
			int offsetY = command.getOffsetY();
			boolean flag = command.isFlipped();
			this.pool.add(spriteState, 0, false, texture, clip, offsetX, offsetY, flag, -1, 2, command.getShader(), command.getLayer(), 0, false, 0);
		} else if(command.isVisible()) {
			this.updateCommand(index);
			int offsetX;
			int offsetY;
			boolean flag;
			// Without an animation layer, the stored offsetX is used, which is the tile number for
			// addSprite. With a layer, the animation's current cell index replaces it.
			if(anim.getLayer() == null) {
				offsetX = command.getOffsetX() + command.getRotation();
				offsetY = command.getOffsetY();
				flag = command.isFlipped();
				int spriteIndex = command.getFrame();
				int originX = command.getLayer();
				int originY = command.getBlend();
				boolean flag2 = command.isEnabled();
				int offset = command.getAlpha();
				this.pool.add(spriteState, 0, false, texture, clip, offsetX, offsetY, flag, spriteIndex, 0, null, originX, originY, flag2, offset);
			} else {
				offsetX = anim.getCellIndex() + command.getRotation();
				offsetY = command.getOffsetY();
				flag = command.isFlipped();
				int spriteIndex = command.getFrame();
				int originX = command.getLayer();
				int originY = command.getBlend();
				boolean flag2 = command.isEnabled();
				int offset = command.getAlpha();
				this.pool.add(spriteState, 0, false, texture, clip, offsetX, offsetY, flag, spriteIndex, 0, null, originX, originY, flag2, offset);
			}
		} else if(command.isUpdated()) {
			this.updateCommand(index);
		}
	}

	// -----------------------------------------------------------------------
	//  addMarker: add a command with the given mode and no sprite
	// -----------------------------------------------------------------------
	public int addMarker(int mode) {
		// Fills a new slot like resetCommand: position and velocity zero, visible, and the given
		// mode, which drawCommand uses to skip movement and texture.
		DrawState command = this.getCommand(this.count);
		SpriteState spriteState = command.getPose();

		command.clearDirty();
		command.setSourceX(0);
		command.setSourceY(0);
		command.markVisible();
		command.clearUpdated();
		command.setScaleX(0);
		command.setScaleY(0);
		command.setOffsetXValue(0);
		command.setModeValue(mode);

		spriteState.texture = null;
		spriteState.srcX = command.getSourceX();
		spriteState.srcY = command.getSourceY();
		spriteState.srcH = 0;
		spriteState.srcW = 0;
		spriteState.dstX = 0;
		spriteState.dstY = 1;

		return this.count++;
	}

	// -----------------------------------------------------------------------
	//  relinkAll: if the order was changed, restore identity order and reset head
	// -----------------------------------------------------------------------
	public void relinkAll() {
		// dirty is not cleared here, so every later removeRange rebuilds identity order again
		// until initOrder runs.
		if(!this.dirty) {
			return;
		}
		if(!this.linked) {
			return;
		}
		for(int i = 0; i < 128; i++) {
			this.nodes[i].value = i;
			this.nodes[i].next = i + 1;
		}
		this.head = 0;
	}

	// -----------------------------------------------------------------------
	//  initOrder: assign identity order to all nodes and reset head/dirty
	// -----------------------------------------------------------------------
	public void initOrder() {
		// Node 127's next becomes 128, which resolveOrder never follows because it stops after 128
		// steps.
		for(int i = 0; i < 128; i++) {
			this.nodes[i].value = i;
			this.nodes[i].next = i + 1;
		}
		this.linked = true;
		this.head = 0;
		this.dirty = false;
	}
}
