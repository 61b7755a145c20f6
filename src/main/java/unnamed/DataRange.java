/*
 * Holds two strided buffers and a start and end index as plain public fields.
 */
package unnamed;

public class DataRange {
   public StridedByteBuffer primary;
   public StridedByteBuffer secondary;
   public int start;
   public int end;
}
