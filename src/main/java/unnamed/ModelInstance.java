/*
 * Wraps one animated model built from packed archive bytes. The constructor copies or wraps the
 * bytes, parses them with ArchiveReader and makes a GlTexture for each of up to five blocks. load
 * builds the animator from entry 0 and binds its pictures to those textures. It then acquires the
 * texture id and the slot/layer pair. release gives up all of these and the textures. The
 * remaining setters forward to the animator, so load must run before them.
 */
package unnamed;

public class ModelInstance {
   private ArchiveReader skeleton = new ArchiveReader();
   private GlTexture[] attachments = new GlTexture[5];
   private AutoReleaseParticle animator = new AutoReleaseParticle();
   private int slot = -1;
   private StridedByteBuffer buffer;
   private boolean ownsBuffer;

   public ModelInstance(StridedByteBuffer source, int length, int width, int height) {
      this(source, length, width, height, true);
   }

   /**
    * With ownsBuffer, the first length bytes are copied into a new array and the buffer is dropped
    * on release. Otherwise the buffer is built from source. Attachment slots at or beyond the
    * block count stay null.
    */
   public ModelInstance(StridedByteBuffer source, int length, int width, int height, boolean ownsBuffer) {
      this.ownsBuffer = ownsBuffer;
      if(this.ownsBuffer) {
         this.buffer = new StridedByteBuffer(new byte[length], 0);

         for(int i = 0; i < length; ++i) {
            this.buffer.setByte(i, source.getByte(i));
         }
      } else {
         this.buffer = new StridedByteBuffer(source);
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

   public void load(int slot, int width, int height) {
      this.animator.load(this.skeleton.getEntryData(0), width, height, true);

      // Picture j gets the attachment at the index findEntryValue returns, which must be below 5.
      for(int j = 0; j < this.skeleton.getEntrySize(0); ++j) {
         int slotId = this.skeleton.findEntryValue(0, j);
         this.animator.setPicture(j, this.attachments[slotId], width, height);
      }

      this.animator.seekFrame(0, 0.0F);
      this.animator.show();
      Engine.getCore().getTextures().acquire(this.animator.getTextureId());
      this.animator.commit();
      // slot starts at -1, so on a first load a nonnegative slot is always acquired here.
      this.setSlot(slot);
   }

   /**
    * Releases the texture id, the slot/layer pair and the animator before the attachment textures,
    * then nulls each attachment.
    */
   public void release() {
      Engine.getCore().getTextures().release(this.animator.getTextureId());
      Engine.getCore().getTextures().release(this.slot, this.animator.getLayer());
      this.animator.release();

      for(int i = 0; i < MathUtils.lengthOf(this.attachments); ++i) {
         if(this.attachments[i] != null) {
            this.attachments[i].releaseTexture();
            this.attachments[i] = null;
         }
      }

      if(this.ownsBuffer) {
         this.buffer = null;
      }

   }

   /**
    * Moves the slot hold: the old pair is released if the old slot was nonnegative, and the new
    * one acquired if the new slot is nonnegative. Passing the current slot does nothing.
    */
   public void setSlot(int slot) {
      if(this.slot != slot) {
         if(this.slot >= 0) {
            Engine.getCore().getTextures().release(this.slot, this.animator.getLayer());
         }

         this.slot = slot;
         if(this.slot >= 0) {
            Engine.getCore().getTextures().acquire(this.slot, this.animator.getLayer());
         }

      }
   }

   public void setScale(float scale) {
      this.animator.setUniformScale(scale);
   }

   public void setRange(float start, float end) {
      this.animator.setRange(start, end);
   }

   public void setOffset(float x, float y) {
      this.animator.setOffset(x, y);
   }

   public void setSpeed(float speed) {
      this.animator.setSpeed(speed);
   }

   public void setDepth(float depth) {
      this.animator.setDepth(depth);
   }

   public void setLayer(int layer) {
      this.animator.setLayer(layer);
   }

   public void tick() {
      this.animator.tick();
   }

   public void commit() {
      this.animator.commit();
   }

   public void reset() {
      this.animator.countFrames();
   }
}
