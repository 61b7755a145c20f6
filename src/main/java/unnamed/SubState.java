/*
 * Counters and small fields with copy and a stream round-trip.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class SubState implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Holds four entries, set by the constructor; the copy and stream loops follow this length.
   */
  public int[] counts;
  public int total;
  public byte flagB;
  public byte flagC;
  public byte flagE;
  public byte flagF;
  public short index;
  public SubState() {
    this.counts = new int[4];
  }
  
  /**
   * Copies counts into this object's own array, so the two objects stay independent.
   */
  public void copyFrom(SubState source) {
    this.flagC = source.flagC;
    this.flagB = source.flagB;
    this.index = source.index;
    this.flagE = source.flagE;
    this.flagF = source.flagF;
    this.total = source.total;
    System.arraycopy(source.counts, 0, this.counts, 0, this.counts.length);
  }
  
  /**
   * Stream order differs from declaration order: flagC, flagB, index, four counts, flagE, flagF,
   * total, 26 bytes in all. writeTo must keep the same sequence.
   */
  public void readFrom(DataInputStream in) throws IOException {
    this.flagC = in.readByte();
    this.flagB = in.readByte();
    this.index = in.readShort();
    for (int i = 0; i < this.counts.length; i++) {
      this.counts[i] = in.readInt();
    }
    this.flagE = in.readByte();
    this.flagF = in.readByte();
    this.total = in.readInt();
  }
  
  public void writeTo(DataOutputStream out) throws IOException {
    out.writeByte(this.flagC);
    out.writeByte(this.flagB);
    out.writeShort(this.index);
    for (int i = 0; i < this.counts.length; i++) {
      out.writeInt(this.counts[i]);
    }
    out.writeByte(this.flagE);
    out.writeByte(this.flagF);
    out.writeInt(this.total);
  }
}
