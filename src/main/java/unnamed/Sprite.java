/*
 * Draws one textured, colored rectangle through OpenGL ES 2.0 and animates its placement over
 * frames. Setters such as setSizeAndPivot, setTextureRegion and setUvRect fill plain float arrays
 * for six vertices and raise dirty flags. onUpdate2 first runs applyTweens, then copies each dirty
 * array into a direct buffer and a GL array buffer; render binds those buffers, uploads any
 * pending texture data and draws. Screen placement is the sum of position, offset and edgeOffset
 * plus whatever a parent Sprite or AnimationSprite reports, and changes in world depth become
 * zOrder followed by markSlotsDirty. In onPostUpdate, touch phases from the input manager are
 * tested with containsPoint to give per-finger states.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.MathUtil.Easing;

public class Sprite extends GraphicEntity {
	/**
	 * Each RenderParams serves as a tween record: position holds the start value, nearClip the
	 * target, farClip the length in steps, depth the steps elapsed and interpolation the easing.
	 * enabled lets applyTweens run it. For moveTween, visible selects the field being driven:
	 * offset when true (moveBy) and position when false (moveTo). Only the x components are used
	 * by alphaTween.
	 */
	protected RenderParams moveTween = new RenderParams();
	protected RenderParams scaleTween = new RenderParams();
	protected RenderParams rotationTween = new RenderParams();
	protected RenderParams colorTween = new RenderParams();
	protected RenderParams alphaTween = new RenderParams();

	/**
	 * Set by setParent or playAnimation. parentType decides whether parent is read as a plain
	 * Sprite or cast to AnimationSprite, and animationName is the key passed to that
	 * AnimationSprite's lookups.
	 */
	protected Sprite parent = null;
	protected SpriteType parentType = SpriteType.NONE;
	protected String animationName = "";

	/**
	 * The world position is position + offset + edgeOffset plus the parent's position. position is
	 * driven by setPosition and moveTo, offset by setOffset and moveBy, and edgeOffset by setEdge.
	 */
	protected Vec3 position = new Vec3();
	protected Vec3 offset = new Vec3();
	protected Vec3 edgeOffset = new Vec3();
	protected Vec3 rotation = new Vec3();
	protected Vec3 scale = new Vec3(1, 1, 1);

	/**
	 * Color is kept as 0 to 255 integers and alpha as a float. Both reach the GPU only through
	 * setUvRect, which receives the color divided by 255.
	 */
	protected RgbColor color = new RgbColor(255, 255, 255);
	protected float alpha = 1;
	/**
	 * These four values are the per-vertex RGBA that setUvRect writes into colors, and the
	 * defaults of 1 give opaque white. setColor and setAlpha replace them with color / 255 and
	 * alpha.
	 */
	protected float uvOffsetX = 1;
	protected float uvOffsetY = 1;
	protected float uvScaleX = 1;
	protected float uvScaleY = 1;

	/**
	 * Pending image data for render's texture-creation step: bitmap or compressedData fills the
	 * color texture, and alphaBitmap or compressedAlphaData fills the mask texture. loadTexture
	 * nulls whichever one it replaces with a resource-manager texture id.
	 */
	private Bitmap bitmap = null;

	private Bitmap alphaBitmap = null;

	private ByteBuffer compressedData = null;

	private ByteBuffer compressedAlphaData = null;

	private boolean unusedFlag = false;

	// 이미지 사각형 좌표 (3 * 6)
	private float[] vertices = new float[18];

	/**
	 * Direct, native-order buffers are used because GL reads them outside the Java heap. Each is
	 * sized in the constructor to exactly match its float array.
	 */
	protected FloatBuffer vertexBuffer;

	// 버퍼에 대한 아이디값
	protected int[] vertexBufferId = new int[1];
	/**
	 * Dirty flags start true, so the first onUpdate2 uploads the arrays even if no setter has run.
	 * Each setter that rewrites an array sets its flag again.
	 */
	private boolean verticesDirty = true;

	/**
	 * Two floats (u, v) for each of the six vertices, filled by setTextureRegion in the same
	 * vertex order as vertices.
	 */
	private float[] texCoords = new float[12];

	private boolean texCoordsDirty = true;

	/**
	 * Four floats (r, g, b, a) for each of the six vertices. setUvRect writes the same four values
	 * into every vertex, so the quad has one flat color.
	 */
	private float[] colors = new float[24];

	protected FloatBuffer colorBuffer;

	protected int[] colorBufferId = new int[1];

	private boolean colorsDirty = true;

	/**
	 * Filled with 0 to 5 by initIndices, once per sprite.
	 */
	private int[] indices = new int[6];

	protected FloatBuffer uvBuffer;

	protected int[] uvBufferId = new int[1];

	// 이미지에 대한 크기
	private Vec2 textureSize = new Vec2(0, 0);

	/**
	 * render creates GL textures from pending data only while this is true and textureIds[0] is
	 * still -1. Every loadTexture path sets it to false.
	 */
	private boolean textureLoaded = false;

	/**
	 * Index 0 is the color texture and index 1 the optional alpha mask; -1 means none. render
	 * chooses between its mask and no-mask branches by testing index 1 against -1.
	 */
	private int[] textureIds = new int[2];

	/**
	 * Size, region origin and region size start at -1, so the first call to setSizeAndPivot or
	 * setTextureRegion differs from the stored values and is not skipped by their no-change
	 * checks.
	 */
	private Vec2 size = new Vec2(-1, -1);

	private Vec2 regionOrigin = new Vec2(-1, -1);

	private Vec2 regionSize = new Vec2(-1, -1);

	/**
	 * The pivot shifts the quad away from its centre: setSizeAndPivot subtracts pivot.x from both
	 * x edges and adds pivot.y to both y edges, and containsPoint applies the same shift when
	 * testing hits.
	 */
	protected Vec2 pivot = new Vec2(-1, -1);

	// 이미지의 반전/회전 모드를 나타낸다.
	private FlipMode flipMode = FlipMode.NONE;

	private boolean indicesReady = false;

	/**
	 * transformDirty, hasScale and hasRotation are updated by setPosition, setScale and
	 * setRotation. hasScale is true unless all three scale components are 1, and hasRotation is
	 * true unless all three rotation components are 0.
	 */
	private boolean transformDirty = true;

	private boolean hasScale = false;

	private boolean hasRotation = false;

	protected float[] transform = new float[16];

	/**
	 * mipmapAllowed gates the mipmap filter choice in render. hasMipmaps is copied from the loaded
	 * resource's isCompressed flag.
	 */
	protected boolean mipmapAllowed = true;

	protected boolean hasMipmaps = false;

	/**
	 * The screen edge or corner this sprite is pinned to; setEdge turns it into edgeOffset.
	 */
	protected Edge edge = Edge.NONE;

	protected boolean touchEnabled = false;

	/**
	 * Per-finger arrays indexed like the input manager's touches. touchCount stays -1 until
	 * updateTouches first allocates them. The arrays are reallocated whenever the reported touch
	 * count changes, which resets every state to NONE.
	 */
	protected TouchState[] touchStates = null;

	protected boolean[] touchActive = null;

	protected int touchCount = -1;

	/**
	 * The anchor last passed to loadTexture; computeAnchorOffset turns it into the pivot.
	 */
	protected Anchor anchor = Anchor.LEFT_TOP;

	/**
	 * Reused result vectors: the absolute and local getters overwrite and return these same
	 * objects. A caller that keeps one will see it change on the next call.
	 */
	protected Vec3 absolutePosition = new Vec3(0, 0, 0);

	protected Vec3 absoluteRotation = new Vec3(0, 0, 0);

	protected Vec3 absoluteScale = new Vec3(1, 1, 1);

	protected Vec3 localPosition = new Vec3(0, 0, 0);

	protected Vec3 localRotation = new Vec3(0, 0, 0);

	protected Vec3 localScale = new Vec3(1, 1, 1);

	/**
	 * Cleared by hide2. render returns at once while it is false, and nothing here sets it back to
	 * true.
	 */
	protected boolean visible2 = true;

    /**
     * Starts the transform as the identity matrix and marks every GL object id as -1, meaning none
     * yet. It then allocates direct buffers at four bytes per float: 18 vertex floats give 72
     * bytes, 24 color floats give 96 and 12 uv floats give 48.
     */
    public Sprite() {
    	super();
    	setTag("Sprite");
    	
		for (int i = 0; i < 16; i++) {
			transform[i] = 0;
		}
		
		transform[0] = 1;
		transform[5] = 1;
		transform[10] = 1;
		transform[15] = 1;

		textureIds[0] = -1;
		textureIds[1] = -1;
		vertexBufferId[0] = -1;
		colorBufferId[0] = -1;
		uvBufferId[0] = -1;

		vertexBuffer = ByteBuffer
				.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		colorBuffer = ByteBuffer
				.allocateDirect(colors.length * Float.SIZE / Byte.SIZE)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		uvBuffer = ByteBuffer
				.allocateDirect(texCoords.length * Float.SIZE / Byte.SIZE)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

	/**
	 * Per-finger result of updateTouches. OUT and CANCEL describe a touch that began on the sprite
	 * and is now outside it, or ended outside it.
	 */
	public enum TouchState {
		NONE, BEGAN, MOVED, STATIONARY, OUT, ENDED, CANCEL
	}

	/**
	 * Screen edge or corner for setEdge; NONE maps to a zero edgeOffset.
	 */
	public enum Edge {
		NONE, LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
	}

	/**
	 * MILLOR_V swaps the left and right texture coordinates and MILLOR_H swaps top and bottom.
	 * ROTATE swaps both, which turns the image by 180 degrees.
	 */
	public enum FlipMode {
		NONE, MILLOR_V, MILLOR_H, ROTATE
	}

	/**
	 * The point of the region the pivot sits on. computeAnchorOffset converts it into a pivot of
	 * plus or minus half the width or height.
	 */
	public enum Anchor {
		LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM
	}

	/**
	 * Switches off the alpha tween every time it runs. A fade started with fadeTo is therefore
	 * stepped by applyTweens only in calls that come before the next onUpdate.
	 */
	@Override
	public void onUpdate() {

		alphaTween.enabled = false;
	}

	/**
	 * Tracks which touches started on this sprite. A touch becomes active only if its BEGAN
	 * position passes containsPoint. While active, MOVED and STATIONARY turn into OUT once the
	 * touch leaves the rectangle. ENDED or CANCELLED turn into ENDED inside or CANCEL outside, and
	 * the active flag is then cleared. Example: press inside, drag out, lift gives BEGAN, OUT,
	 * CANCEL. A touch that begins outside keeps its earlier state.
	 */
	protected void updateTouches()
	{

		if (touchEnabled) {
			// Reallocating on any change of count keeps the arrays as long as the loop below
			// indexes, at the cost of dropping every tracked state.
			if (touchCount == -1 || touchCount != AppController.inputManager.touchInput.getTouchCount()) {
				touchCount = AppController.inputManager.touchInput.getTouchCount();
				touchActive = new boolean[touchCount];
				touchStates = new TouchState[touchCount];
				for (int i = 0; i < touchCount; i++) {
					touchActive[i] = false;
					touchStates[i] = TouchState.NONE;
				}
			}

			for (int i = 0; i < AppController.inputManager.touchInput.getTouchCount(); i++) {
				switch (AppController.inputManager.touchInput.getPhase(i)) {
				case NONE:
					touchStates[i] = TouchState.NONE;
					touchActive[i] = false;
					break;
				case BEGAN:
					if (containsPoint(AppController.inputManager.touchInput.getPosition(i))) {
						touchActive[i] = true;
						touchStates[i] = TouchState.BEGAN;
					}
					break;
				case MOVED:
					if (touchActive[i]) {
						if (containsPoint(AppController.inputManager.touchInput.getPosition(i))) {
							touchStates[i] = TouchState.MOVED;
						} else {
							touchStates[i] = TouchState.OUT;
						}
					}
					break;
				case STATIONARY:
					if (touchActive[i]) {
						if (containsPoint(AppController.inputManager.touchInput.getPosition(i))) {
							touchStates[i] = TouchState.STATIONARY;
						} else {
							touchStates[i] = TouchState.OUT;
						}
					}
					break;
				case ENDED:
				case CANCELLED:
					if (touchActive[i]) {
						if (containsPoint(AppController.inputManager.touchInput.getPosition(i))) {
							touchStates[i] = TouchState.ENDED;
						} else {
							touchStates[i] = TouchState.CANCEL;
						}
						touchActive[i] = false;
					}
					break;
				}
			}
		}
	}

	/**
	 * Adds the parent's absolute position to position + offset + edgeOffset, or uses the sum alone
	 * when there is no parent. For an AnimationSprite parent, the screen position of animationName
	 * is used instead, and for a Sprite parent the call recurses up the chain.
	 */
	public final Vec3 getAbsolutePosition() {

		Vec3 parentAbsolute = getParentAbsolutePosition();
		if (parentAbsolute != null) {
			absolutePosition.set(position.x + offset.x + edgeOffset.x
					+ parentAbsolute.x, position.y + offset.y + edgeOffset.y
					+ parentAbsolute.y, position.z + offset.z + edgeOffset.z
					+ parentAbsolute.z);
		} else {
			absolutePosition.set(position.x + offset.x + edgeOffset.x, position.y + offset.y
					+ edgeOffset.y, position.z + offset.z + edgeOffset.z);
		}
		return absolutePosition;
	}

	public final Vec3 getLocalScale() {
		localScale.set(scale.x, scale.y, scale.z);
		return localScale;
	}

	/**
	 * Multiplies scale by the parent's combined scale, which is (1,1,1) without a parent, and
	 * returns a new vector. For example, scale (2,2,1) under a parent at (0.5,0.5,1) gives
	 * (1,1,1).
	 */
	public Vec3 getCombinedScale() {
		Vec3 parentScale = getParentScale();
		return new Vec3(scale.x * parentScale.x, scale.y * parentScale.y,
				scale.z * parentScale.z);
	}

	/**
	 * Computes the same product as getCombinedScale but writes it into the reused absoluteScale.
	 * With no parent, the null from getParentAbsoluteScale selects the plain copy.
	 */
	public final Vec3 getAbsoluteScale() {

		Vec3 parentAbsoluteScale = getParentAbsoluteScale();
		if (parentAbsoluteScale != null) {
			absoluteScale.set(scale.x * parentAbsoluteScale.x, scale.y
					* parentAbsoluteScale.y, scale.z * parentAbsoluteScale.z);
		} else {
			absoluteScale.set(scale.x, scale.y, scale.z);
		}
		return absoluteScale;
	}

	public final Vec3 getLocalRotation() {
		localRotation.set(rotation.x, rotation.y, rotation.z);
		return localRotation;
	}

	/**
	 * Rotations add up the chain: rotation.z 30 under a parent at 15 gives 45. For an
	 * AnimationSprite parent, the added value comes from its getWorldOffset for animationName.
	 */
	public final Vec3 getAbsoluteRotation() {

		Vec3 parentAbsoluteRotation = getParentAbsoluteRotation();
		if (parentAbsoluteRotation != null) {
			absoluteRotation.set(rotation.x + parentAbsoluteRotation.x,
					rotation.y + parentAbsoluteRotation.y, rotation.z
							+ parentAbsoluteRotation.z);
		} else {
			absoluteRotation.set(rotation.x, rotation.y, rotation.z);
		}
		return absoluteRotation;
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Used by getWorldPosition. Unlike getParentAbsolutePosition, it returns a zero vector rather
	 * than null when there is no parent, so callers can add it directly.
	 */
	public Vec3 getParentPosition() {
		if (parent != null) {
			if (parentType == SpriteType.ANIMATION) {
				return ((AnimationSprite) parent)
						.getScreenPosition(animationName);
			} else {
				return parent.getWorldPosition();
			}
		} else {
			return new Vec3(0, 0, 0);
		}
	}

	/**
	 * Returns null without a parent; getAbsolutePosition relies on that null to skip the addition.
	 */
	public Vec3 getParentAbsolutePosition() {
		if (parent != null) {
			if (parentType == SpriteType.ANIMATION) {
				return ((AnimationSprite) parent)
						.getScreenPosition(animationName);
			} else {
				return parent.getAbsolutePosition();
			}
		} else {
			return null;
		}
	}

	public Vec3 getParentAbsoluteRotation() {

		if (parent != null) {
			if (parentType == SpriteType.ANIMATION) {
				return ((AnimationSprite) parent).getWorldOffset(animationName);
			} else {
				return parent.getAbsoluteRotation();
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns (1,1,1) without a parent, so getCombinedScale can multiply unconditionally.
	 */
	public Vec3 getParentScale() {

		if (parent != null) {
			if (parentType == SpriteType.ANIMATION) {
				return ((AnimationSprite) parent).getWorldScale(animationName);
			} else {
				return parent.getCombinedScale();
			}
		} else {
			return new Vec3(1, 1, 1);
		}
	}

	public Vec3 getParentAbsoluteScale() {
		if (parent != null) {
			if (parentType == SpriteType.ANIMATION) {
				return ((AnimationSprite) parent).getWorldScale(animationName);
			} else {
				return parent.getAbsoluteScale();
			}
		} else {
			return null;
		}
	}

	/**
	 * The fill runs once per sprite; later loadTexture calls return at the flag.
	 */
	protected void initIndices() {
		if (indicesReady) {
			return;
		}
		indicesReady = true;

		for (int i = 0; i < 6; i++) {
			indices[i] = i;
		}
	}

	public void hide2() {
		visible2 = false;
	}

	/**
	 * Returns the pivot that puts the chosen anchor point at the sprite's position. With width 100
	 * and height 50, LEFT_TOP gives (-50, -25), RIGHT_BOTTOM gives (50, 25) and CENTER gives (0,
	 * 0). Negative y stands for top because setSizeAndPivot adds pivot.y to the y edges.
	 */
	public Vec2 computeAnchorOffset(int width, int height, Anchor anchor) {

		Vec2 pivotOffset = new Vec2(0, 0);
		switch (anchor) {
		case LEFT_TOP:
			pivotOffset.x = -(width / 2.0f);
			pivotOffset.y = -(height / 2.0f);
			break;
		case TOP:
			pivotOffset.x = 0.0f;
			pivotOffset.y = -(height / 2.0f);
			break;
		case RIGHT_TOP:
			pivotOffset.x = (width / 2.0f);
			pivotOffset.y = -(height / 2.0f);
			break;
		case LEFT:
			pivotOffset.x = -(width / 2.0f);
			pivotOffset.y = 0.0f;
			break;
		case CENTER:
			pivotOffset.x = 0.0f;
			pivotOffset.y = 0.0f;
			break;
		case RIGHT:
			pivotOffset.x = (width / 2.0f);
			pivotOffset.y = 0.0f;
			break;
		case LEFT_BOTTOM:
			pivotOffset.x = -(width / 2.0f);
			pivotOffset.y = (height / 2.0f);
			break;
		case BOTTOM:
			pivotOffset.x = 0.0f;
			pivotOffset.y = (height / 2.0f);
			break;
		case RIGHT_BOTTOM:
			pivotOffset.x = (width / 2.0f);
			pivotOffset.y = (height / 2.0f);
			break;
		}

		return pivotOffset;
	}

	/**
	 * Runs the tweens, then pushes every dirty array to the GPU. Each array is copied into its
	 * direct buffer and pointed at as client memory by glVertexAttribPointer. It is then copied
	 * into a GL array buffer, created on first use, whose size is capacity × 4 bytes (18 floats
	 * give 72). render binds these buffer ids at offset 0, so it depends on this upload having run
	 * after the arrays were filled. Like every GL call, it needs the thread that owns the context.
	 */
	@Override
	public void onUpdate2() {

		applyTweens();
		if (verticesDirty) {
			verticesDirty = false;
			// clear resets position and limit so put writes from index 0, and position(0)
			// afterwards rewinds the buffer so GL reads from its start.
			vertexBuffer.clear();
			vertexBuffer.put(vertices).position(0);

			// 정점(위치값) 버퍼를 후처리 하도록 설정함
			GLES20.glVertexAttribPointer(AppController.graphicRenderer.getPositionLocation(), 3,
					GLES20.GL_FLOAT, false, 0, vertexBuffer);

			// 버퍼가 생성되지 않았으면 생성하고 아이디를 생성하여 받음
			if (vertexBufferId[0] == -1) {
				GLES20.glGenBuffers(1, vertexBufferId, 0);
			}

			// 버퍼를 바인딩함
			// glBindBuffer 함수는 다른 코드가 바인딩을 변경하지 않는한 찾아볼 수 있도록 버퍼를
			// 하나 바인딩 해 둘 수 있게 해준다.
			// 이후에 바인딩 변경하기 전까지는 this안의 모든 **glBufferData를 호출하면 이
			// 버퍼로 이동한다.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);

			// 그리고 glBufferData를 호출하여 vertexBuffer안에 저장된 데이터를 GPU로 전송한다.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity()
					* Float.SIZE / Byte.SIZE, vertexBuffer,
					GLES20.GL_STATIC_DRAW);
		}

		if (colorsDirty) {
			colorsDirty = false;
			colorBuffer.clear();
			colorBuffer.put(colors).position(0);
			GLES20.glVertexAttribPointer(AppController.graphicRenderer.getColorLocation(), 4,
					GLES20.GL_FLOAT, false, 0, colorBuffer);

			if (colorBufferId[0] == -1) {
				GLES20.glGenBuffers(1, colorBufferId, 0);
			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, colorBufferId[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colorBuffer.capacity()
					* Float.SIZE / Byte.SIZE, colorBuffer,
					GLES20.GL_STATIC_DRAW);
		}

		if (texCoordsDirty) {
			texCoordsDirty = false;
			uvBuffer.clear();
			uvBuffer.put(texCoords).position(0);
			GLES20.glVertexAttribPointer(AppController.graphicRenderer.getUvLocation(), 2, GLES20.GL_FLOAT, false, 0,
					uvBuffer);

			if (uvBufferId[0] == -1) {
				GLES20.glGenBuffers(1, uvBufferId, 0);
			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBufferId[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, uvBuffer.capacity()
					* Float.SIZE / Byte.SIZE, uvBuffer, GLES20.GL_STATIC_DRAW);
		}
	}

	/**
	 * Rewrites the vertex colors through setUvRect, using the stored color scaled to 0 to 1 and
	 * the new alpha. setUvRect's no-change check makes repeated equal values cost nothing.
	 */
	public void setAlpha(float alpha_) {
		alpha = alpha_;
		setUvRect(color.red / 255.0f, color.green / 255.0f, color.blue / 255.0f, alpha);
	}

	/**
	 * Returns early when nothing changes. Only a z change recomputes zOrder, as the world z times
	 * 10000 truncated to int, and asks for re-sorting. z 0.25 gives zOrder 2500, and z values
	 * closer than 0.0001 can map to the same order. The parent's z is included through
	 * getWorldPosition.
	 */
	public void setPosition(float x, float y, float z) {

		if (position.x == x && position.y == y && position.z == z)
			return;

		position.x = x;
		position.y = y;
		if (position.z != z) {
			position.z = z;
			zOrder = (int) (getWorldPosition().z * 10000);

			markSlotsDirty();
		}
		transformDirty = true;
	}

	protected void setUvRect(float offsetX, float offsetY, float scaleX, float scaleY) {
		setUvRect(offsetX, offsetY, scaleX, scaleY, false);
	}

	/**
	 * Writes the same four values into all six vertices of colors and marks them for upload. force
	 * bypasses the equality check; loadTexture uses it to refill the array with unchanged values.
	 * Example: setColor(255, 128, 0) at alpha 1 stores 1.0, about 0.502, 0.0 and 1.0.
	 */
	protected void setUvRect(float offsetX, float offsetY, float scaleX, float scaleY,
			boolean force)
	{

		if (!force && (uvOffsetX == offsetX && uvOffsetY == offsetY
				&& uvScaleX == scaleX && uvScaleY == scaleY)) {
			return;
		}

		uvOffsetX = offsetX;
		uvOffsetY = offsetY;
		uvScaleX = scaleX;
		uvScaleY = scaleY;
		for(int i = 0; i < 6; i++) {
			colors[(i * 4) + 0] = uvOffsetX;
			colors[(i * 4) + 1] = uvOffsetY;
			colors[(i * 4) + 2] = uvScaleX;
			colors[(i * 4) + 3] = uvScaleY;
		}

		colorsDirty = true;
	}

	/**
	 * These GraphicEntity overrides start tweens from step 0. draw with a position moves position
	 * (linear by default), draw with an alpha fades, drawMasked moves offset and drawRotated
	 * scales. A speed of 0 or less applies the value at once.
	 */
	@Override
	public void draw(float x, float y, float z, int speed) {
		draw(x, y, z, speed, MathUtil.Easing.LINEAR);
	}

	@Override
	public void draw(float alpha_, int speed, Easing easing) {
		fadeTo(alpha_, speed, easing, 0);
	}

	@Override
	public void draw(float x, float y, float z, int speed, Easing easing) {
		moveTo(x, y, z, speed, easing, 0);
	}

	@Override
	public void drawMasked(float x, float y, float z, int speed, Easing easing) {
		moveBy(x, y, z, speed, easing, 0);
	}

	@Override
	public void drawRotated(float x, float y, float z, int speed, Easing easing) {
		scaleTo(x, y, z, speed, easing, 0);
	}

	/**
	 * The target is an absolute offset, and the tween runs from the current offset to (x, y, z).
	 * visible = true tells applyTweens to write offset rather than position.
	 */
	public void moveBy(float x, float y, float z, int speed, Easing easing,
			int elapsedTime)
	{

		if (speed <= 0) {
			setOffset(x, y, z);
		} else {
			moveTween.position.x = offset.x;
			moveTween.position.y = offset.y;
			moveTween.position.z = offset.z;
			moveTween.nearClip.x = x;
			moveTween.nearClip.y = y;
			moveTween.nearClip.z = z;

			moveTween.farClip = speed;
			moveTween.depth = elapsedTime;
			moveTween.interpolation = easing;
			moveTween.enabled = true;
			moveTween.visible = true;
		}
	}

	/**
	 * Starts an alpha tween from the current alpha; only the x components of the record are used.
	 */
	public void fadeTo(float alpha_, int speed, Easing easing,
			int elapsedTime)
	{

		if (speed <= 0) {
			setAlpha(alpha_);
		} else {
			alphaTween.position.x = alpha;
			alphaTween.nearClip.x = alpha_;

			alphaTween.farClip = speed;
			alphaTween.depth = elapsedTime;
			alphaTween.interpolation = easing;
			alphaTween.enabled = true;
		}
	}

	/**
	 * Keeps the pivot and sets the texture region to the same width and height at the current
	 * region origin, so one texture pixel maps to one unit. Until a region is set, that origin is
	 * (-1, -1).
	 */
	public void setSize(int w, int h) {
		setSizeAndPivot(w, h, pivot.x, pivot.y);
		setTextureRegion((int) regionOrigin.x, (int) regionOrigin.y, w, h);
	}

	protected void setSizeAndPivot(int w, int h, float x, float y) {
		setSizeAndPivot(w, h, x, y, false);
	}

	/**
	 * Builds two triangles covering the rectangle, with vertices in the order (right,top),
	 * (left,top), (left,bottom), (right,bottom), (right,top), (left,bottom), all at z 0. Example:
	 * w 100, h 50 and pivot (-50, -25) give x from 0 to 100 and y from -50 to 0. render draws the
	 * first four as a triangle fan, which, hubbed at vertex 0, covers the same rectangle.
	 */
	protected void setSizeAndPivot(int w, int h, float x, float y, boolean force)
	{

		if (!force && (size.x == w && size.y == h && pivot.x == x && pivot.y == y)) {
			return;
		}

		size.x = w;
		size.y = h;
		pivot.x = x;
		pivot.y = y;

		float width = w / 2.0f;
		float height = h / 2.0f;

		float left = -width - x;
		float bottom = -height + y;
		float right = width - x;
		float top = height + y;

		vertices[0] = right;
		vertices[1] = top;
		vertices[2] = 0;

		vertices[3] = left;
		vertices[4] = top;
		vertices[5] = 0;

		vertices[6] = left;
		vertices[7] = bottom;
		vertices[8] = 0;

		vertices[9] = right;
		vertices[10] = bottom;
		vertices[11] = 0;

		vertices[12] = right;
		vertices[13] = top;
		vertices[14] = 0;

		vertices[15] = left;
		vertices[16] = bottom;
		vertices[17] = 0;

		verticesDirty = true;
	}

	/**
	 * Stores the 0 to 255 channels and writes them, scaled to 0 to 1, into the vertex colors with
	 * the current alpha. The values are not clamped.
	 */
	public void setColor(int r, int g, int b) {
		color.red = r;
		color.green = g;
		color.blue = b;
		setUvRect(r / 255.0f, g / 255.0f, b / 255.0f, alpha);
	}

	protected void setTextureRegion(int x, int y, int w, int h) {
		setTextureRegion(x, y, w, h, false);
	}

	/**
	 * Converts a pixel rectangle into UVs by dividing by textureSize. A 256×128 texture with
	 * region (64, 0, 32, 32) gives left 0.25, right 0.375, bottom 0 and top 0.25. textureSize must
	 * be set first, which loadTexture does before calling this. With a zero size, the float
	 * division yields infinity or NaN, though render skips such sprites.
	 */
	protected void setTextureRegion(int x, int y, int w, int h, boolean force)
	{

		if (!force && (regionOrigin.x == x && regionOrigin.y == y
				&& regionSize.x == w && regionSize.y == h)) {
			return;
		}

		regionOrigin.x = x;
		regionOrigin.y = y;
		regionSize.x = w;
		regionSize.y = h;

		int width = (int) textureSize.x;
		int height = (int) textureSize.y;

		float left = x / (float) width;
		float bottom = y / (float) height;
		float right = (x + w) / (float) width;
		float top = (y + h) / (float) height;

		// In NONE, the quad's top-edge vertices take v from the region's y, and the bottom-edge
		// vertices take y + h. Each other mode swaps pairs of these assignments.
		switch (flipMode) {
		case NONE: {
			texCoords[0] = right;
			texCoords[1] = bottom;
			texCoords[2] = left;
			texCoords[3] = bottom;
			texCoords[4] = left;
			texCoords[5] = top;

			texCoords[6] = right;
			texCoords[7] = top;
			texCoords[8] = right;
			texCoords[9] = bottom;
			texCoords[10] = left;
			texCoords[11] = top;
		}
			break;
		case MILLOR_V: {
			texCoords[0] = left;
			texCoords[1] = bottom;
			texCoords[2] = right;
			texCoords[3] = bottom;
			texCoords[4] = right;
			texCoords[5] = top;

			texCoords[6] = left;
			texCoords[7] = top;
			texCoords[8] = left;
			texCoords[9] = bottom;
			texCoords[10] = right;
			texCoords[11] = top;
		}
			break;
		case MILLOR_H: {
			texCoords[0] = right;
			texCoords[1] = top;
			texCoords[2] = left;
			texCoords[3] = top;
			texCoords[4] = left;
			texCoords[5] = bottom;

			texCoords[6] = right;
			texCoords[7] = bottom;
			texCoords[8] = right;
			texCoords[9] = top;
			texCoords[10] = left;
			texCoords[11] = bottom;
		}
			break;
		case ROTATE: {
			texCoords[0] = left;
			texCoords[1] = top;
			texCoords[2] = right;
			texCoords[3] = top;
			texCoords[4] = right;
			texCoords[5] = bottom;

			texCoords[6] = left;
			texCoords[7] = bottom;
			texCoords[8] = left;
			texCoords[9] = top;
			texCoords[10] = right;
			texCoords[11] = bottom;
		}
			break;
		}

		texCoordsDirty = true;
	}

	/**
	 * Attaches this sprite to a named part of an AnimationSprite. The world position is read
	 * before and after the switch, and only a changed z updates zOrder and requests re-sorting. x
	 * and y need no extra step because positions are recomputed from the parent on each query.
	 */
	public void playAnimation(AnimationSprite animationSprite,
			String animationName)
	{

		// 기존 첫번째 보이는 이미지의 위치를 저장함 (이미지에 대한 양수 깊이를 의미함)
		Vec3 oldWorldPosition = getWorldPosition();

		// 애니메이션 스프라이트 설정
		parent = animationSprite;
		this.animationName = new String(animationName);
		parentType = SpriteType.ANIMATION;

		// 부모를 설정한 후 첫번째 보이는 이미지의 위치를 저장함 ( 이미지에 대한 양수 깊이를 의미함 )
		Vec3 newWorldPosition = getWorldPosition();
		// 만약 현재 첫번째 보이는 이미지 깊이와 이전 이미지의 깊이 값이 서로 틀리면 이미지를 엎어해야
		// 할 필요가 있다는 것을 의미한다.
	    if(newWorldPosition.z != oldWorldPosition.z) {
	      zOrder = (int)(newWorldPosition.z * 10000);
	      markSlotsDirty();
	    }
	}

	/**
	 * Skips drawing while hidden by hide2, while textureSize has no positive width or height, or
	 * while a parent is set and isReady fails. Otherwise it may create textures from pending data
	 * and enables blending with the depth test off. It points color and position at the buffers
	 * from onUpdate2 and feeds translate, rotate and scale as constant attributes. Textures are
	 * bound only when the renderer's recorded layer differs, and then the quad is drawn.
	 */
	@Override
	public void render(RenderState renderState) {

		// --------------------------------------------------------------------------------------------------
		// 화면에 이미지를 출력 준비에 대한 요구 사항이 있는지 확인한다.
		// --------------------------------------------------------------------------------------------------
		if (!visible2)
			return;
		if (textureSize.x <= 0 || textureSize.y <= 0)
			return;
		if (parent != null) {
			if (!isReady())
				return;
		}

		GraphicRenderer renderer = AppController.graphicRenderer;

		// --------------------------------------------------------------------------------------------------
		// 1. 텍스처에 대한 주소값을 디바이스에게 할당해 줌
		// --------------------------------------------------------------------------------------------------
		if (textureLoaded) {

			if (textureIds[0] == -1) {

				// 텍스처를 위한 아이디값에 대한 할당 ( 이후 glBindTexture시 할당해준 것을 넣음!)
				GLES20.glGenTextures(1, textureIds, 0);
				// The second texture id is generated only when mask data is pending. Otherwise
				// textureIds[1] stays -1 and step 6 takes the no-mask branch.
				if (alphaBitmap != null || compressedAlphaData != null) {
					GLES20.glGenTextures(1, textureIds, 1);
				}
				// 텍스처를 구성함
				if (bitmap != null || compressedData != null) {
					// 텍스처에 대한 필터 값을 바꿈
					if (hasMipmaps && mipmapAllowed) {
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								GLES20.GL_TEXTURE_MAG_FILTER,
								GLES20.GL_LINEAR_MIPMAP_LINEAR);
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								GLES20.GL_TEXTURE_MIN_FILTER,
								GLES20.GL_LINEAR_MIPMAP_LINEAR);
					} else {
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								GLES20.GL_TEXTURE_MAG_FILTER,
								GLES20.GL_LINEAR);
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								GLES20.GL_TEXTURE_MIN_FILTER,
								GLES20.GL_LINEAR);
					}
				
					// 텍스처들을 바인딩하고 이미지와 알파 이미지 각각 텍스처로 구성함
					if (bitmap != null) {
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
								textureIds[0]);
						GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
						GLES20.glUniform1i(renderer.getTextureLocation(), 0);
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
								GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					} else {
						if (alphaBitmap == null && compressedAlphaData == null) {
							// ETC1 stores half a byte per pixel, so the data size is width ×
							// height / 2; a 256×128 texture needs 16384 bytes.
							GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D,
									0, GLES11Ext.GL_ETC1_RGB8_OES,
									(int) textureSize.x, (int)textureSize.y,
									0, (int)textureSize.x * (int)textureSize.y / 2, compressedData);
							GLES20.glUniform1i(renderer.getTextureLocation(), 0);
							GLES20.glUniform1i(renderer.getMaskUsedLocation(), 0);
							GLES20.glUniform1i(renderer.getGrayscaleLocation(),
									0);
						} else {
							// With a mask, textureIds[1] is bound with linear filtering before the
							// mask upload. The grayscale uniform is 1 when the mask comes from
							// compressed ETC1 data and 0 when it comes from a bitmap, and maskUsed
							// is set to 1 in both cases.
							GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D,
									0, GLES11Ext.GL_ETC1_RGB8_OES,
									(int) textureSize.x, (int)textureSize.y,
									0, ((int)textureSize.x * (int)textureSize.y) / 2, compressedData);
							GLES20.glUniform1i(renderer.getTextureLocation(), 0);
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
									textureIds[1]);
							GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
									GLES20.GL_TEXTURE_MAG_FILTER,
									GLES20.GL_LINEAR);
							GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
									GLES20.GL_TEXTURE_MIN_FILTER,
									GLES20.GL_LINEAR);

							if (alphaBitmap != null) {
								GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0,
										alphaBitmap, 0);
								GLES20.glUniform1i(
										renderer.getGrayscaleLocation(), 0);
							} else {
								GLES20.glCompressedTexImage2D(
										GLES20.GL_TEXTURE_2D,
										0,
										GLES11Ext.GL_ETC1_RGB8_OES,
										(int) textureSize.x, (int)textureSize.y,
										0, (int)textureSize.x * (int)textureSize.y / 2,
										compressedAlphaData);
								GLES20.glUniform1i(
										renderer.getGrayscaleLocation(), 1);
							}
							GLES20.glUniform1i(renderer.getAlphaLocation(), 1);
							GLES20.glUniform1i(renderer.getMaskUsedLocation(),
									1);
						}
					}
				}
				// Recording the new id as the current layer makes step 6 skip binding it again in
				// the same call.
				if (textureIds[0] != -1 && AppController.graphicRenderer.getLayer() != textureIds[0]) {
					AppController.graphicRenderer.setLayer(textureIds[0]);
				}
			}
		}

		// --------------------------------------------------------------------------------------------------
		// 2. 그동안 작성된 쉐이더에 대한 프로그램ID값에 대한 속성 정보를 설정함.
		// --------------------------------------------------------------------------------------------------
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		GLES20.glEnableVertexAttribArray(renderer.getPositionLocation());
		GLES20.glEnableVertexAttribArray(renderer.getColorLocation());
		GLES20.glEnableVertexAttribArray(renderer.getUvLocation());
		GLES20.glEnableVertexAttribArray(renderer.getTextureLocation());
		GLES20.glEnableVertexAttribArray(renderer.getAlphaLocation());

		// Scale, rotate and translate are disabled as arrays so the single values set with
		// glVertexAttrib below apply to every vertex; the end of render enables them again.
		GLES20.glDisableVertexAttribArray(renderer.getTranslateLocation());
		GLES20.glDisableVertexAttribArray(renderer.getScaleLocation());
		GLES20.glDisableVertexAttribArray(renderer.getRotateLocation());

		// blendFunc(원본과 대상 혼용비율)
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// --------------------------------------------------------------------------------------------------
		// 3. 색상값에 대한 버퍼를 쉐이더 프로그램에게 알림
		// --------------------------------------------------------------------------------------------------
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, colorBufferId[0]);
		// Offset 0 into the bound array buffer replaces the client-memory pointer set in
		// onUpdate2.
		GLES20.glVertexAttribPointer(renderer.getColorLocation(), 4,
				GLES20.GL_FLOAT, false, 0, 0);

		// --------------------------------------------------------------------------------------------------
		// 4. 위치값에 대한 버퍼를 쉐이더 프로그램에게 알림
		// --------------------------------------------------------------------------------------------------
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
		GLES20.glVertexAttribPointer(renderer.getPositionLocation(), 3,
				GLES20.GL_FLOAT, false, 0, 0);

		// --------------------------------------------------------------------------------------------------
		// 5. 이동 회전 크기 변환에 대한 정보를 쉐이더 프로그램에게 알림
		// --------------------------------------------------------------------------------------------------
		Vec3 absPos = getAbsolutePosition();
		Vec3 absRot = getAbsoluteRotation();
		Vec3 absScale = getAbsoluteScale();
		GLES20.glVertexAttrib2f(renderer.getScaleLocation(), absScale.x,
				absScale.y);
		GLES20.glVertexAttrib3f(renderer.getRotateLocation(), absRot.x,
				absRot.y, absRot.z);
		GLES20.glVertexAttrib2f(renderer.getTranslateLocation(), absPos.x,
				absPos.y);

	    GLES20.glUniform1i(AppController.graphicRenderer.getTexMultipleLocation(), 0);    // is multiple texture not used!!
	    if(textureIds[0] != -1)
	    {
	    	// --------------------------------------------------------------------------------------------------
	        // 6-0. 하나의 변경된 텍스처 파일에 대한 정보를 쉐이더의 텍스처 정보와 Uv정보를 가져옴
	    	// --------------------------------------------------------------------------------------------------
	      if(renderer.getLayer() != textureIds[0])
	      {
	    	  // The renderer remembers the last bound texture id as its layer, so sprites drawn
	    	  // one after another with the same textureIds[0] skip the binds and uniform updates.
	    	  // The mask branch also binds unit 1 and sets the alpha sampler, grayscale and
	    	  // maskUsed uniforms to 1.
	    	  renderer.setLayer(textureIds[0]);
	          GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
	          // ----------------------------------------------------------------
	          GLES20.glUniform1i(renderer.getTexUsedLocation(), 1);
	          // ----------------------------------------------------------------
	          if(textureIds[1] == -1)
	          {
	        	  GLES20.glUniform1i(renderer.getTextureLocation(),0);
	        	  GLES20.glUniform1i(renderer.getMaskUsedLocation(),0);
	        	  GLES20.glUniform1i(renderer.getGrayscaleLocation(),0);
	          }
	          else
	          {
	        	  GLES20.glUniform1i(renderer.getTextureLocation(),0);
	        	  GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	        	  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
	        	  // ------------------------------------------------------------
	        	  GLES20.glUniform1i(renderer.getAlphaLocation(),1);
	        	  GLES20.glUniform1i(renderer.getGrayscaleLocation(),1);
	        	  GLES20.glUniform1i(renderer.getMaskUsedLocation(),1);
	          }
	      }
	      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBufferId[0]);
	      GLES20.glVertexAttribPointer(renderer.getUvLocation(), 2, GLES20.GL_FLOAT, false, 0,	0);
	    }
	    else
	    {
	    	// --------------------------------------------------------------------------------------------------
	        // 6-1. 기본적으로 아무런 변경된 텍스처 파일이 없다면 단순하게 Uv값만 가져옴.
	        // --------------------------------------------------------------------------------------------------
	      renderer.setLayer(-1);
	      GLES20.glUniform1i(renderer.getTexUsedLocation(), 0);
	      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBufferId[0]);
		  GLES20.glVertexAttribPointer(renderer.getUvLocation(), 2, GLES20.GL_FLOAT, false, 0,	0);
	    }

	    // --------------------------------------------------------------------------------------------------
	    // 7. 렌더링 시작 !!
	    // --------------------------------------------------------------------------------------------------
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

	    // --------------------------------------------------------------------------------------------------
	    // 8. 사용되지 않은 속성 설정 해지 (왜? 끄는 로직이 두번씀)
	    // --------------------------------------------------------------------------------------------------
	    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	    GLES20.glDisable(GLES20.GL_CULL_FACE);
	    GLES20.glDisable(GLES20.GL_BLEND);
	    GLES20.glDisableVertexAttribArray(renderer.getAlphaLocation());
	    GLES20.glDisableVertexAttribArray(renderer.getTextureLocation());
	    GLES20.glDisableVertexAttribArray(renderer.getUvLocation());
	    GLES20.glDisableVertexAttribArray(renderer.getColorLocation());
	    GLES20.glDisableVertexAttribArray(renderer.getPositionLocation());

	    // Turns translate, scale and rotate back into array attributes, undoing the
	    // glDisableVertexAttribArray calls made before drawing.
	    GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getTranslateLocation());
	    GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getScaleLocation());
	    GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getRotateLocation());
	}

	public void setEdge(Edge edge) {
		setEdge(edge, false);
	}

	/**
	 * Pins the sprite by setting edgeOffset to half the camera's view size toward the chosen edge,
	 * with positive y toward the top; a 720×1280 view with RIGHT_TOP gives (360, 640). force
	 * recomputes even when the edge is unchanged, which picks up the current view size. If getMain
	 * returns null, the edge is stored but edgeOffset keeps its old value.
	 */
	public void setEdge(Edge edge, boolean force) {

		if (this.edge != edge || force) {
			this.edge = edge;

			CameraRenderer cam = getMain();
			if (cam != null) {

				float dw = cam.computeViewSize().x / 2.0f;
				float dh = cam.computeViewSize().y / 2.0f;

				switch (edge) {
				case LEFT: {
					edgeOffset.x = -dw;
					edgeOffset.y = 0;
					edgeOffset.z = 0;
				}
					break;
				case TOP: {
					edgeOffset.x = 0;
					edgeOffset.y = dh;
					edgeOffset.z = 0;
				}
					break;
				case RIGHT: {
					edgeOffset.x = dw;
					edgeOffset.y = 0;
					edgeOffset.z = 0;
				}
					break;
				case BOTTOM: {
					edgeOffset.x = 0;
					edgeOffset.y = -dh;
					edgeOffset.z = 0;
				}
					break;
				case LEFT_TOP: {
					edgeOffset.x = -dw;
					edgeOffset.y = dh;
					edgeOffset.z = 0;
				}
					break;
				case RIGHT_TOP: {
					edgeOffset.x = dw;
					edgeOffset.y = dh;
					edgeOffset.z = 0;
				}
					break;
				case LEFT_BOTTOM: {
					edgeOffset.x = -dw;
					edgeOffset.y = -dh;
					edgeOffset.z = 0;
				}
					break;
				case RIGHT_BOTTOM: {
					edgeOffset.x = dw;
					edgeOffset.y = -dh;
					edgeOffset.z = 0;
				}
					break;
				default: {
					edgeOffset.x = 0;
					edgeOffset.y = 0;
					edgeOffset.z = 0;
				}
					break;
				}
			}
		}
	}

	/**
	 * Only a new mode rebuilds the texture coordinates. The rebuild is forced so that
	 * setTextureRegion's equality check does not skip the unchanged region.
	 */
	public void setFlipMode(FlipMode flipMode) {

		if (this.flipMode != flipMode) {
			this.flipMode = flipMode;
			setTextureRegion((int) regionOrigin.x, (int) regionOrigin.y,
					(int) regionSize.x, (int) regionSize.y, true);
		}
	}

	/**
	 * Same depth bookkeeping as playAnimation, but for a plain Sprite parent. Passing null removes
	 * the parent while leaving parentType as SPRITE.
	 */
	public void setParent(Sprite sprite) {

		Vec3 oldPosition = getWorldPosition();
		// 스프라트 설정
		parent = sprite;
		parentType = SpriteType.SPRITE;

		// 부모를 설정한 후 첫번째 보이는 이미지의 위치를 저장함 ( 이미지에 대한 양수 깊이를 의미함 )
		Vec3 newPosition = getWorldPosition();

		// 만약 현재 첫번째 보이는 이미지 깊이와 이전 이미지의 깊이 값이 서로 틀리면 이미지를 엎어해야 할
		// 필요가 있다는 것을 나타낸다.
		if (newPosition.z != oldPosition.z) {
			// 깊이 순서를 설정
			zOrder = (int) (newPosition.z * 10000);
			markSlotsDirty();
		}
	}

	public void setColor(RgbColor color) {
		setColor(color.red, color.green, color.blue);
	}

	public void setPosition(Vec3 position) {
		setPosition(position.x, position.y, position.z);
	}

  /**
   * Same as the overload that takes an anchor, except that it always uses CENTER and leaves the
   * tag unchanged. name must contain a dot, because substring(0, lastIndexOf(".")) throws
   * StringIndexOutOfBoundsException when lastIndexOf returns -1.
   */
  public void loadTexture(String name,int regionX, int regionY, int regionWidth, int regionHeight)
  {

      Anchor anchor = Anchor.CENTER;

      // 텍스처 아이디 값에 대한 정보가 있으면 삭제해 줌
      if(textureIds[0] != -1) {

        if(textureLoaded) {

          // Old textures are deleted only while textureLoaded is true. Ids taken from the resource
          // manager are not deleted by the next load, because every load path here sets that flag
          // to false.
          GLES20.glDeleteTextures(1, textureIds, 0);
          GLES20.glDeleteTextures(1, textureIds, 1);

        }

      }

      //----------------------------------------------------------------------------------------------
      // 텍스처 파일과 이 텍스처 파일에 대한 알파값 용 텍스처 파일을 분리함. (분리된 파일을 각각 저장함)
      //----------------------------------------------------------------------------------------------
      if(name != null && name.length() != 0) {


        // png 파일 이름에 대한 .png or .pkm 을 제거함.
        String baseName = name.substring(0, name.lastIndexOf("."));
        // pkm 파일에 대한 자원을 읽음
        PngResource rsPKM = AppController.resourceManager.findTexture(baseName + ".pkm", true);

        // The lookup order is base.pkm as texture 0, then base_.pkm or else base.png as texture 1.
        // If no .pkm exists, the .png id goes into textureIds[0] instead.
        if(rsPKM != null) {

            // pkm 파일에 대한 텍스처 번호를 저장
            textureIds[0] = rsPKM.getTextureId();
            // pkm 파일에 대한 데이터는 null 로 설정
            compressedData = null;
            // pkm 파일에 대한 폭과 높이 저장
            textureSize.x = rsPKM.getWidth();
            // Odd sizes are rounded down to even, so 257×129 becomes 256×128. render computes the
            // ETC1 upload size from these values.
            textureSize.y = rsPKM.getHeight();

            // 2 의 나머지의 결과가 1이면 폭과 이미지 크기가 홀수임을 의미함.
            if(textureSize.x %2 == 1) {
              textureSize.x -= 1;
            }
            if(textureSize.y %2 == 1) {
              textureSize.y -= 1;
            }

            // 알파용 pkm 파일에 대한 정보를 읽은후 해당 텍스처 아이디 번호를 저장
            PngResource rsAlphaPKM = AppController.resourceManager.findTexture(baseName + "_.pkm",true);
            if(rsAlphaPKM != null) {

              // pkm 파일에 대한 텍스처 번호를 저장
              textureIds[1] = rsAlphaPKM.getTextureId();
              // pkm 파일에 대한 데이터는 null 로 설정
              compressedAlphaData = null;
            }
            else {

              // 알파용 png 파일에 대한 정보를 읽음
              PngResource rsPNG = AppController.resourceManager.findTexture(baseName + ".png",true);
              // 알파용 png 파일에 대한 정보가 있다면 텍스처 번호를 저장
              if(rsPNG != null) {
                textureIds[1] = rsPNG.getTextureId();
                // 데이터는 null 로 설정
                alphaBitmap = null;
              }

            }
            // Setting textureLoaded to false keeps the delete at the top of the next load from
            // freeing the resource's texture; hasMipmaps follows the resource's isCompressed flag.
            textureLoaded = false;
            hasMipmaps = rsPKM.isCompressed();

        }

        // pkm 파일이 없으면 png 파일로 대체한다.
        else {
        	PngResource rsPNG = AppController.resourceManager.findTexture(baseName + ".png",true);
            if(rsPNG == null) {
              // A missing file is only logged. textureSize keeps its previous value, and the size
              // and region setup below still runs.
              logInfo("[Error]SetData... '%s' not found", new Object[]{name});
            }
            else {

              // png 파일에 대한 텍스처 번호를 저장
              textureIds[0] = rsPNG.getTextureId();
              // png 파일에 대한 데이터는 null 로 설정
              bitmap = null;
              // png 파일에 대한 폭과 높이 저장
              textureSize.x = rsPNG.getWidth();
              textureSize.y = rsPNG.getHeight();
              // 2 의 나머지의 결과가 1이면 폭과 이미지 크기가 홀수임을 의미함.
              if(textureSize.x %2 == 1) {
                textureSize.x -= 1;
              }
              if(textureSize.y %2 == 1) {
                textureSize.y -= 1;
              }
              textureLoaded = false;
              hasMipmaps = rsPNG.isCompressed();
            }
        }
      }

      //----------------------------------------------------------------------------------------------
      // 텍스처 이미지가 없는 경우
      //----------------------------------------------------------------------------------------------
      else {

        // 폭과 높이 저장
        textureSize.x = regionWidth;
        // With no name, the sprite has no texture and textureSize equals the region size, so a
        // region starting at (0, 0) gets UVs from 0 to 1.
        textureSize.y = regionHeight;
        textureLoaded = false;
        hasMipmaps = false;
      }

      // 앵커값에 따른 위치값을 설정
      this.anchor = anchor;
      // Size and region both come from the region arguments, not from the texture size.
      // setTextureRegion must come after the textureSize update above, and the forced setUvRect
      // refills colors for upload.
      Vec2 pivotOffset = computeAnchorOffset(regionWidth,regionHeight,anchor);
      setSizeAndPivot(regionWidth,regionHeight,pivotOffset.x,pivotOffset.y);
      // 텍스처의 폭과 높이를 설정
      setTextureRegion(regionX,regionY,regionWidth,regionHeight);
      // 색상 값을 다시 설정
      setUvRect(uvOffsetX,uvOffsetY,uvScaleX,uvScaleY,true);

      // 정점 인덱스를 생성한다.
      initIndices();
  }

  /**
   * 텍스처 파일들에 대한 초기화
   * @param name               pkm or png 파일이름
   * @param regionX            불러온 이미지에 대한 x좌표
   * @param regionY            불러온 이미지에 대한 y좌표
   * @param regionWidth        불러온 이미지에 대한 폭
   * @param regionHeight       불러온 이미지에 대한 높이
   * @param anchor             앵커 값
   */
  public void loadTexture(String name,int regionX, int regionY, int regionWidth, int regionHeight, Anchor anchor)
  {

    // 텍스처 아이디 값에 대한 정보가 있으면 삭제해 줌
    if(textureIds[0] != -1)
    {
      if(textureLoaded)
      {
        GLES20.glDeleteTextures(1,textureIds,0);
        GLES20.glDeleteTextures(1,textureIds,1);

      }

    }

    //----------------------------------------------------------------------------------------------
    // 텍스처 파일과 이 텍스처 파일에 대한 알파값 용 텍스처 파일을 분리함. (분리된 파일을 각각 저장함)
    //----------------------------------------------------------------------------------------------
    if(name != null && name.length() != 0)
    {

      // 이름을 설정
      setTag(name);

      // png 파일 이름에 대한 .png or .pkm 을 제거함.
      String baseName = name.substring(0,name.lastIndexOf("."));

      // pkm 파일에 대한 자원을 읽음
      PngResource rsPKM = AppController.resourceManager.findTexture(baseName + ".pkm",true);

      // Also requires a dot in name, for the same substring reason as the CENTER overload, and
      // sets the tag to the full name before the lookup.
      if(rsPKM != null)
      {

        // pkm 파일에 대한 텍스처 번호를 저장
        textureIds[0] = rsPKM.getTextureId();
        // pkm 파일에 대한 데이터는 null 로 설정
        compressedData = null;
        // pkm 파일에 대한 폭과 높이 저장
        textureSize.x = rsPKM.getWidth();
        textureSize.y = rsPKM.getHeight();

        // 2 의 나머지의 결과가 1이면 폭과 이미지 크기가 홀수임을 의미함.
        if(textureSize.x % 2 == 1) {
          textureSize.x -= 1;
        }

        if(textureSize.y % 2 == 1) {
          textureSize.y -= 1;
        }

        // 알파용 pkm 파일에 대한 정보를 읽은후 해당 텍스처 아이디 번호를 저장
        PngResource rsAlphaPKM = AppController.resourceManager.findTexture(baseName + "_.pkm",true);
        if(rsAlphaPKM != null)
        {

          // pkm 파일에 대한 텍스처 번호를 저장
          textureIds[1] = rsAlphaPKM.getTextureId();
          // pkm 파일에 대한 데이터는 null 로 설정
          compressedAlphaData = null;

        }
        else
        {

          // 알파용 png 파일에 대한 정보를 읽음
      	  PngResource rsPNG = AppController.resourceManager.findTexture(baseName + ".png",true);
          // 알파용 png 파일에 대한 정보가 있다면 텍스처 번호를 저장
          if(rsPNG != null)
          {

            textureIds[1] = rsPNG.getTextureId();
            // 데이터는 null 로 설정
            alphaBitmap = null;

          }
        }
        textureLoaded = false;
        hasMipmaps = rsPKM.isCompressed();

      }

      // pkm 파일이 없으면 png 파일로 대체한다.
      else {

        PngResource rsPNG = AppController.resourceManager.findTexture(baseName + ".png",true);
        if(rsPNG == null) {
          logInfo("[Error]SetData... '%s' not found", new Object[]{name});
        }
        else
        {

          // png 파일에 대한 텍스처 번호를 저장
          textureIds[0] = rsPNG.getTextureId();
          // png 파일에 대한 데이터는 null 로 설정
          bitmap = null;
          // png 파일에 대한 폭과 높이 저장
          textureSize.x = rsPNG.getWidth();
          textureSize.y = rsPNG.getHeight();

          // 2 의 나머지의 결과가 1이면 폭과 이미지 크기가 홀수임을 의미함.
          if(textureSize.x % 2 == 1) {
            textureSize.x -= 1;
          }

          if(textureSize.y %2 == 1) {
            textureSize.y -= 1;
          }

          textureLoaded = false;
          hasMipmaps = rsPNG.isCompressed();

        }
      }
    }
    //----------------------------------------------------------------------------------------------
    // 텍스처 이미지가 없는 경우
    //----------------------------------------------------------------------------------------------
    else
    {

      // 폭과 높이 저장
      textureSize.x = regionWidth;
      textureSize.y = regionHeight;
      textureLoaded = false;
      hasMipmaps = false;

    }

    // 앵커값에 따른 위치값을 설정
    this.anchor = anchor;
    // With anchor LEFT_TOP and a 100×50 region, the sprite's position becomes its top-left corner;
    // CENTER puts the position at the middle.
    Vec2 pivotOffset = computeAnchorOffset(regionWidth,regionHeight,anchor);
    setSizeAndPivot(regionWidth,regionHeight,pivotOffset.x,pivotOffset.y);
    // 텍스처의 폭과 높이를 설정
    setTextureRegion(regionX,regionY,regionWidth,regionHeight);
    // 색상 값을 다시 설정
    setUvRect(uvOffsetX,uvOffsetY,uvScaleX,uvScaleY,true);

    // 정점 인덱스를 생성한다.
    initIndices();
  }

  /**
   * Moves the point into the sprite's frame: it subtracts the absolute position and rotates by
   * -rotation.z using whole-number lookup tables. It then applies the pivot the way
   * setSizeAndPivot does and tests against half the texture size scaled by the absolute scale,
   * excluding the edges. The test uses textureSize rather than size, so hits follow the texture's
   * dimensions.
   */
  public boolean containsPoint(float x, float y) {

      Vec3 absPosition = getAbsolutePosition();
      Vec3 absRotation = getAbsoluteRotation();
      Vec3 absScale = getAbsoluteScale();

      x -= absPosition.x;
      y -= absPosition.y;
      float width = textureSize.x * absScale.x;
      float height = textureSize.y * absScale.y;

      // Rounds -rotation.z to an index in 0 to 359. The cast truncates toward zero, so rotation 30
      // gives (int)(-29.5) = -29, and -29 % 360 + 360 = 331.
      int rad = ((int)(-absRotation.z + 0.5f) % 360);
      if(rad < 0) {
    	  rad += 360;
      }

      float cosX = cosTable[rad] * x;
      float sinY = sinTable[rad] * y;
      float sinX = sinTable[rad] * x;
      float cosY = cosTable[rad] * y;

      // Example: a 100×50 sprite with CENTER pivot at (200, 300), no rotation and scale 1. Point
      // (240, 310) becomes (40, 10), and since 40 < 50 and 10 < 25 it is a hit. With LEFT_TOP
      // pivot (-50, -25), local x from 0 to 100 and y from -50 to 0 hit, matching the quad.
      float newX = (pivot.x + (cosX - sinY));
      float newY = ((sinX + cosY) - pivot.y);
      return (MathUtil.abs(newX) < (width / 2)  && MathUtil.abs(newY) < (height / 2));
  }

  /**
   * A null point never hits.
   */
  public boolean containsPoint(Vec2 pos) {

      if(pos != null) {
        return (containsPoint(pos.x,pos.y));
      }
      return false;
  }

  /**
   * A parented sprite's world z can change when its parent moves, so zOrder is recomputed on every
   * call, and re-sorting is requested only when it changes. Touch states are refreshed afterwards.
   */
  @Override
  public void onPostUpdate() {
    if(parent != null) {
      int zorder = (int)(getWorldPosition().z *10000);
      if(this.zOrder != zorder) {
        this.zOrder = zorder;
        markSlotsDirty();
      }
    }
    updateTouches();
  }

  /**
   * Unlike setPosition, there is no early return and no transformDirty. x and y are stored
   * directly, and only a z change updates zOrder.
   */
  public void setOffset(float x, float y, float z) {

    offset.x = x;
    offset.y = y;
    if(offset.z != z) {
      offset.z = z;
      zOrder = (int)(getWorldPosition().z *10000);
      markSlotsDirty();
    }
  }

  /**
   * Starts a scale tween from the current scale. visible is set, but applyTweens ignores it for
   * scale.
   */
  public void scaleTo(float x, float y, float z, int speed, Easing easing, int elapsedTime) {

	    if(speed <= 0) {
	      setScale(x,y,z);
	    }
	    else {

	      scaleTween.position.x = scale.x;
	      scaleTween.position.y = scale.y;
	      scaleTween.position.z = scale.z;
	      scaleTween.nearClip.x = x;
	      scaleTween.nearClip.y = y;
	      scaleTween.nearClip.z = z;

	      scaleTween.farClip = speed;
	      scaleTween.depth = elapsedTime;
	      scaleTween.interpolation = easing;
	      scaleTween.enabled = true;
	      scaleTween.visible = false;
	    }
  }

  // 현재 영역 크기를 유지한 채 텍스처 영역의 시작 좌표를 바꾼다.
  public void setRegionOrigin(int x, int y) {
    setTextureRegion(x,y,(int)regionSize.x,(int)regionSize.y);
  }

  public void setOffset(Vec3 position) {
    setOffset(position.x,position.y,position.z);
  }

  /**
   * Frees the three array buffers created by onUpdate2. Textures are not deleted here, and the
   * stored ids are left as they were.
   */
  @Override
  public void onRemove() {

    if(vertexBufferId[0] != -1) GLES20.glDeleteBuffers(1,vertexBufferId,0);
    if(colorBufferId[0] != -1) GLES20.glDeleteBuffers(1,colorBufferId,0);
    if(uvBufferId[0] != -1) GLES20.glDeleteBuffers(1,uvBufferId,0);

  }

  /**
   * Equal values return early, so transformDirty is raised only by real changes.
   */
  public void setScale(float x, float y, float z) {

    if(scale.x == x && scale.y == y && scale.z == z) return;

    scale.x = x;
    scale.y = y;
    scale.z = z;
    transformDirty = true;

    hasScale = (x != 1 || y != 1 || z != 1);
  }

  public void setScale(Vec3 scale) {
    setScale(scale.x,scale.y,scale.z);
  }

  /**
   * Starts a tween on position (visible = false) from the current position; speed is the tween
   * length in applyTweens steps.
   */
  public void moveTo(float x, float y, float z, int speed, Easing easing, int elapsedTime) {

    if(speed <= 0) {
      setPosition(x,y,z);
    }
    else {

      moveTween.position.x = position.x;
      moveTween.position.y = position.y;
      moveTween.position.z = position.z;
      moveTween.nearClip.x = x;
      moveTween.nearClip.y = y;
      moveTween.nearClip.z = z;

      moveTween.farClip = speed;
      moveTween.depth = elapsedTime;
      moveTween.interpolation = easing;
      moveTween.enabled = true;
      moveTween.visible = false;
    }
  }

  /**
   * Resizes the quad only. The texture coordinates stay as they were, so the same region is
   * stretched over the new size.
   */
  public void setSizeKeepPivot(int w, int h) {
    setSizeAndPivot(w,h,pivot.x,pivot.y);
  }

  /**
   * Steps each enabled tween once, in the order move, rotation, scale, color, alpha. The new value
   * is start + (target - start) × MathUtil.ease(elapsed, length, easing), passed through the usual
   * setter. The tween is disabled after the step where elapsed reaches its length, and elapsed
   * then increases; a length of 10 applies 11 values, at elapsed 0 to 10. If ease returns 0.5 at
   * elapsed 5, a move from x 0 to x 100 sets x to 50.
   */
  protected void applyTweens() {

      float time;
      // move
      if(moveTween.enabled) {
        time = MathUtil.ease(moveTween.depth,moveTween.farClip,moveTween.interpolation);
        float x = moveTween.position.x + ((moveTween.nearClip.x - moveTween.position.x) * time);
        float y = moveTween.position.y + ((moveTween.nearClip.y - moveTween.position.y) * time);
        float z = moveTween.position.z + ((moveTween.nearClip.z - moveTween.position.z) * time);

        if(moveTween.visible) {
          setOffset(x,y,z);
        }
        else {
          setPosition(x,y,z);
        }
        if(moveTween.depth >= moveTween.farClip) {
          moveTween.enabled = false;
        }
        moveTween.depth++;
      }

      // rotation
      if(rotationTween.enabled) {
        time = MathUtil.ease(rotationTween.depth,rotationTween.farClip,rotationTween.interpolation);
        float x = rotationTween.position.x + ((rotationTween.nearClip.x - rotationTween.position.x) * time);
        float y = rotationTween.position.y + ((rotationTween.nearClip.y - rotationTween.position.y) * time);
        float z = rotationTween.position.z + ((rotationTween.nearClip.z - rotationTween.position.z) * time);
        setRotation(x,y,z);
        if(rotationTween.depth >= rotationTween.farClip) {
          rotationTween.enabled = false;
        }
        rotationTween.depth++;
      }

      // size (scale)
      if(scaleTween.enabled) {
        time = MathUtil.ease(scaleTween.depth,scaleTween.farClip,scaleTween.interpolation);
        float x = scaleTween.position.x + ((scaleTween.nearClip.x - scaleTween.position.x) * time);
        float y = scaleTween.position.y + ((scaleTween.nearClip.y - scaleTween.position.y) * time);
        float z = scaleTween.position.z + ((scaleTween.nearClip.z - scaleTween.position.z) * time);
        setScale(x,y,z);
        if(scaleTween.depth >= scaleTween.farClip) {
          scaleTween.enabled = false;
        }
        scaleTween.depth++;
      }

      // color
      if(colorTween.enabled) {
        time = MathUtil.ease(colorTween.depth,colorTween.farClip,colorTween.interpolation);
        float x = colorTween.position.x + ((colorTween.nearClip.x - colorTween.position.x) * time);
        float y = colorTween.position.y + ((colorTween.nearClip.y - colorTween.position.y) * time);
        float z = colorTween.position.z + ((colorTween.nearClip.z - colorTween.position.z) * time);
        // Interpolated channels are truncated to int before setColor, so 127.9 becomes 127.
        setColor((int)x,(int)y,(int)z);
        if(colorTween.depth >= colorTween.farClip) {
          colorTween.enabled = false;
        }
        colorTween.depth++;
      }

      // alpha
      if(alphaTween.enabled) {
        time = MathUtil.ease(alphaTween.depth,alphaTween.farClip,alphaTween.interpolation);
        float x = alphaTween.position.x + ((alphaTween.nearClip.x - alphaTween.position.x) * time);
        setAlpha(x);
        if(alphaTween.depth >= alphaTween.farClip) {
          alphaTween.enabled = false;
        }
        alphaTween.depth++;
      }
  }

  /**
   * Equal values return early; hasRotation is true when any component is non-zero.
   */
  public void setRotation(float x, float y, float z) {

      if(rotation.x == x && rotation.y == y && rotation.z == z) {
    	  return;
      }

      rotation.x = x;
      rotation.y = y;
      rotation.z = z;
      transformDirty = true;
      hasRotation = (x != 0 || y != 0 || z != 0);
  }

  /**
   * Returns a copy, so changing it does not move the sprite; use setPosition for that.
   */
  public Vec3 getPosition() {
    return (new Vec3(position));
  }

  /**
   * Builds a new vector from position + offset + edgeOffset plus the parent's world position, or
   * the screen position for an AnimationSprite parent. The z of this vector drives zOrder.
   */
  public Vec3 getWorldPosition() {

    Vec3 parentPosition = getParentPosition();
    return (new Vec3(position.x + offset.x + edgeOffset.x + parentPosition.x, position.y + offset.y + edgeOffset.y + parentPosition.y, position.z + offset.z + edgeOffset.z + parentPosition.z));
  }

  /**
   * Reports whether a move tween is running; onReset stops it, and getMoveElapsed gives its step
   * count.
   */
  @Override
  public boolean isTransparent() {
    return moveTween.enabled;
  }

  @Override
  public void onReset() {
    moveTween.enabled = false;
  }

  /**
   * Returns the live offset vector. Writing to it bypasses setOffset and so never updates zOrder.
   */
  public Vec3 getOffset() {
    return offset;
  }

  public int getMoveElapsed() {

    return  moveTween.depth;
  }

  public Vec3 getScale() {
    return (new Vec3(scale.x,scale.y,scale.z));
  }

  /**
   * Reports whether a scale tween is running; onRelease stops it, and getScaleElapsed gives its
   * step count.
   */
  @Override
  public boolean isAnimating() {
    return scaleTween.enabled;
  }

  @Override
  public void onRelease() {
    scaleTween.enabled = false;
  }

  public int getScaleElapsed() {

    return scaleTween.depth;
  }

  /**
   * Returns the live color. Changing its channels does not rewrite the vertex colors until
   * setColor or setAlpha runs.
   */
  public RgbColor getColor() {
    return (color);
  }

  /**
   * Tells the parent getters and isReady how to read parent: SPRITE as a Sprite and ANIMATION as
   * an AnimationSprite. It is NONE until a parent is set.
   */
  public enum SpriteType {

    NONE,SPRITE,ANIMATION
  }


  /**
   * Walks up the parent chain. A Sprite parent must be visible and itself ready, an
   * AnimationSprite parent must be visible and animating animationName, and the top sprite answers
   * with its own isVisible.
   */
  public boolean isReady() {

   if(parent != null)
   {

     if(parentType == SpriteType.ANIMATION) {
    	 AnimationSprite sprite = (AnimationSprite)parent;
       if(!sprite.isVisible()) return false;
       return sprite.isAnimating(animationName);
     }

     if(!parent.isVisible()) return false;
     return parent.isReady();
   }
   return isVisible();
  }

  /**
   * Loads a whole image, using its own size as the region. If getTexture does not know the name,
   * the other extension is tried only to read the size: .pkm for a name containing .png, .png
   * otherwise. If that also fails, it logs and returns without loading. An empty name becomes
   * null, which gives a 0×0 region that render skips.
   */
  public void loadTextureAuto(String s) {

    int width = 0;
    int height = 0;

    if(s == null || s.length() == 0) {
      s = null;
    }
    else {

    	PngResource rs = AppController.resourceManager.getTexture(s);
      if(rs == null) {

        String ss = s.substring(0,s.lastIndexOf("."));
        if(s.lastIndexOf(".png") >= 0) {
          ss += ".pkm";
        }
        else {
          ss += ".png";
        }
        rs = AppController.resourceManager.findTexture(ss,true);
        if(rs != null) {
          width = rs.getWidth();
          height = rs.getHeight();
        }
        else {
          logInfo("rsPNG = null", new Object[0]);
          return;
        }
      }
      else {
        width = rs.getWidth();
        height = rs.getHeight();
      }
    }
    loadTexture(s, 0, 0, width, height);
  }

  /**
   * Reports whether an alpha tween is running.
   */
  @Override
  public boolean isPersistent() {
    return alphaTween.enabled;
  }
}
