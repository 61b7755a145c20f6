/*
 * A SpriteWidget whose bounds are set to a new LineParams.
 */
package unnamed;

public class LinePainter extends SpriteWidget {
   public LinePainter() {
      this.bounds = new LineParams();
   }
}
