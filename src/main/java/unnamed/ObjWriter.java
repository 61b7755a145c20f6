/*
 * Turns a table of 128 eight-byte object records and 128 matching caller-filled slots into sprite
 * renderers and region drawers, once per render call. Callers fill slots with setSlot before each
 * render. render reads the control register, flips the page, releases all renderers and stops all
 * drawers, then walks the records from last to first. Each record either drives its slot's effect
 * (phase 1 or 2) or, if it passes the attribute and tile-index tests, configures the next unused
 * renderer. Slots that also have a source and a nonzero kind configure the next unused drawer as
 * well.
 */
package unnamed;

public class ObjWriter implements Disposable {
	private Renderer3[] pending;
	private ObjRenderer[] sprites;
	private ObjState[] slots;
	private RegionSprite[] drawers;
	private RenderQueue listener;
	private int lastIndex;
	private int mode;
	private int page;
	private boolean dirty;

	public ObjWriter () {
		pending = new Renderer3[2];
		sprites = new ObjRenderer[128];
		slots = new ObjState[128];
		drawers = new RegionSprite[128];
		for (int i = 0; i < 128; i++) {
			sprites[i] = new ObjRenderer();
			slots[i] = new ObjState();
			drawers[i] = new RegionSprite();
		}
		listener = null;
		lastIndex = -1;
		mode = -1;
		pending[1] = pending[0] = null;
		page = 0;
		clearSlots();
		dirty = false;
	}

	/**
	 * Positions drawer index from one slot, using doubled slot coordinates; tileBase picks between
	 * a rotated region at the raw position and a clipped region offset by the owner's shape.
	 */
	private void layoutSprite (ObjState state, int index) {
		if (state.tileBase != 0) {
			int x = state.posX * 2;
			int y = 0 + state.posY * 2;
			int regW, regH, clipW, clipH, offX, offY;
			RegionSprite drawer;

			// Kinds other than 1 and 2 set no new region, but the drawer is still switched on
			// below.
			switch (state.kind) {
			case 1:
				regW = 6;
				regH = 0;
				clipW = 20;
				clipH = 5;
				offX = -10;
				offY = state.frame + 13;
				drawer = drawers[index];
				drawer.setRegionRotated(x, y, offX, offY, regW, regH, clipW, clipH);
				break;
			case 2:
				regW = 8;
				regH = 6;
				clipW = 48;
				clipH = 10;
				offX = -8;
				offY = state.frame + 44;
				drawer = drawers[index];
				drawer.setRegionRotated(x, y, offX, offY, regW, regH, clipW, clipH);
				break;
			}
		} else {
			// This path reads owner, which must be non-null. Flipping mirrors the owner's offset
			// and size around the doubled position: with posX 10, offsetX 4 and width 16, x is 24
			// unflipped and 0 flipped. Kind 1 then adds 16 and passes x - 10, so 30 unflipped.
			int x = state.posX * 2 + state.owner.offsetX;
			if (state.flipX) x = state.posX * 2 - state.owner.offsetX - state.owner.width;
			int y = 0 + state.posY * 2;
			int rowY = y + state.owner.offsetY;
			if (state.flipY) rowY = y - state.owner.offsetY - state.owner.height;

			switch (state.kind) {
			case 1: {
				x += 16;
				rowY += 32;
				int tileY = rowY - 3 + state.frame;
				drawers[index].setRegionClipped(x - 10, tileY, 6, 0, 20, 5);
				break;
			}
			case 2: {
				// Kind 2 removes the owner's x offset again and shifts 24 left; its y likewise
				// drops offsetY and adds 28 plus frame.
				int tileX = x - state.owner.offsetX - 24;
				int tileY = rowY - state.owner.offsetY + 32 - 4 + state.frame;
				drawers[index].setRegionClipped(tileX, tileY, 8, 6, 48, 10);
				break;
			}
			}
		}
		drawers[index].setPlaying(true);
	}

	/**
	 * render calls this before its visibility test, so the page flips even on frames that draw
	 * nothing.
	 */
	private void swapPage () {
		page = 1 - page;
		if (pending[page] != null) {
			pending[page].release();
			pending[page] = null;
		}
	}

	private void resetSprites () {
		for (int i = 0; i < MathUtils.lengthOf(sprites); i++)
			sprites[i].release(listener);
	}

	/**
	 * Resets only source, sprite, param, phase, active and speed. Position, flags, owner, effect
	 * and kind stay until the next setSlot.
	 */
	private void clearSlots () {
		for (int i = 0; i < MathUtils.lengthOf(slots); i++) {
			slots[i].source = null;
			slots[i].sprite = null;
			slots[i].param = 0;
			slots[i].phase = 0;
			slots[i].active = false;
			slots[i].speed = 0;
		}
	}

