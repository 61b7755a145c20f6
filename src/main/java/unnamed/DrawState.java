/*
 * Carries one draw command for DrawList. It holds the pose sent to the sprite pool, an animation
 * cursor and tile layer, and the texture with its own clip and bounds buffers. It also holds
 * per-draw values such as offset, layer, frame and blend, plus a source point with its per-tick
 * step in scaleX and scaleY. Flags steer each flush: visible draws, updated moves while hidden,
 * dirty steps the animation, and done marks a tile layer as already loaded for sharing. reset
 * restores every field except the pose, animation, scale and updated flag, and gives the slot a
 * new TileLayer.
 */
package unnamed;

public class DrawState {
	private SpriteState pose;
	private LayerCursor animation;
	private TileLayer transform;
	private Renderer3 texture;
	private StridedByteBuffer clipRect;
	private StridedByteBuffer bounds;
	private int offsetX;
	private int offsetY;
	private int layer;
	private boolean flipped;
	private int frame;
	private int rotation;
	private ObjTransform shader;
	private int mode;
	private boolean enabled;
	private int alpha;
	private int blend;
	/**
	 * Set on the slot whose tile layer was loaded, so other addLayeredSprite calls sharing that
	 * layer skip reloading it.
	 */
	private boolean done;
	private int sourceX;
	private int sourceY;
	/**
	 * Per-tick step added to the source point by DrawList.updateCommand; reset leaves it
	 * unchanged.
	 */
	private int scaleX;
	private int scaleY;
	private boolean dirty;
	private boolean visible;
	/**
	 * Set by markUpdated; an invisible command with this flag set is still moved on each flush but
	 * not drawn.
	 */
	private boolean updated;

