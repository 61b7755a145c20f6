/*
 * Plays a keyframed multi-part animation from an Ssad resource and draws its image parts with
 * OpenGL ES 2.0. load builds one Part per node, with private copies of its position, angle and
 * scale keys and textures from resourceManager; onUpdate2 runs tweens, advances playback.time by
 * PlayMode and re-uploads a part's UV, color and vertex buffers when its flags or frame change;
 * updatePart samples keys into each part's transform, colors and layout; render draws each visible
 * NORMAL part as a four-vertex strip. The static scratch vectors are shared by all instances.
 * Transform updates re-sort parts by depth, so indices from indexOfPart go stale.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import unnamed.Ssad.Channel;
import unnamed.Ssad.TimedEvent;
import unnamed.Ssad.Track;

/**
 * Parts follow the sprite-level transform inherited from Sprite, folded into worldPos, worldScale
 * and worldOffset. They can also follow a part of another AnimationSprite, through parent2 for the
 * whole sprite or through Part.parent for a single part.
 */
public class AnimationSprite extends Sprite {

	/**
	 * Maps quad corner k as built in onUpdate2 (0 left-top, 1 right-top, 2 right-bottom, 3
	 * left-bottom) to its vertex-buffer slot. This gives the strip order left-top, left-bottom,
	 * right-top, right-bottom, which the UV layout also uses.
	 */
	private static final int[] VERTEX_ORDER = {0, 2, 3, 1};

	/**
	 * Entry i is the part showNumber(i) shows while it hides the other nine.
	 */
	private static final String[] NUMBER_NAMES = {
		"number_0", "number_1", "number_2", "number_3", "number_4",
		"number_5", "number_6", "number_7", "number_8", "number_9"
	};

	/**
	 * Scratch for the eight UV floats built in onUpdate2 before they are compared with a part's
	 * uvCache; it is static, so every instance shares it.
	 */
	private static float[] uvScratch = new float[8];

	/**
	 * Scratch for four RGBA vertex colors as floats in 0..1, compared with colorCache before any
	 * upload.
	 */
	private static float[] colorScratch = new float[16];

	/**
	 * Corner x values of the quad in the order left-top, right-top, right-bottom, left-bottom,
	 * before VERTEX_ORDER places them.
	 */
	private static float[] quadXScratch = new float[4];

	/**
	 * Corner y values matching quadXScratch; they are negated when copied into quadVerts.
	 */
	private static float[] quadYScratch = new float[4];

	/**
	 * Interleaved x,y pairs in vertex-buffer slot order, compared with vertexCache before upload.
	 */
	private static float[] quadVerts = new float[8];

	/**
	 * Base translation for a part: the ROOT node's position at the part's frame plus a linked
	 * parent part's screenPos. It is reset at the start of each transform computation.
	 */
	private static Vec3 rootOffset = new Vec3(0, 0, 0);

	/**
	 * Scale inherited from a linked parent part, multiplied by the owning animation's scale; it is
	 * 1 when the part has no link.
	 */
	private static Vec3 rootScale = new Vec3(1, 1, 1);

	/**
	 * Rotation inherited from a linked parent part (its baseOffset plus parent2's local rotation),
	 * which updatePart adds into worldOffset.
	 */
	private static Vec3 parentOffset = new Vec3(0, 0, 0);

	/**
	 * In the sprite-level update this holds parent2's screen position; in the per-part transform
	 * it holds a grandparent node's sampled position. Either way it is added into screenPos.
	 */
	private static Vec3 childOffset = new Vec3(0, 0, 0);
	
	/**
	 * Holds scale factors, not colors. In the sprite-level update it is parent2's world scale; in
	 * the per-part transform it is the parent node's first scale keys.
	 */
	private static Vec3 colorMul = new Vec3(1, 1, 1);
	
	/**
	 * parent2's world offset, added into the sprite's worldOffset during updatePart(-1).
	 */
	private static Vec3 childPivot = new Vec3(0, 0, 0);

	/**
	 * First position key of the parent node, where the position change a child inherits starts.
	 */
	private static Vec2 startPos = new Vec2(0, 0);

	/**
	 * Parent node's position sampled at its current frame; the child blends from startPos toward
	 * this.
	 */
	private static Vec2 endPos = new Vec2(0, 0);

	/**
	 * Parent node's first scale keys; 0 when the node has no scale keys.
	 */
	private static Vec2 startScale = new Vec2(0, 0);

	/**
	 * Parent node's scale sampled at its current frame, where the inherited scale change ends.
	 */
	private static Vec2 endScale = new Vec2(0, 0);

	/**
	 * Sets how onUpdate2 moves playback.time. ONCE and UNSET finish once time reaches endFrame,
	 * REVERSE_ONCE finishes once it drops below startFrame, the two LOOP modes wrap by the range
	 * length, and both ROUND modes bounce by negating speed. play ignores UNSET, so the current
	 * mode is kept.
	 */
	public enum PlayMode {
		UNSET, ONCE, LOOP, ROUND,
		REVERSE_ONCE, REVERSE_LOOP, REVERSE_ROUND
	}

	/**
	 * Vertex slot i takes its color from track corner vertexOrder[i]. updatePart refills it for
	 * each flip state, and every instance shares it.
	 */
	private static int[] vertexOrder = new int[4];

	/**
	 * Runtime state for one Ssad node: its transform inputs and results, tween records, texture
	 * ids and sources, and the GL buffers that onUpdate2 fills and render draws from.
	 */
	public class Part {

		/**
		 * Source node from the loaded Ssad. Its key arrays are read from directly, while the
		 * position, angle and scale keys that updatePart rewrites are the private copies below.
		 */
		public Ssad.Part node = null;

		/**
		 * Another animation this part follows; parentKey names the part of it whose screen
		 * position and scale feed this part's transform.
		 */
		public AnimationSprite parent = null;

		public String parentKey = null;

		/**
		 * Part-local frame base, added to playback.time whenever this part's keys are sampled.
		 * play resets it to 0, and setFrame clamps it to 0..frameCount.
		 */
		public int frame = 0;

		/**
		 * Frame seen by the last buffer rebuild. -1 never equals a real frame, so the first
		 * onUpdate2 rebuilds the UVs and the quad.
		 */
		public int lastFrame = -1;

		/**
		 * Largest key count over all of the node's tracks; load sets it and setFrame uses it as
		 * the upper bound.
		 */
		public int frameCount = 0;

		/**
		 * Local position. load seeds x and y from the first position keys and z from the first
		 * priority key; updatePart replaces it with the sampled position rotated by the inherited
		 * angle.
		 */
		public Vec3 origin = new Vec3(0, 0, 0);

		/**
		 * Final translation sent to the shader as the translate attribute; its z also drives
		 * zOrder and the depth sort of parts.
		 */
		public Vec3 screenPos = new Vec3(0, 0, 0);

		/**
		 * Extra translation set through setOffset with a part name, added straight into screenPos.
		 */
		public Vec3 offset = new Vec3(0, 0, 0);

		/**
		 * Half-view-size shift chosen by setAlign for the part's edge, added into screenPos.
		 */
		public Vec3 alignOffset = new Vec3(0, 0, 0);

		/**
		 * The part's own rotation in degrees per axis; z is sampled from the angle keys.
		 */
		public Vec3 baseOffset = new Vec3(0, 0, 0);

		/**
		 * baseOffset plus a linked parent part's rotation plus the sprite's worldOffset, sent as
		 * the rotate attribute. Its x and y also pick the cosTable entries that scale screen y and
		 * x.
		 */
		public Vec3 worldOffset = new Vec3(0, 0, 0);

		/**
		 * Own scale, seeded from the first scale keys and resampled by updatePart.
		 */
		public Vec3 scale = new Vec3(1, 1, 1);

		/**
		 * scale times the linked parent's scale times the sprite's worldScale, sent as the scale
		 * attribute.
		 */
		public Vec3 worldScale = new Vec3(1, 1, 1);
		
		/**
		 * Default RGB for the color track; updatePart overwrites it with the track result on each
		 * run.
		 */
		public RgbColor color = new RgbColor(255, 255, 255);

		/**
		 * Opacity in 0..1; blendColorTrack packs 255 times this into the default color's alpha
		 * byte.
		 */
		public float opacity = 1.f;

		/**
		 * Four vertices of RGBA bytes in 0..255, indexed vertex*4+channel; onUpdate2 turns them
		 * into the float color buffer.
		 */
		public int[] vertexColors = new int[16];

		/**
		 * updatePart and loadPartTexture(Bitmap) set this flag; onUpdate2 rebuilds the color
		 * buffer and clears it.
		 */
		public boolean colorsDirty = true;

		/**
		 * baseAlpha times the parent node's alpha, written as the fourth component of every vertex
		 * color.
		 */
		public float alpha = 1;

		/**
		 * The part's own transparency, sampled from its keys or set by setAlpha.
		 */
		public float baseAlpha = 1;

		/**
		 * Texture-space shift added to both bounds.left and bounds.right when the UVs are built.
		 */
		public float insetX = 0.0f;

		/**
		 * Texture-space shift added to both bounds.top and bounds.bottom when the UVs are built.
		 */
		public float insetY = 0.0f;

		/**
		 * Extra width added to the right UV edge and to the right side of the quad.
		 */
		public float insetW = 0.0f;

		/**
		 * Extra height added to the bottom UV edge and to the bottom side of the quad.
		 */
		public float insetH = 0.0f;

		/**
		 * Forces onUpdate2 to rebuild the UVs even when the frame is unchanged.
		 */
		public boolean geomDirty = true;

		/**
		 * Origin sampled from the node's orfX/orfY keys; together with anchor it sets where the
		 * quad's origin lies inside its bounds.
		 */
		public Vec2 pivot = new Vec2(0, 0);

		/**
		 * Forces onUpdate2 to rebuild the quad vertices even when the frame is unchanged.
		 */
		public boolean layoutDirty = true;

		/**
		 * Texture size in pixels, used as the divisor for UVs; ETC1 sizes are rounded down to even
		 * values when loaded.
		 */
		public Vec2 textureSize = new Vec2(0, 0);

		/**
		 * Position tween. applyTweens moves it from position to nearClip over farClip frames,
		 * using depth as the elapsed counter. It calls setOffset when the visible flag is set and
		 * setPartPosition otherwise.
		 */
		public RenderParams moveTween = new RenderParams();

		/**
		 * Scale tween, applied through setScale with the part's name.
		 */
		public RenderParams scaleTween = new RenderParams();

		/**
		 * Rotation tween, applied through setRotation with the part's name.
		 */
		public RenderParams offsetTween = new RenderParams();

		/**
		 * Color tween, applied through setColor; its x, y and z carry red, green and blue.
		 */
		public RenderParams snapTween = new RenderParams();

		/**
		 * Transparency tween, applied through setAlpha; only its x components are used.
		 */
		public RenderParams alphaTween = new RenderParams();

		/**
		 * Cleared by hidePart. render skips hidden parts, and updatePart skips them unless forced.
		 */
		public boolean visible = true;

		/**
		 * Edge last applied by setAlign; an unchanged edge without clip skips recomputing
		 * alignOffset.
		 */
		public Edge align = Edge.NONE;

		/**
		 * Private copy of the node's x position keys; updatePart writes inherited positions into
		 * it before sampling it.
		 */
		public Ssad.Keyframe[] xKeys = null;

		/**
		 * Private copy of the y position keys, rewritten the same way as xKeys.
		 */
		public Ssad.Keyframe[] yKeys = null;

		/**
		 * Private copy of the angle keys; updatePart writes inherited angles into it and samples
		 * baseOffset.z from it.
		 */
		public Ssad.Keyframe[] rotKeys = null;

		/**
		 * Private copy of the x scale keys, rewritten with the inherited scale before sampling.
		 */
		public Ssad.Keyframe[] sxKeys = null;

		/**
		 * Private copy of the y scale keys, rewritten with the inherited scale before sampling.
		 */
		public Ssad.Keyframe[] syKeys = null;
		
		/**
		 * Blend mode taken from the color track on each update.
		 */
		public Ssad.BlendMode blend = Ssad.BlendMode.MIX;

		/**
		 * True only while textureIds holds a texture this part uploads from a bitmap and must
		 * delete itself; resource textures leave it false.
		 */
		public boolean hasTexture = false;

		/**
		 * Slot 0 is the color texture and slot 1 an optional alpha-mask texture; -1 means none.
		 */
		public int[] textureIds = new int[2];
		
		/**
		 * Bitmap that render uploads into textureIds[0] in its generation branch.
		 */
		public Bitmap bitmap;

		/**
		 * Mask bitmap uploaded into textureIds[1] in the compressed path of render.
		 */
		public Bitmap alphaBitmap;

		/**
		 * render requires this before drawing; it is set when a texture is found.
		 */
		public boolean textureLoaded = false;

		/**
		 * ETC1 color data uploaded by render; resource-based textures set it to null.
		 */
		public ByteBuffer compressedData;
		
		/**
		 * ETC1 mask data, uploaded into textureIds[1] when present.
		 */
		public ByteBuffer alphaCompressed;

		/**
		 * Quad vertices, 8 floats in a direct native-order buffer, copied into the GL buffer named
		 * by vertexBufferId[0].
		 */
		public FloatBuffer vertexBuffer = null;

		/**
		 * GL buffer name, -1 until onUpdate2 first generates it; render skips the part while any
		 * of the three ids is -1.
		 */
		public int[] vertexBufferId = new int[1];

		/**
		 * The 16 color floats staged for colorBufferId.
		 */
		public FloatBuffer colorBuffer = null;

		/**
		 * -1 until generated; release deletes it only once it is set.
		 */
		public int[] colorBufferId = new int[1];

		/**
		 * The 8 UV floats staged for uvBufferId.
		 */
		public FloatBuffer uvBuffer = null;

		/**
		 * -1 until generated.
		 */
		public int[] uvBufferId = new int[1];

		/**
		 * Last uploaded UVs; an equal new set skips the GL upload.
		 */
		public float[] uvCache = new float[8];

		/**
		 * Last uploaded colors, compared the same way.
		 */
		public float[] colorCache = new float[16];

		/**
		 * Last uploaded vertices, compared the same way.
		 */
		public float[] vertexCache = new float[8];

		/**
		 * Source rectangle of the image in texture pixels, copied from the node by load or set by
		 * setPartBounds.
		 */
		public Rect4 bounds = new Rect4();

		/**
		 * Pivot offset set by setPivot or from the node's offsetX/offsetY, added to pivot when the
		 * quad is placed.
		 */
		public Vec2 anchor = new Vec2();

		/**
		 * A new part starts with every tween off, opaque white vertex colors, no textures and no
		 * GL buffers. Nothing is uploaded until onUpdate2 sees its dirty flags.
		 */
		public Part() {
			// Tweens start disabled
			moveTween.enabled = false;
			scaleTween.enabled = false;
			offsetTween.enabled = false;
			snapTween.enabled = false;
			alphaTween.enabled = false;

			// Initialize vertex colors
			for (int i = 0; i < 4; ++i) {
				vertexColors[i * 4 + 0] = 255;
				vertexColors[i * 4 + 1] = 255;
				vertexColors[i * 4 + 2] = 255;
				vertexColors[i * 4 + 3] = 255;
			}

			// -1 marks both texture slots as empty; render and load test this before generating or
			// deleting.
			textureIds[0] = -1;
			textureIds[1] = -1;

			// Construct vertex buffer
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
			// 4 vertices of 2 floats at 4 bytes each gives 32 bytes; native byte order lets GL
			// read the floats as written.
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();

			// Construct color buffer
			byteBuffer = ByteBuffer.allocateDirect(vertexColors.length * 4);
			// 16 RGBA floats at 4 bytes each gives 64 bytes.
			byteBuffer.order(ByteOrder.nativeOrder());
			colorBuffer = byteBuffer.asFloatBuffer();

			// Construct uv buffer
			byteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
			// Same 32-byte layout as the vertex buffer, holding one u,v pair per vertex.
			byteBuffer.order(ByteOrder.nativeOrder());
			uvBuffer = byteBuffer.asFloatBuffer();

			// -1 marks each GL buffer as not yet generated; release, onUpdate2 and render all test
			// for it.
			vertexBufferId[0] = -1;
			colorBufferId[0] = -1;
			uvBufferId[0] = -1;
		}

		/**
		 * Deletes only the GL buffers that were generated and drops the client buffers. Textures
		 * are not touched, so callers that own a texture (hasTexture) delete it first, as onRemove
		 * and load do.
		 */
		public void release() {
			if (uvBufferId[0] != -1) {
				GLES20.glDeleteBuffers(1, uvBufferId, 0);
			}
			if (colorBufferId[0] != -1) {
				GLES20.glDeleteBuffers(1, colorBufferId, 0);
			}
			if (vertexBufferId[0] != -1) {
				GLES20.glDeleteBuffers(1, vertexBufferId, 0);
			}
			vertexBuffer = null;
			colorBuffer = null;
			uvBuffer = null;
		}

	}

	/**
	 * Timeline shared by every part: time advances in onUpdate2, and each part samples its keys at
	 * its frame plus time.
	 */
	public class Playback {

		/**
		 * Header values copied from the Ssad by load. valueA is the part count every loop uses,
		 * valueC is the divisor for inherited-track weights, and interval is the initial endFrame.
		 */
		public TimedEvent range = new TimedEvent();

		/**
		 * Defaults to ONCE; load switches it to LOOP when any node's first user data entry is
		 * enabled.
		 */
		public PlayMode mode = PlayMode.ONCE;

		/**
		 * Current frame. The += of the float speed in onUpdate2 narrows the sum back to an int.
		 */
		public int time = 0;

		/**
		 * Lower bound for the reverse and round modes and the base of loop wrapping; play sets it.
		 */
		public int startFrame = 0;

		/**
		 * Upper bound; ONCE finishes when time reaches it.
		 */
		public int endFrame = 0;

		/**
		 * Number of wraps allowed in the loop modes; -1 loops without end.
		 */
		public int loopCount = -1;

		/**
		 * Wraps done so far, compared with loopCount.
		 */
		public int loopIndex = 0;

		/**
		 * Frames added per update; the ROUND modes flip its sign at each end.
		 */
		public float speed = 1.0f;

