/*
 * Inflates buffers on background threads in submission order. submit queues a job in a fixed pool
 * of 32 and starts a thread. Each thread takes the shared lock and inflates jobs from the head
 * until the queue is empty, so work is serialised and submit or release wait while a job runs. A
 * caller polls release with the returned index until the job is done, which also frees its slot.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class UncompressWorker
{
  /**
   * Static and shared by all instances; scratch is reused by every inflate call.
   */
  private static byte[] scratch = new byte[8];
  private static Object lock = new Object();

  /**
   * A job's start links to the next queued job (-1 ends the chain), and end is its state: 0 free,
   * 1 queued, 2 done.
   */
  private DataRange[] jobs;
  private int pendingCount;
  private int headIndex;
  private int tailIndex;

  public UncompressWorker()
  {
    jobs = new DataRange[32];
    pendingCount = 0;
    headIndex = -1;
    tailIndex = -1;

    for (int i = 0; i < MathUtils.lengthOf(jobs); ++i)
    {
      jobs[i] = new DataRange();
      jobs[i].start = -1;
      jobs[i].end = 0;
    }
  }

  private static void inflateZlibStream(InputStream compressed, byte[] output, int outOffset, int expectedSize) throws IOException
  {
    InflaterInputStream inflater = null;
    int targetSize = expectedSize;
    int totalRead = 0;
    int chunkRead = 0;

    try
    {
      DiagnosticLog.log("uncompressZipFile start: dstSize=" + output.length + " / " +
        "dstOffset=" + outOffset + " / " +
        "targetSize=" + expectedSize);

      inflater = new InflaterInputStream(compressed);

      // Reads until expectedSize bytes arrive or the stream ends; a short stream stops early
      // without error, leaving the rest of output unchanged.
      while (targetSize > 0)
      {
        chunkRead = inflater.read(output, outOffset, targetSize);

        if (chunkRead <= 0)
          break;

        totalRead += chunkRead;
        outOffset += chunkRead;
        targetSize -= chunkRead;
      }
    }
    catch (Exception e)
    {
      Assert.fail("uncompressZipFile error[" + chunkRead + "][" + targetSize + "][" + expectedSize + "][" + totalRead + "] : " + e.toString());

      throw e;
    }
    finally
    {
      // Closing the inflater also closes the stream it wraps.
      if (inflater != null)
      {
        try
        {
          inflater.close();
        }
        catch(Exception e) { }
      }
    }
  }

  private static void inflateBuffer(byte[] src, int srcOffset, byte[] dst, int dstOffset)
  {
    ByteArrayInputStream stream = new ByteArrayInputStream(src, srcOffset, src.length - srcOffset);

    try
    {
      // The 8-byte prefix holds the uncompressed size as a little-endian int at byte 4; the zlib
      // stream follows it.
      stream.read(scratch, 0, scratch.length);
      int ucSize = new StridedByteBuffer(scratch, 0).getIntLE(4);

      inflateZlibStream(stream, dst, dstOffset, ucSize);
    }
    catch(Exception e)
    {
      // Failures are reported through Assert and go no further, so the job is still marked done.
      Assert.check(false, e.toString());
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (Exception e) { }
    }
  }

  public static void inflate(StridedByteBuffer data, StridedByteBuffer uncompressed)
  {
    inflateBuffer(data.getData(), data.getOffset(), uncompressed.getData(), uncompressed.getOffset());
  }

  private int findFreeJob()
  {
    for (int i = 0; i < jobs.length; ++i)
    {
      if (jobs[i].end == 0)
      {
        return i;
      }
    }

    return -1;
  }

  private void startWorker()
  {
    Thread thread = new Thread(new UncompThread(System.currentTimeMillis()));
    thread.setPriority(Thread.MAX_PRIORITY);
    thread.start();
  }

  public int submit(StridedByteBuffer data, StridedByteBuffer output)
  {
    synchronized(lock)
    {
      int index = findFreeJob();
      DataRange job = jobs[index];
      job.primary = new StridedByteBuffer(data);
      job.secondary = new StridedByteBuffer(output);
      job.start = -1;
      job.end = 1;

      if (headIndex < 0)
        headIndex = index;
      if (tailIndex >= 0)
        jobs[tailIndex].start = index;

      tailIndex = index;
      ++pendingCount;
      // One thread per job; a thread that finds the queue already drained exits at once.
      startWorker();

      return index;
    }
  }

  public void flush() { }

  public boolean release(int jobIndex)
  {
    synchronized(lock)
    {
      // Only a finished job is freed; otherwise false, and the caller polls again.
      if (jobs[jobIndex].end == 2)
      {
        jobs[jobIndex].end = 0;
        return true;
      }

      return false;
    }
  }

  class UncompThread implements Runnable
  {
    private long startTime;

    public UncompThread(long uniq)
    {
      DiagnosticLog.log("UncompThread start[" + uniq + "]");
      startTime = uniq;
    }

    @Override
    public void run()
    {
      boolean more = true;

      while (more)
      {
        synchronized(lock)
        {
          // One job per pass; the lock is released between passes, so submit can append meanwhile.
          if (pendingCount > 0)
          {
            DataRange job = jobs[headIndex];
            inflate(job.primary, job.secondary);
            job.end = 2;
            headIndex = job.start;

            if (headIndex < 0)
              tailIndex = -1;

            pendingCount--;
          }

          if (pendingCount <= 0)
            more = false;
        }
      }

      DiagnosticLog.log("UncompThread finish[" + startTime + "]");
    }
  }
}
