/*
 * Serves queued file loads one at a time through a polled state machine. load must run first: it
 * reads a 16-byte header and 36-byte entry records into a static table, which queryEntry searches
 * by hashName value. addRequest links requests into a queue held in a fixed pool of 32. Each
 * update call moves the head request through open, wait, read, wait and an optional engine task.
 * release returns a finished slot to the pool.
 */
package unnamed;

public class FileLoader
{
  /**
   * Static, so shared by all instances; the constructor clears both, dropping any table loaded
   * earlier.
   */
  private static int loadedCount;
  private static EntryHeader[] entries;
  private int seekResult;
  private LoadRequest[] requests;
  private int pendingCount;
  private int phase;
  private int currentIndex;
  private int tailIndex;
  private AssetStream file;

  public FileLoader()
  {
    requests = new LoadRequest[32];
    pendingCount = 0;
    phase = 0;
    currentIndex = -1;
    tailIndex = -1;

    for (int i = 0; i < requests.length; ++i)
    {
      requests[i] = new LoadRequest();
      requests[i].offset = 0;
      requests[i].length = 0;
      requests[i].uncompressedSize = 0;
      requests[i].data = null;
      requests[i].nextIndex = -1;
      requests[i].status = 0;
      requests[i].taskId = -1;
    }

    file = new AssetStream();
    entries = null;
    loadedCount = 0;
  }

  /**
   * Uppercases name into out[0] and returns the sum of its default-charset bytes read as unsigned,
   * or 1 when the sum is 0 as for an empty name; "ab" gives 65 + 66 = 131. The zero-terminated
   * copy does not affect the sum.
   */
  public static int hashName(String name, String[] out)
  {
    out[0] = name.toUpperCase();
    int i = out[0].getBytes().length;

    byte[] utf = out[0].getBytes();
    byte[] buf = new byte[i + 5];

    for (int j = 0; j < i; ++j)
      buf[j] = utf[j];

    buf[i] = 0;

    int sum = 0;

    for (int j = 0; j < i; ++j)
      sum += buf[j] & 0xFF;

    return sum == 0 ? 1 : sum;
  }

  /**
   * Needs table ordered by typeCode and count of at least 1, since table[mid] is read even when
   * the loop never runs. Several names can share a sum, so after any hit it steps back to the
   * first entry with that hash and compares names forward through the run, returning null when
   * none matches.
   */
  public static EntryHeader findEntry(String name, int hash, int count, EntryHeader[] table)
  {
    int lo = 0;
    int hi = count - 1;
    int mid = 0;

    while (lo <= hi)
    {
      mid = (lo + hi) / 2;

      if (table[mid].typeCode > hash)
        hi = mid - 1;
      else if (table[mid].typeCode >= hash)
        break;
      else
        lo = mid + 1;
    }

    if (table[mid].typeCode != hash)
      return null;

    while (mid > 0 && table[mid - 1].typeCode == hash)
      --mid;

    do
    {
      if (name.equals(table[mid].name))
        return table[mid];

      ++mid;
    }
    while (mid < count && table[mid].typeCode == hash);

    return null;
  }

  public static EntryHeader findEntryInStream(String name, int hash, StridedByteBuffer buf)
  {
    // Same layout that load reads, a 16-byte header then 36-byte records; the count is read from
    // the unadvanced buffer.
    StridedByteBuffer p = new StridedByteBuffer(buf);
    p.advance(16);

    int count = ArchiveHeader.readFirstInt(buf);
    EntryHeader[] entries = new EntryHeader[count];

    for (int i = 0; i < count; ++i)
    {
      entries[i] = new EntryHeader(p);
      p.advance(36);
    }

    return findEntry(name, hash, count, entries);
  }

  private int findFreeSlot()
  {
    for (int i = 0; i < requests.length; ++i)
    {
      if (requests[i].status == 0)
        return i;
    }

    return -1;
  }

  /**
   * Takes the lowest free slot; the first request becomes currentIndex and each later one is
   * linked from the previous tail.
   */
  public int addRequest(String name, StridedByteBuffer buf, int dataSize)
  {
    int index = findFreeSlot();
    LoadRequest req = requests[index];
    req.name = name;
    req.uncompressedSize = dataSize;
    req.data = buf;
    req.nextIndex = -1;
    req.status = 1;

    if (currentIndex < 0)
      currentIndex = index;

    if (tailIndex >= 0)
      requests[tailIndex].nextIndex = index;

    tailIndex = index;
    ++pendingCount;

    return index;
  }

  /**
   * Returns the entry's length field, puts its offset in outOffset and its checksum field in
   * outLength, and gives 0 for all three when the name is missing.
   */
  public int queryEntry(String name, int[] outOffset, int[] outLength)
  {
    String[] keyBuf = new String[1];
    int typeCode = hashName(name, keyBuf);
    EntryHeader h = findEntry(keyBuf[0], typeCode, loadedCount, entries);
    outOffset[0] = h != null ? h.offset : 0;
    outLength[0] = h != null ? h.checksum : 0;

    return h != null ? h.length : 0;
  }

  public void load()
  {
    file.open2(2, "ff1psp.bin", 1);

    byte[] headerBuf = new byte[16];
    file.read(headerBuf, 0, 16);
    ArchiveHeader header = new ArchiveHeader(headerBuf);
    loadedCount = header.low;
    entries = new EntryHeader[loadedCount];

    byte[] hBuf = new byte[36];

    for (int i = 0; i < header.low; ++i)
    {
      file.read(hBuf, 0, 36);
      entries[i] = new EntryHeader(hBuf);
    }

    file.close();
  }

  public boolean release(int requestIndex)
  {
    // Only a finished request (status 3) is freed; queued or running ones give false, so the
    // caller polls again.
    if (requests[requestIndex].status == 3)
    {
      requests[requestIndex].status = 0;
      return true;
    }

    return false;
  }