	/**
	 * Gives all 128 drawers the engine's icon sprite and texture 6, and leaves them stopped and
	 * unflipped.
	 */
	public void initDrawers () {
		for (int i = 0; i < MathUtils.lengthOf(drawers); i++) {
			drawers[i].setRenderer(Engine.getInstance().getIconSprite());
			drawers[i].bindTexture(6);
			drawers[i].setPlaying(false);
			drawers[i].setFlipped(false);
		}
	}

	/**
	 * slot must be 0 to 127. The stored state lasts until the next drawn frame clears part of it.
	 */
	public void setSlot (int slot, Renderer3 source, PatternEffectPlayer sprite,
						 ObjShape owner, int posX, int posY,
						 boolean visible, int priority,
						 boolean flipX, boolean flipY,
						 int paletteIdx, boolean usesAlpha,
						 int tileBase, int sizeMode, int subFlags,
						 ModelInstance animation, int phase,
						 ObjTransform effect, int shape, int speed,
						 boolean active, int order, int kind, int frame, int param) {
		slots[slot].source = source;
		slots[slot].owner = owner;
		slots[slot].posX = posX;
		slots[slot].posY = posY;
		slots[slot].visible = visible;
		slots[slot].priority = priority;
		slots[slot].flipX = flipX;
		slots[slot].flipY = flipY;
		slots[slot].paletteIdx = paletteIdx;
		slots[slot].usesAlpha = usesAlpha;
		slots[slot].tileBase = tileBase;
		slots[slot].sizeMode = sizeMode;
		slots[slot].subFlags = subFlags;
		slots[slot].animation = animation;
		slots[slot].sprite = sprite;
		slots[slot].shape = shape;
		slots[slot].kind = kind;
		slots[slot].frame = frame;
		slots[slot].param = param;
		slots[slot].phase = phase;
		slots[slot].effect = effect;
		slots[slot].speed = speed;
		slots[slot].order = order;
		slots[slot].active = active;
	}

	public void setListener (RenderQueue listener) {
		this.listener = listener;
	}

	public void setTiming (Fader timing) {
		for (int i = 0; i < MathUtils.lengthOf(sprites); i++)
			sprites[i].setFader(timing);
	}

	public void setEffects (ClipWindow[] fx) {
		for (int i = 0; i < MathUtils.lengthOf(sprites); i++)
			sprites[i].setWindows(fx);
	}

	public void render () {
		StridedByteBuffer obj;
		int act = 0;
		int count = 0;

		PackedBits16 c = new PackedBits16(GpuRegisterViews.getViewA0().getShort(0));

		swapPage();
		// mode is bit 6, lastIndex is the low three bits (0 to 7), and visibility is bit 12.
		mode = c.bit6;
		lastIndex = c.low3;
		boolean visible = c.bit12 != 0;
		// Every renderer is released and every drawer stopped before the visibility test, so a
		// hidden frame leaves nothing drawn.
		resetSprites();
		for (int i = 0; i < MathUtils.lengthOf(drawers); i++)
			drawers[i].setPlaying(false);
		// The early return skips clearSlots, so slots set for a hidden frame carry over to the
		// next call.
		if (!visible) return;
		if (dirty) pending[page].invalidate();

		obj = GpuRegisterViews.getViewD0();
		// Moves to the end of the 128-record table. Each iteration steps back 8 bytes before
		// decoding, so record 127 is read first and the view ends where it started.
		obj.advance(128 * 8);
		for (int i = 128; i > 0;) {
			ObjState params;
			ObjAttributes attr;

			i--;
			obj.advance(-8);
			attr = new ObjAttributes(obj);
			params = slots[i];
			// Phase 1 starts the actor animation once: only a state of 0 triggers a restart, and
			// setting state 1 blocks it on later frames.
			if (params.phase == 1) {
				ActorSprite actor = (ActorSprite)params.effect;
				if (actor != null && actor.animation.getState() == 0) {
					actor.animation.restart();
					actor.animation.setState(1);
				}
			} else if (params.phase == 2) {
				ParticleEmitter emitter = (ParticleEmitter)params.effect;
				if (emitter != null) {
					emitter.tick();
					if (!emitter.isActive())
						emitter.restart();
				}
			} else if (attr.attr0.bit8 != 0 || attr.attr0.bit9 != 1) {
				int sprite = attr.attr2.low10;
				// With lastIndex 0 to 2 every tile passes; with 3 to 7, only tile indexes 512 to
				// 1023 pass.
				if (lastIndex <= 2 || sprite >= 512) {
					// A slot with a source or a sprite draws when it is marked visible; a slot
					// with neither draws only while dirty is set.
					if (params.source != null || params.sprite != null ? params.visible : dirty) {
						// count and act advance separately, so renderers and drawers are packed
						// from index 0 in record order from 127 downward, not placed at the
						// record's own index.
						sprites[count++].setup(mode, pending[page], attr, listener, params);
						if (params.source != null && params.kind != 0) {
							layoutSprite(params, act);
							act++;
						}
					}
				}
			}
		}

		// Clears the per-frame slot fields, so setSlot must be called again before the next
		// render.
		clearSlots();
	}
}
