/*
 * Draws an attached Renderer3 image, either whole (mode 0) or as a stack of 2-pixel-high strips
 * (modes 1, 2, 4 and 8). Each strip owns one Particle slot holding a sideways offset, an alpha and
 * an age, plus one fading flag. attach stores the image and registers with the engine's
 * RenderQueue through unbind, which attaches. stop deregisters through bind, which detaches, and
 * then resets. render picks a draw method by mode once per frame. markFading flags a strip, and
 * each frame the strip draw methods advance that strip's offset and alpha; drawAnimated and
 * drawPulsing clear the flag once alpha runs out.
 */
package unnamed;

public class ParticleEffectRenderer extends EventSource implements MeshOwner {
	/**
	 * Shared per-effect state: the attached sprite, the x, y drawing offset, the visible flag used
	 * as a horizontal mirror, and the looping flag passed to drawAt.
	 */
	private ParticleState state;

	public ParticleEffectRenderer() {
		this.state = new ParticleState();
		// One slot per 2-pixel row, so the 130 slots cover images up to 260 pixels high.
		this.fading = new boolean[130];
		this.particles = new Particle[130];

		for (int i = 0; i < 130; ++i) {
			this.particles[i] = new Particle();
		}

		// reset leaves the new effect inactive, in mode 0 and with slot -1.
		this.reset();
	}

	/**
	 * Render-queue slot passed to attachRenderer and detachRenderer; reset sets it to -1.
	 */
	private int slot;
	/**
	 * bind must run before reset, because reset overwrites slot and detaching needs the slot used
	 * when attaching.
	 */
	public void stop() {
		this.setActive(false);
		this.bind();
		this.reset();
	}

	/**
	 * Selects the draw path in render: 0 draws the whole image, 1 flat strips, 2 drifting strips,
	 * 4 fading strips and 8 swaying strips; any other value draws nothing.
	 */
	private int mode;

	public void setOffset(float x, float y) {
		ParticleState state = this.state;
		state.x = x;
		state.y = y;
	}

	private boolean active;

