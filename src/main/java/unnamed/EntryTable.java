/*
 * A fixed table of 186 Records plus three counters, with deep copy and a stream round-trip. Each
 * loop uses the literal 186, so entries must keep exactly that many elements.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class EntryTable implements Serializable {
  private static final long serialVersionUID = 1L;

  public Record[] entries;
  public int countB;
  public int countC;
  public int countD;
  
  public EntryTable() {
    this.entries = new Record[186];
    for (int i = 0; i < 186; i++) {
      this.entries[i] = new Record();
    }
  }
  
  public void copyFrom(EntryTable source) {
    for (int i = 0; i < 186; i++) {
      this.entries[i].copyFrom(source.entries[i]);
    }
    this.countB = source.countB;
    this.countC = source.countC;
    this.countD = source.countD;
  }
  
  /**
   * Stream layout is 186 records of 9 bytes each, then countB, countC and countD as ints, 1686
   * bytes in all.
   */
  public void readFrom(DataInputStream in) throws IOException {
    for (int i = 0; i < 186; i++) {
      this.entries[i].readFrom(in);
    }
    this.countB = in.readInt();
    this.countC = in.readInt();
    this.countD = in.readInt();
  }
  
  public void writeTo(DataOutputStream out) throws IOException {
    for (int i = 0; i < 186; i++) {
      this.entries[i].writeTo(out);
    }
    out.writeInt(this.countB);
    out.writeInt(this.countC);
    out.writeInt(this.countD);
  }
}
