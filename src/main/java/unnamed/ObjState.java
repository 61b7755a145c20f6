/*
 * Holds the per-slot parameters that ObjWriter fills through setSlot and reads while rendering.
 * Phase 1 or 2 selects effect handling there, while kind and tileBase select how the slot's drawer
 * is laid out.
 */
package unnamed;

public class ObjState {
	public Renderer3 source;
	public ObjShape owner;
	public ModelInstance animation;
	public PatternEffectPlayer sprite;
	public ObjTransform effect;
	public int posX;
	public int posY;
	public boolean visible;
	public int priority;
	public boolean flipX;
	public boolean flipY;
	public int paletteIdx;
	public boolean usesAlpha;
	public int tileBase;
	public int sizeMode;
	public int subFlags;
	public int shape;
	public int kind;
	public int frame;
	public int param;
	public int phase;
	public int speed;
	public int order;
	public boolean active;

	/**
	 * Copies all 24 fields. Object fields are copied as references, so afterwards both states
	 * point at the same renderer, shape, animation, player and transform.
	 */
	public void copyFrom (ObjState src) {
		this.source = src.source;
		this.owner = src.owner;
		this.posX = src.posX;
		this.posY = src.posY;
		this.priority = src.priority;
		this.visible = src.visible;
		this.flipX = src.flipX;
		this.flipY = src.flipY;
		this.paletteIdx = src.paletteIdx;
		this.usesAlpha = src.usesAlpha;
		this.tileBase = src.tileBase;
		this.sizeMode = src.sizeMode;
		this.subFlags = src.subFlags;
		this.animation = src.animation;
		this.sprite = src.sprite;
		this.shape = src.shape;
		this.kind = src.kind;
		this.frame = src.frame;
		this.param = src.param;
		this.phase = src.phase;
		this.effect = src.effect;
		this.speed = src.speed;
		this.order = src.order;
		this.active = src.active;
	}
}
