/*
 * Two ints and a flag, copied field by field and streamed as 9 bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Record implements Serializable {
  private static final long serialVersionUID = 1L;

  public int first;
  public int second;
  public int flag;

  public Record() {
    
  }
  
  public void copyFrom(Record source) {
    this.first = source.first;
    this.second = source.second;
    this.flag = source.flag;
  }
  
  public void readFrom(DataInputStream in) throws IOException {
    this.first = in.readInt();
    this.second = in.readInt();
    // Read unsigned, so flag round-trips only for values 0..255; writeTo keeps just the low 8
    // bits.
    this.flag = in.readUnsignedByte();
  }
  
  public void writeTo(DataOutputStream out) throws IOException {
    out.writeInt(this.first);
    out.writeInt(this.second);
    out.writeByte(this.flag);
  }
}
