/*
 * Places loads into the gaps between held regions of one shared buffer. reset must run first to
 * set the buffer and free every slot. loadSlot picks the smallest free gap that fits, freeing
 * stale slots once if none does, reserves ucSize bytes there and asks the engine to load into it.
 * releaseOldest is then polled to clear finished loads' indexes, after which searchSlot can look
 * up entries in that data. The lock, unlock, mark and release methods move slots between held,
 * releasable and free.
 */
package unnamed;

/**
 * Up to 16 regions carved from buffer, spanning baseOffset bytes from its offset. A slot's refCount 0 is free,
 * 1 is releasable by releaseStale and 2 is held. An index (load request id) of 0 or more means a load is still
 * outstanding. recentSlots is a 16-entry ring of slots with outstanding loads, cleared oldest
 * first.
 */
public class MemSlotTable
{
  private StridedByteBuffer buffer;
  private int baseOffset;
  private MemSlot[] slots;
  private int[] recentSlots;
  private int activeCount;
  private int ringReadIndex;
  private int ringWriteIndex;

  public MemSlotTable()
  {
    slots = new MemSlot[16];
    recentSlots = new int[16];
    activeCount = 0;

    for (int i = 0; i < slots.length; ++i)
      slots[i] = new MemSlot();

    for (int i = 0; i < MathUtils.lengthOf(recentSlots); ++i)
      recentSlots[i] = -1;

    ringReadIndex = 0;
    ringWriteIndex = 0;
  }

  private int findFitSlot(int requestedSize, int[] fitOffset)
  {
    // Best fit: the smallest gap at least requestedSize long, so with gaps of 100 and 40 bytes a
    // 30-byte request takes the 40. fitOffset receives the gap's size, not a position, or -1 when
    // nothing fits.
    int[] offsets = new int[MathUtils.lengthOf(slots)];
    int best = -1;
    int bestIdx = -1;

    computeSlotOffsets(offsets);

    for (int i = 0; i < MathUtils.lengthOf(offsets); ++i)
    {
      if (offsets[i] >= requestedSize && (best < 0 || best > offsets[i]))
      {
        best = offsets[i];
        bestIdx = i;
      }
    }

    fitOffset[0] = best;

    if (bestIdx >= 0)
      return bestIdx;

    DiagnosticLog.log("MemSlot::SearchFitArea no fit area\n");
    return -1;
  }

