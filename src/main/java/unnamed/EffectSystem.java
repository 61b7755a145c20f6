/*
 * Manages sprite voices for effects. One list, behind head, holds packs that have been
 * decompressed into buffers from a shared pool and are keyed by index. A second list, behind root,
 * holds playing AnimationPlayer voices. loadPcks opens the four pack resources on demand, and
 * releasePcks unlocks them. addEffect finds or loads a pack, builds a voice from the entry chosen
 * by layer, registers it and appends it. clearNodes frees the packs and resets the pool;
 * releaseEffects and resetEffects tear voices down fully or only partly.
 */
package unnamed;

public class EffectSystem implements ResourceFileNames, Disposable
{
	 /**
	  * Sentinel of the pack list; right and left serve as next and prev.
	  */
	 private TreeNode head;
	 private int mode;
	    /**
	     * Index of the entry in each pack's motion data that addEffect builds voices from; set it
	     * before calling addEffect.
	     */
	    private int layer;
	    /**
	     * Sentinel of the voice list; voices stay in the order they were added.
	     */
	    public SortedNode root;
	    /**
	     * Pack resource ids in the order effect01, effect02, effect03, weapon; -1 while not
	     * loaded.
	     */
	    private int[] pckIds;
	    
	  public TreeNode findEntry(int id)
	    {
	        TreeNode node = this.head; 

	        // The do-while steps past the sentinel before comparing, so the head's own index is
	        // never matched.
	        do
	        {
	            node = node.right;
	            if (node == null)
	            {
	                return null;
	            }
	        } while (node.index != id);

	        return node;
	    }

	    public void clear()
	    {
	        this.clearNodes();
	    }

	    public void setPckIds(int[] ids)
	    {
	        this.pckIds[0] = ids[0];
	        this.pckIds[1] = ids[1];
	        this.pckIds[2] = ids[2];
	        this.pckIds[3] = ids[3];
	    }



	    public int getPckId(int index)
	    {
	        return this.pckIds[index];
	    }

	    public void clearNodes()
	    {
	        for (TreeNode node = this.head.right; node != null; node = node.right)
	        {
	            // Each pack releases its motion data and returns its buffer to the shared pool;
	            // the pool itself is cleared only after the loop.
	            node.motion.release();

	            if (node.data != null)
	            {
	            	SharedBytePool.getInstance().release(node.data);
	                node.data = null;
	            }
	        }

	        this.head.right = null;
	        this.head.left = null;
	        SharedBytePool.getInstance().clear();
	    }

	    public void releaseEffects()
	    {
	    	 // Full teardown of every voice: stop, hide, detach, release, and frame set to -1; the
	    	 // list is then emptied.
	    	 for (SortedNode node = this.root.next; node != null; node = node.next)
	         {
	             node.payload.stop();
	             node.payload.hide();
	             node.payload.unregister();
	             node.payload.release();
	             node.payload.setFrame(-1);
	         }

	         this.root.next = null;
	         this.root.prev = null;
	    }

	    public void setMode(int value)
	    {
	        this.mode = value;
	    }

	    public void resetEffects()
	    {
	    	// Only detaches each voice and sets its frame to 0, leaving the list linked, unlike
	    	// releaseEffects.
	    	for (SortedNode node = this.root; (node = node.next) != null; )
            {
                node.payload.unregister();
                node.payload.setFrame(0);
            }
	    }

	    public void setLayer(int value)
	    {
	        this.layer = value;
	    }

	    public boolean loadPcks()
	    {
	    	 // A slot is opened only while it is negative, so repeated calls keep packs already
	    	 // loaded; the first failure returns false and leaves earlier slots loaded.
	    	 if (this.pckIds[0] < 0)
	         {
	    		 this.pckIds[0] = Engine.getInstance().loadResource(4, "effect01.pck");

	             if (this.pckIds[0] < 0)
	             {
	                 return false;
	             }
	         }

	         if (this.pckIds[1] < 0)
	         {
	        	 this.pckIds[1] = Engine.getInstance().loadResource(4, "effect02.pck");

	             if (this.pckIds[1] < 0)
	             {
	                 return false;
	             }
	         }

	         if (this.pckIds[2] < 0)
	         {
	        	 this.pckIds[2] = Engine.getInstance().loadResource(4, "effect03.pck");

	             if (this.pckIds[2] < 0)
	             {
	                 return false;
	             }
	         }

	         if (this.pckIds[3] < 0)
	         {
	        	 this.pckIds[3] = Engine.getInstance().loadResource(4, "weapon.pck");

	             if (this.pckIds[3] < 0)
	             {
	                 return false;
	             }
	         }

	         return true;
	    }

	    public void releasePcks()
	    {
	    	// Unlocks each loaded pack and marks its slot -1, so loadPcks opens it again.
	    	for (int i = 0; i < 4; i++)
	        {
	            if (this.pckIds[i] >= 0)
	            {
	            	  Engine.getInstance().setResourceLocked(this.pckIds[i],  false);
	                this.pckIds[i] = -1;
	            }
	        }
	    }

	    public int[] getPckIds()
	    {
	        return this.pckIds;
	    }

