/*
 * Groups four EncoderStates, an EntryTable, a SubState, an IntTriple2 and a WeightSet, all
 * allocated in the constructor. copyFrom, readFrom and writeTo delegate to the parts in one order:
 * states 0..3, table, header, triplet, weightSet. The stream has no markers, so readFrom depends
 * on that order matching writeTo exactly. copyFrom fills the existing parts rather than replacing
 * them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class StateBundle implements Serializable {
  private static final long serialVersionUID = 1L;

  public EncoderState[] states;
  public EntryTable table;
  public SubState header;
  public IntTriple2 triplet;
  public WeightSet weightSet;
  
  public StateBundle() {
    this.states = new EncoderState[4];
    for (int i = 0; i < 4; i++) {
      this.states[i] = new EncoderState();
    }
    
    this.table = new EntryTable();
    this.header = new SubState();
    this.triplet = new IntTriple2();
    this.weightSet = new WeightSet();
  }
  
  public void copyFrom(StateBundle source) {
    for (int i = 0; i < 4; i++) {
      this.states[i].copyFrom(source.states[i]);
    }
    this.table.copyFrom(source.table);
    this.header.copyFrom(source.header);
    this.triplet.copyFrom(source.triplet);
    this.weightSet.copyFrom(source.weightSet);
  }
  
  public void readFrom(DataInputStream in) throws IOException {
    for (int i = 0; i < 4; i++) {
      this.states[i].readFrom(in);
    }
    this.table.readFrom(in);
    this.header.readFrom(in);
    this.triplet.readFrom(in);
    this.weightSet.readFrom(in);
  }
  
  public void writeTo(DataOutputStream out) throws IOException {
    for (int i = 0; i < 4; i++) {
      this.states[i].writeTo(out);
    }
    this.table.writeTo(out);
    this.header.writeTo(out);
    this.triplet.writeTo(out);
    this.weightSet.writeTo(out);
  }
}
