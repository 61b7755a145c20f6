/*
 * FileLoader queue entry; status runs 0 free, 1 queued, 2 task pending, 3 done.
 */
package unnamed;

public class LoadRequest
{
  public String name;
  public int offset;
  public int length;
  public int uncompressedSize;
  public StridedByteBuffer data;
  public int nextIndex;
  public int status;
  public int taskId;
}
