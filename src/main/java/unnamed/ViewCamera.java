/*
 * Turns a camera position and forward axis into a view matrix for GlRenderer. Callers set the
 * position and z axis, call computeMatrix, then apply; getMatrix hands out the same Mat4 that each
 * computeMatrix rewrites.
 */
package unnamed;

public class ViewCamera {
   private Vec4 position = new Vec4();
   private Vec4 zAxis;
   private Vec4 yAxis;
   private Vec4 xAxis;
   private float fieldOfView;
   private Mat4 matrix;

   public ViewCamera() {
      this.position.set(0.0f, 0.0f, 0.0f, 1.0f);
      this.zAxis = new Vec4();
      this.zAxis.set(0.0f, 0.0f, 1.0f, 0.0f);
      this.yAxis = new Vec4();
      this.yAxis.set(0.0f, 1.0f, 0.0f, 0.0f);
      this.xAxis = new Vec4();
      this.xAxis.set(1.0f, 0.0f, 0.0f, 0.0f);
      this.fieldOfView = 30.0f;
      this.matrix = new Mat4();
   }

   public float getFieldOfView() {
      return this.fieldOfView;
   }

   public void setFieldOfView(float fieldOfView) {
      this.fieldOfView = fieldOfView;
   }

   public void setPosition(Scale scale) {
      this.position.first = scale.x;
      this.position.second = scale.y;
      this.position.third = scale.z;
   }

   public Mat4 getMatrix() {
      return this.matrix;
   }

   public void setZAxis(Scale scale) {
      this.zAxis.first = scale.x ;
      this.zAxis.second = scale.y ;
      this.zAxis.third = scale.z ;
   }

   /**
    * Puts x, y and the negated forward axis into rows, translates them to the position and inverts
    * the result into matrix. xAxis is overwritten with yAxis crossed with the flipped axis, and
    * row1 is recomputed so the rows are at right angles.
    */
   public void computeMatrix() {
      Vec4 zAxisFlipped = new Vec4();
      MathUtil2.scale(zAxisFlipped, this.zAxis, -1.0f);
      Mat4 m = new Mat4();
      MathUtil2.identity(m);
      MathUtil2.cross(this.xAxis, this.yAxis, zAxisFlipped);
      MathUtil2.normalize3(m.row0, this.xAxis);
      MathUtil2.normalize3(m.row2, zAxisFlipped);
      MathUtil2.cross(m.row1, m.row2, m.row0);
      MathUtil2.translate(m, m, this.position);
      MathUtil2.invertAffine(this.matrix, m);
   }

   public void apply() {
      GlRenderer.setMatrix(1, this.matrix);
   }
}
