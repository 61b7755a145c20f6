/*
 * Holds a copy of a ConstraintWidget's x, y, width and height and, for each anchor, its target,
 * margin, strength and connection priority. The constructor and load read these values from a
 * widget. save writes position and size back and reconnects each anchor looked up by type, so a
 * snapshot can be applied to any widget with anchors of the same types.
 */
package unnamed;

import java.util.ArrayList;

public class Snapshot {
   /**
    * One entry per anchor that getAnchors returned at construction, in that order; load and save
    * keep the count fixed.
    */
   private ArrayList<Snapshot.Entry> entries = new ArrayList<>();
   private int x;
   private int y;
   private int width;
   private int height;

   public Snapshot(ConstraintWidget source) {
      this.x = source.getX();
      this.y = source.getY();
      this.width = source.getWidth();
      this.height = source.getHeight();
      ArrayList<ConstraintAnchor> list = source.getAnchors();
      int size = list.size();

      for(int index = 0; index < size; ++index) {
         ConstraintAnchor item = list.get(index);
         this.entries.add(new Snapshot.Entry(item));
      }

   }

   /**
    * Reads the geometry again and refreshes each entry from source's anchor of the same type;
    * anchors added since construction are not captured.
    */
   public void load(ConstraintWidget source) {
      this.x = source.getX();
      this.y = source.getY();
      this.width = source.getWidth();
      this.height = source.getHeight();
      int size = this.entries.size();

      for(int index = 0; index < size; ++index) {
         this.entries.get(index).load(source);
      }

   }

   /**
    * Geometry is set before the anchors are reconnected.
    */
   public void save(ConstraintWidget target) {
      target.setX(this.x);
      target.setY(this.y);
      target.setWidth(this.width);
      target.setHeight(this.height);
      int size = this.entries.size();

      for(int index = 0; index < size; ++index) {
         this.entries.get(index).save(target);
      }

   }

   static class Entry {
      private ConstraintAnchor reference;
      private ConstraintAnchor referent;
      private int margin;
      private ConstraintAnchor.Strength strength;
      /**
       * Holds the anchor's connection priority.
       */
      private int connectionType;

      public Entry(ConstraintAnchor source) {
         this.reference = source;
         this.referent = source.getTarget();
         this.margin = source.getMargin();
         this.strength = source.getStrength();
         this.connectionType = source.getConnectionPriority();
      }

      public void load(ConstraintWidget source) {
         // Re-resolves the reference through the source. A null result gives a null referent,
         // margin and connection type 0, and STRONG strength.
         this.reference = source.getAnchor(this.reference.getType());
         int newSlot;
         if (this.reference != null) {
            this.referent = this.reference.getTarget();
            this.margin = this.reference.getMargin();
            this.strength = this.reference.getStrength();
            newSlot = this.reference.getConnectionPriority();
         } else {
            this.referent = null;
            newSlot = 0;
            this.margin = 0;
            this.strength = ConstraintAnchor.Strength.STRONG;
         }

         this.connectionType = newSlot;
      }

      public void save(ConstraintWidget target) {
         // Looks up target's anchor by the stored type and connects it with the stored referent,
         // margin, strength and priority.
         target.getAnchor(this.reference.getType()).connect(this.referent, this.margin, this.strength, this.connectionType);
      }
   }
}