	    public int getMode()
	    {
	        return this.mode;
	    }

	    public int getLayer()
	    {
	        return this.layer;
	    }

	    public EffectSystem()
	    {
	        this.head = new TreeNode();
	        this.root = new SortedNode();
	        this.pckIds = new int[4];
	        // All four slots start at -1, meaning not loaded.
	        MemoryFill.fillInts(-1, this.pckIds, this.pckIds.length);
	    }
	    public boolean loadEffect(int row, int aniIdx)
	    {
	        // the row range selects which of the four packs holds the entry
	        int type = 0;
	        if (row >= 0 && row <= 32)
	        {
	            type = 0;
	        }
	        else if (row >= 35 && row <= 58)
	        {
	            type = 1;
	        }
	        else if (row >= 58 && row <= 85)
	        {
	            type = 2;
	        }
	        else if (row >= 90)
	        {
	            type = 3;
	        }

	        // Rows outside the ranges, such as 33, 34 or 86 to 89, keep pack 0, and row 58 lands
	        // in pack 1; row must still be a valid index into pckFiles.
	        String pckName =pckFiles[row];
	        int[] entryCount = new int[1];

	        StridedByteBuffer res = Engine.getInstance().loadBitmap(this.pckIds[type], pckName, entryCount);

	       

	        // The inflated size comes from bytes 4 to 7 of the resource; 0 fails before any pool
	        // buffer is taken.
	        int uncompressedSize = res.getIntLE(4);

	        if (uncompressedSize == 0)
	        {
	            return false;
	        }

	        TreeNode node = new TreeNode();
	        node.index = aniIdx;

	        // The buffer comes from SharedBytePool and goes back to it on a parse failure or in
	        // clearNodes.
	        node.data = SharedBytePool.getInstance().allocate(uncompressedSize);
	       

	       
	        UncompressWorker.inflate(res, node.data);

	        StridedByteBuffer data = new StridedByteBuffer(node.data);
	        String[] entryName = new String[1];
	        int hash = FileLoader.hashName(anaFiles[aniIdx], entryName);

	        EntryHeader header = FileLoader.findEntryInStream(entryName[0], hash, data);

	        data = new StridedByteBuffer(data);
	        data.advance(header.offset);

	        // The entry header's checksum is passed on to the motion loader.
	        if (!node.motion.load(data, header.checksum))
	        {
	            SharedBytePool.getInstance().release(node.data);
	            node.data = null;
	            return false;
	        }

	        // New packs go at the tail, so findEntry returns the earliest pack when an index
	        // repeats.
	        TreeNode cur = this.head;

	        while (cur.right != null)
	        {
	            cur = cur.right;
	        }

	        cur.right = node;
	        node.left = cur;

	        return true;
	    }

	    /**
	     * Sets mode to 1 and loads the pack if needed. It then builds a voice from the current
	     * layer entry, gives it one picture per entry item, and sets offset, sequence, optional
	     * start frame, delay, kind and step. Finally it registers the voice with the renderer and
	     * task list and appends it.
	     */
	    public boolean addEffect(int row, int emitterIdx, int clipId, int obj, float offsetX, float offsetY, int anchor, int delay, int kind, int step)
	    {
	        this.setMode(1);

	        SortedNode node = new SortedNode();
	        TreeNode entry = this.findEntry(emitterIdx);

	        if (entry == null)
	        {
	            // The result of loadEffect is not checked; the second lookup decides whether to go
	            // on.
	            this.loadEffect(row, emitterIdx);
	            entry = this.findEntry(emitterIdx);

	            if (entry == null)
	            {
	                return false;
	            }
	        }

	        node.payload.load(entry.motion.getEntryData(this.getLayer()),  3,  1, true);

	        MeshBuffer image = new MeshBuffer();

	        // Picture i comes from the pack resource named by item i of the layer entry, with
	        // getEntryOffset giving its size.
	        for (int i = 0; i < entry.motion.getEntrySize(this.getLayer()); i++)
	        {
	        	 image.load(entry.motion.getResource(entry.motion.findEntryValue(this.getLayer(), i)), entry.motion.getEntryOffset(entry.motion.findEntryValue(this.getLayer(), i)), 0, 3, 1, 32819);
	        	 node.payload.setPicture( i, image, 3, 1);
	        }

	        node.payload.setOffset(offsetX, offsetY);
	        node.payload.playSequence(clipId, 0.0f);

	        // anchor 0 keeps the sequence's first frame; any other value jumps to that frame.
	        if (anchor != 0)
	        {
	            node.payload.setCurrentFrame(anchor);
	        }

	        node.payload.setFrameTime(0.0f);
	        node.payload.setDelay(delay);
	        node.payload.kind = kind;
	        node.payload.setFrame( 0);
	        // step must be set before register, which attaches the voice to the renderer slot that
	        // step names.
	        node.payload.setStep(step);
	        node.payload.register();

	        SortedNode cur;

	        cur = this.root;

	        while (cur.next != null)
	        {
	            cur = cur.next;
	        }

	        // The voice keeps obj in its next field.
	        node.payload.next = obj;

	        node.prev = cur;
	        cur.next = node;

	        return true;
	    }
}
