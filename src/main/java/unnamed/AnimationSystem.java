/*
 * Keeps two doubly linked lists, each behind a sentinel head: packs decompressed from archives,
 * keyed by aniIdx, and a chain of live particle effects, keyed by id. addEffect finds or loads the
 * pack for aniIdx through loadEffect, builds the effect from the pack's entry 0, gives it one
 * texture per generator, starts it and appends it. setPckIds must supply resource ids before any
 * load, because they start at -1. reset tears everything down in a fixed order: release the
 * effects, unlink them, then drop the packs.
 */
package unnamed;

public class AnimationSystem implements ResourceFileNames, Disposable
{

	 /**
	  * The sentinel holds no effect, so every walk starts at sentinel.next and an unlink always
	  * has a non-null prev.
	  */
	 private ChainNode sentinel;
	 /**
	  * Entries are appended by loadEffect and removed only all at once, by clearPcks.
	  */
	 private ListEntry pckSentinel;
	 /**
	  * Resource ids of the four packs, -1 until setPckIds; loadEffect passes the one picked by row
	  * to loadBitmap.
	  */
	 private int[] pckIds;
	 /**
	  * -1 after construction and reset; addEffect sets it to 1 as soon as it is called, even if
	  * the call then fails.
	  */
	 private int current;

	  public AnimationSystem()
	    {
	        this.sentinel = new ChainNode();
	        this.pckSentinel = new ListEntry();
	        this.pckIds = new int[4];
	        this.current = -1;
	        this.sentinel.next = null;
	        this.sentinel.prev = null;
	        this.pckSentinel.next = null;
	        this.pckSentinel.prev = null;
	        this.pckSentinel.data = null;
	        this.pckSentinel.id = 0;
	        this.pckIds[0] = -1;
	        this.pckIds[1] = -1;
	        this.pckIds[2] = -1;
	        this.pckIds[3] = -1;
	    }

	    public void releaseAll()
	    {
	        // Resets every effect and calls disableSlot on those whose getActive is 1, leaving the
	        // chain itself linked.
	        for (ChainNode n = this.sentinel; (n = n.next) != null;)
	        {
	        	  n.data.reset();
	                  if (n.data.getActive() == 1)
	                  {
	                      n.data.disableSlot();
	                  }
	        }
	    }

	    public void  removeById(int id)
	    {
	        // Deactivates and unlinks only the first effect whose index matches; an unknown id
	        // changes nothing.
	        for (ChainNode current = this.sentinel.next; current != null; current = current.next)
	        {
	            if (current.data.getIndex() != id)
	            {
	                continue;
	            }

	            current.data.deactivate();

	            if (current.next != null)
	            {
	                current.prev.next = current.next;
	                current.next.prev = current.prev;
	            }
	            else
	            {
	                current.prev.next = null;
	            }

	            break;
	        }
	    }

	    public void setPckIds(int[] ids)
	    {
	        // ids must have at least four entries; only the first four are copied.
	        this.pckIds[0] = ids[0];
	        this.pckIds[1] = ids[1];
	        this.pckIds[2] = ids[2];
	        this.pckIds[3] = ids[3];
	    }