	public DrawState() {
		this.pose = new SpriteState();
		this.animation = new LayerCursor();
		this.reset();
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public int getLayer() {
		return this.layer;
	}

	public void setFullFade() {
		// Needs a texture to be set; after reset, texture is null.
		this.texture.setDesaturation(1.0f);
	}

	public void setFullOpacity() {
		this.texture.fadeTo(1.0f);
	}

	public boolean isFlipped() {
		return this.flipped;
	}

	public int getFrame() {
		return this.frame;
	}

	public int getRotation() {
		return this.rotation;
	}

	public ObjTransform getShader() {
		return this.shader;
	}

	public int getMode() {
		return this.mode;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public int getAlpha() {
		return this.alpha;
	}

	public int getBlend() {
		return this.blend;
	}

	public void reset() {
		this.sourceX = 0;
		this.sourceY = 0;
		this.visible = false;
		this.dirty = false;
		this.done = false;
		this.transform = new TileLayer();
		this.texture = null;
		this.clipRect = null;
		this.bounds = null;
		this.offsetX = 0;
		this.offsetY = 0;
		this.layer = -1;
		this.flipped = false;
		this.frame = -1;
		this.rotation = 0;
		this.shader = null;
		this.mode = 0;
		this.enabled = false;
		this.alpha = 0;
		this.blend = 0;
	}

	public void setDefaults() {
		this.applyTile(0, false, 0);
	}

	public void setTile(final int tile) {
		this.applyTile(tile, false, 0);
	}

	public void setTileFlipped(final int tile, final boolean additive) {
		this.applyTile(tile, additive, 0);
	}

	public void applyTile(final int tile, final boolean additive, final int cell) {
		// Tile 255 rewinds the current animation to its start; any other tile starts that
		// animation and seeks to cell.
		if(tile == 255) {
			this.animation.seek(0);
		}
		else {
			this.animation.start(tile, 0);
			this.animation.seek(cell);
		}
		// Dirty makes DrawList.updateCommand step the animation, which hides the command once
		// getAnimFrame reads zero.
		this.markDirty();
		if(additive) {
			// Solid mode writes flags 1 and additive mode writes flags 3.
			this.useAdditiveMode();
		}
		else {
			this.useSolidMode();
		}
	}

	public void setShader(final ObjTransform shader) {
		this.shader = shader;
	}

	public void setBounds(final StridedByteBuffer source) {
		// A new StridedByteBuffer is built from the argument, and null is kept as null.
		this.bounds = (source == null) ? null : new StridedByteBuffer(source);
	}

	public void setTexture(final Renderer3 texture) {
		this.texture = texture;
	}

	public void setFlipped(final boolean flipped) {
		this.flipped = flipped;
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void setClip(final StridedByteBuffer clip) {
		this.clipRect = (clip == null) ? null : new StridedByteBuffer(clip);
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/** The command's position, the source point updateCommand moves. */
	public int getX() {
		return this.sourceX;
	}

	public void setX(final int x) {
		this.sourceX = x;
	}

	public int getY() {
		return this.sourceY;
	}

	public void setY(final int y) {
		this.sourceY = y;
	}

	public void setSourceX(final int x) {
		this.sourceX = x;
	}

	public void clearDirty() {
		this.dirty = false;
	}

	public void setSourceY(final int y) {
		this.sourceY = y;
	}

	public void setScaleX(final int scaleX) {
		this.scaleX = scaleX;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public void useSolidMode() {
		this.animation.setFlags(1);
	}

	public void setScaleY(final int scaleY) {
		this.scaleY = scaleY;
	}

	public void useAdditiveMode() {
		this.animation.setFlags(3);
	}

	public void setPoseX(final int dstX) {
		this.pose.dstX = dstX;
	}

	public int getAnimFrame() {
		// Returns the animation's flags, not a frame number; DrawList treats zero as the end of
		// the animation.
		return this.animation.getFlags();
	}

	public void setOffsetXValue(final int v) {
		this.offsetX = v;
	}

	public void markDone() {
		this.done = true;
	}

	public void setPoseY(final int dstY) {
		this.pose.dstY = dstY;
	}

	public void orPoseFlags(final int flags) {
		final SpriteState pose = this.pose;
		// The pose flags live in dstY, which DrawList sets to the spawn's flags or to 1.
		pose.dstY |= flags;
	}

	public boolean isDone() {
		return this.done;
	}

	public void markUpdated() {
		this.updated = true;
	}

	public void setPoseFlags(final int flags) {
		this.pose.dstY = flags;
	}

	public void andPoseFlags(final int flags) {
		final SpriteState pose = this.pose;
		pose.dstY &= flags;
	}

	public void clearUpdated() {
		this.updated = false;
	}

	public void setOffsetY(final int v) {
		this.offsetY = v;
	}

	public void setLayerValue(final int value) {
		this.layer = value;
	}

	public boolean isUpdated() {
		return this.updated;
	}

	public void setFrameValue(final int value) {
		this.frame = value;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void markVisible() {
		this.visible = true;
	}

	public void setRotationValue(final int value) {
		this.rotation = value;
	}

	public void clearVisible() {
		this.visible = false;
	}

	/**
	 * Takes the slot off the screen: hidden, with no update pending.
	 */
	public void clear() {
		this.visible = false;
		this.updated = false;
	}

	public void setModeValue(final int value) {
		this.mode = value;
	}

	public int getSourceX() {
		return this.sourceX;
	}

	public void setAlpha(final int value) {
		this.alpha = value;
	}

	public int getSourceY() {
		return this.sourceY;
	}

	public void setBlendValue(final int value) {
		this.blend = value;
	}

	public int getScaleX() {
		return this.scaleX;
	}

	public int getScaleY() {
		return this.scaleY;
	}

	public int getPoseFlags() {
		return this.pose.dstY;
	}

	public SpriteState getPose() {
		return this.pose;
	}

	public LayerCursor getAnimation() {
		return this.animation;
	}

	public TileLayer getTransform() {
		return this.transform;
	}

	public StridedByteBuffer getBoundsCopy() {
		return new StridedByteBuffer(this.bounds);
	}

	public Renderer3 getTexture() {
		return this.texture;
	}

	/** The command's picture, as the battle's layers name it. */
	public Renderer3 getSprite() {
		return this.texture;
	}

	public StridedByteBuffer getClipCopy() {
		return new StridedByteBuffer(this.clipRect);
	}
}
