/*
 * Fixed arrays of 203 shorts and 10 bytes, copied by arraycopy into the existing arrays and
 * streamed as all weights then all flags, 416 bytes in all.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class WeightSet implements Serializable {
  private static final long serialVersionUID = 1L;

  public short[] weights;
  public byte[] flags;
  
  public WeightSet() {
    this.weights = new short[203];
    this.flags = new byte[10];
  }
  
  public void copyFrom(WeightSet source) {
    System.arraycopy(source.weights, 0, this.weights, 0, this.weights.length);
    System.arraycopy(source.flags, 0, this.flags, 0, this.flags.length);
  }
  
  /**
   * The array lengths, not the stream contents, decide how much is read; a short stream ends in
   * EOFException after partly filling weights.
   */
  public void readFrom(DataInputStream in) throws IOException {
    for (int i = 0; i < weights.length; i++) {
      weights[i] = in.readShort();
    }
    for (int i = 0; i < flags.length; i++) {
      flags[i] = in.readByte();
    }
  }
  
  public void writeTo(DataOutputStream out) throws IOException {
    for (int i = 0; i < weights.length; i++) {
      out.writeShort(weights[i]);
    }
    for (int i = 0; i < flags.length; i++) {
      out.writeByte(flags[i]);
    }
  }
}