	    public boolean loadEffect(int row, int aniIdx)
	    {
	        int packIndex = 0;

	        int[] entryCountHolder = new int[1];

	        // the row range selects which of the four packs holds the entry
	        if (row >= 0 && row <= 32)
	        {
	            packIndex = 0;
	        }
	        else if (row >= 35 && row <= 58)
	        {
	            packIndex = 1;
	        }
	        else if (row >= 58 && row <= 85)
	        {
	            packIndex = 2;
	        }
	        else if (row >= 90)
	        {
	            packIndex = 3;
	        }

	        // row also indexes pckFiles, so it must be a valid index there. Rows outside the four
	        // ranges, such as 33 or 87, keep pack 0, and row 58 matches the second range first, so
	        // it goes to pack 1.
	        String pckFile = ResourceFileNames.pckFiles[row];

	        StridedByteBuffer resource = Engine.getInstance().loadBitmap(this.pckIds[packIndex], pckFile, entryCountHolder);

	       
	        // Bytes 4 to 7 of the loaded resource give the inflated size; a size of 0 fails before
	        // any buffer is allocated.
	        int size = resource.getIntLE(4);

	        if (size == 0)
	        {
	            return false;
	        }

	        ListEntry nnode = new ListEntry();

	        nnode.id = aniIdx;

	        nnode.data  = new StridedByteBuffer(new byte[size],0);

	        // The pack is inflated into a buffer of exactly that size, and the entry named by
	        // anaFiles[aniIdx] is then found by its hash.
	        UncompressWorker.inflate(resource, nnode.data);

	        StridedByteBuffer data = new StridedByteBuffer(nnode.data);

	        String[] hashPrefix = new String[1];
	        int hash = FileLoader.hashName(ResourceFileNames.anaFiles[aniIdx], hashPrefix);
	        EntryHeader  header = FileLoader.findEntryInStream(hashPrefix[0], hash, data);
	        // The entry is parsed from a new view moved forward by header.offset.
	        data = new StridedByteBuffer(data);
	        data.advance(header.offset);

	        // If the entry fails to parse, false is returned and the node is never linked.
	        if (!nnode.state.load(data))
	        {
	            return false;
	        }

	        // New packs go at the tail, so findPck returns the earliest-loaded pack when an aniIdx
	        // repeats.
	        ListEntry last = this.pckSentinel;

	        while (last.next != null)
	        {
	            last = last.next;
	        }

	        last.next = nnode;
	        nnode.prev = last;
	        return true;
	    }
	    /**
	     * Any failure returns false and leaves the new effect unlinked.
	     */
	    public boolean addEffect(int id, int row, int aniIdx)
	    {
	        this.current = 1;

	        ListEntry pck = this.findPck(aniIdx);

	        if (pck == null)
	        {
	            if (!this.loadEffect(row, aniIdx))
	            {
	                return false;
	            }
	            // Looked up again because loadEffect appends the pack but does not return it.
	            pck = this.findPck(aniIdx);

	            if (pck == null)
	            {
	                return false;
	            }
	        }

	        ChainNode nnode = new ChainNode();
	        
	        nnode.next = null;

	        nnode.data.setIndex( id);

	        // Only entry 0 of the pack serves as the effect definition.
	        if (!nnode.data.load(pck.state.findEntry(0), 3, 1))
	        {
	            return false;
	        }

	        for (int i = 0; i < nnode.data.getGeneratorCount(); ++i)
	        {
	        	GlTexture texture  = new GlTexture();
	            // The generator's texture id selects both the picture data and the value passed as
	            // its size, which comes from getEntryOffset.
	            StridedByteBuffer picture = pck.state.getEntryData( nnode.data.getTextureId(i));
	            int size = pck.state.getEntryOffset( nnode.data.getTextureId(i));

	            if (!texture.loadFromDataRegion(picture, size, 0, 3, 1, 32819))
	            {
	                return false;
	            }

	            nnode.data.setTexture( i, texture, 3, 1);
	        }

	        nnode.data.start();
	        nnode.data.restart();

	        Mat4 matrix = new Mat4();

	        // A new effect starts with an identity transform at time 0 (restart put its generators
	        // there) and its clock at the normal rate.
	        MathUtil2.identity( matrix);
	        nnode.data.setTransform( matrix);

	        ChainNode cl;
	        // Walk to the tail, so effects stay in insertion order.
	        for (cl = this.sentinel; cl.next != null; cl = cl.next)
	        {
	        }

	        cl.next = nnode;
	        nnode.prev = cl;

	        return true;
	    }
	    
	    public ChainNode findById(int id)
	    {
	    	 // Returns the first effect with that index, or null.
	    	 for (ChainNode i =  this.sentinel; (i = i.next) != null;)
	         {
	             if (i.data.getIndex() == id)
	            	 return i;
	         }

	         return null;
	    }

	    public void clearNodes()
	    {
	        // Deactivates every effect and clears each node's links before emptying the sentinel,
	        // so no node keeps the others reachable.
	        for (ChainNode current = this.sentinel.next; current != null;)
	        {
	            current.data.deactivate();
	            ChainNode next = current.next;
	            current.next = null;
	            current.prev = null;
	            current = next;
	        }

	        this.sentinel.next = null;
	        this.sentinel.prev = null;
	    }
	    public ListEntry findPck(int id)
	    {
	        for (ListEntry current = this.pckSentinel; (current = current.next) != null;)
	        {
	            if (current.id == id)
	            {
	                return current;
	            }
	        }

	        return null;
	    }

	    public void clearPcks()
	    {
	        // Drops each pack's inflated buffer and links; a later addEffect reloads packs through
	        // loadEffect.
	        for (ListEntry current = this.pckSentinel.next; current != null;)
	        {
	            if (current.data != null)
	            {
	                current.data = null;
	            }

	            ListEntry next = current.next;
	            current.next = null;
	            current.prev = null;
	            current = next;
	        }

	        this.pckSentinel.next = null;
	        this.pckSentinel.prev = null;
	    }

	    public void reset()
	    {
	        // Effects are released and unlinked before the packs are dropped, and current returns
	        // to -1.
	        this.releaseAll();
	        this.clearNodes();
	        this.clearPcks();
	        this.current = -1;
	    }

	    public void setCurrent(int value)
	    {
	        this.current = value;
	    }

	    public int getCurrent()
	    {
	        return this.current;
	    }

	    public ChainNode getHead()
	    {
	        return this.sentinel;
	    }
}
