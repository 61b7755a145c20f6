/*
 * Four mutable bytes with no behaviour; BlockInfo keeps arrays of them.
 */
package unnamed;

public class ByteQuad {
  public byte firstByte;
  public byte secondByte;
  public byte thirdByte;
  public byte fourthByte;
}
