/*
 * Keeps section meshes in a list keyed by x, y, z. getOrCreate runs findSlot's linear search and
 * builds and appends a new SectionMesh only on a miss. disposeAll releases each non-null mesh,
 * then empties the list.
 */
package unnamed;

import java.util.ArrayList;

public class MeshCache {
   private ArrayList<SectionMesh> slots = new ArrayList<>();

   public SectionMesh findSlot(int x, int y, int z) {
      for(int i = 0; i < this.slots.size(); ++i) {
         SectionMesh slot = this.slots.get(i);
         if(slot.posX == x && slot.posY == y && slot.posZ == z) {
            return slot;
         }
      }

      return null;
   }

   /**
    * On a hit, buffer and level are ignored even if they differ from those the cached mesh was
    * loaded with.
    */
   public SectionMesh getOrCreate(StridedByteBuffer buffer, int x, int y, int z, int level) {
      SectionMesh existing = this.findSlot(x, y, z);
      if(existing != null) {
         return existing;
      } else {
         SectionMesh created = new SectionMesh(buffer, x, y, z, level);
         this.slots.add(created);
         return created;
      }
   }

   public void disposeAll() {
      for(int i = 0; i < this.slots.size(); ++i) {
         SectionMesh slot = this.slots.get(i);
         if(slot.getMesh() != null) {
            slot.getMesh().release();
         }
      }

      this.slots.clear();
   }
}
