/*
 * Like ModelInstance, it always copies the archive bytes and builds up to five attachment
 * textures. It then drives several AnimatedSprite joints that share them, with at most 185 joints.
 * load creates count joints, each bound to the same pictures and holding its texture id plus the
 * slot with its own layer. Each joint is left frozen. release undoes this for the joints made by
 * the last load. The per-joint setters forward by index, and several call a differently named
 * sprite method.
 */
package unnamed;

public class SkinnedModel {
   private ArchiveReader skeleton = new ArchiveReader();
   private GlTexture[] attachments = new GlTexture[5];
   private AnimatedSprite[] joints = new AnimatedSprite[185];
   private int count = 0;
   private int slot = -1;
   private StridedByteBuffer buffer;

   public SkinnedModel(StridedByteBuffer source, int length, int width, int height) {
      this.buffer = new StridedByteBuffer(new byte[length], 0);

      for(int i = 0; i < length; ++i) {
         this.buffer.setByte(i, source.getByte(i));
      }

      this.skeleton.load(this.buffer, length);
      int blockCount = this.skeleton.getBlockCount();

      for(int t = 0; t < MathUtils.lengthOf(this.attachments); ++t) {
         if(t < blockCount) {
            this.attachments[t] = new GlTexture();
            this.attachments[t].loadFromDataRegion(this.skeleton.getResource(t), this.skeleton.getEntryOffset(t), 0, width, height, 32819);
         } else {
            this.attachments[t] = null;
         }
      }

   }

   /**
    * count must not exceed 185. slot is stored as given and acquired with each joint's layer, even
    * if it is negative.
    */
   public void load(int count, int slot, int width, int height) {
      this.count = count;
      this.slot = slot;

      for(int i = 0; i < this.count; ++i) {
         this.joints[i] = new AnimatedSprite();
         this.joints[i].load(this.skeleton.getEntryData(0), width, height);

         for(int j = 0; j < this.skeleton.getEntrySize(0); ++j) {
            int slotId = this.skeleton.findEntryValue(0, j);
            this.joints[i].setPicture(j, this.attachments[slotId], width, height);
         }

         this.joints[i].seekFrame(0, 0.0F);
         this.joints[i].show();
         Engine.getCore().getTextures().acquire(this.joints[i].getTextureId());
         Engine.getCore().getTextures().acquire(this.slot, this.joints[i].getLayer());
         this.joints[i].freeze();
      }

   }

   /**
    * Walks only joints 0 to count-1 from the last load, then releases and nulls every attachment.
    */
   public void release() {
      int i;
      for(i = 0; i < this.count; ++i) {
         Engine.getCore().getTextures().release(this.joints[i].getTextureId());
         Engine.getCore().getTextures().release(this.slot, this.joints[i].getLayer());
         this.joints[i].release();
      }

      for(i = 0; i < MathUtils.lengthOf(this.attachments); ++i) {
         if(this.attachments[i] != null) {
            this.attachments[i].releaseTexture();
         }

         this.attachments[i] = null;
      }

      this.buffer = null;
   }

   /**
    * Pauses the joint's animation.
    */
   public void prepareJoint(int index) {
      this.joints[index].pause();
   }

   /**
    * Unfreezes the joint that load or commitJoint froze.
    */
   public void tickJoint(int index) {
      this.joints[index].unfreeze();
   }

   /**
    * Freezes the joint, as load does after setup.
    */
   public void commitJoint(int index) {
      this.joints[index].freeze();
   }

   /**
    * Resumes a joint paused by prepareJoint.
    */
   public void resetJoint(int index) {
      this.joints[index].resume();
   }

   /**
    * Sets the joint's rotation, not an offset.
    */
   public void setJointOffset(int index, float offset) {
      this.joints[index].setRotation(offset);
   }

   public void setJointPosition(int index, float x, float y) {
      this.joints[index].setOffset(x, y);
   }

   /**
    * Sets the joint's time; getJointWeight reads it back.
    */
   public void setJointSpeed(int index, float speed) {
      this.joints[index].setTime(speed);
   }

   /**
    * Sets the joint's frame.
    */
   public void setJointMode(int index, int mode) {
      this.joints[index].setFrame(mode);
   }

   /**
    * Calls setOffset just as setJointPosition does, so both write the same offset.
    */
   public void setJointRange(int index, float start, float end) {
      this.joints[index].setOffset(start, end);
   }

   /**
    * Sets the joint's alpha.
    */
   public void setJointDepth(int index, float scale) {
      this.joints[index].setAlpha(scale);
   }

   public void setJointScale(int index, float scale) {
      this.joints[index].setUniformScale(scale);
   }

   /**
    * Passes layer to setColor.
    */
   public void setJointLayer(int index, int layer) {
      this.joints[index].setColor(layer);
   }

   public int getCount() {
      return this.count;
   }

   public float getJointWeight(int index) {
      return this.joints[index].getTime();
   }
}
