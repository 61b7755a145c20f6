/*
 * Mutable per-item state that can be deep-copied, streamed and flattened. The copy constructor and
 * copyFrom duplicate every field into this object's own counts and grid arrays. readFrom and
 * writeTo share one fixed field order, so both must change together. packGrid flattens the 8x3
 * grid into a buffer shared by all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class EncoderState implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Allocated by the first constructor call and shared by every instance; packGrid overwrites and
   * returns it.
   */
  public static byte[] scratch = null;

  public String label;
  /**
   * Holds seven entries, fixed by the constructors; copyFrom, readFrom and writeTo walk this
   * length.
   */
  public  int[] counts;
  public int size;
  public byte mode;
  public byte level;
  public byte kind;
  public int total;
  public short limitX;
  public short limitY;
  public short offsetX;
  public short offsetY;
  public byte flagL;
  public byte flagM;
  public byte flagN;
  public byte flagO;
  public byte flagP;
  public byte flagQ;
  public short spanR;
  public short spanS;
  public short spanT;
  public byte group;
  public byte subgroupV;
  public byte subgroupW;
  public byte subgroupX;
  public byte subgroupY;
  /**
   * Holds 8 rows of 3 bytes; the copy and stream loops use row 0's length for every row.
   */
  public byte[][] grid;

  public EncoderState() {
    this.counts = new int[7];
    this.grid = new byte[8][3];
    
    // Allocated once for the whole class, not once per instance.
    if (scratch == null) {
      scratch = new byte[8 * 3];
    }
  }

  /**
   * Armour slot 1..4 (subgroupV..subgroupY, the fields countMatching scans for type 3); any other
   * slot reads 0.
   */
  public int slotItem(int slot) {
    switch (slot) {
      case 1: return subgroupV;
      case 2: return subgroupW;
      case 3: return subgroupX;
      case 4: return subgroupY;
      default: return 0;
    }
  }

  /**
   * Fresh counts and grid arrays receive the source's values, so later edits to either object's
   * arrays don't reach the other. label is shared by reference.
   */
  public EncoderState(EncoderState source) {
    this.counts = new int[7];
    this.grid = new byte[8][3];
    
    if (scratch == null) {
      scratch = new byte[8 * 3];
    }

    this.label = source.label;
    for (int i = 0; i < counts.length; i++) {
      this.counts[i] = source.counts[i];
    }
    this.size = source.size;
    this.mode = source.mode;
    this.level = source.level;
    this.kind = source.kind;
    this.total = source.total;
    this.limitX = source.limitX;
    this.limitY = source.limitY;
    this.offsetX = source.offsetX;
    this.offsetY = source.offsetY;
    this.flagL = source.flagL;
    this.flagM = source.flagM;
    this.flagN = source.flagN;
    this.flagO = source.flagO;
    this.flagP = source.flagP;
    this.flagQ = source.flagQ;
    this.spanR = source.spanR;
    this.spanS = source.spanS;
    this.spanT = source.spanT;
    this.group = source.group;
    this.subgroupV = source.subgroupV;
    this.subgroupW = source.subgroupW;
    this.subgroupX = source.subgroupX;
    this.subgroupY = source.subgroupY;
    for (int i = 0; i < this.grid.length; i++) {
      for (int j = 0; j < this.grid[0].length; j++) {
        this.grid[i][j] = source.grid[i][j];
      }
    }
  }
  
  /**
   * Overwrites every field of this existing object, copying grid and counts element by element
   * into its own arrays.
   */
  public void copyFrom(EncoderState source) {
    this.label = source.label;
    this.size = source.size;
    this.mode = source.mode;
    this.level = source.level;
    this.kind = source.kind;
    this.total = source.total;
    this.limitX = source.limitX;
    this.limitY = source.limitY;
    this.offsetX = source.offsetX;
    this.offsetY = source.offsetY;
    this.flagL = source.flagL;
    this.flagM = source.flagM;
    this.flagN = source.flagN;
    this.flagO = source.flagO;
    this.flagP = source.flagP;
    this.flagQ = source.flagQ;
    this.spanR = source.spanR;
    this.spanS = source.spanS;
    this.spanT = source.spanT;
    this.group = source.group;
    this.subgroupV = source.subgroupV;
    this.subgroupW = source.subgroupW;
    this.subgroupX = source.subgroupX;
    this.subgroupY = source.subgroupY;
    for (int i = 0; i < this.grid.length; i++) {
      System.arraycopy(source.grid[i], 0, this.grid[i], 0, this.grid[i].length);
    }
    System.arraycopy(source.counts, 0, this.counts, 0, this.counts.length);
  }
  
  /**
   * Reads the layout written by writeTo: label, 7 ints, the scalars in declaration order, then the
   * grid row by row. A short stream ends in EOFException and leaves the fields partly updated.
   */
  public void readFrom(DataInputStream in) throws IOException {
    this.label = DataUtil.readString(in);
    for (int i = 0; i < counts.length; i++) {
      this.counts[i] = in.readInt();
    }
    this.size = in.readInt();
    this.mode = in.readByte();
    this.level = in.readByte();
    this.kind = in.readByte();
    this.total = in.readInt();
    this.limitX = in.readShort();
    this.limitY = in.readShort();
    this.offsetX = in.readShort();
    this.offsetY = in.readShort();
    this.flagL = in.readByte();
    this.flagM = in.readByte();
    this.flagN = in.readByte();
    this.flagO = in.readByte();
    this.flagP = in.readByte();
    this.flagQ = in.readByte();
    this.spanR = in.readShort();
    this.spanS = in.readShort();
    this.spanT = in.readShort();
    this.group = in.readByte();
    this.subgroupV = in.readByte();
    this.subgroupW = in.readByte();
    this.subgroupX = in.readByte();
    this.subgroupY = in.readByte();
    for (int i = 0; i < this.grid.length; i++) {
      for (int j = 0; j < this.grid[0].length; j++) {
        this.grid[i][j] = in.readByte();
      }
    }
  }
  
  /**
   * Any field added here needs the same position in readFrom, or every later field is read
   * misaligned.
   */
  public void writeTo(DataOutputStream out) throws IOException {
    DataUtil.writeString(out, this.label);
    for (int i = 0; i < this.counts.length; i++) {
      out.writeInt(this.counts[i]);
    }
    out.writeInt(this.size);
    out.writeByte(this.mode);
    out.writeByte(this.level);
    out.writeByte(this.kind);
    out.writeInt(this.total);
    out.writeShort(this.limitX);
    out.writeShort(this.limitY);
    out.writeShort(this.offsetX);
    out.writeShort(this.offsetY);
    out.writeByte(this.flagL);
    out.writeByte(this.flagM);
    out.writeByte(this.flagN);
    out.writeByte(this.flagO);
    out.writeByte(this.flagP);
    out.writeByte(this.flagQ);
    out.writeShort(this.spanR);
    out.writeShort(this.spanS);
    out.writeShort(this.spanT);
    out.writeByte(this.group);
    out.writeByte(this.subgroupV);
    out.writeByte(this.subgroupW);
    out.writeByte(this.subgroupX);
    out.writeByte(this.subgroupY);
    for (int i = 0; i < this.grid.length; i++) {
      for (int j = 0; j < this.grid[0].length; j++) {
        out.writeByte(this.grid[i][j]);
      }
    }
  }
  
  /**
   * Flattens the grid row by row, so grid[i][j] goes to index i*3+j and grid[2][1] lands at 7. The
   * returned array is the shared scratch buffer, overwritten by the next packGrid call on any
   * instance.
   */
  public byte[] packGrid() {
    int index = 0;
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 3; j++) {
        scratch[index++] = this.grid[i][j];
      }
    }
    return scratch;
  }
}
