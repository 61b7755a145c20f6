/*
 * Draws a list of graphic entities as one layer and, in 2D mode, first fits the scene's view
 * rectangle onto the screen: it sets a centered GL viewport and uploads a matrix that scales the
 * rectangle to clip space. The scene is a CameraState holding the view rectangle and the animated
 * properties, and animate() advances each active property track by one step per call. rotateRect
 * swaps the rectangle's axes when the pipeline's current and next sides differ by a quarter turn,
 * and both the viewport setup and computeViewSize go through it. setScene raises a class-wide
 * redraw flag that takeRedrawFlag reads and clears.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CameraRenderer extends GraphicObject {
	public enum DrawMode {
		DRAW_2D, 
		DRAW_3D
	};
	
	/**
	 * Shared by every instance: setScene sets it and takeRedrawFlag returns and clears it, so only
	 * the first caller after a scene change sees true.
	 */
	private static boolean dirty;
	
	/**
	 * Entities drawn by draw() in list order; draw casts each entry to GraphicEntity.
	 */
	private NodeList2 children;
	
	private CameraState scene;
			
	private boolean enabled;
	/**
	 * Set through setNeedsSort; draw sorts the children ascending once and then clears it.
	 */
	private boolean needsSort;
	/**
	 * When true, rotateRect consults the pipeline's sides instead of returning the rectangle as
	 * is.
	 */
	private boolean rotateViewport;
	
	private Vec2 viewSize;
	
	private float[] projectionMatrix;
	private float[] viewMatrix;
    private float[] modelMatrix;
    private float[] mvpMatrix;
    
    /**
     * Direct, native-order buffer of 16 floats at 4 bytes each, the form glUniformMatrix4fv reads;
     * applyViewport refills it on every 2D draw.
     */
    private FloatBuffer matrixBuffer;
	
	public CameraRenderer() {
		scene = new CameraState();
		viewSize = new Vec2();

		projectionMatrix = new float[16];
		viewMatrix = new float[16];
	    modelMatrix = new float[16];
	    mvpMatrix = new float[16];
		
		setTag("Camera");
				
		resetState();
	}
	
	public CameraRenderer(CameraState state) {
		super();
		scene = new CameraState();
		viewSize = new Vec2();

		projectionMatrix = new float[16];
		viewMatrix = new float[16];
	    modelMatrix = new float[16];
	    mvpMatrix = new float[16];
		
		setTag("Camera");
		
		// resetState runs first so the child list and buffer exist; setScene then replaces the
		// placeholder scene with the given one and sets zOrder and the redraw flag.
		resetState();
		setScene(state);
	}
	
	/**
	 * Read-and-clear: reports whether any renderer changed its scene since the previous call.
	 */
	public static boolean takeRedrawFlag() {
		boolean redraw = dirty;
		dirty = false;
		
		return redraw;
	}
	
	/**
	 * Allocates a new, empty child list and matrix buffer, so any nodes added before a call are
	 * dropped.
	 */
	private void resetState() {
		enabled = true;
		needsSort = false;
		rotateViewport = true;		
		children = new NodeList2();
		
		matrixBuffer = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();;
	}
	
	/**
	 * Fits the view rectangle to the screen: k1 compares the short sides and k2 the long sides,
	 * and the larger ratio k3 divides the rectangle so it fits both ways, then the viewport is
	 * centered. Example: screen 1920x1080, view 400x240 gives k1 = 240/1080 = 0.222, k2 = 400/1920
	 * = 0.208, k3 = 0.222, viewport 1800x1080 at x = 60, y = 0.
	 */
	private void applyViewport() {
		Rect4 viewRect = rotateRect(scene.viewRect);
		
		Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
		Vec2 size = computeViewSize();
		
		float fixMinW = (screenSize.x < screenSize.y) ? screenSize.x : screenSize.y;
		float fixMinH = (size.x < size.y) ? size.x : size.y;

		float k1 = fixMinH / fixMinW;

		float fixMaxW = (screenSize.x < screenSize.y) ? screenSize.y : screenSize.x;
		float fixMaxH = (size.x < size.y) ? size.y : size.x;

		float k2 = fixMaxH / fixMaxW;

		float k3 = k1;

		if (k1 > k2)
			k3 = k1;
		else
			k3 = k2;

		int width = (int) ((viewRect.right - viewRect.left) / k3);
		int height = (int) ((viewRect.top - viewRect.bottom) / k3);

		// Half the leftover space goes on each side, which centers the viewport.
		int x = (int) ((screenSize.x - width) / 2);
		int y = (int) ((screenSize.y - height) / 2);
		
		GLES20.glViewport(x, y, width, height);
		
		float w = viewRect.right - viewRect.left;
		float h = viewRect.top - viewRect.bottom;
		
		float m30 = 0.0f;
		float m31 = 0.0f;
				
		// A zero width or height leaves the translation terms at 0; for a rectangle centered on
		// the origin, such as -200..200, they come out 0 anyway.
		if (w != 0)
			m30 = -(viewRect.right + viewRect.left) / w;
		
		if (h != 0)
			m31 = -(viewRect.top + viewRect.bottom) / h;
				
		// The 2/w and 2/h scales map the rectangle's extent onto a span of 2, e.g. 2/400 = 0.005
		// per unit for the default width; the array reaches GL in this element order because
		// transpose is false.
		float[] m = {
			2.0f / w, 0.0f, 0.0f, m30,
			0.0f, 2.0f / h, 0.0f, m31,
			0.0f, 0.0f, -2.0f, 0.0f,
			0.0f, 0.0f, 0.0f,  1.0f,
		};
						
		((Buffer) matrixBuffer).clear();
		((Buffer) matrixBuffer.put(m)).position(0);
		
		GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getOrthoMatrixLocation());
		GLES20.glUniformMatrix4fv(AppController.graphicRenderer.getOrthoMatrixLocation(), 1, false, matrixBuffer);
		GLES20.glDisableVertexAttribArray(AppController.graphicRenderer.getOrthoMatrixLocation());
			 		
		// 2D drawing runs with depth testing and face culling off, so draw order alone decides
		// overlap, and with blending that weights the source color by its alpha and the
		// destination by one minus that alpha.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);  			
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
    
    /**
     * Advances every enabled track one step: t = MathUtil.ease(depth, farClip, interpolation) and
     * the value becomes position + (nearClip - position) * t, moving from position toward
     * nearClip. Example: position.x = 1, nearClip.x = 3, t = 0.5 gives 1 + 2 * 0.5 = 2. The step
     * where depth reaches farClip still writes a value before the track disables itself, and depth
     * is incremented after the check either way.
     */
    private void animateState() {
		if (scene.zoomAnim.enabled) {
			float t = MathUtil.ease(scene.zoomAnim.depth, scene.zoomAnim.farClip, scene.zoomAnim.interpolation);

			// Scalar tracks read only the x component of position and nearClip.
			scene.zoom = scene.zoomAnim.position.x + (scene.zoomAnim.nearClip.x - scene.zoomAnim.position.x) * t;
			
			if (scene.zoomAnim.depth >= scene.zoomAnim.farClip)
				scene.zoomAnim.enabled = false;				

			scene.zoomAnim.depth++;
		}
		
		if (scene.angleAnim.enabled) {
			float t = MathUtil.ease(scene.angleAnim.depth, scene.angleAnim.farClip, scene.angleAnim.interpolation);

			scene.angle = scene.angleAnim.position.x + (scene.angleAnim.nearClip.x - scene.angleAnim.position.x) * t;
			
			if (scene.angleAnim.depth >= scene.angleAnim.farClip)
				scene.angleAnim.enabled = false;				

			scene.angleAnim.depth++;		
		}

		if (scene.scaleAnim.enabled) {
			float t = MathUtil.ease(scene.scaleAnim.depth, scene.scaleAnim.farClip, scene.scaleAnim.interpolation);
			
			scene.scale = scene.scaleAnim.position.x + (scene.scaleAnim.nearClip.x - scene.scaleAnim.position.x) * t;
					
			if (scene.scaleAnim.depth >= scene.scaleAnim.farClip)
				scene.scaleAnim.enabled = false;				

			scene.scaleAnim.depth++;			
		}
		
		if (scene.offsetXAnim.enabled) {
			float t = MathUtil.ease(scene.offsetXAnim.depth, scene.offsetXAnim.farClip, scene.offsetXAnim.interpolation);

			scene.offsetX = scene.offsetXAnim.position.x + (scene.offsetXAnim.nearClip.x - scene.offsetXAnim.position.x) * t;
			
			if (scene.offsetXAnim.depth >= scene.offsetXAnim.farClip)
				scene.offsetXAnim.enabled = false;				

			scene.offsetXAnim.depth++;			
		}

		if (scene.offsetYAnim.enabled) {
			float t = MathUtil.ease(scene.offsetYAnim.depth, scene.offsetYAnim.farClip, scene.offsetYAnim.interpolation);

			scene.offsetY = scene.offsetYAnim.position.x + (scene.offsetYAnim.nearClip.x - scene.offsetYAnim.position.x) * t;
			
			if (scene.offsetYAnim.depth >= scene.offsetYAnim.farClip)
				scene.offsetYAnim.enabled = false;				

			scene.offsetYAnim.depth++;			
		}

		if (scene.rotateXAnim.enabled) {
			float t = MathUtil.ease(scene.rotateXAnim.depth, scene.rotateXAnim.farClip, scene.rotateXAnim.interpolation);

			scene.rotateX = scene.rotateXAnim.position.x + (scene.rotateXAnim.nearClip.x - scene.rotateXAnim.position.x) * t;
			
			if (scene.rotateXAnim.depth >= scene.rotateXAnim.farClip)
				scene.rotateXAnim.enabled = false;				

			scene.rotateXAnim.depth++;			
		}

		if (scene.rotateYAnim.enabled) {
			float t = MathUtil.ease(scene.rotateYAnim.depth, scene.rotateYAnim.farClip, scene.rotateYAnim.interpolation);

			scene.rotateY = scene.rotateYAnim.position.x + (scene.rotateYAnim.nearClip.x - scene.rotateYAnim.position.x) * t;
			
			if (scene.rotateYAnim.depth >= scene.rotateYAnim.farClip)
				scene.rotateYAnim.enabled = false;				

			scene.rotateYAnim.depth++;			
		}

		if (scene.rotateZAnim.enabled) {
			float t = MathUtil.ease(scene.rotateZAnim.depth, scene.rotateZAnim.farClip, scene.rotateZAnim.interpolation);

			scene.rotateZ = scene.rotateZAnim.position.x + (scene.rotateZAnim.nearClip.x - scene.rotateZAnim.position.x) * t;
			
			if (scene.rotateZAnim.depth >= scene.rotateZAnim.farClip)
				scene.rotateZAnim.enabled = false;				

			scene.rotateZAnim.depth++;			
		}
		
		if (scene.eyeAnim.enabled) {
			// All three factors come from the same arguments, so the x, y and z components move in
			// step.
			float tx = MathUtil.ease(scene.eyeAnim.depth, scene.eyeAnim.farClip, scene.eyeAnim.interpolation);
			float ty = MathUtil.ease(scene.eyeAnim.depth, scene.eyeAnim.farClip, scene.eyeAnim.interpolation);
			float tz = MathUtil.ease(scene.eyeAnim.depth, scene.eyeAnim.farClip, scene.eyeAnim.interpolation);

			scene.eye.x = scene.eyeAnim.position.x + (scene.eyeAnim.nearClip.x - scene.eyeAnim.position.x) * tx;
			scene.eye.y = scene.eyeAnim.position.y + (scene.eyeAnim.nearClip.y - scene.eyeAnim.position.y) * ty;
			scene.eye.z = scene.eyeAnim.position.z + (scene.eyeAnim.nearClip.z - scene.eyeAnim.position.z) * tz;
			
			if (scene.eyeAnim.depth >= scene.eyeAnim.farClip)
				scene.eyeAnim.enabled = false;				

			scene.eyeAnim.depth++;	
		} 
		
		if (scene.centerAnim.enabled) {
			float tx = MathUtil.ease(scene.centerAnim.depth, scene.centerAnim.farClip, scene.centerAnim.interpolation);
			float ty = MathUtil.ease(scene.centerAnim.depth, scene.centerAnim.farClip, scene.centerAnim.interpolation);
			float tz = MathUtil.ease(scene.centerAnim.depth, scene.centerAnim.farClip, scene.centerAnim.interpolation);

			scene.center.x = scene.centerAnim.position.x + (scene.centerAnim.nearClip.x - scene.centerAnim.position.x) * tx;
			scene.center.y = scene.centerAnim.position.y + (scene.centerAnim.nearClip.y - scene.centerAnim.position.y) * ty;
			scene.center.z = scene.centerAnim.position.z + (scene.centerAnim.nearClip.z - scene.centerAnim.position.z) * tz;
			
			if (scene.centerAnim.depth >= scene.centerAnim.farClip)
				scene.centerAnim.enabled = false;				

			scene.centerAnim.depth++;	
		}
		
		if (scene.upAnim.enabled) {
			float tx = MathUtil.ease(scene.upAnim.depth, scene.upAnim.farClip, scene.upAnim.interpolation);
			float ty = MathUtil.ease(scene.upAnim.depth, scene.upAnim.farClip, scene.upAnim.interpolation);
			float tz = MathUtil.ease(scene.upAnim.depth, scene.upAnim.farClip, scene.upAnim.interpolation);

			scene.up.x = scene.upAnim.position.x + (scene.upAnim.nearClip.x - scene.upAnim.position.x) * tx;
			scene.up.y = scene.upAnim.position.y + (scene.upAnim.nearClip.y - scene.upAnim.position.y) * ty;
			scene.up.z = scene.upAnim.position.z + (scene.upAnim.nearClip.z - scene.upAnim.position.z) * tz;
			
			if (scene.upAnim.depth >= scene.upAnim.farClip)
				scene.upAnim.enabled = false;				

			scene.upAnim.depth++;	
		}

		if (scene.lookDirAnim.enabled) {
			float tx = MathUtil.ease(scene.lookDirAnim.depth, scene.lookDirAnim.farClip, scene.lookDirAnim.interpolation);
			float ty = MathUtil.ease(scene.lookDirAnim.depth, scene.lookDirAnim.farClip, scene.lookDirAnim.interpolation);
			float tz = MathUtil.ease(scene.lookDirAnim.depth, scene.lookDirAnim.farClip, scene.lookDirAnim.interpolation);

			scene.lookDir.x = scene.lookDirAnim.position.x + (scene.lookDirAnim.nearClip.x - scene.lookDirAnim.position.x) * tx;
			scene.lookDir.y = scene.lookDirAnim.position.y + (scene.lookDirAnim.nearClip.y - scene.lookDirAnim.position.y) * ty;
			scene.lookDir.z = scene.lookDirAnim.position.z + (scene.lookDirAnim.nearClip.z - scene.lookDirAnim.position.z) * tz;
			
			if (scene.lookDirAnim.depth >= scene.lookDirAnim.farClip)
				scene.lookDirAnim.enabled = false;				

			scene.lookDirAnim.depth++;	
		}			
	}

	/**
	 * With rotateViewport on, returns a new rectangle; otherwise returns the argument object
	 * itself.
	 */
	public Rect4 rotateRect(Rect4 rect) {
		if (rotateViewport) {
			DisplayManager.Side nextSide = AppController.graphicRenderer.pipeline.getNextSide();
			DisplayManager.Side currSide = AppController.graphicRenderer.pipeline.currentSide();

			Rect4 r = new Rect4();
			
			// rotation in degrees between the target side and the current side
			int flags = 0;
			
			// Same sides give 0 and opposite sides 180; neighbouring sides give 90 or 270.
			switch (nextSide) {
				case TOP:
					if (currSide == DisplayManager.Side.TOP) {
						flags = 0;
					}				
					if (currSide == DisplayManager.Side.BOTTOM) {
						flags = 180;
					}				
					if (currSide == DisplayManager.Side.LEFT) {
						flags = 270;
					}				
					if (currSide == DisplayManager.Side.RIGHT) {
						flags = 90;
					}					
				break;
				case BOTTOM:				
					if (currSide == DisplayManager.Side.TOP) {
						flags = 180;
					} else flags = 0;
					
					if (currSide == DisplayManager.Side.BOTTOM) {
						flags = 0;
					}
					if (currSide == DisplayManager.Side.LEFT) {
						flags = 90;
					}
					if (currSide == DisplayManager.Side.RIGHT) {
						flags = 270;
					}								
				break;
				case LEFT:
					if (currSide == DisplayManager.Side.TOP) {
						flags = 90;
					} else flags = 0;
					
					if (currSide == DisplayManager.Side.BOTTOM) {
						flags = 270;
					}
					if (currSide == DisplayManager.Side.LEFT) {
						flags = 0;
					}
					if (currSide == DisplayManager.Side.RIGHT) {
						flags = 180;
					}	
					break;
				case RIGHT:
					if (currSide == DisplayManager.Side.TOP) {
						flags = 270;
					} else flags = 0;
					
					if (currSide == DisplayManager.Side.BOTTOM) {
						flags = 90;
					}						
					if (currSide == DisplayManager.Side.LEFT) {
						flags = 180;
					}
					if (currSide == DisplayManager.Side.RIGHT) {
						flags = 0;
					}
				break;				
			}
			
			// Only the axis swap matters: 0 and 180 keep the rectangle, 90 and 270 exchange its
			// horizontal and vertical extents. Example: (-200, 120, 200, -120) at 90 becomes left
			// -120, top 200, right 120, bottom -200, that is 240 wide and 400 tall.
			switch (flags) {
				case 0:
				case 180:
					r.left = rect.left;
					r.top = rect.top;
					r.right = rect.right;
					r.bottom = rect.bottom;					
				break;
				case 90:			
				case 270:
					r.left = rect.bottom;
					r.top = rect.right;				
					r.right = rect.top;
					r.bottom = rect.left;
				break;	
			}
			
			return r;
		}
		
		return rect;
	}
		
	public void animate() {
		animateState();
	}

	/**
	 * Sets a view rectangle centered on the origin whose proportions follow the screen's
	 * long-to-short ratio k, clamped to 1.3333334..1.5 on tablet and large-mobile screens and to
	 * 1.5..1.775 otherwise. WIDTH mode derives the height from the width, HEIGHT mode the width
	 * from the height, truncated to whole units; NONE keeps both. Example: 1080x1920 phone, k =
	 * 1.778 clamped to 1.775, WIDTH mode with width 400 gives height (int) 710.0 = 710 and rect
	 * (-200, 355, 200, -355).
	 */
	public void adjustScreenSize(float baseWidth, float baseHeight) {
		Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
				
		float realWidth;
		float realHeight;
		
		// Orders the sides so realWidth is the longer one and k is at least 1 in either
		// orientation.
		if (screenSize.y > screenSize.x) {
			realWidth = screenSize.y;
			realHeight = screenSize.x;
		}
		else {
			realWidth = screenSize.x;
			realHeight = screenSize.y;
		}
		
		float k = realWidth / realHeight;
						
		if (AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.TABLET || AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.MOBILE_LARGE) {
			if (k > 1.5f) k = 1.5f;
			if (k < 1.3333334f) k = 1.3333334f; 
		}
		else {
	        if (k > 1.775f) k = 1.775f;
	        if (k < 1.5f) k = 1.5f; 
		}
		
		if (AppController.graphicRenderer.pipeline.getScaleMode() == DisplayManager.ScaleMode.WIDTH)
			baseHeight = (int)(baseWidth * k);		
		else if (AppController.graphicRenderer.pipeline.getScaleMode() == DisplayManager.ScaleMode.HEIGHT)
			baseWidth = (int)(baseHeight * k);
		
		scene.viewRect.left = -baseWidth / 2;
		scene.viewRect.top = baseHeight / 2;
		scene.viewRect.right = baseWidth / 2;
		scene.viewRect.bottom = -baseHeight / 2;
		
		logInfo("AdjustScreenSize( %.1f / %.1f )", baseWidth, baseHeight);
	}
	
	/**
	 * Stores the given object itself, so changes made to it elsewhere and by animate() are shared;
	 * its flags become this layer's zOrder.
	 */
	public void setScene(CameraState scene) {
		this.scene = scene;
		this.zOrder = scene.flags;
		
		dirty = true;
	}
	
	/**
	 * Only DRAW_2D sets a viewport and matrix here; DRAW_3D draws the children with whatever GL
	 * state is already current.
	 */
	public void draw(RenderState state) {
		if (enabled) {
			switch (scene.drawMode) {
				case DRAW_2D:
					applyViewport();
				break;
			}
									
			if (needsSort) {					
				children.sort(NodeList2.SortOrder.ASCENDING);
				needsSort = false;	
			}
			
			// The size is read once before the loop; null entries and invisible entities are
			// skipped.
			for (int i = 0, n = children.size(); i < n; ++i) {
				GraphicEntity entity = (GraphicEntity)children.get(i);	
				
				if (entity != null && entity.isVisible())
					entity.render(state);
			}
			
			// Recorded after all children have rendered, and only when the layer is enabled.
			state.currentLayer = this;
		}
	}
	
	public void addNode(GraphicEntity e) {
		children.add(e);
	}
	
	public void setNeedsSort(boolean needsSort) {
		this.needsSort = needsSort;
	}	

	public void removeNode(GraphicEntity e) {
		children.remove(e);
		children.compact();
	}
	
	/**
	 * Width and height are twice the absolute left and top of the rotated rectangle, which is its
	 * full extent when it is centered on the origin as adjustScreenSize makes it. The default
	 * rectangle gives 400x240, or 240x400 after a quarter turn.
	 */
	public Vec2 computeViewSize() {
		Rect4 viewRect = rotateRect(scene.viewRect);
		
	    return new Vec2((float) MathUtil.abs((double) viewRect.left) * 2, (float) MathUtil.abs((double) viewRect.top) * 2);
	}	
}