  public void update()
  {
    // Local, so a failure from phase 1 or 3 is seen only by a wait phase reached in the same call;
    // a wait resumed in a later call starts from 0.
    int errCode = 0;
    boolean active = true;

    // Phases fall through on success, so one call can go from idle to reading; break ends the
    // call, and active is set only when a request finishes, so the next one starts at once.
    while (active)
    {
      active = false;

      switch (phase)
      {
      case 0:
        if (pendingCount <= 0)
        {
          Engine.getInstance().updateResources();
          break;
        }

        phase = 1;
        DiagnosticLog.log("appli FFLoader m_phase=" + phase);

      case 1:
        int[] offBuf = new int[1];
        int[] lenBuf = new int[1];
        LoadRequest req = requests[currentIndex];
        req.offset = queryEntry(req.name, offBuf, lenBuf);
        req.length = lenBuf[0];
        boolean result = file.open2(2, req.name, 1);
        errCode = result ? 0 : 1;

        if (errCode != 0)
          DiagnosticLog.log("Loader SEEK ERROR result=" + result);

        phase = 2;
        DiagnosticLog.log("appli FFLoader m_phase=" + phase);

      case 2:
        int[] waitBuf = new int[1];
        int sxStatus = file.readIntArray(waitBuf);
        seekResult = waitBuf[0];

        // Status 1 restarts at the open. Another nonzero status restarts only if the open failed,
        // and otherwise waits here for the next call. Status 0 goes on only with no error and a
        // nonnegative result.
        if (sxStatus == 1)
        {
          DiagnosticLog.log("Loader SEEK WAIT retry SEEK 0");
          phase = 1;
          break;
        }

        if (sxStatus != 0)
        {
          if (sxStatus == 1)
            DiagnosticLog.log("appli FFLoader unknown 001");
          else if (errCode != 0)
          {
            DiagnosticLog.log("Loader SEEK WAIT retry SEEK 3");
            phase = 1;
          }
          break;
        }

        if (errCode != 0)
        {
          DiagnosticLog.log("Loader SEEK WAIT retry SEEK 1");
          phase = 1;
          break;
        }

        if (seekResult < 0)
        {
          DiagnosticLog.log("Loader SEEK WAIT retry SEEK 2");
          phase = 1;
          break;
        }

        phase = 3;
        DiagnosticLog.log("appli FFLoader m_phase=" + phase);

      case 3:
        req = requests[currentIndex];
        int readResult;
        // If the length and checksum fields differ, req.offset bytes are read into the tail of the
        // destination, ending at uncompressedSize, and later handed to the engine task with the
        // destination's start. If they are equal, an 8-byte prefix is skipped and the rest is read
        // straight to the start.
        if (req.offset != req.length)
        {
          StridedByteBuffer dst = new StridedByteBuffer(req.data);
          dst.advance(req.uncompressedSize - req.offset);
          readResult = file.readBytes(dst.getData(), dst.getOffset(), req.offset);
        }
        else
        {
          file.seek(8, 1);
          readResult = file.readBytes(req.data.getData(), req.data.getOffset(), req.offset - 8);
        }

        if (readResult < 0)
        {
          errCode = 1;
          DiagnosticLog.log("Loader READ ERROR result=" + readResult);
        }
        else
          errCode = 0;

        phase = 4;
        DiagnosticLog.log("appli FFLoader m_phase=" + phase);

      case 4:
        waitBuf = new int[1];
        sxStatus = file.readIntArray(waitBuf);
        seekResult = waitBuf[0];

        // Same status rules as phase 2; on success the file is closed and the request either waits
        // on an engine task (status 2, phase 5) or finishes at once (status 3).
        if (sxStatus == 1)
        {
          DiagnosticLog.log("Loader READ WAIT retry SEEK 0");
          phase = 1;
        }
        else if (sxStatus == 0)
        {
          if (errCode != 0)
          {
            DiagnosticLog.log("Loader READ WAIT retry SEEK 1");
            phase = 1;
          }
          else if (seekResult < 0)
          {
            DiagnosticLog.log("Loader READ WAIT retry SEEK 2");
            phase = 1;
          }
          else
          {
            DiagnosticLog.log("appli FFLoader uncomp start");
            file.close();
            req = requests[currentIndex];

            if (req.offset != req.length)
            {
              StridedByteBuffer dst = new StridedByteBuffer(req.data);
              dst.advance(req.uncompressedSize - req.offset);
              req.taskId = Engine.getInstance().blendTextures(dst, req.data);
              req.status = 2;
              phase = 5;
            }
            else
            {
              req.status = 3;
              // When no request is left, clearing tailIndex lets the next addRequest start a new
              // chain.
              currentIndex = req.nextIndex;

              if (currentIndex < 0)
              {
                tailIndex = -1;
                --pendingCount;
                phase = 0;
                active = true;
              }
              else
              {
                --pendingCount;
                phase = 0;
                active = true;
              }
            }
          }
        }
        else if (sxStatus == 1)
          ;
        else if (errCode != 0)
        {
          DiagnosticLog.log("Loader READ WAIT retry SEEK 3");
          phase = 1;
        }
        break;

      case 5:
        req = requests[currentIndex];

        // Polled once per call until the engine reports the task done; the request then finishes
        // like a direct read.
        if (Engine.getInstance().isFileReady(req.taskId))
        {
          req.status = 3;
          currentIndex = req.nextIndex;

          if (currentIndex < 0)
          {
            tailIndex = -1;
            --pendingCount;
            phase = 0;
            active = true;
          }
          else
          {
            --pendingCount;
            phase = 0;
            active = true;
          }
        }
      }
    }
  }
}
