/*
 * Builds and applies the projection for a 480 by 320 view. update lets the view camera compute its
 * matrix, then rebuilds the perspective and ortho matrices when the field of view changes. apply
 * sets viewport, depth range and scissor, applies the view camera, then loads the projection as
 * matrix 0. The projection is the perspective matrix rotated about Z by the renderer scale, read
 * as degrees.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class ProjectionCamera {
    private IntRect3 viewport;
    private IntPair depthRange;
    private Vec2F perspective;
    private float aspect;
    private int[] offset;
    private IntRect3 scissor;
    private Vec2F screenSize;
    private float lastAngle;
    private float lastScale;
    private ViewCamera viewCamera;
    private Mat4 tempMatrix;
    private Mat4 orthoMatrix;
    private Mat4 projection;

    public ProjectionCamera() {
        this.viewport = new IntRect3();

        this.viewport.left   = 0;
        this.viewport.top    = 0;
        this.viewport.right  = 480;
        this.viewport.bottom = 320;

        this.depthRange = new IntPair();
        this.depthRange.first  = 0;
        this.depthRange.second = 1;
        this.perspective = new Vec2F();
        this.perspective.posX = 10.0f;
        this.perspective.posY = 1e6f;
        // Derived once from the default viewport, 480 / 320 = 1.5; nothing later in this class
        // recomputes it.
        this.aspect = ((float) viewport.right) / ((float) viewport.bottom);
        this.offset = new int[2];
        this.offset[0] = 0;
        this.offset[1] = 0;
        this.scissor = new IntRect3();

        this.scissor.left   = 0;
        this.scissor.top    = 0;
        this.scissor.right  = 480;
        this.scissor.bottom = 320;
        this.screenSize = new Vec2F();
        this.screenSize.posX = 480.0f;
        this.screenSize.posY = 320.0f;
        this.lastAngle = 0.0f;
        this.viewCamera = new ViewCamera();
        this.tempMatrix = new Mat4();
        this.orthoMatrix = new Mat4();
        this.projection = new Mat4();
    }

    private void applyViewport() {
        // Rebuild the projection when the renderer scale changes
        if (this.lastScale != GlRenderer.getScale()) {
           this.lastScale = GlRenderer.getScale();
           MathUtil2.rotateZ(this.projection, this.tempMatrix, MathUtil2.toRadians(this.lastScale));
        }
        GlRenderer.setMatrix(0, this.projection);
    }

    public Mat4 getOrthoMatrix() {
        return orthoMatrix;
    }

    protected void updateProjection() {
        float angle = viewCamera.getFieldOfView();
        // Rebuilds only when the angle differs from the last one built, so aspect or screen size
        // take effect only on the next angle change.
        if (angle != lastAngle) {
            float fov = (float) Math.PI * angle / 180.0f;

            // f is half the cotangent of half the angle, and 2n/(n/f) reduces to 2f; at 90 degrees
            // f is 0.5, the Y scale 1 and the X scale 1/1.5, about 0.667.
            float f = 0.5f / MathUtil2.tan(fov * 0.5f);
            float n = perspective.posX;
            float m = perspective.posY;

            MathUtil2.identity(tempMatrix);
            tempMatrix.row0.first = 2.0f * n / (n / f) / aspect;
            tempMatrix.row1.second = 2.0f * n / (n / f);
            tempMatrix.row2.third = -(m + n) / (m - n);
            tempMatrix.row3.third = -2.0f * m * n / (m - n);
            tempMatrix.row2.fourth = -1.0f;
            tempMatrix.row3.fourth = 0.0f;
            MathUtil2.rotateZ(projection, tempMatrix, MathUtil2.toRadians(lastScale));

            // The ortho extent is n/f scaled by screen size against 480 by 320; at the default
            // size and 90 degrees, sw is 10/0.5 = 20, giving an X scale of 2*10/20/1.5, about
            // 0.667.
            float sw = screenSize.posX / 480.0f * n / f;
            float sh = screenSize.posY / 320.0f * n / f;
            MathUtil2.identity(orthoMatrix);
            orthoMatrix.row0.first = 2.0f * n / sw / aspect;
            orthoMatrix.row1.second = 2.0f * n / sh;
            orthoMatrix.row2.third = (n + m) / n;
            orthoMatrix.row3.third = -2.0f * m * n / n;
            orthoMatrix.row2.fourth = -1.0f;
            orthoMatrix.row3.fourth = 0.0f;

            lastAngle = angle;
        }
    }

    public void update() {
        viewCamera.computeMatrix();
        updateProjection();
    }

    public void apply() {
        // Set viewport and depth range
        GlRenderer.setViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
        GlRenderer.setDepthRange(depthRange.first, depthRange.second);
        // Enable the scissor test and set the scissor box
        GlRenderer.enable(GL10.GL_SCISSOR_TEST);
        GlRenderer.setScissor(scissor.left, scissor.top, scissor.right, scissor.bottom);
        viewCamera.apply();
        applyViewport();
    }

    public ViewCamera getViewCamera() {
        return viewCamera;
    }
}
