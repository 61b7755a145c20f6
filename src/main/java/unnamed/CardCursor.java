/*
 * Holds a strip slot index and whether that slot is owned.
 */
package unnamed;

public class CardCursor extends Node2 {
   public int slot;
   public boolean owned;

   public CardCursor(int slot, boolean owned) {
      this.slot = slot;
      this.owned = owned;
   }
}