	/**
	 * Strips flagged by markFading are skipped and left as gaps, and this method never changes
	 * their flags.
	 */
	public void drawFlat(float x, float y, float width, float height) {
		this.state.sprite.invalidate();
		this.state.sprite.flush();
		BufferCursor cursor = GlRenderer.allocateBuffer(48);
		Vertex12Buffer buffer = new Vertex12Buffer(cursor);
		// Texture coordinates are normalized against the next power-of-two size
		float scaleX = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(width)));
		// For example, width 100 gives log2 about 6.64, which rounds up to 7, giving 128, so the
		// right edge maps to 100 / 128, about 0.78.
		float scaleY = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(height)));
		int index = 0;

		// One quad per 2-pixel row, and index counts the strips; height 5 runs rows 0, 2 and 4,
		// giving three strips.
		for (int row = 0; (float) row < height; row += 2) {
			if (!this.fading[index]) {
				// setTag and setFlags carry screen x and y truncated to short, while setX and setY
				// carry texture coordinates in pixels before scaling.
				short left = (short) ((int) x);
				buffer.setTag(0, left);
				short top = (short) ((int) ((float) row + y));
				buffer.setFlags(0, top);
				// When state.visible is true the left edge samples u = width and the right edge
				// samples u = 0, mirroring the strip horizontally.
				boolean flipped = this.state.visible;
				float lastU = 0.0F;
				buffer.setX(0, flipped ? width : 0.0F);
				// Texture v is the screen row minus y, which is the strip's row inside the image.
				buffer.setY(0, buffer.getFlags(0) - y);
				buffer.setTag(1, left);
				short bottom = (short) ((int) (row + 2 + y));
				buffer.setFlags(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getFlags(1) - y);
				short right = (short) ((int) (x + width));
				buffer.setTag(2, right);
				buffer.setFlags(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getFlags(0) - y);
				buffer.setTag(3, right);
				buffer.setFlags(3, bottom);
				// lastU matches vertex 2: 0 when state.visible is set, width otherwise.
				if (!this.state.visible) {
					lastU = width;
				}

				buffer.setX(3, lastU);
				buffer.setY(3, buffer.getFlags(1) - y);

				// Dividing by the power-of-two size turns pixel coordinates into the 0-to-1 range
				// of the padded texture.
				for (int vertex = 0; vertex < 4; ++vertex) {
					buffer.setX(vertex, buffer.getX(vertex) / scaleX);
					buffer.setY(vertex, buffer.getY(vertex) / scaleY);
				}

				// The vertices go in the order top-left, bottom-left, top-right, bottom-right, so
				// a strip of four vertices fills the rectangle.
				GlRenderer.drawArrays(5, 10486019, 4, buffer);
			}

			++index;
		}

	}

	public void markFading(int index) {
		// index is the strip number, that is row / 2, and must be below 130.
		this.fading[index] = true;
	}

	public void setCell(int x, int y) {
		this.state.sprite.setPixelAlpha(x, y);
	}

	/**
	 * Clears position and flags, registers with the queue under the given slot, activates, and
	 * falls back to mode 0 before calling onRefresh(3) on the sprite.
	 */
	public void attach(Renderer3 renderer, int slot) {
		ParticleState state = this.state;
		state.sprite = renderer;
		state.x = 0.0F;
		state.y = 0.0F;
		state.visible = false;
		state.looping = false;
		state.frame = 0;
		state.loopCount = 0;
		this.slot = slot;
		this.unbind();
		this.setActive(true);
		this.setMode(0);
		this.state.sprite.onRefresh(3);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Hands listeners to detachRenderer and removes updatables. A null list skips its step.
	 */
	public void bind() {
		RenderQueue system = Engine.getInstance().getRenderer();
		if (this.getListeners() != null) {
			system.detachRenderer(this.slot, this.getListeners());
		}

		if (this.getUpdatables() != null) {
			system.removeUpdater(this.getUpdatables());
		}

	}

	/**
	 * Accumulates onto the current offset; setOffset replaces it.
	 */
	public void translate(float dx, float dy) {
		this.state.x += dx;
		this.state.y += dy;
	}

	/**
	 * Draws every strip, including fading ones, tinted white with each strip's own alpha.
	 */
	public void drawAnimated(float x, float y, float width, float height) {
		this.state.sprite.invalidate();
		this.state.sprite.flush();
		Vertex16Buffer buffer = new Vertex16Buffer(GlRenderer.allocateBuffer(64));
		// x and y were read before this call, so the 0.05 downward drift shows from the next frame
		// on.
		this.translate(0.0F, 0.05F);
		float scaleX = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(width)));
		float scaleY = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(height)));
		int index = 0;

		for (int row = 0; (float) row < height; row += 2) {
			float lastU;
			// Odd rows shift right by their offset, even rows shift left
			if ((index & 1) != 0) {
				buffer.setKind(0, (short) ((int) (x + this.particles[index].offset)));
				float rowY = (float) row + y;
				short top = (short) ((int) rowY);
				buffer.setLayer(0, top);
				buffer.setX(0, this.state.visible ? width : 0.0F);
				buffer.setY(0, buffer.getLayer(0) - y);
				buffer.setKind(1, (short) ((int) (x + this.particles[index].offset)));
				short bottom = (short) ((int) (rowY + 2.0F));
				buffer.setLayer(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getLayer(1) - y);
				float right = x + width;
				buffer.setKind(2, (short) ((int) (this.particles[index].offset + right)));
				buffer.setLayer(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getLayer(0) - y);
				buffer.setKind(3, (short) ((int) (right + this.particles[index].offset)));
				buffer.setLayer(3, bottom);
				if (!this.state.visible) {
					lastU = width;
				} else {
					lastU = 0.0F;
				}
			} else {
				buffer.setKind(0, (short) ((int) (x - this.particles[index].offset)));
				float rowY = (float) row + y;
				short top = (short) ((int) rowY);
				buffer.setLayer(0, top);
				buffer.setX(0, this.state.visible ? width : 0.0F);
				buffer.setY(0, buffer.getLayer(0) - y);
				buffer.setKind(1, (short) ((int) (x - this.particles[index].offset)));
				short bottom = (short) ((int) (rowY + 2.0F));
				buffer.setLayer(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getLayer(1) - y);
				float right = x + width;
				buffer.setKind(2, (short) ((int) (right - this.particles[index].offset)));
				buffer.setLayer(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getLayer(0) - y);
				buffer.setKind(3, (short) ((int) (right - this.particles[index].offset)));
				buffer.setLayer(3, bottom);
				if (!this.state.visible) {
					lastU = width;
				} else {
					lastU = 0.0F;
				}
			}

			buffer.setX(3, lastU);
			buffer.setY(3, buffer.getLayer(1) - y);
			// Alpha goes into the top byte and RGB stays white; alpha 128 gives 0x80FFFFFF.
			buffer.setColor(0, this.particles[index].alpha << 24 | 0xffffff);
			buffer.setColor(1, this.particles[index].alpha << 24 | 0xffffff);
			buffer.setColor(2, this.particles[index].alpha << 24 | 0xffffff);
			buffer.setColor(3, this.particles[index].alpha << 24 | 0xffffff);
			// If the left edge ends up past the right, the right edge is pulled back to it so the
			// quad is not drawn inside out.
			if (buffer.getKind(0) > buffer.getKind(2)) {
				buffer.setKind(2, buffer.getKind(0));
				buffer.setKind(3, buffer.getKind(1));
			}

			// This update happens after the colors were written, so it shows on the next frame; a
			// flagged strip moves 1 pixel outward and loses 4 alpha each frame.
			if (this.fading[index]) {
				this.particles[index].offset++;
				if (this.particles[index].alpha > 0) {
					// From 255 the alpha reaches 3 after 63 frames and is clamped from -1 to 0 on
					// the 64th; the frame after that clears the flag.
					this.particles[index].alpha -= 4;
					if (this.particles[index].alpha < 0) {
						this.particles[index].alpha = 0;
					}
				} else {
					this.fading[index] = false;
				}
			}

			for (int vertex = 0; vertex < 4; ++vertex) {
				buffer.setX(vertex, buffer.getX(vertex) / scaleX);
				buffer.setY(vertex, buffer.getY(vertex) / scaleY);
			}

			GlRenderer.drawArrays(5, 10486047, 4, buffer);
			++index;
		}

	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFlipped(boolean flipped) {
		this.state.visible = flipped;
	}

	/**
	 * Registers listeners under slot and adds updatables, skipping either step when its list is
	 * null; this is the counterpart of bind.
	 */
	public void unbind() {
		RenderQueue system = Engine.getInstance().getRenderer();
		if (this.getListeners() != null) {
			system.attachRenderer(this.slot, this.getListeners());
		}

		if (this.getUpdatables() != null) {
			system.addUpdater(this.getUpdatables());
		}

	}

	/**
	 * Unflagged strips draw at their current alpha. Flagged strips fade by 4 per frame with a
	 * different blend setup and keep their flag.
	 */
	public void drawFading(float x, float y, float width, float height) {
		this.state.sprite.invalidate();
		this.state.sprite.flush();
		Vertex16Buffer buffer = new Vertex16Buffer(GlRenderer.allocateBuffer(64));
		float scaleX = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(width)));
		float scaleY = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(height)));
		int index = 0;

		for (int row = 0; (float) row < height; row += 2) {
			if (!this.fading[index]) {
				short left = (short) ((int) x);
				buffer.setKind(0, left);
				short top = (short) ((int) ((float) row + y));
				buffer.setLayer(0, top);
				buffer.setX(0, this.state.visible ? width : 0.0F);
				buffer.setY(0, buffer.getLayer(0) - y);
				buffer.setColor(0, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(1, left);
				short bottom = (short) ((int) (row + 2 + y));
				buffer.setLayer(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getLayer(1) - y);
				buffer.setColor(1, this.particles[index].alpha << 24 | 0xffffff);
				short right = (short) ((int) (x + width));
				buffer.setKind(2, right);
				buffer.setLayer(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getLayer(0) - y);
				buffer.setColor(2, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(3, right);
				buffer.setLayer(3, bottom);
				buffer.setX(3, this.state.visible ? 0.0F : width);
				buffer.setY(3, buffer.getLayer(1) - y);
				buffer.setColor(3, this.particles[index].alpha << 24 | 0xffffff);

				for (int vertex = 0; vertex < 4; ++vertex) {
					buffer.setX(vertex, buffer.getX(vertex) / scaleX);
					buffer.setY(vertex, buffer.getY(vertex) / scaleY);
				}

				GlRenderer.drawArrays(5, 10486047, 4, buffer);
			} else {
				// From 255, alpha first drops below 128 at 127 after 32 frames, and only then is
				// blending switched on for that strip.
				if (this.particles[index].alpha > 10) {
					this.particles[index].alpha -= 4;
					if (this.particles[index].alpha < 128) {
						GlRenderer.enable(3042);
						GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
					}
				} else {
					// At 10 or below the alpha snaps to 0; the flag stays set, so the strip keeps
					// drawing fully transparent.
					this.particles[index].alpha = 0;
				}

				short left = (short) ((int) x);
				buffer.setKind(0, left);
				short top = (short) ((int) ((float) row + y));
				buffer.setLayer(0, top);
				buffer.setX(0, this.state.visible ? width : 0.0F);
				buffer.setY(0, buffer.getLayer(0) - y);
				buffer.setColor(0, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(1, left);
				short bottom = (short) ((int) (row + 2 + y));
				buffer.setLayer(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getLayer(1) - y);
				buffer.setColor(1, this.particles[index].alpha << 24 | 0xffffff);
				short right = (short) ((int) (x + width));
				buffer.setKind(2, right);
				buffer.setLayer(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getLayer(0) - y);
				buffer.setColor(2, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(3, right);
				buffer.setLayer(3, bottom);
				buffer.setX(3, this.state.visible ? 0.0F : width);
				buffer.setY(3, buffer.getLayer(1) - y);
				buffer.setColor(3, this.particles[index].alpha << 24 | 0xffffff);

				for (int vertex = 0; vertex < 4; ++vertex) {
					buffer.setX(vertex, buffer.getX(vertex) / scaleX);
					buffer.setY(vertex, buffer.getY(vertex) / scaleY);
				}

				GlRenderer.drawArrays(5, 10486047, 4, buffer);
				// Restores the blend function after each faded strip so later strips and draws use
				// the regular setting.
				GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
			}

			++index;
		}

	}

	public void setBlendEnabled(boolean enabled) {
		this.state.sprite.setChannelsEnabled(enabled);
	}

	/**
	 * Clears the shared state, all 130 flags and particles, the slot, the mode and the time. Queue
	 * registration is left alone, so deregister first as stop does.
	 */
	public void reset() {
		this.state.reset();

		for (int i = 0; i < 130; ++i) {
			this.fading[i] = false;
		}

		for (int i = 0; i < 130; ++i) {
			this.particles[i].reset();
		}

		this.slot = -1;
		this.active = false;
		this.mode = 0;
		this.time = 0.0F;
	}

	/**
	 * One Particle per strip, created once in the constructor and reset in place.
	 */
	private Particle[] particles;

	/** One strip: its sideways offset in pixels, alpha (0-255) and age in frames. */
	private static class Particle {
		int offset;
		int alpha;
		int age;

		/** Back to an opaque strip in place. */
		void reset() {
			offset = 0;
			alpha = 255;
			age = 0;
		}
	}

	/**
	 * Frame counter for drawPulsing; it sets the phase of the sine sway and is zeroed by reset.
	 */
	private float time;

	/**
	 * Like drawAnimated, but fading strips sway with a sine wave and fade by 1 alpha per frame
	 * instead of drifting.
	 */
	public void drawPulsing(float x, float y, float width, float height) {
		this.state.sprite.invalidate();
		this.state.sprite.flush();
		Vertex16Buffer buffer = new Vertex16Buffer(GlRenderer.allocateBuffer(64));
		this.translate(0.0F, 0.05F);
		float scaleX = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(width)));
		float scaleY = MathUtil2.pow(2.0F, MathUtil2.ceil(MathUtil2.log2(height)));
		++this.time;
		int index = 0;

		for (int row = 0; (float) row < height; row += 2) {
			if ((index & 1) != 0) {
				buffer.setKind(0, (short) ((int) (x + this.particles[index].offset)));
				float rowY = (float) row + y;
				short top = (short) ((int) rowY);
				buffer.setLayer(0, top);
				buffer.setX(0, this.state.visible ? width : 0.0F);
				buffer.setY(0, buffer.getLayer(0) - y);
				buffer.setColor(0, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(1, (short) ((int) (x + this.particles[index].offset)));
				short bottom = (short) ((int) (rowY + 2.0F));
				buffer.setLayer(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getLayer(1) - y);
				buffer.setColor(1, this.particles[index].alpha << 24 | 0xffffff);
				float right = x + width;
				buffer.setKind(2, (short) ((int) (this.particles[index].offset + right)));
				buffer.setLayer(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getLayer(0) - y);
				buffer.setColor(2, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(3, (short) ((int) (right + this.particles[index].offset)));
				buffer.setLayer(3, bottom);
				buffer.setX(3, this.state.visible ? 0.0F : width);
				buffer.setY(3, buffer.getLayer(1) - y);
				buffer.setColor(3, this.particles[index].alpha << 24 | 0xffffff);
				if (buffer.getKind(0) > buffer.getKind(2)) {
					buffer.setKind(2, buffer.getKind(0));
					buffer.setKind(3, buffer.getKind(1));
				}
			} else {
				buffer.setKind(0, (short) ((int) (x - this.particles[index].offset)));
				float rowY = (float) row + y;
				short top = (short) ((int) rowY);
				buffer.setLayer(0, top);
				buffer.setX(0, this.state.visible ? width : 0.0F);
				buffer.setY(0, buffer.getLayer(0) - y);
				buffer.setColor(0, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(1, (short) ((int) (x - this.particles[index].offset)));
				short bottom = (short) ((int) (rowY + 2.0F));
				buffer.setLayer(1, bottom);
				buffer.setX(1, this.state.visible ? width : 0.0F);
				buffer.setY(1, buffer.getLayer(1) - y);
				buffer.setColor(1, this.particles[index].alpha << 24 | 0xffffff);
				float right = x + width;
				buffer.setKind(2, (short) ((int) (right - this.particles[index].offset)));
				buffer.setLayer(2, top);
				buffer.setX(2, this.state.visible ? 0.0F : width);
				buffer.setY(2, buffer.getLayer(0) - y);
				buffer.setColor(2, this.particles[index].alpha << 24 | 0xffffff);
				buffer.setKind(3, (short) ((int) (right - this.particles[index].offset)));
				buffer.setLayer(3, bottom);
				buffer.setX(3, this.state.visible ? 0.0F : width);
				buffer.setY(3, buffer.getLayer(1) - y);
				buffer.setColor(3, this.particles[index].alpha << 24 | 0xffffff);
				if (buffer.getKind(0) > buffer.getKind(2)) {
					buffer.setKind(2, buffer.getKind(0));
					buffer.setKind(3, buffer.getKind(1));
				}
			}

			if (this.fading[index]) {
				this.particles[index].age++;
				Particle particle = this.particles[index];
				// Sway grows with the particle's age
				particle.offset = (int) (particle.offset + MathUtil2.sin(this.time * 0.8F) * (this.particles[index].age / 8));
				// Starting from 255, alpha falls by 1 per frame to 2, then snaps to 0 and the flag
				// is cleared, after 254 frames.
				if (this.particles[index].alpha > 2) {
					this.particles[index].alpha--;
				} else {
					this.particles[index].alpha = 0;
					this.fading[index] = false;
				}
			}

			for (int vertex = 0; vertex < 4; ++vertex) {
				buffer.setX(vertex, buffer.getX(vertex) / scaleX);
				buffer.setY(vertex, buffer.getY(vertex) / scaleY);
			}

			new BufferCursor(buffer).setOffset(0);
			GlRenderer.drawArrays(5, 10486047, 4, buffer);
			++index;
		}

	}

	/**
	 * fadeTo(1.0F) runs whether or not dirty is set; markDirty runs only when it is.
	 */
	public void applyState(boolean dirty) {
		if (dirty) {
			this.state.sprite.markDirty();
		}

		this.state.sprite.fadeTo(1.0F);
	}

	/**
	 * Per-strip flag, set by markFading and cleared by reset or when drawAnimated or drawPulsing
	 * run a strip's alpha out.
	 */
	private boolean[] fading;

	public boolean isActive() {
		return this.active;
	}

	/**
	 * getTarget, getTexture, getSprite and getRenderer all return the same state.sprite.
	 */
	public Renderer3 getTarget() {
		return this.state.sprite;
	}

	/** The attached image, as the effect player names it when it tints, fades or waves it. */
	public Renderer3 getTexture() {
		return this.state.sprite;
	}

	public Renderer3 getSprite() {
		return this.state.sprite;
	}

	public Renderer3 getRenderer() {
		return this.state.sprite;
	}

	/** Drawn: active with an image attached. */
	public boolean isVisible() {
		return this.active && this.state.sprite != null;
	}

	/** The offset the image is drawn at (x, y). */
	public ParticleState getPosition() {
		return this.state;
	}

	/**
	 * Returns the live state object, so changes made by the caller reach the next render.
	 */
	public ParticleState getState() {
		return this.state;
	}

	@Override
	public void render() {
		// The filter setting is applied on every frame, even in modes that draw nothing or while
		// inactive.
		GlRenderer.setFilter(9728, 9729);
		switch(this.mode) {
		case 0:
			if (this.active) {
				this.state.sprite.invalidate();
				GlUtils.setupStates();
				GlRenderer.setColorInt(-1);
				// Mode 0 draws the whole image at the state offset, with a color of -1 (all bits
				// set) and the mirror and looping flags.
				this.state.sprite.drawAt(this.state.x, this.state.y, this.state.sprite.getWidth(), this.state.sprite.getHeight(), this.state.visible, this.state.looping);
			}
			break;
		case 1:
			if (this.active) {
				this.drawFlat(this.state.x, this.state.y, this.state.sprite.getWidth(), this.state.sprite.getHeight());
			}
			break;
		case 2:
			if (this.active) {
				this.drawAnimated(this.state.x, this.state.y, this.state.sprite.getWidth(), this.state.sprite.getHeight());
			}
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		default:
			break;
		case 4:
			if (this.active) {
				this.drawFading(this.state.x, this.state.y, this.state.sprite.getWidth(), this.state.sprite.getHeight());
			}
			break;
		case 8:
			if (this.active) {
				this.drawPulsing(this.state.x, this.state.y, this.state.sprite.getWidth(), this.state.sprite.getHeight());
			}
		}

	}


}
