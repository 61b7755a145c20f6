/*
 * Three ints and two shorts with copy and a stream round-trip. copyFrom copies into this object's
 * own values array, and the stream holds 3 ints then lowWord and highWord, 16 bytes in all.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class IntTriple2 implements Serializable {
  private static final long serialVersionUID = 1L;

  public int[] values = new int[3];
  public short lowWord;
  public short highWord;
  
  /**
   * source.values must have at least as many entries as this.values, which the field initialiser
   * sets to 3.
   */
  public void copyFrom(IntTriple2 source) {
    System.arraycopy(source.values, 0, this.values, 0, this.values.length);
    this.lowWord = source.lowWord;
    this.highWord = source.highWord;
  }
  
  public void readFrom(DataInputStream in) throws IOException {
    for (int i = 0; i < values.length; i++) {
      this.values[i] = in.readInt();
    }
    this.lowWord = in.readShort();
    this.highWord = in.readShort();
  }
  
  public void writeTo(DataOutputStream out) throws IOException {
    for (int i = 0; i < values.length; i++) {
      out.writeInt(this.values[i]);
    }
    out.writeShort(this.lowWord);
    out.writeShort(this.highWord);
  }
}