		/**
		 * Set by pause. It keeps time still and makes non-forced sampling return current values.
		 */
		public boolean paused = false;

		/**
		 * Starts true, so until play is called time does not move and non-forced sampling keeps
		 * each part's current values.
		 */
		public boolean finished = true;

	}

	/**
	 * When false, render sends each part's scale, rotation and translation as constant vertex
	 * attributes before drawing.
	 */
	private boolean skipAttribs = false;

	private RenderParams tween = new RenderParams();

	/**
	 * Stored by setFlipMode(FlipMode).
	 */
	private FlipMode mode = FlipMode.NONE;

	/**
	 * Set by setAlpha with a null name.
	 */
	private float globalAlpha = 1.0f;

	private Playback playback = new Playback();

	private Part[] parts = null;

	/**
	 * Animation this whole sprite follows. parentKey names its part, whose screen position, world
	 * scale and world offset feed worldPos, worldScale and worldOffset.
	 */
	private AnimationSprite parent2 = null;

	private String parentKey = null;

	/**
	 * position + offset + edgeOffset + the screen position of parent2's part; every part's
	 * screenPos starts from it.
	 */
	private Vec3 worldPos = new Vec3(0, 0, 0);

	/**
	 * Sprite scale times the world scale of parent2's part.
	 */
	private Vec3 worldScale = new Vec3(1, 1, 1);

	/**
	 * Sprite rotation plus the world offset of parent2's part.
	 */
	private Vec3 worldOffset = new Vec3(0, 0, 0);

	/**
	 * Texture id bound last during render, so consecutive parts that share a texture skip
	 * rebinding.
	 */
	private int lastTexture = 0;

	/**
	 * Set by render from the length of the parts array.
	 */
	private int partCount = 0;

	/**
	 * Texture size used for the ETC1 upload calls in render.
	 */
	private int textureWidth = 0, textureHeight = 0;

	/**
	 * Segment reused by sampleFloat; blendColorTrack and blendOffsets build their own.
	 */
	private CurveSegment segment = new CurveSegment();

	public AnimationSprite() {
		super();
		setTag("AnimationSprite");
	}

	/**
	 * Packed colors keep red in bits 0..7, green in 8..15, blue in 16..23 and alpha in 24..31. For
	 * example, 0xFF0000FF gives red 255, blue 0 and alpha 255.
	 */
	private int red(long packed) {
		return (int) ((packed >> 0) & 0xFFL);
	}

	private int green(long packed) {
		return (int) ((packed >> 8) & 0xFFL);
	}

	private int blue(long packed) {
		return (int) ((packed >> 16) & 0xFFL);
	}

	/**
	 * Recomputes every part without forcing, so stopped or hidden parts keep their state.
	 */
	private void refresh() {
		updatePart(-1);
	}

	/**
	 * Treats the key array as one key per frame and returns baseFrame + time clamped to
	 * 0..frameCount-1. For example, baseFrame 0 with time 12 and 10 keys gives 9, and 0 keys give
	 * 0.
	 */
	private int clampFrame(int baseFrame, int frameCount) {
		int frame = baseFrame + playback.time;
		return MathUtil.clamp(frame, 0, (frameCount > 0 ? frameCount - 1 : 0));
	}