  // Stores the size of each free gap at the index of its first free slot, -1 elsewhere.
  private void computeSlotOffsets(int[] out)
  {
    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
      out[i] = -1;

    // Gaps are walked in slot order from the buffer's offset to baseOffset bytes past it; a held
    // slot's region ends at its data offset plus the size stored in its offset field.
    int startOff = buffer.getOffset();
    int limit = baseOffset + startOff;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      if (slots[i].refCount != 0)
      {
        startOff = slots[i].data.getOffset() + slots[i].offset;
        continue;
      }

      // As a side effect, a free slot's parent (its load target) is moved to the start of its gap, which
      // loadSlot then uses.
      slots[i].parent.setOffset(startOff);

      int next;

      for (next = i + 1; next < MathUtils.lengthOf(slots); ++next)
      {
        if (slots[next].refCount != 0)
          break;
      }

      if (next >= MathUtils.lengthOf(slots))
        next = -1;

      if (next < 0)
      {
        out[i] = limit - startOff;
        return;
      }

      // With a 1000-byte span, slot 0 free and slot 1 held at 200 with size 300, out[0] is 200;
      // slot 2 then starts at 500 and, with no held slot after it, gets 1000 - 500 = 500.
      out[i] = slots[next].data.getOffset() - startOff;
      startOff = slots[next].data.getOffset() + slots[next].offset;
      // Jumping to the held slot makes the loop's increment resume just after it.
      i = next;
    }
  }

  public int getActiveCount()
  {
    return activeCount;
  }

  /**
   * Matches held slots only; returns the first match and sets outFound only when that slot's load
   * is still outstanding.
   */
  public int findSlotByName(String name, boolean[] outFound)
  {
    outFound[0] = false;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      if (slots[i].refCount != 0)
      {
        if (slots[i].index >= 0)
        {
          if (slots[i].path.equals(name))
          {
            outFound[0] = true;
            return i;
          }
        }
        else
        {
          if (slots[i].path.equals(name))
            return i;
        }
      }
    }

    return -1;
  }

  public StridedByteBuffer searchSlot(int slotIndex, String name, int[] outLength, int[] outChecksum)
  {
    StridedByteBuffer result = null;
    DiagnosticLog.log("MemSlot#Search(" + slotIndex + "," + name + ")");

    String[] searchName = new String[1];
    int typeCode = FileLoader.hashName(name, searchName);

    // Only a held slot whose load has completed is searched; its data is read as an entry table,
    // and the result points entry-offset bytes into it. outLength and outChecksum may be null.
    if (slots[slotIndex].refCount != 0 && slots[slotIndex].index < 0)
    {
      EntryHeader hdr = FileLoader.findEntryInStream(searchName[0], typeCode, slots[slotIndex].data);

      if (hdr != null)
      {
        if (outLength != null)
          outLength[0] = hdr.length;

        if (outChecksum != null)
          outChecksum[0] = hdr.checksum;

        result = new StridedByteBuffer(slots[slotIndex].data);
        result.advance(hdr.offset);
      }
    }

    return result;
  }

  public void setActiveCount(int count)
  {
    activeCount = count;
  }

  public void reset(StridedByteBuffer buf, int off)
  {
    activeCount = 0;
    buffer = buf;
    baseOffset = off;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      slots[i].data = new StridedByteBuffer(buf);
      slots[i].refCount = 0;
      slots[i].parent = new StridedByteBuffer(buf);
      slots[i].index = -1;
      slots[i].loaded = false;
    }

    for (int i = 0; i < MathUtils.lengthOf(recentSlots); ++i)
      recentSlots[i] = -1;

    ringReadIndex = 0;
    ringWriteIndex = 0;
  }

  public void loadSlot(String name, int dataSize, boolean locked, int[] outSlotIndex, int ucSize)
  {
    DiagnosticLog.log("MemSlot.Load: " + name + "/" + dataSize + "/" + ucSize);

    int[] off = new int[1];
    // This search also sets each free slot's parent, so data must be copied from parent after it;
    // the second search follows releaseStale because the gaps have changed.
    int slot = findFitSlot(dataSize, off);

    if (slot == -1)
    {
      releaseStale();
      slot = findFitSlot(dataSize, off);
    }

    // A locked load gets refCount 1, which releaseStale can free once loaded is cleared; an
    // unlocked one gets 2.
    if (locked)
    {
      if (slots[slot].refCount != 2)
        slots[slot].refCount = 1;
    }
    else
    {
      slots[slot].refCount = 2;
    }

    slots[slot].loaded = true;
    // The region reserved is ucSize bytes, though the fit was sought for dataSize.
    slots[slot].offset = ucSize;

    recentSlots[ringWriteIndex++] = slot;

    if (ringWriteIndex >= recentSlots.length)
      ringWriteIndex = 0;

    slots[slot].data.setFrom(slots[slot].parent);
    slots[slot].index = Engine.getInstance().loadFileInto(name, slots[slot].parent, off[0]);
    slots[slot].path = name;
    outSlotIndex[0] = slot;

    DiagnosticLog.log("MemSlot.Load: end");
  }

  public int getBaseOffset() { return baseOffset; }

  public void lockSlot(int slotIndex)
  {
    slots[slotIndex].refCount = 2;
    slots[slotIndex].loaded = true;
  }

  public void unlockSlot(int slotIndex)
  {
    // Clearing loaded as well lets releaseStale and releaseUnlocked free the slot.
    slots[slotIndex].refCount = 1;
    slots[slotIndex].loaded = false;
  }

  public boolean isEmpty()
  {
    if (isBusy())
      return false;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      if (slots[i].refCount != 0)
        return false;
    }

    return true;
  }

  public void freeSlot(int slotIndex)
  {
    // Frees regardless of refCount or an outstanding load; activeCount resets once nothing is
    // held.
    slots[slotIndex].data.setOffset(0);
    slots[slotIndex].refCount = 0;
    slots[slotIndex].loaded = false;

    if (isEmpty())
      activeCount = 0;
  }

  public boolean hasPreloadPending()
  {
    if (isBusy())
      return false;

    // True only when idle with at least one releasable slot and no held one.
    boolean result = false;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      if (slots[i].refCount == 2)
        return false;

      if (slots[i].refCount == 1)
        result = true;
    }

    if (result)
      return true;
    else
      return false;
  }

  public void releaseUnlocked()
  {
    boolean freeable = true;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      // Frees every slot not marked loaded, whatever its refCount; activeCount resets only when no
      // slot was loaded.
      if (!slots[i].loaded)
      {
        slots[i].data.setOffset(0);
        slots[i].refCount = 0;
        slots[i].loaded = false;
      }
      else
      {
        freeable = false;
      }
    }

    if (freeable)
      activeCount = 0;
  }

  public void markInUse(int slotIndex)
  {
    slots[slotIndex].loaded = true;
  }

  /**
   * Returns the largest free gap, or 0 when there is none; it also repositions free slots'
   * parents.
   */
  public int getUsedExtent()
  {
    int[] offsets = new int[MathUtils.lengthOf(slots)];
    int max = 0;

    computeSlotOffsets(offsets);

    for (int i = 0; i < MathUtils.lengthOf(offsets); ++i)
    {
      if (max < offsets[i])
        max = offsets[i];
    }

    return max;
  }

  public boolean isCompressed(int slotIndex)
  {
    return slots[slotIndex].index >= 0;
  }

  public boolean anyInUse()
  {
    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      if (slots[i].loaded)
        return true;
    }

    return false;
  }

  public void releaseStale()
  {
    boolean freeable = true;

    for (int i = 0; i < MathUtils.lengthOf(slots); ++i)
    {
      if (slots[i].refCount == 1 && !slots[i].loaded)
      {
        slots[i].data.setOffset(0);
        slots[i].refCount = 0;
        slots[i].loaded = false;
      }
      else if (slots[i].refCount != 0)
      {
        freeable = false;
      }
    }

    if (freeable)
      activeCount = 0;
  }

  public boolean isBusy()
  {
    return currentRingSlot() >= 0;
  }

  public void releaseOldest()
  {
    if (currentRingSlot() >= 0)
    {
      // Retires at most one load per call, oldest first, and only once the engine reports it done;
      // clearing the index is what lets searchSlot use the slot.
      if (Engine.getInstance().isResourceLoaded(slots[currentRingSlot()].index))
      {
        slots[currentRingSlot()].index = -1;
        recentSlots[ringReadIndex++] = -1;

        if (ringReadIndex >= MathUtils.lengthOf(recentSlots))
          ringReadIndex = 0;
      }
    }
  }

  public int currentRingSlot()
  {
    return recentSlots[ringReadIndex];
  }
}
