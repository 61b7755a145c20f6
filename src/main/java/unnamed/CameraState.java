/*
 * Holds a camera's settings and its per-property animation tracks as public fields that
 * CameraRenderer reads and writes directly. Defaults are 2D drawing, a 400 by 240 view rectangle
 * centered on the origin, zoom 0.8, scale 1 and up along +y, with every track freshly constructed.
 */
package unnamed;

public class CameraState {
	public CameraRenderer.DrawMode drawMode;
	
	public Rect4 viewRect;	
	
	public float nearZ;
	public float farZ;
	public float cameraZ;

	/**
	 * Copied into the renderer's zOrder by CameraRenderer.setScene.
	 */
	public int flags;
		
	public float zoom;

	public float angle;

	public float scale;
	
	public float offsetX;
	public float offsetY;
	
	public float rotateX;
	public float rotateY;
	public float rotateZ;
	
	public Vec3 eye;
	public Vec3 center;
	public Vec3 up;
	
	public Vec3 lookDir;

	/**
	 * One track per animated property: CameraRenderer.animateState moves the property from
	 * position toward nearClip as depth counts up to farClip, reading only the x component for
	 * scalar properties.
	 */
	public RenderParams zoomAnim;
	public RenderParams angleAnim;
	public RenderParams scaleAnim;
	public RenderParams offsetXAnim;
	public RenderParams offsetYAnim;
	public RenderParams rotateXAnim;
	public RenderParams rotateYAnim;
	public RenderParams rotateZAnim;	
	public RenderParams eyeAnim;
	public RenderParams centerAnim;
	public RenderParams upAnim;
	public RenderParams lookDirAnim;
	
	public CameraState() {
		drawMode = CameraRenderer.DrawMode.DRAW_2D;
		viewRect = new Rect4(-200.0f, 120.0f, 200.0f, -120.0f);

		nearZ = -500.0f;
		cameraZ = -500.0f;
		farZ = 500.0f;
		
		flags = 0;
		
		zoom = 0.8f;		
		
		angle = 0.0f;
		
		scale = 1.0f;
		
		offsetX = 0.0f;
		offsetY = 0.0f;
		
		rotateX = 0.0f;		
		rotateY = 0.0f;		
		rotateZ = 0.0f;
		
		eye = new Vec3(0.0f, 0.0f, 0.0f);
		center = new Vec3(0.0f, 0.0f, 0.0f);
		up = new Vec3(0.0f, 1.0f, 0.0f);
		
		lookDir = new Vec3(0.0f, 0.0f, 0.0f);
		
		zoomAnim = new RenderParams();
		angleAnim = new RenderParams();
		scaleAnim = new RenderParams();
		offsetXAnim = new RenderParams();
		offsetYAnim = new RenderParams();
		rotateXAnim = new RenderParams();
		rotateYAnim = new RenderParams();
		rotateZAnim = new RenderParams();
		
		eyeAnim = new RenderParams();
		centerAnim = new RenderParams();
		upAnim = new RenderParams();
		lookDirAnim = new RenderParams();		
	}
}
