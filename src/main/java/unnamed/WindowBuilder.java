/*
 * A SpriteWidget with LineParams bounds and a short delay stored by setDelay.
 */
package unnamed;

public class WindowBuilder extends SpriteWidget {
   private short delay;

   public WindowBuilder() {
      this.bounds = new LineParams();
   }

   public void setDelay(short delay) {
      this.delay = delay;
   }
}