	/**
	 * Returns the last key whose pointX is at or before the frame, scanning keys in ascending
	 * order and stopping at the first later one. A frame before the first key, or null keys, give
	 * 0. With keys at 0, 5 and 10, frame 7 gives 1.
	 */
	private int prevKeyIndex(Ssad.Point2[] keys, int baseFrame, int count) {
		int index = 0;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].pointX <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame >= keys[i].pointX) {
						index = i;
					} else {
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Returns the first key strictly after the frame. When no key is later, when the frame is
	 * before the first key, or when keys are null, it falls back to count-1. With keys at 0, 5 and
	 * 10, frame 7 gives 2 and frame 12 also gives 2.
	 */
	private int nextKeyIndex(Ssad.Keyframe[] keys, int baseFrame, int count) {
		int index = -1;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].index <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame < keys[i].index) {
						index = i;
						break;
					}
				}
			}
		}
		if (index == -1) {
			index = count - 1;
		}
		return index;
	}

	/**
	 * Same search as the Point2 overload, keyed by Keyframe.index; together with nextKeyIndex it
	 * brackets the frame for interpolation.
	 */
	private int prevKeyIndex(Ssad.Keyframe[] keys, int baseFrame, int count) {
		int index = 0;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].index <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame >= keys[i].index) {
						index = i;
					} else {
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Same search over Channel ids, used by blendOffsets.
	 */
	private int prevKeyIndex(Channel[] keys, int baseFrame, int count) {
		int index = 0;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].id <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame >= keys[i].id) {
						index = i;
					} else {
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Same search over Track ids, used by blendColorTrack.
	 */
	private int prevKeyIndex(Track[] keys, int baseFrame, int count) {
		int index = 0;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].id <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame >= keys[i].id) {
						index = i;
					} else {
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Channel counterpart of the Keyframe nextKeyIndex, with the same count-1 fallback.
	 */
	private int nextKeyIndex(Channel[] keys, int baseFrame, int count) {
		int index = -1;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].id <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame < keys[i].id) {
						index = i;
						break;
					}
				}
			}
		}
		if (index == -1) {
			index = count - 1;
		}
		return index;
	}

	/**
	 * Track counterpart of the Keyframe nextKeyIndex, with the same count-1 fallback.
	 */
	private int nextKeyIndex(Track[] keys, int baseFrame, int count) {
		int index = -1;
		if (keys != null) {
			int frame = baseFrame + playback.time;
			if (keys[0].id <= frame) {
				for (int i = 0; i < count; ++i) {
					if (frame < keys[i].id) {
						index = i;
						break;
					}
				}
			}
		}
		if (index == -1) {
			index = count - 1;
		}
		return index;
	}

	/**
	 * Turns playback.time into a 0..1 fraction between prevId and nextId, which callers pass
	 * relative to the part's frame base, and evaluates the segment at it. Equal ids give t 0, and
	 * NONE returns 0. For example, prevId 0, nextId 10 and time 4 give t 0.4, and a LINEAR segment
	 * from 2 to 12 then returns 6.
	 */
	private float interpolate(Ssad.CurveType type, CurveSegment keys,
	                          int prevId, int nextId) {
		float result = 0.f;
		float t = 0.f;
		float range = nextId - prevId;
		if (range != 0) {
			t = (playback.time - prevId) / range;
		}
		// t is clamped, so times outside the key pair hold the end values instead of
		// extrapolating.
		t = MathUtil.clamp(t, 0.f, 1.f);
		switch (type) {
			case LINEAR: {
					result = keys.startValue +
							 (keys.endValue - keys.startValue) * t;
				}
				break;
			case HERMITE: {
					// Cubic Hermite: the tangents are the in and out handle values measured from
					// the start and end values.
					float m0 = keys.inValue - keys.startValue;
					float m1 = keys.outValue - keys.endValue;
					float t2 = t * t;
					float t3 = t2 * t;
					result = (2 * t3 - 3 * t2 + 1) * keys.startValue +
							 (t3 - 2 * t2 + t) * m0 +
							 (-2 * t3 + 3 * t2) * keys.endValue +
							 (t3 - t2) * m1;
				}
				break;
			case BEZIER: {
					// Bezier with handles stored relative to their keys. It first searches for the
					// curve parameter whose time equals x, then evaluates the value curve at that
					// parameter.
					float x = ((keys.endTime - keys.startTime) * t) +
							  keys.startTime;
					float ft = 0.5f;
					// s halves before each use, so the steps are 0.25, 0.125 and so on, leaving
					// the parameter within about 1/512 after the loop.
					float s = 0.5f;
					// 8번 반복
					for (int j = 0; j < 8; ++j) {
						float it = 1 - ft;
						float gt = (it * it * it * keys.startTime) +
								   (3 * it * it * ft *
									(keys.inTime + keys.startTime)) +
								   (3 * it * ft * ft *
									(keys.outTime + keys.endTime)) +
								   (ft * ft * ft * keys.endTime);
						s *= 0.5f;
						// A time past x means the parameter overshot, so it steps back; otherwise
						// it steps forward.
						if (gt > x) {
							ft -= s;
						} else {
							ft += s;
						}
					}
					// Compute Bezier
					float u = 1 - ft;
					result = u * u * u * keys.startValue +
							 3 * u * u * ft * (keys.inValue + keys.startValue) +
							 3 * u * ft * ft * (keys.outValue + keys.endValue) +
							 ft * ft * ft * keys.endValue;
				}
				break;
			default:
				// NOOP (NONE)
				break;
		}
		return result;
	}

	/**
	 * Non-forced sampling, so it reads keys only while playback is running.
	 */
	private float sampleFloat(Ssad.Keyframe[] keys, int baseFrame, int count,
	                          float defaultValue) {
		return sampleFloat(keys, baseFrame, count, defaultValue, false);
	}

	/**
	 * Returns defaultValue unless keys exist and playback is running or force is set. A NONE curve
	 * on the previous key holds that key's value as a step; otherwise the previous and next keys,
	 * with the previous key's curve handles, form the segment. For example, a previous key at
	 * frame 0 with value 0 and LINEAR, a next key at frame 10 with value 100, frame base 0 and
	 * time 5 give 50.
	 */
	private float sampleFloat(Ssad.Keyframe[] keys, int baseFrame, int count,
	                          float defaultValue, boolean force) {
		float result = defaultValue;
		if (keys != null && count > 0 && (!playback.paused && !playback.finished || force)) {
			Ssad.Keyframe ni = keys[nextKeyIndex(keys, baseFrame, count)];
			Ssad.Keyframe pi = keys[prevKeyIndex(keys, baseFrame, count)];
			if (pi.curve.mode == Ssad.CurveType.NONE) {
				result = pi.value;
			} else {
				// When the key at the clamped frame has no curve, the segment is zeroed, and
				// interpolate then evaluates to 0.
				if (keys[clampFrame(baseFrame, count)].curve.mode != Ssad.CurveType.NONE) {
					segment.startTime = pi.index;
					segment.startValue = pi.value;
					segment.endTime = ni.index;
					segment.endValue = ni.value;
					segment.inTime = pi.curve.timeMs;
					segment.inValue = pi.curve.durationMs;
					segment.outTime = pi.curve.offsetMs;
					segment.outValue = pi.curve.lengthMs;
				} else {
					segment.reset();
				}
				// Ids are passed relative to baseFrame because interpolate measures against
				// playback.time alone.
				result = interpolate(pi.curve.mode, segment,
				                     pi.index - baseFrame, ni.index - baseFrame);
			}
		}
		return result;
	}

	/**
	 * Step sampling with a default of 0.
	 */
	private int sampleIntKeys(Ssad.Point2[] keys, int baseFrame, int count) {
		return sampleIntKeys(keys, baseFrame, count, 0);
	}

	private int sampleIntKeys(Ssad.Point2[] keys, int baseFrame, int count,
	                          int defaultValue) {
		return sampleIntKeys(keys, baseFrame, count, defaultValue, false);
	}

	/**
	 * Returns pointY of the last key at or before the frame, with no interpolation and regardless
	 * of playback state; null keys give defaultValue.
	 */
	private int sampleIntKeys(Ssad.Point2[] keys, int baseFrame, int count,
	                          int defaultValue, boolean force) {
		int result = defaultValue;
		if (keys != null) {
			int clampedValue = keys[clampFrame(baseFrame, count)].pointY;
			result = keys[prevKeyIndex(keys, baseFrame, count)].pointY;
		}
		return result;
	}

	/**
	 * Blends each channel separately as a*(1-t) + b*t, then rounds and clamps it to 0..255. For
	 * example, opaque red 0xFF0000FF toward opaque blue 0xFFFF0000 at t 0.25 takes red from 191.25
	 * and blue from 63.75, while alpha stays 255.
	 */
	private long blendColor(long a, long b, float t) {
		float it = 1.0f - t;
		int alpha   = (int) MathUtil.round((a >> 24) * it + (b >> 24) * t);
		int blue    = (int) MathUtil.round(blue(a) * it + blue(b) * t);
		int green   = (int) MathUtil.round(green(a) * it + green(b) * t);
		int red     = (int) MathUtil.round(red(a) * it + red(b) * t);
		alpha = MathUtil.clamp(alpha, 0, 255);
		blue = MathUtil.clamp(blue, 0, 255);
		green = MathUtil.clamp(green, 0, 255);
		red = MathUtil.clamp(red, 0, 255);

		return (((long) alpha << 24) | ((long) blue << 16) |
						((long) green << 8) | red);
	}

	/**
	 * Produces the four packed corner colors for the current frame. Every slot starts as
	 * defaultValue with alpha*255 in the top byte; white at opacity 0.5 gives 0x7FFFFFFF. When
	 * keys exist and playback runs or force is set, the result is blended between the previous and
	 * next keys by a 0..1 weight from the previous key's curve, combining single-color (PARTS) and
	 * per-corner (VERTEX) keys.
	 */
	private Track blendColorTrack(Track[] keys,
	                              int  baseFrame,
	                              int  count,
	                              RgbColor defaultValue,
	                              float alpha,
	                              boolean force) {
		Track track = new Track();
		long alphaPart = (((long) (255.0f * alpha) & 0xFFL) << 24);
		long bluePart  = ((defaultValue.blue & 0xFF) << 16);
		long greenPart = ((defaultValue.green & 0xFF) << 8);
		long redPart   = ((defaultValue.red & 0xFF) << 0);
		long packed = alphaPart + bluePart + greenPart + redPart;
		track.times[0] = packed;
		track.times[1] = packed;
		track.times[2] = packed;
		track.times[3] = packed;
		if (keys != null && count > 0) {
			if (!playback.paused && !playback.finished || force) {
				// The key at the clamped frame supplies id, state and the starting colors, which
				// the blend below then replaces.
				Track t = keys[clampFrame(baseFrame, count)];
				track.id = t.id;
				track.kind = t.kind;
				track.blendMode = t.blendMode;
				track.state = t.state;
				for (int i = 0; i < 4; ++i) {
					track.times[i] = t.times[i];
				}
				Track pi = keys[prevKeyIndex(keys, baseFrame, count)];
				Track ni = keys[nextKeyIndex(keys, baseFrame, count)];
				// The segment runs from 0 to 1, so interpolate yields the blend weight. With a
				// NONE curve the segment stays zeroed and the weight is 0, which holds the
				// previous key's colors.
				CurveSegment segment = new CurveSegment();
				if (pi.state.mode != Ssad.CurveType.NONE) {
					segment.startTime = pi.id;
					segment.startValue = 0.0f;
					segment.endTime = ni.id;
					segment.endValue = 1.0f;
					segment.inTime = pi.state.timeMs;
					segment.inValue = pi.state.durationMs;
					segment.outTime = pi.state.offsetMs;
					segment.outValue = pi.state.lengthMs;
				}
				float blend = interpolate(pi.state.mode,
				                          segment,
				                          pi.id - baseFrame,
				                          ni.id - baseFrame);
				track.kind = pi.kind;
				track.blendMode = pi.blendMode;
				// A single color blending to a single color fills times[0] and zeroes the other
				// corners.
				if (pi.kind == Ssad.Scope.PARTS) {
					if (ni.kind == Ssad.Scope.PARTS) {
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[3] = 0;
						track.times[2] = track.times[3];
						track.times[1] = track.times[2];
					} else if (ni.kind == Ssad.Scope.VERTEX) {
						// A single color blending into per-corner colors spreads the previous
						// color to every corner, and the result becomes per-corner.
						track.kind = ni.kind;
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[1] = blendColor(pi.times[0],
						                            ni.times[1],
						                            blend);
						track.times[2] = blendColor(pi.times[0],
						                            ni.times[2],
						                            blend);
						track.times[3] = blendColor(pi.times[0],
						                            ni.times[3],
						                            blend);
					} else {
						// Empty target
						ni.times[0] = 0x00FFFFFFL & pi.times[0];
						// The target now has the previous RGB with alpha 0, so the part keeps its
						// color and fades out as the weight rises.
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[3] = 0;
						track.times[2] = track.times[3];
						track.times[1] = track.times[2];
					}
				} else if (pi.kind == Ssad.Scope.VERTEX) {
					// Per-corner colors blending into one color move each corner toward it. The
					// result takes the PARTS kind, so updatePart reads only times[0].
					if (ni.kind == Ssad.Scope.PARTS) {
						track.kind = ni.kind;
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[1] = blendColor(pi.times[1],
						                            ni.times[0],
						                            blend);
						track.times[2] = blendColor(pi.times[2],
						                            ni.times[0],
						                            blend);
						track.times[3] = blendColor(pi.times[3],
						                            ni.times[0],
						                            blend);
					} else if (ni.kind == Ssad.Scope.VERTEX) {
						// Both keys are per-corner, so each corner blends with the same corner of
						// the next key.
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[1] = blendColor(pi.times[1],
						                            ni.times[1],
						                            blend);
						track.times[2] = blendColor(pi.times[2],
						                            ni.times[2],
						                            blend);
						track.times[3] = blendColor(pi.times[3],
						                            ni.times[3],
						                            blend);
					} else {
						// Empty target
						ni.times[0] = pi.times[0] & 0x00FFFFFFL;
						ni.times[1] = pi.times[1] & 0x00FFFFFFL;
						ni.times[2] = pi.times[2] & 0x00FFFFFFL;
						ni.times[3] = pi.times[3] & 0x00FFFFFFL;

						// Each corner fades toward alpha 0 while keeping its own RGB.
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[1] = blendColor(pi.times[1],
						                            ni.times[1],
						                            blend);
						track.times[2] = blendColor(pi.times[2],
						                            ni.times[2],
						                            blend);
						track.times[3] = blendColor(pi.times[3],
						                            ni.times[3],
						                            blend);
					}
				} else {
					// The previous key has neither kind, so it takes the next key's RGB with alpha
					// 0 and the part fades in.
					if (ni.kind == Ssad.Scope.PARTS) {
						track.kind = ni.kind;
						// Empty base
						pi.times[0] = 0x00FFFFFFL & ni.times[0];
						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[3] = 0L;
						track.times[2] = track.times[3];
						track.times[1] = track.times[2];
					} else if (ni.kind == Ssad.Scope.VERTEX) {
						track.kind = ni.kind;
						// Empty base
						pi.times[0] = ni.times[0] & 0x00FFFFFFL;
						pi.times[1] = ni.times[1] & 0x00FFFFFFL;
						pi.times[2] = ni.times[2] & 0x00FFFFFFL;
						pi.times[3] = ni.times[3] & 0x00FFFFFFL;

						track.times[0] = blendColor(pi.times[0],
						                            ni.times[0],
						                            blend);
						track.times[1] = blendColor(pi.times[1],
						                            ni.times[1],
						                            blend);
						track.times[2] = blendColor(pi.times[2],
						                            ni.times[2],
						                            blend);
						track.times[3] = blendColor(pi.times[3],
						                            ni.times[3],
						                            blend);
					} else {
						// Everything is empty...
						track.times[0] = 0L;
						track.times[1] = 0L;
						track.times[2] = 0L;
						track.times[3] = 0L;
					}
				}
			}
		}
		return track;
	}

	/**
	 * Blends the four corner offsets of the vertex-deformation keys, with x offsets in valuesA and
	 * y in valuesB. The result starts as a copy of the key at the clamped frame, then each value
	 * is made linear between the previous and next keys by the curve weight. It is rounded half
	 * away from zero, so 2.5 becomes 3 and -2.5 becomes -3. Null keys return the new Channel
	 * unchanged.
	 */
	private Channel blendOffsets(Channel[] keys,
	                             int  baseFrame,
	                             int  count) {

		Channel c = new Channel();
		if (keys != null) {
			Channel n = keys[clampFrame(baseFrame, count)];
			c.copyFrom(n);
			Channel pi = keys[prevKeyIndex(keys, baseFrame, count)];
			Channel ni = keys[nextKeyIndex(keys, baseFrame, count)];

			CurveSegment segment = new CurveSegment();
			if (pi.state.mode != Ssad.CurveType.NONE) {
				segment.startTime = pi.id;
				segment.startValue = 0.0f;
				segment.endTime = ni.id;
				segment.endValue = 1.0f;
				segment.inTime = pi.state.timeMs;
				segment.inValue = pi.state.durationMs;
				segment.outTime = pi.state.offsetMs;
				segment.outValue = pi.state.lengthMs;
			}
			// Weight as in blendColorTrack: 0 with a NONE curve, so the previous key's offsets
			// hold.
			float blend = interpolate(pi.state.mode, segment, pi.id - baseFrame, ni.id - baseFrame);
			for (int i = 0; i < 4; ++i) {
				float value = pi.valuesA[i]*(1.0f - blend) +
				              ni.valuesA[i]*blend;
				if (value > 0) {
					c.valuesA[i] = (int) (value + 0.5f);
				} else {
					c.valuesA[i] = (int) (value - 0.5f);
				}
				value = pi.valuesB[i]*(1.0f - blend) +
				        ni.valuesB[i]*blend;
				if (value > 0) {
					c.valuesB[i] = (int) (value + 0.5f);
				} else {
					c.valuesB[i] = (int) (value - 0.5f);
				}
			}
		}
		return c;
	}

	private void computePartTransform(Vec3 value, Part part) {
		computePartTransform(value.x, value.y, value.z, part);
	}

	/**
	 * Places a part at (x, y, z) as its local origin and recomputes its screen position without
	 * resampling the part's own keys. The inputs are the linked parent part, the parent and
	 * grandparent nodes' scale, position and angle, and the sprite's worldPos and worldScale. It
	 * ends by re-sorting parts by depth.
	 */
	private void computePartTransform(float x, float y, float z, Part part) {
		if (part != null) {
			part.origin.x = x;
			part.origin.y = y;
			part.origin.z = z;
			float angle = 0.f;
			rootOffset.set(0, 0, 0);
			rootScale.set(1, 1, 1);
			childOffset.set(0, 0, 0);
			colorMul.x = 1;
			colorMul.y = 1;
			// A linked part contributes its screen position, plus its scale times parent2's scale.
			if (part.parent != null) {
				Part p = part.parent.findPart(part.parentKey);
				if (p != null) {
					rootOffset.x += p.screenPos.x;
					rootOffset.y += p.screenPos.y;
					rootOffset.z += p.screenPos.z;
					Vec3 localScale = parent2.getScale();
					rootScale.x = p.scale.x * localScale.x;
					rootScale.y = p.scale.y * localScale.y;
					rootScale.z = p.scale.z * localScale.z;
				}
			}
			
			Ssad.Part node = part.node;
			// Parent lookups match parentIndex against other nodes' startFrame; a part whose
			// parentIndex is -1 or equals its own startFrame has no parent node. The scans skip
			// index 0.
			if ((node.partType == Ssad.PartType.NORMAL ||
			     node.partType == Ssad.PartType.HITTEST ||
			     node.partType == Ssad.PartType.NULL) &&
			     node.parentIndex != -1 &&
			     node.parentIndex != node.startFrame) {
				for (int i = 1; i < playback.range.valueA; ++i) {
					Ssad.Part n = parts[i].node;
					if (n != null && n.partType != Ssad.PartType.ROOT &&
					    n.startFrame == node.parentIndex) {
						// A parent without scale keys contributes 0, which zeroes this part's
						// origin term in screenPos.
						float scaleX = n.scaleXKeys == null ? 0.f : n.scaleXKeys[0].value;
						float scaleY = n.scaleYKeys == null ? 0.f : n.scaleYKeys[0].value;
						colorMul.x = scaleX;
						colorMul.y = scaleY;
						angle = sampleFloat(n.angleKeys, parts[i].frame, n.angleCount, parts[i].baseOffset.z);
						// Only one more level is walked: the grandparent's forced sampled position
						// goes into childOffset, and its angle is added.
						if (n.parentIndex != -1) {
							for (int j = 1; j < playback.range.valueA; ++j) {
								Ssad.Part nj = parts[j].node;
								if (nj != null && nj.partType != Ssad.PartType.ROOT &&
								    nj.startFrame == n.parentIndex) {
									childOffset.x = sampleFloat(nj.posXKeys, parts[j].frame,
									                            nj.posXCount, parts[j].origin.x, true);
									childOffset.y = sampleFloat(nj.posYKeys, parts[j].frame,
									                            nj.posYCount, parts[j].origin.y, true);
									angle += sampleFloat(nj.angleKeys, parts[j].frame,
									                     nj.angleCount, parts[j].baseOffset.z, true);
									break;
								}
							}
						}
						break;
					}
				}
			}
			
			// The cast before the modulo truncates toward zero, and negatives are shifted into
			// 0..359 for the table lookup; -30 gives 330.
			int eulerZ = (int) angle % 360;
			if (eulerZ < 0) {
				eulerZ += 360;
			}
			// Rotates the local origin by the inherited angle in whole degrees.
			float rotatedX = part.origin.x * cosTable[eulerZ] -
			                 part.origin.y * sinTable[eulerZ];
			float rotatedY = part.origin.x * sinTable[eulerZ] +
			                 part.origin.y * cosTable[eulerZ];

			part.origin.x = rotatedX;
			part.origin.y = rotatedY;
			
			// Both axes take their table index from worldOffset.x, rounded to the nearest degree.
			int sinIdx = (int) (part.worldOffset.x + 0.5f) % 360;
			int cosIdx = (int) (part.worldOffset.x + 0.5f) % 360;
			if (sinIdx < 0) {
				sinIdx += 360;
			}
			if (cosIdx < 0) {
				cosIdx += 360;
			}
			// Screen position is the rotated origin, scaled by the parent-node, linked and sprite
			// scales and by the cosTable term, plus the part offset, align shift, worldPos,
			// rootOffset and childOffset.
			part.screenPos.x = (part.origin.x * (colorMul.x * rootScale.x * worldScale.x) *
			                    cosTable[sinIdx]) + part.offset.x + part.alignOffset.x +
			                   worldPos.x + rootOffset.x + childOffset.x;
			part.screenPos.y = (part.origin.y * (colorMul.y * rootScale.y * worldScale.y) *
			                    cosTable[cosIdx]) + part.offset.y + part.alignOffset.y +
			                   worldPos.y + rootOffset.y + childOffset.y;
			// Depth adds the offsets without any scaling.
			float value = part.origin.z + part.offset.z + part.alignOffset.z + worldPos.z + rootOffset.z;
			// A depth change moves zOrder to 10000 times the depth (0.25 gives 2500) and flags the
			// change through markSlotsDirty.
			if (part.screenPos.z != value) {
				zOrder = (int) (10000 * value);
				markSlotsDirty();
			}
			part.screenPos.z = value;
			// Exchange sort of parts[1..valueA-1] by ascending screen depth; parts[0] never moves.
			// Because the array itself is reordered, indices from indexOfPart and later loops over
			// parts see the new order.
			if (playback.range.valueA > 0) {
				for (int i = 1; i < playback.range.valueA - 1; ++i) {
					for (int j = i + 1; j < playback.range.valueA; ++j) {
						if (parts[i].screenPos.z > parts[j].screenPos.z) {
							Part ptr = parts[i];
							parts[i] = parts[j];
							parts[j] = ptr;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets a part's own rotation and rebuilds its worldOffset from three terms: that rotation, the
	 * linked parent part's rotation plus parent2's local rotation, and the sprite's worldOffset.
	 * It then recomputes the screen position from the current origin.
	 */
	private void setPartOffset(float x, float y, float z, Part part) {
		if (part != null) {
			part.baseOffset.x = x;
			part.baseOffset.y = y;
			part.baseOffset.z = z;
			Vec3 constantOffset = new Vec3(0, 0, 0);
			if (part.parent != null) {
				Part p = part.parent.findPart(part.parentKey);
				if (p != null) {
					Vec3 localRotation = parent2.getLocalRotation();
					constantOffset.x = p.baseOffset.x + localRotation.x;
					constantOffset.y = p.baseOffset.y + localRotation.y;
					constantOffset.z = p.baseOffset.z + localRotation.z;
				}
			}
			part.worldOffset.x = part.baseOffset.x + constantOffset.x + worldOffset.x;
			part.worldOffset.y = part.baseOffset.y + constantOffset.y + worldOffset.y;
			part.worldOffset.z = part.baseOffset.z + constantOffset.z + worldOffset.z;

			computePartTransform(part.origin, part);
		}
	}

	/**
	 * Replaces a part's scale while keeping the inherited factor worldScale/scale. For example,
	 * worldScale.x 2 over scale.x 0.5 keeps a factor of 4, so a new scale of 1 gives worldScale.x
	 * 4. worldScale.z is set to 1.
	 */
	private void setPartScale(float x, float y, float z, Part part) {
		if (part != null) {
			float scaleX = (part.worldScale.x / part.scale.x);
			float scaleY = (part.worldScale.y / part.scale.y);
			float oldWorldScaleZ = part.worldScale.z;
			float oldScaleZ = part.scale.z;
			part.scale.x = x;
			part.scale.y = y;
			part.scale.z = z;
			part.worldScale.x = part.scale.x * scaleX;
			part.worldScale.y = part.scale.y * scaleY;
			part.worldScale.z = 1;

			computePartTransform(part.origin, part);
		}
	}

	/**
	 * Has two modes. Index -1 rebuilds the sprite-level worldPos, worldScale and worldOffset from
	 * parent2's linked part, then updates each part. Any other index resamples that one part's
	 * keys into its transform, colors and layout inputs. force bypasses both the skip rule below
	 * and sampleFloat's playing check.
	 */
	private void updatePart(int index, boolean force) {
		
		if (index == -1) {
			childOffset.set(0, 0, 0);
			colorMul.set(1, 1, 1);
			childPivot.set(0, 0, 0);
			
			// The sprite follows the part of parent2 that parentKey names.
			if (parent2 != null) {
				Vec3 status = parent2.getScreenPosition(parentKey);
				childOffset.set(status.x, status.y, status.z);
				status = parent2.getWorldScale(parentKey);
				colorMul.set(status.x, status.y, status.z);
				status = parent2.getWorldOffset(parentKey);
				childPivot.set(status.x, status.y, status.z);
			}
			worldPos.x = position.x + offset.x + edgeOffset.x + childOffset.x;
			worldPos.y = position.y + offset.y + edgeOffset.y + childOffset.y;
			worldPos.z = position.z + offset.z + edgeOffset.z + childOffset.z;
			
			worldScale.x = scale.x * colorMul.x;
			worldScale.y = scale.y * colorMul.y;
			worldScale.z = scale.z * colorMul.z;
			
			worldOffset.x = rotation.x + childPivot.x;
			worldOffset.y = rotation.y + childPivot.y;
			worldOffset.z = rotation.z + childPivot.z;
			
			// Each part is updated with the same force flag, after the sprite-level values it
			// reads are ready.
			long count = playback.range.valueA;
			for (int i = 0; i < count; ++i) {
				updatePart(i, force);
			}
			
			return;
		}
		
		// Indices outside 0..valueA-1 are ignored.
		if (index < 0 || index >= playback.range.valueA) {
			return;
		}
		long partCount = playback.range.valueA;
		Part part = parts[index];
		if (part == null) {
			return;
		}
		// Skip stopped, unlinked or hidden parts unless forced
		if (!(((!playback.paused && !playback.finished) || parent2 != null || part.parent != null)
		      && part.visible || force)) {
			return;
		}
			
		// These scratch statics are shared with every other transform computation, so they are
		// reset before use.
		rootOffset.set(0, 0, 0);
		rootScale.set(1, 1, 1);
		parentOffset.set(0, 0, 0);
		childOffset.set(0, 0, 0);
		colorMul.x = 1;
		colorMul.y = 1;

		// The first ROOT node's position at its clamped frame becomes the base translation for
		// every part; it is read directly from the key array, not interpolated.
		for (int i = 0; i < partCount; ++i) {
			Ssad.Part rootNode = parts[i].node;
			if (rootNode.partType == Ssad.PartType.ROOT) {
				rootOffset.x = rootNode.posXKeys == null ? 0.f :
				               rootNode.posXKeys[clampFrame(parts[i].frame, rootNode.posXCount)].value;
				rootOffset.y = rootNode.posYKeys == null ? 0.f :
				               rootNode.posYKeys[clampFrame(parts[i].frame, rootNode.posYCount)].value;
				break;
			}
		}
		
		// The link is resolved by index in parent2, and that part is updated first so its
		// screenPos is current before it is inherited.
		if (part.parent != null) {
			int backIndex = parent2.indexOfPart(part.parentKey);
			if (backIndex != -1) {
				Part back = parent2.parts[backIndex];
				back.parent.updatePart(backIndex, force);
				rootOffset.x += back.screenPos.x;
				rootOffset.y += back.screenPos.y;
				rootOffset.z += back.screenPos.z;

				// The linked part's scale is multiplied by parent2's local scale.
				Vec3 parentScale = parent2.getLocalScale();
				rootScale.x = back.scale.x * parentScale.x;
				rootScale.y = back.scale.y * parentScale.y;
				rootScale.z = back.scale.z * parentScale.z;

				// The linked part's rotation plus parent2's local rotation goes into parentOffset.
				Vec3 parentRotation = parent2.getLocalRotation();
				parentOffset.x = back.baseOffset.x + parentRotation.x;
				parentOffset.y = back.baseOffset.y + parentRotation.y;
				parentOffset.z = back.baseOffset.z + parentRotation.z;
			}
		}
		
		Ssad.Part node = part.node;
		float parentAlpha = 1.f;
		float compositeAngle = 0.f;
		// Same parent-node test as in computePartTransform. This branch writes the inherited
		// position, angle and scale into the part's key copies at the current frame.
		if ((node.partType == Ssad.PartType.NORMAL ||
		     node.partType == Ssad.PartType.HITTEST ||
		     node.partType == Ssad.PartType.NULL) &&
		     node.parentIndex != -1 &&
		     node.parentIndex != node.startFrame) {

			startPos.x = 0.0f;
			startPos.y = 0.0f;
			endPos.x = 0.0f;
			endPos.y = 0.0f;
			startScale.x = 0.0f;
			startScale.y = 0.0f;
			endScale.x = 0.0f;
			endScale.y = 0.0f;
			float baseAngle = 0.f;
			for (int i = 1; i < partCount; ++i) {
				Ssad.Part n = parts[i].node;
				if (n.partType != Ssad.PartType.ROOT &&
				    n.startFrame == node.parentIndex) {
					// From the parent node, the first keys become start values and the samples
					// (taken while playing or when forced) become end values; the scale starts
					// also go into colorMul.
					int frame = parts[i].frame;
					startPos.x = n.posXKeys == null ? 0.0f : n.posXKeys[0].value;
					startPos.y = n.posYKeys == null ? 0.0f : n.posYKeys[0].value;
					endPos.x = sampleFloat(n.posXKeys, frame, n.posXCount,
					                       parts[i].origin.x, force);
					endPos.y = sampleFloat(n.posYKeys, frame, n.posYCount,
					                       parts[i].origin.y, force);
					
					// baseAngle is the parent's first angle key, and compositeAngle its current
					// angle plus the grandparent's angle.
					baseAngle = n.angleKeys == null ? 0.0f :
					            n.angleKeys[0].value;
					compositeAngle = sampleFloat(n.angleKeys, frame,
					                             n.angleCount, parts[i].baseOffset.z, force);
					startScale.x = n.scaleXKeys == null ? 0.0f :
					               n.scaleXKeys[0].value;
					startScale.y = n.scaleYKeys == null ? 0.0f :
					               n.scaleYKeys[0].value;

					endScale.x = sampleFloat(n.scaleXKeys, frame,
					                         n.scaleXCount, parts[i].scale.x, force);
					endScale.y = sampleFloat(n.scaleYKeys, frame,
					                         n.scaleYCount, parts[i].scale.y, force);
					colorMul.x = startScale.x;
					colorMul.y = startScale.y;
					if (n.parentIndex != -1) {
						for (int j = 1; j < partCount; ++j) {
							Ssad.Part nj = parts[j].node;
							if (nj != null &&
							    nj.partType != Ssad.PartType.ROOT &&
							    nj.startFrame == n.parentIndex) {
								childOffset.x = sampleFloat(nj.posXKeys,
								                            parts[j].frame,
								                            nj.posXCount,
								                            parts[j].origin.x, force);
								childOffset.y = sampleFloat(nj.posYKeys,
								                            parts[j].frame,
								                            nj.posYCount,
								                            parts[j].origin.y, force);
								compositeAngle += sampleFloat(nj.angleKeys,
								                              parts[j].frame,
								                              nj.angleCount,
								                              parts[j].baseOffset.z, force);
								break;
							}
						}
					}
					
					// The parent node's transparency multiplies this part's alpha below.
					parentAlpha = sampleFloat(n.transKeys, parts[i].frame,
					                          n.transCount, parts[i].alpha, force);
					break;
				}
			}

			int frame = part.frame;

			// The part's own position key at the clamped frame, added on top of the inherited
			// blend.
			float baseOffsetX = node.posXKeys != null ?
			                    node.posXKeys[clampFrame(frame, node.posXCount)].value : 0.f;
			float baseOffsetY = node.posYKeys != null ?
			                    node.posYKeys[clampFrame(frame, node.posYCount)].value : 0.f;
			
			// The weight w = track value / valueC sets how much of the parent's scale change is
			// inherited: start*((end/start-1)*w+1), or (end-start)*w from a zero start. For
			// example, start 1, end 2, value 50 and valueC 100 give 1.5. A disabled track leaves
			// 1.
			float baseScaleX = 1.f;
			float baseScaleY = 1.f;
			if (node.scaleXTrack.enabled) {
				if (startScale.x == 0) {
					baseScaleX = (endScale.x - startScale.x) * (node.scaleXTrack.value / (float) playback.range.valueC);
				} else {
					baseScaleX = startScale.x *
					             (((endScale.x / startScale.x) - 1) * (node.scaleXTrack.value / (float) playback.range.valueC) + 1);
				}
			}
			if (node.scaleYTrack.enabled) {
				if (startScale.y == 0) {
					baseScaleY = (endScale.y - startScale.y) * (node.scaleYTrack.value / (float) playback.range.valueC);
				} else {
					baseScaleY = startScale.y *
					             (((endScale.y / startScale.y) - 1) * (node.scaleYTrack.value / (float) playback.range.valueC) + 1);
				}
			}
			
			// Inherited x = startPos + (endPos-startPos)*w + own key, clamped to ±9999.99; start
			// 0, end 40, w 0.5 and own 10 give 30. It is written into xKeys, which the later
			// sampling reads.
			if (node.posXTrack.enabled && node.posXKeys != null) {
				part.xKeys[clampFrame(frame, node.posXCount)].value = MathUtil.clamp(startPos.x + (endPos.x - startPos.x) *
				                                                                     (node.posXTrack.value / (float) playback.range.valueC) + baseOffsetX,
				                                                                     -9999.99f,
				                                                                     9999.99f);
			}
			if (node.posYTrack.enabled && node.posYKeys != null) {
				part.yKeys[clampFrame(frame, node.posYCount)].value = MathUtil.clamp(startPos.y + (endPos.y - startPos.y) *
				                                                                     (node.posYTrack.value / (float) playback.range.valueC) + baseOffsetY,
				                                                                     -9999.99f,
				                                                                     9999.99f);
			}
			
			if (node.angleTrack.enabled && node.angleKeys != null) {
				int clampedFrame = clampFrame(frame, node.angleCount);
				Ssad.Keyframe k;
				float value;
				// The own angle key is subtracted when a flip track is enabled and added
				// otherwise. For example, base 0, composite 90, w 1 and own 10 give 80 or 100.
				if (node.parentIndex != -1 &&
				    (node.flipHTrack.enabled || node.flipVTrack.enabled)) {
					k = part.rotKeys[clampedFrame];
					value = baseAngle + (compositeAngle - baseAngle) * (node.angleTrack.value / (float) playback.range.valueC)
					        - node.angleKeys[clampedFrame].value;
				} else {
					k = part.rotKeys[clampedFrame];
					value = baseAngle + (compositeAngle - baseAngle) * (node.angleTrack.value / (float) playback.range.valueC)
					        + node.angleKeys[clampedFrame].value;
				}
				k.value = MathUtil.clamp(value, -9999.99f, 9999.99f);
			}
			// Scale keys become baseScale times the node's own scale key, clamped to ±99.99.
			if (node.scaleXTrack.enabled && node.scaleXKeys != null) {
				int clampedFrame = clampFrame(frame, node.scaleXCount);
				part.sxKeys[clampedFrame].value = MathUtil.clamp(baseScaleX * node.scaleXKeys[clampedFrame].value, -99.99f, 99.99f);
			}
			if (node.scaleYTrack.enabled && node.scaleYKeys != null) {
				int clampedFrame = clampFrame(frame, node.scaleYCount);
				part.syKeys[clampedFrame].value = MathUtil.clamp(baseScaleY * node.scaleYKeys[clampedFrame].value, -99.99f, 99.99f);
			}
		}

		// Falls back to the current baseAlpha when there are no keys or sampling does not run.
		part.baseAlpha = sampleFloat(node.transKeys, part.frame,
		                             node.transCount, part.baseAlpha, force);
		parts[index].alpha = part.baseAlpha * parentAlpha;
		
		// The color track uses the current color and opacity as its defaults.
		Track track = blendColorTrack(node.colorKeys,
		                              part.frame,
		                              node.colorCount,
		                              part.color,
		                              part.opacity,
		                              force);
		part.color.red = red(track.times[0]);
		part.color.green = green(track.times[0]);
		part.color.blue = blue(track.times[0]);
		// Masking with ~0xFFFFFF keeps bits 24 and up, so the alpha byte over 255 becomes opacity;
		// 0x80 gives about 0.502.
		part.opacity = (int) ((~0xFFFFFFL & track.times[0]) >> 24) / 255.f;
		part.blend = track.blendMode;
		
		// Per-corner colors are reordered so they stay with the image when flips mirror it. flipH
		// and flipV each use a different permutation, and both together reverse the default order.
		if (track.kind == Ssad.Scope.VERTEX) {
			vertexOrder[0] = 0;
			vertexOrder[1] = 2;
			vertexOrder[2] = 1;
			vertexOrder[3] = 3;
			int flipH = sampleIntKeys(node.flipHKeys, part.frame, node.flipHCount);
			int flipV = sampleIntKeys(node.flipVKeys, part.frame, node.flipVCount);
			if (flipH == 1) {
				if (flipV == 1) {
					vertexOrder[0] = 3;
					vertexOrder[1] = 1;
					vertexOrder[2] = 2;
					vertexOrder[3] = 0;
				} else {
					vertexOrder[0] = 1;
					vertexOrder[1] = 3;
					vertexOrder[2] = 0;
					vertexOrder[3] = 2;
				}
			} else if (flipV == 1) {
				vertexOrder[0] = 2;
				vertexOrder[1] = 0;
				vertexOrder[2] = 3;
				vertexOrder[3] = 1;
			}
			for (int i = 0; i < 4; ++i) {
				long packed = track.times[vertexOrder[i]];
				part.vertexColors[i * 4 + 0] = red(packed);
				part.vertexColors[i * 4 + 1] = green(packed);
				part.vertexColors[i * 4 + 2] = blue(packed);
				part.vertexColors[i * 4 + 3] = (int) ((packed >> 24) & 0xFF);
			}
		} else {
			// A single color goes to all four corners.
			long packed = track.times[0];
			int red = red(packed);
			int green = green(packed);
			int blue = blue(packed);
			int alpha = (int) (0xFF & (packed >> 24));
			for (int i = 0; i < 4; ++i) {
				part.vertexColors[i * 4 + 0] = red;
				part.vertexColors[i * 4 + 1] = green;
				part.vertexColors[i * 4 + 2] = blue;
				part.vertexColors[i * 4 + 3] = alpha;
			}
		}
		part.colorsDirty = true;
		// Insets and pivot hold their current values when not sampled.
		part.insetX = sampleFloat(node.imgXKeys, part.frame,
		                          node.imgXCount, part.insetX, force);
		part.insetY = sampleFloat(node.imgYKeys, part.frame,
		                          node.imgYCount, part.insetY, force);
		part.insetW = sampleFloat(node.imgWKeys, part.frame,
		                          node.imgWCount, part.insetW, force);
		part.insetH = sampleFloat(node.imgHKeys, part.frame,
		                          node.imgHCount, part.insetH, force);
		part.pivot.x = sampleFloat(node.orfXKeys, part.frame,
		                           node.orfXCount, part.pivot.x, force);
		part.pivot.y = sampleFloat(node.orfYKeys, part.frame,
		                           node.orfYCount, part.pivot.y, force);
		// Both geometry flags are set unconditionally, so each update makes onUpdate2 recompute
		// the UVs and the quad; uploads still skip unchanged data.
		part.layoutDirty = true;
		part.geomDirty = true;

		// Rotation comes from the rotKeys copy, so the inherited angle written above takes effect.
		part.baseOffset.z = sampleFloat(part.rotKeys, part.frame,
		                                node.angleCount, part.baseOffset.z, force);
		// Combines the own rotation, the linked parent's rotation and the sprite rotation.
		part.worldOffset.x = part.baseOffset.x + parentOffset.x + worldOffset.x;
		part.worldOffset.y = part.baseOffset.y + parentOffset.y + worldOffset.y;
		part.worldOffset.z = part.baseOffset.z + parentOffset.z + worldOffset.z;
		// Scale comes from the rewritten copies, then picks up the linked and sprite scale.
		part.scale.x = sampleFloat(part.sxKeys, part.frame,
		                           node.scaleXCount, part.scale.x, force);
		part.scale.y = sampleFloat(part.syKeys, part.frame,
		                           node.scaleYCount, part.scale.y, force);
		part.worldScale.x = part.scale.x * rootScale.x * worldScale.x;
		part.worldScale.y = part.scale.y * rootScale.y * worldScale.y;
		part.worldScale.z = part.scale.z * rootScale.z * worldScale.z;
		part.origin.x = sampleFloat(part.xKeys, part.frame,
		                            node.posXCount, part.origin.x, force);
		part.origin.y = sampleFloat(part.yKeys, part.frame,
		                            node.posYCount, part.origin.y, force);

		// Rotates the sampled origin by the parent's composite angle in whole degrees.
		int angleIdx = (int) compositeAngle % 360;
		if (angleIdx < 0) {
			angleIdx += 360;
		}
		float rotatedX = part.origin.x * cosTable[angleIdx] - part.origin.y * sinTable[angleIdx];
		float rotatedY = part.origin.x * sinTable[angleIdx] + part.origin.y * cosTable[angleIdx];
		part.origin.x = rotatedX;
		part.origin.y = rotatedY;
		// Screen x uses the cosTable entry at worldOffset.y, and screen y the entry at
		// worldOffset.x, each reduced to 0..359 degrees.
		int xIdx = (int) part.worldOffset.y % 360;
		int yIdx = (int) part.worldOffset.x % 360;
		if (xIdx < 0) {
			xIdx += 360;
		}
		if (yIdx < 0) {
			yIdx += 360;
		}
		part.screenPos.x = part.origin.x * (colorMul.x * rootScale.x * worldScale.x) * cosTable[xIdx]
		                   + part.offset.x + part.alignOffset.x + worldPos.x + rootOffset.x + childOffset.x;
		part.screenPos.y = part.origin.y * (colorMul.y * rootScale.y * worldScale.y) * cosTable[yIdx]
		                   + part.offset.y + part.alignOffset.y + worldPos.y + rootOffset.y + childOffset.y;
		// Depth is unscaled, and a change updates zOrder as in computePartTransform.
		float depth = part.origin.z + part.offset.z + part.alignOffset.z + worldPos.z + rootOffset.z;
		if (part.screenPos.z != depth) {
			zOrder = (int) (10000 * depth);
			markSlotsDirty();
		}
		part.screenPos.z = depth;
	}
	
	private void updatePart(int index) {
		updatePart(index, false);
	}

	/**
	 * Linear search by node name over the first valueA parts. The first match wins, and null,
	 * empty or unknown names give null.
	 */
	private Part findPart(String name) {
		if (parts != null && name != null && name.length() > 0) {
			long count = playback.range.valueA;
			for (int i = 0; i < count; ++i) {
				if (parts[i] != null && parts[i].node != null &&
					parts[i].node.name.equals(name)) {
					return parts[i];
				}
			}
		}

		return null;
	}

	/**
	 * Same search, returning the current array index or -1 if the name is missing.
	 */
	private int indexOfPart(String name) {
		if (parts != null && null != name && name.length() > 0) {
			long nPartCount = playback.range.valueA;
			for (int i = 0; i < nPartCount; ++i) {
				if (parts[i].node.name.equals(name)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Hidden sprites skip the per-frame part update.
	 */
	@Override
	public void onPostUpdate() {
		if (isVisible()) {
			refresh();	
		}
	}

	/**
	 * Per-frame tick: tweens first, then the timeline, then the GL buffers of NORMAL parts whose
	 * frame changed or whose flags are dirty. It calls GLES20, so a current GL context is needed.
	 */
	@Override
	public void onUpdate2() {
		applyTweens();
		if (!playback.paused && !playback.finished) {
			playback.time += playback.speed;
			switch(playback.mode) {
				case UNSET:
				case ONCE: {
						// ONCE runs forward and finishes at endFrame; time is not clamped.
						if (playback.time >= playback.endFrame) {
							playback.finished = true;
						}
					}
					break;
				case REVERSE_ONCE: {
						if (playback.time < playback.startFrame) {
							playback.finished = true;
						}
					}
					break;
				case LOOP: {
						// A while loop handles steps longer than one range. For example, start 0,
						// end 9 and time 11 becomes 1 and counts one wrap. Reaching loopCount
						// finishes playback; -1 never does.
						while (playback.time > playback.endFrame) {
							playback.time -= (playback.endFrame - playback.startFrame) + 1;
							++playback.loopIndex;
							if (playback.loopIndex >= playback.loopCount &&
							    playback.loopCount > -1) {
								playback.finished = true;
								break;
							}
						}
					}
					break;
				case REVERSE_LOOP: {
						// Mirror of LOOP, wrapping upward when time drops below startFrame.
						while (playback.time < playback.startFrame) {
							playback.time += (playback.endFrame - playback.startFrame) + 1;
							++playback.loopIndex;
							if (playback.loopIndex >= playback.loopCount &&
							    playback.loopCount > -1) {
								playback.finished = true;
								break;
							}
						}
					}
					break;
				case ROUND:
				case REVERSE_ROUND: {
						// Overshooting an end clamps time to that end and reverses speed. For
						// example, end 9 and time 11 become 9 with speed -1.
						if (playback.speed > 0) {
							if (playback.time > playback.endFrame) {
								playback.time -= (playback.time - playback.endFrame);
								playback.speed *= -1;
							}
						} else {
							if (playback.time < playback.startFrame) {
								playback.time += (playback.startFrame - playback.time);
								playback.speed *= -1;
							}
						}
					}
					break;
				default:
					break;
			}
		}

		Part[] parts = this.parts;
		if (parts == null) {
			return;
		}

		int partCount = parts.length;
		for (int i = 0; i < partCount; ++i) {
			Ssad.Part node = this.parts[i].node;
			// Only NORMAL parts own GL buffers.
			if (node != null && node.partType == Ssad.PartType.NORMAL) {
				if (this.parts[i].frame != this.parts[i].lastFrame ||
				    this.parts[i].geomDirty) {
					this.parts[i].geomDirty = false;
					float texWidth = this.parts[i].textureSize.x;
					float texHeight = this.parts[i].textureSize.y;
					// UV edges are the bounds plus insets over the texture size. For example,
					// bounds 32..96 on a 128-wide texture without insets give u 0.25..0.75.
					float u0 = (this.parts[i].bounds.left + this.parts[i].insetX) / texWidth;
					float u1 = (this.parts[i].bounds.right + this.parts[i].insetX + this.parts[i].insetW) / texWidth;
					float v0 = (this.parts[i].bounds.top + this.parts[i].insetY) / texHeight;
					float v1 = (this.parts[i].bounds.bottom + this.parts[i].insetY + this.parts[i].insetH) / texHeight;
					// flipH swaps the horizontal edges.
					int flipH = (node.flipHKeys==null ? 0 :
					             node.flipHKeys[clampFrame(this.parts[i].frame,
					                                       node.flipHCount)].pointY);
					if (flipH == 1) {
						float tmp = u0;
						u0 = u1;
						u1 = tmp;
					}
					int flipV = (node.flipVKeys == null ? 0 :
					             node.flipVKeys[clampFrame(this.parts[i].frame,
					                                       node.flipVCount)].pointY);
					// The v edges are swapped in the unflipped case and kept when flipV is 1, so
					// flipping mirrors the image vertically.
					if (flipV != 1) {
						float tmp = v0;
						v0 = v1;
						v1 = tmp;
					}
					// In the unflipped case, slots 0..3 get the left-top, left-bottom, right-top
					// and right-bottom texture corners, matching VERTEX_ORDER.
					uvScratch[0] = u0;
					uvScratch[1] = v1;
					uvScratch[2] = u0;
					uvScratch[3] = v0;
					uvScratch[4] = u1;
					uvScratch[5] = v1;
					uvScratch[6] = u1;
					uvScratch[7] = v0;
					// Uploads only when a value differs from the cached set.
					boolean dirty = false;
					for (int k = 0; k < 8; ++k) {
						if (this.parts[i].uvCache[k] != uvScratch[k]) {
							dirty = true;
							break;
						}
					}
					if (dirty) {
						// A fresh copy, so later writes to the shared scratch do not change this
						// part's cache.
						this.parts[i].uvCache = Arrays.copyOf(uvScratch, uvScratch.length);
						this.parts[i].uvBuffer.clear();
						this.parts[i].uvBuffer.put(uvScratch).position(0);
						if (this.parts[i].uvBufferId[0] == -1) {
							GLES20.glGenBuffers(1, this.parts[i].uvBufferId, 0);
						}
						// The whole buffer, capacity times 4 bytes, is uploaded from position 0.
						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
						                    this.parts[i].uvBufferId[0]);
						GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
						                    this.parts[i].uvBuffer.capacity() * 4,
						                    this.parts[i].uvBuffer,
						                    GLES20.GL_STATIC_DRAW);
					}
				}
				if (this.parts[i].colorsDirty) {
					this.parts[i].colorsDirty = false;
					
					for (int k = 0; k < 4; ++k) {
						int r_i = k * 4 + 0;
						int g_i = k * 4 + 1;
						int b_i = k * 4 + 2;
						int a_i = k * 4 + 3;

						// Vertex alpha fades the tint toward white rather than making it
						// transparent: channel = (255-(255-c)*a)/255, so c 0 at a 0.5 gives 0.5.
						// Transparency comes from part.alpha in the fourth slot.
						float opacity = (float) this.parts[i].vertexColors[a_i]
										/ 255.0f;

						colorScratch[r_i] = ((255.0f) - (255 - this.parts[i]
								.vertexColors[r_i]) * opacity)  / 255.0f;
						colorScratch[g_i] = ((255.0f) - (255 - this.parts[i]
								.vertexColors[g_i]) * opacity)  / 255.0f;
						colorScratch[b_i] = ((255.0f) - (255 - this.parts[i]
								.vertexColors[b_i]) * opacity)  / 255.0f;
						colorScratch[a_i] = this.parts[i].alpha;
					
					}
					boolean dirty = false;
					for (int k = 0; k < 16; ++k) {
						if (this.parts[i].colorCache[k] != colorScratch[k]) {
							dirty = true;
							break;
						}
					}
					if (dirty) {
						this.parts[i].colorCache = Arrays.copyOf(colorScratch, colorScratch.length);
						
						this.parts[i].colorBuffer.clear();
						this.parts[i].colorBuffer.put(colorScratch).position(0);
						if (this.parts[i].colorBufferId[0] == -1) {
							GLES20.glGenBuffers(1, this.parts[i].colorBufferId, 0);
						}
						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.parts[i].colorBufferId[0]);
						GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.parts[i].colorBuffer.capacity() * 4,
								this.parts[i].colorBuffer,
								GLES20.GL_STATIC_DRAW);
					}

				}
				if (this.parts[i].frame != this.parts[i].lastFrame ||
				    this.parts[i].layoutDirty) {
					this.parts[i].layoutDirty = false;
					// The quad's origin inside its bounds: the sampled pivot plus the anchor.
					float originX = this.parts[i].pivot.x + this.parts[i].anchor.x;
					float originY = this.parts[i].pivot.y + this.parts[i].anchor.y;

					// bounds.left and bounds.top cancel, so the quad spans -originX to
					// width+insetW-originX. For example, bounds 32..96 with anchor 32 and pivot 0
					// give -32..32.
					float left = this.parts[i].bounds.left - originX - this.parts[i].bounds.left;
					float right = this.parts[i].bounds.right + this.parts[i].insetW - originX - this.parts[i].bounds.left;
					float top = this.parts[i].bounds.top - originY - this.parts[i].bounds.top;
					float bottom = this.parts[i].bounds.bottom + this.parts[i].insetH - originY - this.parts[i].bounds.top;
					// Per-corner deformation offsets for the current frame.
					Channel vertices = blendOffsets(node.vertexKeys, this.parts[i].frame,
					                                node.vertexCount);
					quadXScratch[0] = left;
					quadXScratch[1] = right;
					quadXScratch[2] = right;
					quadXScratch[3] = left;

					quadYScratch[0] = top;
					quadYScratch[1] = top;
					quadYScratch[2] = bottom;
					quadYScratch[3] = bottom;
					for (int k = 0; k < 4; ++k) {
						int vi = VERTEX_ORDER[k];
						float px = quadXScratch[k] + vertices.valuesA[k];
						// Adds each corner's deformation offset, negates y and stores the pair in
						// its strip slot.
						float py = -(quadYScratch[k] + vertices.valuesB[k]);
						quadVerts[vi * 2 + 0] = px;
						quadVerts[vi * 2 + 1] = py;
					}
					boolean dirty = false;
					for (int k = 0; k < 8; ++k) {
						if (this.parts[i].vertexCache[k] != quadVerts[k]) {
							dirty = true;
							break;
						}
					}

					if (dirty) {
						this.parts[i].vertexCache = Arrays.copyOf(quadVerts, quadVerts.length);

						this.parts[i].vertexBuffer.clear();
						this.parts[i].vertexBuffer.put(quadVerts).position(0);

						if (this.parts[i].vertexBufferId[0] == -1) {
							GLES20.glGenBuffers(1, this.parts[i].vertexBufferId, 0);
						}

						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
								this.parts[i].vertexBufferId[0]);

						GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
								this.parts[i].vertexBuffer.capacity() * 4,
								this.parts[i].vertexBuffer,
								GLES20.GL_STATIC_DRAW);
					}
				}
				// Remembers the frame, so the next tick rebuilds only on a new frame or a dirty
				// flag.
				this.parts[i].lastFrame = this.parts[i].frame;
			}
		}
	}

	/**
	 * Draws only when isReady, which checks the visibility of this sprite or of parent2. It
	 * enables the per-vertex position, color and UV arrays and disables the translate, scale and
	 * rotate arrays so the constant values set per part apply, then reverses this at the end. A
	 * part needs the NORMAL type, a hide key of 0, its visible flag, a visible parent2 part, a
	 * loaded texture and all three buffers.
	 */
	@Override
	public void render(RenderState renderState) {
		if (!isReady()) {
			return;
		}
		try {
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getPositionLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getColorLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getUvLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getTextureLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getAlphaLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getTranslateLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getScaleLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getRotateLocation());
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			// Resetting to the renderer default makes the first part with its own texture always
			// bind it.
			lastTexture = AppController.graphicRenderer.defaultTexture();
			Part[] parts = this.parts;
			if (parts == null) {
				return;
			}
			partCount = parts.length;
			for (int i = 0; i < partCount; ++i) {
				if (parts[i] != null) {
					Ssad.Part node = parts[i].node;
					// Every condition must hold; a part missing any of them is skipped without any
					// GL state change.
					if (node != null && node.partType == Ssad.PartType.NORMAL &&
					    sampleIntKeys(node.hideKeys, parts[i].frame, node.hideCount) == 0 &&
					    parts[i].visible &&
					    (parent2 == null || parentKey.length() == 0 || parent2.isVisible(parentKey)) &&
					    parts[i].textureLoaded &&
					    parts[i].uvBufferId[0] != -1 &&
					    parts[i].colorBufferId[0] != -1 &&
					    parts[i].vertexBufferId[0] != -1) {
						// Default alpha blending. ADD and MULTIPLE replace it, MIX and SUBTRACT
						// keep it, and only MULTIPLE sets the TexMultiple uniform to 1.
						GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
						                   GLES20.GL_ONE_MINUS_SRC_ALPHA);
						switch (node.blendMode) {
							case MIX: {
									GLES20.glUniform1i(AppController.graphicRenderer.getTexMultipleLocation(), 0);
								}
								break;
							case ADD: {
									GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
									                   GLES20.GL_ONE);
									GLES20.glUniform1i(AppController.graphicRenderer.getTexMultipleLocation(), 0);
								}
								break;
							case MULTIPLE: {
									GLES20.glBlendFunc(GLES20.GL_DST_COLOR,
									                   GLES20.GL_ONE_MINUS_SRC_ALPHA);
									GLES20.glUniform1i(AppController.graphicRenderer.getTexMultipleLocation(), 1);
								}
								break;
							case SUBTRACT: {
									GLES20.glUniform1i(AppController.graphicRenderer.getTexMultipleLocation(), 0);
								}
								break;
							default:
								break;
						}
						// Only bitmaps given to loadPartTexture(Bitmap) reach this upload.
						// Resources from resourceManager arrive with a texture id and hasTexture false.
						if (parts[i].hasTexture &&
						    parts[i].textureIds[0] == -1) {
							// Texture names are generated only in this branch; a second name is
							// made only when a mask bitmap or mask ETC1 data exists.
							GLES20.glGenTextures(1, parts[i].textureIds, 0);
							if (parts[i].alphaBitmap != null || parts[i].alphaCompressed != null) {
								GLES20.glGenTextures(1, parts[i].textureIds, 1);
							}
							GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
							                       GLES20.GL_LINEAR);
							GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
							                       GLES20.GL_LINEAR);
							if (parts[i].bitmap != null) {
								GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
								                     parts[i].textureIds[0]);
								GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0,
								                   parts[i].bitmap, 0);
								GLES20.glUniform1i(AppController.graphicRenderer.getTextureLocation(), 0);
								GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								                       GLES20.GL_TEXTURE_MAG_FILTER,
								                       GLES20.GL_LINEAR);
								GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								                       GLES20.GL_TEXTURE_MIN_FILTER,
								                       GLES20.GL_LINEAR);
							} else if (parts[i].alphaBitmap != null || parts[i].alphaCompressed != null) {
								textureWidth = (int) parts[i].textureSize.x;
								textureHeight = (int) parts[i].textureSize.y;
								GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, parts[i].textureIds[0]);
								// ETC1 stores 4 bits per pixel, so the data size is width*height/2
								// bytes; 128x64 gives 4096.
								GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES,
										textureWidth, textureHeight, 0, (textureWidth * textureHeight)/2, parts[i].compressedData);
								GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, parts[i].textureIds[1]);
								GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
								GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
								if (parts[i].alphaBitmap != null) {
									GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, parts[i].alphaBitmap, 0);
								} else if (parts[i].alphaCompressed != null) {
									GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES,
											textureWidth, textureHeight, 0, (textureWidth * textureHeight)/2, parts[i].alphaCompressed);
								}
							} else if (parts[i].compressedData != null) {
								GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, parts[i].textureIds[0]);
								textureWidth = (int) parts[i].textureSize.x;
								textureHeight = (int) parts[i].textureSize.y;
								GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES,
										textureWidth, textureHeight,
										0, (textureWidth * textureHeight)/2, parts[i].compressedData);
							}
							lastTexture = parts[i].textureIds[0];
							AppController.graphicRenderer.bindTexture(lastTexture);
						}
						
						// Rebinds only when the id differs from the last one bound, then sets the
						// sampler uniforms: one texture unit without a mask, or unit 1 carrying
						// the mask from textureIds[1].
						if(parts[i].textureIds[0] != lastTexture && parts[i].textureIds[0] != -1) {
							lastTexture = parts[i].textureIds[0];
							AppController.graphicRenderer.bindTexture(lastTexture);

							GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, parts[i].textureIds[0]);
							GLES20.glUniform1i(AppController.graphicRenderer.getTexUsedLocation(), 1);
							if (parts[i].textureIds[0] != -1 &&
									parts[i].textureIds[1] == -1) {
								GLES20.glUniform1i(AppController.graphicRenderer.getTextureLocation(), 0);
								GLES20.glUniform1i(AppController.graphicRenderer.getGrayscaleLocation(), 0);
								GLES20.glUniform1i(AppController.graphicRenderer.getMaskUsedLocation(), 0);

							} else if (parts[i].textureIds[0] != -1 &&
									parts[i].textureIds[1] != -1) {
								GLES20.glUniform1i(AppController.graphicRenderer.getTextureLocation(),0);
								GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
								GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, parts[i].textureIds[1]);
								GLES20.glUniform1i(AppController.graphicRenderer.getAlphaLocation(), 1);
								GLES20.glUniform1i(AppController.graphicRenderer.getMaskUsedLocation(), 1);
								GLES20.glUniform1i(AppController.graphicRenderer.getGrayscaleLocation(), 1);
							}
						}
						// Each attribute reads its own buffer from offset 0: 2 floats for UV, 4
						// for color and 2 for position.
						if (parts[i].uvBufferId[0] != -1) {
							GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
							                    parts[i].uvBufferId[0]);
							GLES20.glVertexAttribPointer(AppController.graphicRenderer.getUvLocation(), 2,
							                             GLES20.GL_FLOAT,
							                             false, 0, 0);
						}
						
						if (parts[i].colorBufferId[0] != -1) {
							GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
							                    parts[i].colorBufferId[0]);
							GLES20.glVertexAttribPointer(AppController.graphicRenderer.getColorLocation(), 4,
							                             GLES20.GL_FLOAT, false, 0, 0);
						}
						if (parts[i].vertexBufferId[0] != -1) {
							GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, parts[i].vertexBufferId[0]);
							GLES20.glVertexAttribPointer(AppController.graphicRenderer.getPositionLocation(), 2,
							                             GLES20.GL_FLOAT, false, 0, 0);
						}
						// Per-part constants that the vertex shader combines with the quad
						// positions.
						if (!skipAttribs) {
							GLES20.glVertexAttrib2f(AppController.graphicRenderer.getScaleLocation(), parts[i].worldScale.x,
							                        parts[i].worldScale.y);
							GLES20.glVertexAttrib3f(AppController.graphicRenderer.getRotateLocation(),
							                        parts[i].worldOffset.x,
							                        parts[i].worldOffset.y,
							                        parts[i].worldOffset.z);
							GLES20.glVertexAttrib2f(AppController.graphicRenderer.getTranslateLocation(),
							                        parts[i].screenPos.x,
							                        parts[i].screenPos.y);
						}
						// Four vertices in strip order draw the quad as two triangles.
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
					}
				}
			}
			// Restores the attribute arrays to the opposite state from the one set at the start.
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getAlphaLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getTextureLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getUvLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getColorLocation());
			GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getPositionLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getTranslateLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getScaleLocation());
			GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getRotateLocation());
			GLES20.glDisable(GLES20.GL_BLEND);
		} catch(NullPointerException nullPointerException) {
			// An exception ends this frame's drawing of the remaining parts.
			nullPointerException.printStackTrace();
		} catch(IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		}
	}

	/**
	 * Only records the mode.
	 */
	@Override
	public void setFlipMode(FlipMode mode) {
		if (this.mode != mode) {
			this.mode = mode;
		}
	}

	/**
	 * A null name records globalAlpha and forces a full update. A named part gets both alpha and
	 * baseAlpha, then a forced update. That update resamples baseAlpha from transparency keys when
	 * the node has them and multiplies in the parent node's alpha, so the set value holds only for
	 * parts without such keys.
	 */
	public void setAlpha(float alpha, String name) {
		if (name == null) {
			globalAlpha = alpha;
			updatePart(-1, true);
		} else {
			int index = indexOfPart(name);
			if (index != -1) {
				parts[index].alpha = alpha;
				parts[index].baseAlpha = alpha;
				updatePart(index, true);
			}
		}
	}

	/**
	 * A null name hands the color to Sprite.
	 */
	@Override
	public void setColor(RgbColor color) {
		setColor(color, null);
	}

	@Override
	public void setColor(int red, int green, int blue) {
		super.setColor(red, green, blue);
	}

	public void setColor(int red, int green, int blue, String name) {
		setColor(new RgbColor(red, green, blue), name);
	}

	/**
	 * A named part keeps the passed object itself, so later changes to that object show up; it
	 * acts as the color track's default on the next update.
	 */
	public void setColor(RgbColor color, String name) {
		if (name == null) {
			super.setColor(color);
		} else {
			Part part = findPart(name);
			if (part != null) {
				part.color = color;
			}
		}
	}

	@Override
	public void setEdge(Edge align, boolean clip) {
		super.setEdge(align, clip);
		// A forced full update brings the new edgeOffset into worldPos and every part.
		updatePart(-1, true);
	}

	/**
	 * Routes to setOffsetTween with no part name, which hands off to Sprite.moveBy.
	 */
	@Override
	public void drawMasked(float x, float y, float z, int duration,
	                       MathUtil.Easing interpol) {
		setOffsetTween(x, y, z, duration, interpol, 0, null);
	}

	/**
	 * Routes through moveTo with no part name, which hands off to Sprite.moveTo.
	 */
	@Override
	public void moveBy(float x, float y, float z, int duration,
	                         MathUtil.Easing interpol, int delay) {
		moveTo(x, y, z, duration, interpol, delay, null);
	}

	/**
	 * Routes to Sprite.scaleTo without delay.
	 */
	@Override
	public void drawRotated(float x, float y, float z, int duration,
	                        MathUtil.Easing interpol) {
		scaleTo(x, y, z, duration, interpol, 0, null);
	}

	/**
	 * Routes to Sprite.moveTo without delay.
	 */
	@Override
	public void draw(float x, float y, float z, int duration,
	                 MathUtil.Easing interpol) {
		moveTo(x, y, z, duration, interpol, 0, null);
	}

	/**
	 * Routes to Sprite.scaleTo with the given delay.
	 */
	@Override
	public void scaleTo(float x, float y, float z, int duration,
	                        MathUtil.Easing interpol, int delay) {
		scaleTo(x, y, z, duration, interpol, delay, null);
	}

	/**
	 * Takes the sprite-level path of setOffset.
	 */
	@Override
	public void setOffset(float x, float y, float z) {
		setOffset(x, y, z, (String) null);
	}

	@Override
	public void setOffset(Vec3 offset) {
		setOffset(offset.x, offset.y, offset.z);
	}

	/**
	 * An empty name takes the sprite-level path of setPartPosition.
	 */
	@Override
	public void setPosition(float x, float y, float z) {
		setPartPosition(x, y, z, "");
	}

	@Override
	public void setPosition(Vec3 position) {
		setPosition(position.x, position.y, position.z);
	}

	/**
	 * An empty name takes the sprite-level path of setRotation.
	 */
	@Override
	public void setRotation(float x, float y, float z) {
		setRotation(x, y, z, "");
	}

	/**
	 * An empty name takes the sprite-level path of setScale.
	 */
	@Override
	public void setScale(float x, float y, float z) {
		setScale(x, y, z, "");
	}

	@Override
	public void setScale(Vec3 scale) {
		setScale(scale.x, scale.y, scale.z);
	}

	/**
	 * Returns a copy of the sprite offset.
	 */
	@Override
	public Vec3 getOffset() {
		return getOffset((String) null);
	}

	/**
	 * Returns Sprite's own position, without the parent2 contribution.
	 */
	@Override
	public Vec3 getPosition() {
		return getBasePosition((String) null);
	}

	@Override
	public RgbColor getColor() {
		return getColor(null);
	}

	/**
	 * Returns Sprite's scale, not worldScale.
	 */
	@Override
	public Vec3 getScale() {
		return getSize(null);
	}

	/**
	 * "" matches no part, so readiness comes from isPartVisible(null): parent2 being visible and
	 * ready when it is set, otherwise this sprite's own visibility.
	 */
	@Override
	public boolean isReady() {
		return isAnimating("");
	}

	/**
	 * A copy of worldPos, which includes the position of parent2's part.
	 */
	@Override
	public Vec3 getWorldPosition() {
		return getScreenPosition(null);
	}

	/**
	 * Defers to Sprite.isAnimating through the null part name.
	 */
	@Override
	public boolean isAnimating() {
		return isScaleTweening(null);
	}

	/**
	 * Sprite-level scale tween elapsed frames.
	 */
	@Override
	public int getScaleElapsed() {
		return getScaleFrame(null);
	}

	/**
	 * Sprite-level move tween elapsed frames.
	 */
	@Override
	public int getMoveElapsed() {
		return getTweenFrame(null);
	}

	/**
	 * Defers to Sprite.isTransparent through the null part name.
	 */
	@Override
	public boolean isTransparent() {
		return isMoveTweening(null);
	}

	/**
	 * Deletes owned textures and releases each part's GL buffers, then clears parts and the count
	 * so loops over valueA do nothing.
	 */
	@Override
	public void onRemove() {
		for (int i = 0, n = (int) playback.range.valueA; i < n; ++i) {
			if (parts[i].hasTexture && parts[i].textureIds[0] != -1) {
				GLES20.glDeleteTextures(1, parts[i].textureIds, 0);
			}
			parts[i].release();
		}
		parts = null;
		playback.range.valueA = 0;
	}

	/**
	 * Stops only the sprite-level scale tween.
	 */
	@Override
	public void onRelease() {
		stopScale(null);
	}

	/**
	 * Stops only the sprite-level move tween.
	 */
	@Override
	public void onReset() {
		stopMove(null);
	}

	/**
	 * After the sprite tweens, advances each part's enabled tweens. t eases elapsed depth over
	 * duration farClip, the value is lerped from position to nearClip, and the tween turns off
	 * once depth reaches farClip, after that final step is applied. Each step goes through the
	 * named setter, so depth sorting can reorder parts during the loop.
	 */
	@Override
	protected void applyTweens() {
		super.applyTweens();
		for (int i = 0; i < playback.range.valueA; ++i) {
			if (parts[i].moveTween.enabled) {
				float t = MathUtil.ease(parts[i].moveTween.depth, parts[i].moveTween.farClip,
				                        parts[i].moveTween.interpolation);
				float x = parts[i].moveTween.position.x + (parts[i].moveTween.nearClip.x - parts[i].moveTween.position.x) * t;
				float y = parts[i].moveTween.position.y + (parts[i].moveTween.nearClip.y - parts[i].moveTween.position.y) * t;
				float z = parts[i].moveTween.position.z + (parts[i].moveTween.nearClip.z - parts[i].moveTween.position.z) * t;
				// The visible flag chooses between offset and origin as the tween's target.
				if (parts[i].moveTween.visible) {
					setOffset(x, y, z, parts[i].node.name);
				} else {
					setPartPosition(x, y, z, parts[i].node.name);
				}
				// The check follows the set, so the step at depth == farClip is still applied.
				if (parts[i].moveTween.depth >= parts[i].moveTween.farClip) {
					parts[i].moveTween.enabled = false;
				}
				parts[i].moveTween.depth++;
			}
			if (parts[i].scaleTween.enabled) {
				float t = MathUtil.ease(parts[i].scaleTween.depth, parts[i].scaleTween.farClip,
				                        parts[i].scaleTween.interpolation);
				setScale(parts[i].scaleTween.position.x + (parts[i].scaleTween.nearClip.x - parts[i].scaleTween.position.x) * t,
				         parts[i].scaleTween.position.y + (parts[i].scaleTween.nearClip.y - parts[i].scaleTween.position.y) * t,
				         parts[i].scaleTween.position.z + (parts[i].scaleTween.nearClip.z - parts[i].scaleTween.position.z) * t,
				         parts[i].node.name);
				if (parts[i].scaleTween.depth >= parts[i].scaleTween.farClip) {
					parts[i].scaleTween.enabled = false;
				}
				parts[i].scaleTween.depth++;
			}
			if (parts[i].offsetTween.enabled) {
				float t = MathUtil.ease(parts[i].offsetTween.depth, parts[i].offsetTween.farClip,
				                        parts[i].offsetTween.interpolation);
				setRotation(parts[i].offsetTween.position.x + (parts[i].offsetTween.nearClip.x - parts[i].offsetTween.position.x) * t,
				            parts[i].offsetTween.position.y + (parts[i].offsetTween.nearClip.y - parts[i].offsetTween.position.y) * t,
				            parts[i].offsetTween.position.z + (parts[i].offsetTween.nearClip.z - parts[i].offsetTween.position.z) * t,
				            parts[i].node.name);
				if (parts[i].offsetTween.depth >= parts[i].offsetTween.farClip) {
					parts[i].offsetTween.enabled = false;
				}
				parts[i].offsetTween.depth++;
			}
			if (parts[i].snapTween.enabled) {
				float t = MathUtil.ease(parts[i].snapTween.depth, parts[i].snapTween.farClip,
				                        parts[i].snapTween.interpolation);
				setColor((int) (parts[i].snapTween.position.x + (parts[i].snapTween.nearClip.x - parts[i].snapTween.position.x) * t),
				         (int) (parts[i].snapTween.position.y + (parts[i].snapTween.nearClip.y - parts[i].snapTween.position.y) * t),
				         (int) (parts[i].snapTween.position.z + (parts[i].snapTween.nearClip.z - parts[i].snapTween.position.z) * t),
				         parts[i].node.name);
				if (parts[i].snapTween.depth >= parts[i].snapTween.farClip) {
					parts[i].snapTween.enabled = false;
				}
				parts[i].snapTween.depth++;
			}
			if (parts[i].alphaTween.enabled) {
				float t = MathUtil.ease(parts[i].alphaTween.depth, parts[i].alphaTween.farClip,
				                        parts[i].alphaTween.interpolation);
				setAlpha(parts[i].alphaTween.position.x + (parts[i].alphaTween.nearClip.x - parts[i].alphaTween.position.x) * t,
				         parts[i].node.name);
				if (parts[i].alphaTween.depth >= parts[i].alphaTween.farClip) {
					parts[i].alphaTween.enabled = false;
				}
				parts[i].alphaTween.depth++;
			}
		}
	}

	/**
	 * A null name delegates to Sprite.moveBy. For a named part, a duration of 0 or less places it
	 * at once; otherwise the part's origin is tweened from its current value to (x, y, z) through
	 * setPartPosition, with depth starting at delay.
	 */
	public void setOffsetTween(float x, float y, float z, int duration,
						MathUtil.Easing interpol, int delay, String name) {
		if (name == null) {
			super.moveBy(x, y, z, duration, interpol, delay);
		} else {
			if (duration <= 0) {
				setPartPosition(x, y, z, name);
			} else {
				Part part = findPart(name);
				if (part != null) {
					part.moveTween.position.x = part.origin.x;
					part.moveTween.position.y = part.origin.y;
					part.moveTween.position.z = part.origin.z;
					part.moveTween.nearClip.x = x;
					part.moveTween.nearClip.y = y;
					part.moveTween.nearClip.z = z;
					part.moveTween.farClip = duration;
					part.moveTween.depth = delay;
					part.moveTween.interpolation = interpol;
					part.moveTween.enabled = true;
					part.moveTween.visible = false;
				}
			}
		}
	}

	public void setOffsetTween(Vec3 target, int duration, MathUtil.Easing interpol,
	                           int delay, String name) {
		setOffsetTween(target.x, target.y, target.z, duration, interpol, delay, name);
	}

	/**
	 * For named parts this records the same tween as setOffsetTween; a null name delegates to
	 * Sprite.moveTo.
	 */
	public void moveTo(float x, float y, float z, int duration,
						MathUtil.Easing interpol, int delay, String name) {
		if (name == null) {
			super.moveTo(x, y, z, duration, interpol, delay);
		} else {
			if (duration <= 0) {
				setPartPosition(x, y, z, name);
			} else {
				Part part = findPart(name);
				if (part != null) {
					part.moveTween.position.x = part.origin.x;
					part.moveTween.position.y = part.origin.y;
					part.moveTween.position.z = part.origin.z;
					part.moveTween.nearClip.x = x;
					part.moveTween.nearClip.y = y;
					part.moveTween.nearClip.z = z;
					part.moveTween.farClip = duration;
					part.moveTween.depth = delay;
					part.moveTween.interpolation = interpol;
					part.moveTween.enabled = true;
					part.moveTween.visible = false;
				}
			}
		}
	}

	public void scaleTo(float x, float y, float z, int duration,
						MathUtil.Easing interpol, int delay, String name) {
		if (name == null) {
			super.scaleTo(x, y, z, duration, interpol, delay);
		} else {
			if (duration <= 0) {
				setScale(x, y, z, name);
			} else {
				Part part = findPart(name);
				if (part != null) {
					// The scale tween starts from the part's current scale, not its world scale.
					part.scaleTween.position.x = part.scale.x;
					part.scaleTween.position.y = part.scale.y;
					part.scaleTween.position.z = part.scale.z;
					part.scaleTween.nearClip.x = x;
					part.scaleTween.nearClip.y = y;
					part.scaleTween.nearClip.z = z;
					part.scaleTween.farClip = duration;
					part.scaleTween.depth = delay;
					part.scaleTween.interpolation = interpol;
					part.scaleTween.enabled = true;
					part.scaleTween.visible = false;
				}
			}
		}
	}

	/**
	 * An empty or null name rescales the sprite. worldScale becomes scale times the world scale of
	 * parent2's part, every part's worldScale is rebuilt with a linked parent's scale, and
	 * setPosition recomputes the screen positions. A named part goes through setPartScale, and
	 * unknown names do nothing.
	 */
	public void setScale(float x, float y, float z, String name) {
		if (name == null || name.length() == 0) {
			super.setScale(x, y, z);
			colorMul.set(1, 1, 1);
			if (parent2 != null) {
				Vec3 status = parent2.getWorldScale(parentKey);
				colorMul.set(status.x, status.y, status.z);
			}
			worldScale.x = scale.x * colorMul.x;
			worldScale.y = scale.y * colorMul.y;
			worldScale.z = scale.z * colorMul.z;
			
			rootScale.set(1, 1, 1);
			for (int i = 0; i < playback.range.valueA; ++i) {
				Part part = parts[i];
				if (part.parent != null) {
					Part p = part.parent.findPart(part.parentKey);
					if (p != null) {
						Vec3 localScale = parent2.getScale();
						rootScale.x = p.scale.x * localScale.x;
						rootScale.y = p.scale.y * localScale.y;
						rootScale.z = p.scale.z * localScale.z;
					}
				}
				part.worldScale.x = part.scale.x * rootScale.x * worldScale.x;
				part.worldScale.y = part.scale.y * rootScale.y * worldScale.y;
				part.worldScale.z = part.scale.z * rootScale.z * worldScale.z;
			}
			// Recomputes screen positions, since they depend on worldScale.
			setPosition(position);
		} else {
			Part part = findPart(name);
			setPartScale(x, y, z, part);
		}
	}

	/**
	 * An empty or null name moves the sprite. worldPos is rebuilt, then each part's screen
	 * position is recomputed from its current origin as computePartTransform would, using the ROOT
	 * position, the linked parent, and the parent and grandparent nodes, followed by a depth sort.
	 * A named part gets (x, y, z) as its origin through computePartTransform.
	 */
	public void setPartPosition(float x, float y, float z, String name) {
		if (name == null || name.length() == 0) {
			super.setPosition(x, y, z);
			childOffset.set(0, 0, 0);
			if (parent2 != null) {
				Vec3 constantOffset = parent2.getScreenPosition(parentKey);
				childOffset.set(constantOffset.x, constantOffset.y, constantOffset.z);
			}
			worldPos.x = position.x + offset.x + edgeOffset.x + childOffset.x;
			worldPos.y = position.y + offset.y + edgeOffset.y + childOffset.y;
			worldPos.z = position.z + offset.z + edgeOffset.z + childOffset.z;

			for (int i = 0; i < playback.range.valueA; ++i) {
				rootOffset.set(0.0f, 0.0f, 0.0f);
				rootScale.set(1.0f, 1.0f, 1.0f);
				childOffset.set(0.0f, 0.0f, 0.0f);
				colorMul.set(1, 1, 1);
				Part part = parts[i];
				Ssad.Part node = parts[i].node;
				// A ROOT part adds its own position keys at the clamped frame.
				if (node != null && node.partType == Ssad.PartType.ROOT) {
					rootOffset.x = node.posXKeys == null ? 0.f :
									(node.posXKeys[clampFrame(parts[i].frame, node.posXCount)].value);
					rootOffset.y = node.posYKeys == null ? 0.f :
									(node.posYKeys[clampFrame(parts[i].frame, node.posYCount)].value);
				}
				if (part.parent != null) {
					Part p = part.parent.findPart(part.parentKey);
					if (p != null) {
						rootOffset.x += p.screenPos.x;
						rootOffset.y += p.screenPos.y;
						rootOffset.z += p.screenPos.z;
						Vec3 localScale = parent2.getScale();
						rootScale.x = p.scale.x * localScale.x;
						rootScale.y = p.scale.y * localScale.y;
						rootScale.z = p.scale.z * localScale.z;
					}
				}
				float eulerZ = 0.0f;
				if ((node.partType == Ssad.PartType.NORMAL ||
				     node.partType == Ssad.PartType.HITTEST ||
				     node.partType == Ssad.PartType.NULL) &&
				     node.parentIndex != -1 &&
				     node.parentIndex != node.startFrame) {
					startPos.x = 0.0f;
					startPos.y = 0.0f;
					endPos.x = 0.0f;
					endPos.y = 0.0f;
					startScale.x = 0.0f;
					startScale.y = 0.0f;
					endScale.x = 0.0f;
					endScale.y = 0.0f;
					for (int j = 1; j < playback.range.valueA; ++j) {
						Ssad.Part nj = parts[j].node;
						if (nj != null &&
						    nj.partType != Ssad.PartType.ROOT &&
						    nj.startFrame == node.parentIndex) {
							startPos.x = nj.posXKeys == null ? 0.0f : nj.posXKeys[0].value;
							startPos.y = nj.posYKeys == null ? 0.0f : nj.posYKeys[0].value;
							endPos.x = sampleFloat(nj.posXKeys,
							                       parts[j].frame,
							                       nj.posXCount,
							                       parts[j].origin.x);
							endPos.y = sampleFloat(nj.posYKeys,
							                       parts[j].frame,
							                       nj.posYCount,
							                       parts[j].origin.y);
							startScale.x = nj.scaleXKeys == null ? 0.f : nj.scaleXKeys[0].value;
							startScale.y = nj.scaleYKeys == null ? 0.f : nj.scaleYKeys[0].value;
							endScale.x = sampleFloat(nj.scaleXKeys,
							                         parts[j].frame,
							                         nj.scaleXCount,
							                         parts[j].scale.x);
							endScale.y = sampleFloat(nj.scaleYKeys,
							                         parts[j].frame,
							                         nj.scaleYCount,
							                         parts[j].scale.y);
							colorMul.x = startScale.x;
							colorMul.y = startScale.y;
							eulerZ = sampleFloat(nj.angleKeys,
							                     parts[j].frame,
							                     nj.angleCount,
							                     parts[j].baseOffset.z);
							if (nj.parentIndex != -1) {
								for (int k = 1; k < playback.range.valueA; ++k) {
									Ssad.Part nk = parts[k].node;
									if (nk != null &&
									    nk.partType != Ssad.PartType.ROOT &&
									    nk.startFrame == nj.parentIndex) {

										childOffset.x = sampleFloat(nk.posXKeys,
										                            parts[k].frame,
										                            nk.posXCount,
										                            parts[k].origin.x, true);
										childOffset.y = sampleFloat(nk.posYKeys,
										                            parts[k].frame,
										                            nk.posYCount,
										                            parts[k].origin.y, true);
										eulerZ += sampleFloat(nk.angleKeys,
										                      parts[k].frame,
										                      nk.angleCount,
										                      parts[k].baseOffset.z, true);
										break;
									}
								}
							}
							break;
						}
					}
				}
				// Adding 0.5 before the cast rounds positive angles to the nearest degree; the
				// cast truncates toward zero, so -29.7 becomes -29.
				eulerZ = (eulerZ + 0.5f);
				int eulerInt = (int) eulerZ % 360;
				if (eulerInt < 0) {
					eulerInt += 360;
				}
				float x2 = parts[i].origin.x * cosTable[eulerInt] -
				           parts[i].origin.y * sinTable[eulerInt];
				float y2 = parts[i].origin.x * sinTable[eulerInt] +
				           parts[i].origin.y * cosTable[eulerInt];
				// Both axes take their cosine index from worldOffset.x, as in
				// computePartTransform.
				int x3 = (int) (parts[i].worldOffset.x + 0.5f) % 360;
				int y3 = (int) (parts[i].worldOffset.x + 0.5f) % 360;
				if (x3 < 0) {
					x3 += 360;
				}
				if (y3 < 0) {
					y3 += 360;
				}
				parts[i].screenPos.x = (x2 * (colorMul.x * rootScale.x * worldScale.x) *
				                        cosTable[x3]) + parts[i].offset.x + parts[i].alignOffset.x + worldPos.x +
										rootOffset.x + childOffset.x;
				parts[i].screenPos.y = (y2 * (colorMul.y * rootScale.y * worldScale.y) *
				                        cosTable[y3]) + parts[i].offset.y + parts[i].alignOffset.y + worldPos.y +
										rootOffset.y + childOffset.y;
				float value = parts[i].origin.z + parts[i].offset.z + parts[i].alignOffset.z + worldPos.z + rootOffset.z;
				if (parts[i].screenPos.z != value) {
					zOrder = (int) (10000 * value);
					markSlotsDirty();
				}
				parts[i].screenPos.z = value;
			}
			// Same depth sort as computePartTransform, leaving parts[0] in place.
			if (playback.range.valueA > 0) {
				for (int i = 1; i < playback.range.valueA - 1; ++i) {
					for (int j = i + 1; j < playback.range.valueA; ++j) {
						if (parts[i].screenPos.z > parts[j].screenPos.z) {
							Part ptr = parts[i];
							parts[i] = parts[j];
							parts[j] = ptr;
						}
					}
				}
			}
		} else {
			Part part = findPart(name);
			computePartTransform(x, y, z, part);
		}
	}

	public void setPosition(Vec3 position, String name) {
		setPartPosition(position.x, position.y, position.z, name);
	}

	/**
	 * A null name lets Sprite store the offset, and setPosition then rebuilds worldPos and the
	 * part positions. A named part stores its offset and recomputes its screen position from its
	 * current origin, then sorts again.
	 */
	public void setOffset(float x, float y, float z, String name) {
		if (name == null) {
			super.setOffset(x, y, z);
			setPosition(position.x, position.y, position.z);
		} else {
			int index = indexOfPart(name);
			if (index != -1) {
				parts[index].offset.x = x;
				parts[index].offset.y = y;
				parts[index].offset.z = z;
				setPartPosition(parts[index].origin.x, parts[index].origin.y,
				                parts[index].origin.z, parts[index].node.name);
				if (playback.range.valueA > 0) {
					for (int i = 1; i < playback.range.valueA - 1; ++i) {
						for (int j = i + 1; j < playback.range.valueA; ++j) {
							if (parts[i].screenPos.z > parts[j].screenPos.z) {
								Part ptr = parts[i];
								parts[i] = parts[j];
								parts[j] = ptr;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Both flags are set so that onUpdate2 rebuilds the UVs and the quad.
	 */
	public void setPartBounds(float left, float top, float right, float bottom, String name) {
		Part part = findPart(name);
		if (part != null) {
			part.bounds.left = left;
			part.bounds.top = top;
			part.bounds.right = right;
			part.bounds.bottom = bottom;
			part.geomDirty = true;
			part.layoutDirty = true;
		}
	}

	/**
	 * While playback runs, nodes with image keys resample these values on the next update.
	 */
	public void setInsets(float insetX, float insetY, float insetW, float insetH, String name) {
		Part part = findPart(name);
		if (part != null) {
			part.insetX = insetX;
			part.insetY = insetY;
			part.insetW = insetW;
			part.insetH = insetH;
			part.geomDirty = true;
			part.layoutDirty = true;
		}
	}

	/**
	 * Sets the anchor only; it reaches the quad the next time layoutDirty is set, which every
	 * updatePart does.
	 */
	public void setPivot(int x, int y, String name) {
		Part part = findPart(name);
		if (part != null) {
			part.anchor.x = x;
			part.anchor.y = y;
		}
	}

	/**
	 * Returns copies; an unknown name gives a zero vector.
	 */
	public Vec3 getOffset(String partName) {
		if (partName == null) {
			return new Vec3(offset);
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return new Vec3(part.offset);
			}
		}
		return new Vec3(0, 0, 0);
	}

	/**
	 * Returns the part's origin, which updatePart stores after rotating it by the inherited angle.
	 */
	public Vec3 getBasePosition(String partName) {
		if (partName == null) {
			return super.getPosition();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return new Vec3(part.origin);
			}
		}
		return new Vec3(0, 0, 0);
	}

	/**
	 * A null name returns worldPos and a named part returns its screenPos; child animations follow
	 * this value through parent2.
	 */
	public Vec3 getScreenPosition(String partName) {
		if (partName == null) {
			return new Vec3(worldPos);
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return new Vec3(part.screenPos);
			}
		}
		return new Vec3(0, 0, 0);
	}

	/**
	 * An empty or null name recomputes worldOffset and each part's worldOffset (baseOffset plus
	 * the linked parent's rotation plus the sprite worldOffset), then calls setPosition. A named
	 * part goes through setPartOffset.
	 */
	public void setRotation(float x, float y, float z, String name) {
		if (name == null || name.length() == 0) {
			super.setRotation(x, y, z);
			Vec3 constantOffset = new Vec3(0, 0, 0);
			if (parent2 != null) {
				constantOffset = parent2.getWorldOffset(parentKey);
			}
			worldOffset.x = rotation.x + constantOffset.x;
			worldOffset.y = rotation.y + constantOffset.y;
			worldOffset.z = rotation.z + constantOffset.z;
			
			for (int i = 0; i < playback.range.valueA; ++i) {
				Vec3 worldOffset2 = new Vec3(0, 0, 0);
				Part part = parts[i];
				if (part.parent != null) {
					Part p = part.parent.findPart(part.parentKey);
					if (p != null) {
						Vec3 parentRotation = parent2.getLocalRotation();
						worldOffset2.x = p.baseOffset.x + parentRotation.x;
						worldOffset2.y = p.baseOffset.y + parentRotation.y;
						worldOffset2.z = p.baseOffset.z + parentRotation.z;
					}
				}
				part.worldOffset.x = part.baseOffset.x + worldOffset2.x + worldOffset.x;
				part.worldOffset.y = part.baseOffset.y + worldOffset2.y + worldOffset.y;
				part.worldOffset.z = part.baseOffset.z + worldOffset2.z + worldOffset.z;
			}
			setPosition(position);
		} else {
			Part part = findPart(name);
			setPartOffset(x, y, z, part);
		}
	}
	
	/**
	 * Copies; an unknown name gives a zero vector, and parent2 children multiply by it.
	 */
	public Vec3 getWorldScale(String partName) {
		if (partName == null) {
			return new Vec3(worldScale);
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return new Vec3(part.worldScale);
			}
		}
		return new Vec3(0, 0, 0);
	}

	/**
	 * Copies; an unknown name gives a zero vector.
	 */
	public Vec3 getWorldOffset(String partName) {
		if (partName == null) {
			return new Vec3(worldOffset);
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return new Vec3(part.worldOffset);
			}
		}
		return new Vec3(0, 0, 0);
	}

	/**
	 * A named size is the part scale times the sprite's own scale, without inherited factors.
	 */
	public Vec3 getSize(String partName) {
		if (partName == null) {
			return super.getScale();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return new Vec3(part.scale.x * scale.x, part.scale.y * scale.y, part.scale.z * scale.z);
			}
		}
		return new Vec3(0, 0, 0);
	}

	/**
	 * Returns the part's own RgbColor object, so changes to it affect the part.
	 */
	public RgbColor getColor(String partName) {
		if (partName == null) {
			return super.getColor();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return part.color;
			}
		}
		return new RgbColor();
	}

	/**
	 * Resolves the part and defers to isPartVisible; an empty or unknown name checks the sprite
	 * itself.
	 */
	public boolean isAnimating(String partName) {
		Part part = findPart(partName);
		return isPartVisible(part);
	}

	/**
	 * Walks the link chain. A part linked with a key needs that part visible and, recursively,
	 * that part's chain; a part linked without a key needs the parent sprite visible and ready. A
	 * null part checks parent2; otherwise this sprite's isVisible decides.
	 */
	public boolean isPartVisible(Part part) {
		if (part == null) {
			if (parent2 != null) {
				if (!parent2.isVisible()) {
					return false;
				}
				return parent2.isReady();
			}
		} else if (part.parent != null) {
			if (part.parentKey != null) {
				if (!part.parent.isVisible(part.parentKey)) {
					return false;
				}
				Part parentPart = part.parent.findPart(part.parentKey);
				return part.parent.isPartVisible(parentPart);
			}
			if (!part.parent.isVisible()) {
				return false;
			}
			return part.parent.isReady();
		}
		return isVisible();
	}

	/**
	 * Tests an axis-aligned box centred on screenPos, with half-sizes from the bounds times the
	 * part and sprite scales. Edges are exclusive, and rotation and pivot are ignored. For
	 * example, width 64 with scales 1 at screen x 100 accepts x in (68, 132).
	 */
	public boolean hitTest(float x, float y, String partName) {
		Part part = findPart(partName);
		if (part != null) {
			float centerX = part.screenPos.x;
			float centerY = part.screenPos.y;
			float halfWidth = (part.bounds.right - part.bounds.left) * 0.5f * (part.scale.x * scale.x);
			float halfHeight = (part.bounds.bottom - part.bounds.top) * 0.5f * (part.scale.y * scale.y);
			if (centerX - halfWidth < x && x < centerX + halfWidth &&
			    centerY - halfHeight < y && y < centerY + halfHeight) {
				return true;
			}
		}
		return false;
	}

	public boolean hitTest(Vec2 point, String partName) {
		return hitTest(point.x, point.y, partName);
	}

	/**
	 * Elapsed depth of the part's move tween, which counts up from its delay.
	 */
	public int getTweenFrame(String partName) {
		if (partName == null) {
			return super.getMoveElapsed();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return part.moveTween.depth;
			}
		}
		return 0;
	}

	/**
	 * Elapsed depth of the part's scale tween.
	 */
	public int getScaleFrame(String partName) {
		if (partName == null) {
			return super.getScaleElapsed();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return part.scaleTween.depth;
			}
		}
		return 0;
	}

	public boolean isMoveTweening(String partName) {
		if (partName == null) {
			return super.isTransparent();
		}
		Part part = findPart(partName);
		if (part != null) {
			return part.moveTween.enabled;
		}
		return false;
	}

	public boolean isScaleTweening(String partName) {
		if (partName == null) {
			return super.isAnimating();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return part.scaleTween.enabled;
			}
		}
		return false;
	}

	/**
	 * Stops without snapping, so the part stays at its last tweened value.
	 */
	public void stopMove(String partName) {
		if (partName == null) {
			super.onReset();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				part.moveTween.enabled = false;
			}
		}
	}

	public void stopScale(String partName) {
		if (partName == null) {
			super.onRelease();
		} else {
			Part part = findPart(partName);
			if (part != null) {
				part.scaleTween.enabled = false;
			}
		}
	}

	/**
	 * Replaces the loaded animation. The old parts' owned textures and GL buffers are freed; then,
	 * if resourceManager finds the name, the header is copied, playback is reset to a stopped ONCE
	 * run ending at interval, and one Part is built per node. NORMAL nodes get textures under
	 * texturePath named after the parent node or the first user-data description. Every part gets
	 * private key copies, seeded values and its frameCount. Unknown names leave the sprite empty.
	 */
	public void load(String name, String texturePath) {
		for (int i = 0; i < this.playback.range.valueA; ++i) {
			if (this.parts[i].hasTexture && this.parts[i].textureIds[0] != -1) {
				GLES20.glDeleteTextures(1, this.parts[i].textureIds, 0);
			}
			this.parts[i].release();
			this.parts[i] = null;
		}
		this.parts = null;
		this.playback.range.valueA = 0;
		Ssad animation = AppController.resourceManager.getSsa(name);
		if (animation != null) {
			setTag(name);
			this.playback.range.tag[0] = animation.getHeader().tag[0];
			this.playback.range.tag[1] = animation.getHeader().tag[1];
			this.playback.range.tag[2] = animation.getHeader().tag[2];
			this.playback.range.tag[3] = animation.getHeader().tag[3];
			this.playback.range.startTime = animation.getHeader().startTime;
			this.playback.range.endTime = animation.getHeader().endTime;
			this.playback.range.interval = animation.getHeader().interval;
			this.playback.range.timeBase = animation.getHeader().timeBase;
			this.playback.range.valueA = animation.getHeader().valueA;
			this.playback.range.valueB = animation.getHeader().valueB;
			this.playback.range.valueC = animation.getHeader().valueC;
			// Playback stays finished until play is called, so only forced updates sample keys.
			this.playback.time = 0;
			this.playback.mode = PlayMode.ONCE;
			this.playback.finished = true;
			this.playback.endFrame = (int) this.playback.range.interval;
			String basePath = new String(texturePath);
			int count = (int) this.playback.range.valueA;
			this.parts = new Part[count];
			Ssad.Part[] nodes = animation.getParts();
			for (int i = 0; i < count; ++i) {
				this.parts[i] = new Part();
				this.parts[i].node = nodes[i];
				if (nodes[i].partType == Ssad.PartType.NORMAL) {
					this.parts[i].origin.z = nodes[i].priorityKeys == null ? 0.f : nodes[i].priorityKeys[0].value;
					this.parts[i].hasTexture = false;
					// Look for a texture named after the parent part
					if (nodes[i].parentIndex >= 0) {
						// Only the first non-ROOT node whose startFrame matches the parent index
						// and which is not self-parented is tried.
						for (int j = 0; j < this.playback.range.valueA; ++j) {
							if (nodes[j].partType != Ssad.PartType.ROOT &&
							    nodes[i].parentIndex == nodes[j].startFrame &&
							    nodes[j].parentIndex != nodes[j].startFrame) {
								String path = basePath + nodes[j].name;
								// An ETC1 .pkm file is preferred. Its texture then takes an alpha
								// mask from name_.pkm or, failing that, from name.png.
								PngResource etc1 = AppController.resourceManager.findTexture(path + ".pkm", true);
								if (etc1 != null) {
									this.parts[i].textureIds[0] = etc1.getTextureId();
									// hasTexture stays false: the resource texture is not owned,
									// so onRemove and load never delete it.
									this.parts[i].hasTexture = false;
									this.parts[i].compressedData = null;
									this.parts[i].textureSize.x = etc1.getWidth();
									this.parts[i].textureSize.y = etc1.getHeight();
									this.parts[i].textureLoaded = true;
									// Odd sizes are rounded down by one, so 129 becomes 128.
									if (this.parts[i].textureSize.x % 2 == 1) {
										this.parts[i].textureSize.x -= 1;
									}
									if (this.parts[i].textureSize.y % 2 == 1) {
										this.parts[i].textureSize.y -= 1;
									}
									PngResource alphaEtc1 = AppController.resourceManager.findTexture(path + "_.pkm", true);
									if (alphaEtc1 != null) {
										this.parts[i].textureIds[1] = alphaEtc1.getTextureId();
										this.parts[i].alphaCompressed = null;
										// break leaves the parent scan once a mask is found.
										break;
									}
									PngResource alphaPng = AppController.resourceManager.findTexture(path + ".png", true);
									if (alphaPng != null) {
										this.parts[i].textureIds[1] = alphaPng.getTextureId();
										this.parts[i].alphaBitmap = null;
									}
									break;
								}
								// Without a .pkm, a .png becomes the color texture with no mask.
								PngResource png = AppController.resourceManager.findTexture(path + ".png", true);
								if (png != null) {
									this.parts[i].textureIds[0] = png.getTextureId();
									this.parts[i].bitmap = null;
									this.parts[i].hasTexture = false;
									this.parts[i].textureSize.x = png.getWidth();
									this.parts[i].textureSize.y = png.getHeight();
									this.parts[i].textureLoaded = true;
								}
								break;
							}
						}
					}
					// Fallback when no parent texture was found: the first user data entry's
					// description is used as the texture name, with the same lookup order.
					if (this.parts[i].textureIds[0] == -1 && nodes[i].userDataEntries != null &&
					    nodes[i].userDataEntries[0].description != null &&
					    nodes[i].userDataEntries[0].description.length() > 0) {
						String path = basePath + nodes[i].userDataEntries[0].description;
						PngResource etc1 = AppController.resourceManager.findTexture(path + ".pkm", true);
						if (etc1 != null) {
							this.parts[i].textureIds[0] = etc1.getTextureId();
							this.parts[i].hasTexture = false;
							this.parts[i].compressedData = null;
							this.parts[i].textureSize.x = etc1.getWidth();
							this.parts[i].textureSize.y = etc1.getHeight();
							this.parts[i].textureLoaded = true;
							if (this.parts[i].textureSize.x % 2 == 1) {
								this.parts[i].textureSize.x -= 1;
							}
							if (this.parts[i].textureSize.y % 2 == 1) {
								this.parts[i].textureSize.y -= 1;
							}
							PngResource alphaEtc1 = AppController.resourceManager.findTexture(path + "_.pkm", true);
							if (alphaEtc1 != null) {
								this.parts[i].textureIds[1] = alphaEtc1.getTextureId();
								this.parts[i].alphaCompressed = null;
							} else {
								PngResource alphaPng = AppController.resourceManager.findTexture(path + ".png", true);
								if (alphaPng != null) {
									this.parts[i].textureIds[1] = alphaPng.getTextureId();
									this.parts[i].alphaBitmap = null;
								}
							}
						} else {
							PngResource png = AppController.resourceManager.findTexture(path + ".png", true);
							if (png != null) {
								this.parts[i].textureIds[0] = png.getTextureId();
								this.parts[i].bitmap = null;
								this.parts[i].hasTexture = false;
								this.parts[i].textureSize.x = png.getWidth();
								this.parts[i].textureSize.y = png.getHeight();
								this.parts[i].textureLoaded = true;
							}
						}
					}
				}
				this.parts[i].xKeys = null;
				int frameCount;
				if (nodes[i].posXKeys != null) {
					this.parts[i].origin.x = nodes[i].posXKeys[0].value;
					if (nodes[i].posXCount > 0) {
						frameCount = nodes[i].posXCount;
					} else {
						frameCount = 0;
					}
					// Copies are made so that updatePart can write inherited values per frame
					// without touching the resource's keys.
					this.parts[i].xKeys = new Ssad.Keyframe[nodes[i].posXCount];
					for (int k = 0; k < nodes[i].posXCount; ++k) {
						this.parts[i].xKeys[k] = new Ssad.Keyframe();
						this.parts[i].xKeys[k].copyFrom(nodes[i].posXKeys[k]);
					}
				} else {
					frameCount = 0;
				}
				this.parts[i].yKeys = null;
				if (nodes[i].posYKeys != null) {
					this.parts[i].origin.y = nodes[i].posYKeys[0].value;
					// frameCount grows to the largest key count seen so far.
					if (frameCount < nodes[i].posYCount) {
						frameCount = nodes[i].posYCount;
					}
					this.parts[i].yKeys = new Ssad.Keyframe[nodes[i].posYCount];
					for (int k = 0; k < nodes[i].posYCount; ++k) {
						this.parts[i].yKeys[k] = new Ssad.Keyframe();
						this.parts[i].yKeys[k].copyFrom(nodes[i].posYKeys[k]);
					}
				}
				this.parts[i].rotKeys = null;
				if (nodes[i].angleKeys != null) {
					// The first angle key seeds the part's own rotation.
					this.parts[i].baseOffset.z = nodes[i].angleKeys[0].value;
					if (frameCount < nodes[i].angleCount) {
						frameCount = nodes[i].angleCount;
					}
					this.parts[i].rotKeys = new Ssad.Keyframe[nodes[i].angleCount];
					for (int k = 0; k < nodes[i].angleCount; ++k) {
						this.parts[i].rotKeys[k] = new Ssad.Keyframe();
						this.parts[i].rotKeys[k].copyFrom(nodes[i].angleKeys[k]);
					}
				}
				this.parts[i].sxKeys = null;
				if (nodes[i].scaleXKeys != null) {
					this.parts[i].scale.x = nodes[i].scaleXKeys[0].value;
					if (frameCount < nodes[i].scaleXCount) {
						frameCount = nodes[i].scaleXCount;
					}
					this.parts[i].sxKeys = new Ssad.Keyframe[nodes[i].scaleXCount];
					for (int k = 0; k < nodes[i].scaleXCount; ++k) {
						this.parts[i].sxKeys[k] = new Ssad.Keyframe();
						this.parts[i].sxKeys[k].copyFrom(nodes[i].scaleXKeys[k]);
					}
				}
				this.parts[i].syKeys = null;
				if (nodes[i].scaleYKeys != null) {
					this.parts[i].scale.y = nodes[i].scaleYKeys[0].value;
					if (frameCount < nodes[i].scaleYCount) {
						frameCount = nodes[i].scaleYCount;
					}
					this.parts[i].syKeys = new Ssad.Keyframe[nodes[i].scaleYCount];
					for (int k = 0; k < nodes[i].scaleYCount; ++k) {
						this.parts[i].syKeys[k] = new Ssad.Keyframe();
						this.parts[i].syKeys[k].copyFrom(nodes[i].scaleYKeys[k]);
					}
				}
				if (nodes[i].transKeys != null) {
					this.parts[i].alpha = nodes[i].transKeys[0].value;
					this.parts[i].baseAlpha = this.parts[i].alpha;
					if (frameCount < nodes[i].transCount) {
						frameCount = nodes[i].transCount;
					}
				}
				if (nodes[i].imgXKeys != null) {
					this.parts[i].insetX = nodes[i].imgXKeys[0].value;
					if (frameCount < nodes[i].imgXCount) {
						frameCount = nodes[i].imgXCount;
					}
					this.parts[i].geomDirty = true;
					this.parts[i].layoutDirty = true;
				}
				if (nodes[i].imgYKeys != null) {
					this.parts[i].insetY = nodes[i].imgYKeys[0].value;
					if (frameCount < nodes[i].imgYCount) {
						frameCount = nodes[i].imgYCount;
					}
					this.parts[i].geomDirty = true;
					this.parts[i].layoutDirty = true;
				}
				if (nodes[i].imgWKeys != null) {
					this.parts[i].insetW = nodes[i].imgWKeys[0].value;
					if (frameCount < nodes[i].imgWCount) {
						frameCount = nodes[i].imgWCount;
					}
					this.parts[i].geomDirty = true;
					this.parts[i].layoutDirty = true;
				}
				if (nodes[i].imgHKeys != null) {
					this.parts[i].insetH = nodes[i].imgHKeys[0].value;
					if (frameCount < nodes[i].imgHCount) {
						frameCount = nodes[i].imgHCount;
					}
					this.parts[i].geomDirty = true;
					this.parts[i].layoutDirty = true;
				}
				if (nodes[i].orfXKeys != null) {
					this.parts[i].pivot.x = nodes[i].orfXKeys[0].value;
					if (frameCount < nodes[i].orfXCount) {
						frameCount = nodes[i].orfXCount;
					}
					this.parts[i].layoutDirty = true;
				}
				if (nodes[i].orfYKeys != null) {
					this.parts[i].pivot.y = nodes[i].orfYKeys[0].value;
					if (frameCount < nodes[i].orfYCount) {
						frameCount = nodes[i].orfYCount;
					}
					this.parts[i].layoutDirty = true;
				}
				// Tracks without private copies also extend frameCount.
				if (frameCount < nodes[i].sampleCount) {
					frameCount = nodes[i].sampleCount;
				}
				if (frameCount < nodes[i].hideCount) {
					frameCount = nodes[i].hideCount;
				}
				if (frameCount < nodes[i].flipHCount) {
					frameCount = nodes[i].flipHCount;
				}
				if (frameCount < nodes[i].flipVCount) {
					frameCount = nodes[i].flipVCount;
				}
				if (frameCount < nodes[i].userDataCount) {
					frameCount = nodes[i].userDataCount;
				}
				if (frameCount < nodes[i].colorCount) {
					frameCount = nodes[i].colorCount;
				}
				if (frameCount < nodes[i].alphaCount) {
					frameCount = nodes[i].alphaCount;
				}
				if (frameCount < nodes[i].vertexCount) {
					frameCount = nodes[i].vertexCount;
				}
				this.parts[i].frameCount = frameCount;
				this.parts[i].bounds.left = nodes[i].bounds.left;
				this.parts[i].bounds.top = nodes[i].bounds.top;
				this.parts[i].bounds.right = nodes[i].bounds.right;
				this.parts[i].bounds.bottom = nodes[i].bounds.bottom;
				this.parts[i].anchor.x = nodes[i].offsetX;
				this.parts[i].anchor.y = nodes[i].offsetY;
				// Any node whose first user data entry is enabled switches the whole animation to
				// LOOP.
				if (nodes[i].userDataEntries != null && nodes[i].userDataEntries[0].enabled) {
					this.playback.mode = PlayMode.LOOP;
				}
			}
			// A forced full update computes the initial transforms even though playback is
			// stopped.
			updatePart(-1, true);
		}
	}

	/**
	 * Swaps a part's texture for resourceManager textures named after uri with its extension
	 * replaced: .pkm first, with a mask from _.pkm or .png, otherwise .png alone. textureLoaded is
	 * cleared first, so a lookup that finds nothing leaves the part undrawn. An empty or null uri
	 * clears textureIds[0].
	 */
	public void loadPartTexture(String uri, String partName) {
		Part part = findPart(partName);
		if (part != null) {
			part.geomDirty = true;
			part.layoutDirty = true;
			part.textureLoaded = false;
			if (uri != null && uri.length() > 0) {
				int index = uri.lastIndexOf(".");
				String baseName = uri.substring(0, index);
				String pkmPath = baseName + ".pkm";
				PngResource etc1 = AppController.resourceManager.findTexture(pkmPath, true);
				if (etc1 != null) {
					part.textureIds[0] = etc1.getTextureId();
					part.hasTexture = false;
					part.compressedData = null;
					part.textureSize.x = etc1.getWidth();
					part.textureSize.y = etc1.getHeight();
					part.textureLoaded = true;
					if (part.textureSize.x % 2 == 1) {
						part.textureSize.x -= 1;
					}
					if (part.textureSize.y % 2 == 1) {
						part.textureSize.y -= 1;
					}
					pkmPath = baseName + "_.pkm";
					etc1 = AppController.resourceManager.findTexture(pkmPath,
							true);
					if (etc1 != null) {
						part.textureIds[1] = etc1.getTextureId();
						part.alphaCompressed = null;
					} else {
						part.alphaCompressed = null;
						String pngPath = baseName + ".png";
						PngResource rgba8888 =
								AppController.resourceManager.findTexture(pngPath,
										true);
						if (rgba8888 != null) {
							part.textureIds[1] = rgba8888.getTextureId();
						}
						part.alphaBitmap = null;
					}
				} else {
					part.compressedData = null;
					String pngPath = baseName + ".png";
					PngResource rgba8888 =
							AppController.resourceManager.findTexture(pngPath, true);
					if (rgba8888 != null) {
						part.textureIds[0] = rgba8888.getTextureId();
						part.hasTexture = false;
						part.bitmap = null;
						part.textureSize.x = rgba8888.getWidth();
						part.textureSize.y = rgba8888.getHeight();
						part.textureLoaded = true;
					} else {
						part.bitmap = null;
					}
				}
			} else {
				part.compressedData = null;
				part.bitmap = null;
				part.hasTexture = false;
				part.textureIds[0] = -1;
			}
		}
	}

	/**
	 * Gives a part a bitmap that it owns. An earlier owned texture is deleted, the ids go to -1
	 * and hasTexture is set, which is the state render's upload branch tests for. A null bitmap
	 * drops every texture source and id. Mask sources are always cleared.
	 */
	public void loadPartTexture(Bitmap bitmap, String partName) {
		Part part = findPart(partName);
		if (part != null) {
			part.geomDirty = true;
			part.layoutDirty = true;
			part.colorsDirty = true;
			part.compressedData = null;

			if (bitmap == null) {
				part.compressedData = null;
				part.bitmap = null;
				part.textureIds[0] = -1;
				part.textureIds[1] = -1;
				part.hasTexture = false;
			} else {
				if (part.hasTexture && part.textureIds[0] != -1) {
					GLES20.glDeleteTextures(1, part.textureIds, 0);
				}
				part.bitmap = bitmap;
				part.textureIds[0] = -1;
				part.textureIds[1] = -1;
				part.hasTexture = true;
				part.textureSize.x = bitmap.getWidth();
				part.textureSize.y = bitmap.getHeight();
			}
			part.alphaBitmap = null;
			part.alphaCompressed = null;
		}
	}

	/**
	 * An id outside 0..9 hides all ten; missing parts are ignored.
	 */
	public void showNumber(int id) {
		for (int i = 0; i < 10; ++i) {
			if (i == id) {
				showPart(NUMBER_NAMES[i]);
			} else {
				hidePart(NUMBER_NAMES[i]);
			}
		}
	}

	public Vec2 getPivot(String partName) {
		Part part = findPart(partName);
		if (part != null) {
			return new Vec2(part.anchor);
		}
		return new Vec2(0, 0);
	}

	/**
	 * Returns the part's own Vec2, not a copy.
	 */
	public Vec2 getTextureSize(String partName) {
		Part part = findPart(partName);
		if (part != null) {
			return part.textureSize;
		}
		return new Vec2(0, 0);
	}

	/**
	 * For example, bounds width 64, part scale 0.5 and sprite scale 2 give a width of 64.
	 */
	public Vec2 getContentSize(String partName) {
		Part part = findPart(partName);
		if (part != null) {
			return new Vec2((part.bounds.right - part.bounds.left) * (part.scale.x * scale.x),
			                (part.bounds.bottom - part.bounds.top) * (part.scale.y * scale.y));
		}
		return new Vec2(0, 0);
	}

	public boolean hasPart(String partName) {
		return findPart(partName) != null;
	}

	public void showPart(String partName) {
		Part part = findPart(partName);
		if (part != null) {
			part.visible = true;
		}
	}

	public void hidePart(String partName) {
		Part part = findPart(partName);
		if (part != null) {
			part.visible = false;
		}
	}

	public boolean isVisible(String partName) {
		Part part = findPart(partName);
		if (part != null) {
			return part.visible;
		}
		return false;
	}

	// The second argument is not used
	public void play(PlayMode type, int times, int beginFrame, int endFrame) {
		// UNSET keeps the current mode, and endFrame -1 keeps the current end. Time starts at
		// beginFrame and playback runs, while loopIndex and speed keep their values.
		if (type != PlayMode.UNSET) {
			playback.mode = type;
		}

		playback.startFrame = beginFrame;
		playback.time = beginFrame;
		if (endFrame != -1) {
			playback.endFrame = endFrame;
		}
		playback.paused = false;
		playback.finished = false;
		// Resetting lastFrame to -1 makes onUpdate2 rebuild every part's UVs and quad.
		for (int i = 0; i < playback.range.valueA; ++i) {
			parts[i].frame = 0;
			parts[i].lastFrame = -1;
		}
	}

	/**
	 * Restarts from frame 0 with the current mode and end frame.
	 */
	public void restart() {
		play(PlayMode.UNSET, -1, 0, -1);
	}

	/**
	 * Time stops, and non-forced sampling returns each part's current values, so the parts hold
	 * still.
	 */
	public void pause() {
		playback.paused = true;
	}

	public void setAlign(Edge edge, String partName) {
		setAlign(edge, partName, false);
	}

	/**
	 * A null name aligns the sprite and forces a full update. A named part whose edge changed, or
	 * any call with clip, gets alignOffset at the view edge from the main camera's half view size;
	 * an 800x600 view with LEFT_TOP gives (-400, 300). Without a camera only the edge is recorded.
	 */
	public void setAlign(Edge edge, String partName, boolean clip) {
		if (partName == null) {
			super.setEdge(edge, clip);
			updatePart(-1, true);
		} else {
			int index = indexOfPart(partName);
			if (index != -1) {
				if (parts[index].align != edge || clip) {
					parts[index].align = edge;
					CameraRenderer camera = getMain();
					if (camera != null) {
						float halfWidth = camera.computeViewSize().x / 2.f;
						float halfHeight = camera.computeViewSize().y / 2.f;
						switch(edge) {
							case TOP: {
									parts[index].alignOffset.x = 0.f;
									parts[index].alignOffset.y = halfHeight;
								} 
								break;
							case BOTTOM: {
									parts[index].alignOffset.x = 0.f;
									parts[index].alignOffset.y = -halfHeight;
								} 
								break;
							case LEFT: {
									parts[index].alignOffset.x = -halfWidth;
									parts[index].alignOffset.y = 0.f;
								} 
								break;
							case RIGHT: {
									parts[index].alignOffset.x = halfWidth;
									parts[index].alignOffset.y = 0.f;
								} 
								break;
							case LEFT_TOP: {
									parts[index].alignOffset.x = -halfWidth;
									parts[index].alignOffset.y = halfHeight;
								} 
								break;
							case RIGHT_TOP: {
									parts[index].alignOffset.x = halfWidth;
									parts[index].alignOffset.y = halfHeight;
								} 
								break;
							case LEFT_BOTTOM: {
									parts[index].alignOffset.x = -halfWidth;
									parts[index].alignOffset.y = -halfHeight;
								} 
								break;
							case RIGHT_BOTTOM: {
									parts[index].alignOffset.x = halfWidth;
									parts[index].alignOffset.y = -halfHeight;
								} 
								break;
							default: {
									parts[index].alignOffset.x = 0.f;
									parts[index].alignOffset.y = 0.f;
								}
								break;
						}
						parts[index].alignOffset.z = 0.f;
						updatePart(index, true);
					}
				}
			}
		}
	}

	/**
	 * A null name sets the timeline frame for every part and forces a full update.
	 */
	public void setFrame(int frame, String partName) {
		if (partName == null) {
			playback.time = frame;
			updatePart(-1, true);
		} else {
			int index = indexOfPart(partName);
			if (index != -1) {
				// The clamp includes frameCount itself as the top value.
				parts[index].frame = MathUtil.clamp(frame, 0, parts[index].frameCount);
				updatePart(index, true);
			}
		}
	}

	/**
	 * Attaches the whole sprite to animation with an empty key.
	 */
	public void play(AnimationSprite animation) {
		setParent(animation, null, null);
	}

	public void setParent(AnimationSprite animation, String key) {
		setParent(animation, key, null);
	}

	/**
	 * Hooks this animation to a part of another one, as setParent does: an animation follows its
	 * parent2, not the plain sprite parent.
	 */
	@Override
	public void playAnimation(AnimationSprite animation, String partName) {
		setParent(animation, partName);
	}

	/**
	 * When partName is null, the whole sprite follows animation through parent2 and the key;
	 * otherwise the named part takes animation as its parent. Null keys become "", the key is
	 * copied, and a forced update applies the link at once.
	 */
	public void setParent(AnimationSprite animation, String key, String partName) {
		if (partName == null) {
			this.parent2 = animation;
			parentKey = key == null ? "" : new String(key);
			updatePart(-1, true);
		} else {
			int index = indexOfPart(partName);
			if (index != -1) {
				parts[index].parent = animation;
				parts[index].parentKey = key == null ? "" : new String(key);
				updatePart(index, true);
			}
		}
	}

	/**
	 * Plays in the given mode from frame 0, keeping endFrame.
	 */
	public void setFlipMode(PlayMode type) {
		play(type, -1, 0, -1);
	}

	public void setFrame(int frame) {
		setFrame(frame, null);
	}											 

	public int getFrame() {
		return getFrame((String) null);
	}

	public boolean isPlaying() {
		return !playback.paused && !playback.finished;
	}

	/**
	 * A null name returns playback time; an unknown name gives 0.
	 */
	public int getFrame(String partName) {
		if (partName == null) {
			return playback.time;
		} else {
			Part part = findPart(partName);
			if (part != null) {
				return part.frame;
			}
		}
		return 0;
	}

	/**
	 * Logs the names in array order, which reflects the last depth sort.
	 */
	public void dump() {
		// part name dump
		logInfo("Dump");
		for(int i = 0; i < playback.range.valueA; ++i) {
			logInfo("%s", parts[i].node.name);
		}

	}

	/**
	 * Curve inputs for interpolate: the start and end times and values of the two keys, plus the
	 * in and out handles, which are relative to their keys.
	 */
	public class CurveSegment {

		public float startTime = 0.f;

		public float startValue = 0.f;

		public float endTime = 0.f;

		public float endValue = 0.f;

		public float inTime = 0.f;

		public float inValue = 0.f;

		public float outTime = 0.f;

		public float outValue = 0.f;

		/**
		 * All fields become zero, so every curve type evaluates to 0.
		 */
		public void reset() {
			startTime = 0.f;
			startValue = 0.f;
			endTime = 0.f;
			endValue = 0.f;
			inTime = 0.f;
			inValue = 0.f;
			outTime = 0.f;
			outValue = 0.f;
		}

	}

}
