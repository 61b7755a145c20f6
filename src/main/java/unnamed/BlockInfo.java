/*
 * Plain holder of byte codes, two shorts, three 4-byte lists and five 4-element ByteQuad arrays,
 * with no behaviour beyond construction.
 */
package unnamed;

public class BlockInfo {
  public byte[] listL;
  public byte typeA;
  public byte typeB;
  public byte typeC;
  public byte typeD;
  public short span;
  public byte codeF;
  public byte codeG;
  public byte codeH;
  public byte codeI;
  public byte codeJ;
  public byte codeK;
  public ByteQuad[] partsV;
  public ByteQuad[] partsW;
  public ByteQuad[] partsX;
  public ByteQuad[] partsY;
  public ByteQuad[] partsZ;
  public byte[] listM;
  public byte codeN;
  public byte codeO;
  public byte codeP;
  public byte codeQ;
  public byte codeR;
  public byte codeS;
  public byte[] listU;
  public short wideSpan;
  
  /**
   * Each ByteQuad array is filled with its own new instances, so after construction no element is
   * null and no two arrays share an element.
   */
  public BlockInfo() {
    this.listL = new byte[4];
    this.listM = new byte[4];
    this.listU = new byte[4];
    
    this.partsV = new ByteQuad[4];
    this.partsW = new ByteQuad[4];
    this.partsX = new ByteQuad[4];
    this.partsY = new ByteQuad[4];
    this.partsZ = new ByteQuad[4];
    
    for (int i = 0; i < 4; i++) {
      this.partsV[i] = new ByteQuad();
      this.partsW[i] = new ByteQuad();
      this.partsX[i] = new ByteQuad();
      this.partsY[i] = new ByteQuad();
      this.partsZ[i] = new ByteQuad();
    }
  }
}
