/*
 * Static helpers for index wrapping or clamping, quotient and remainder splitting, bit access in
 * byte arrays counting from the least significant bit, blending of 15-bit colours with weights
 * 0..32, and decimal digit extraction. writeDigits builds on divideInto.
 */
package unnamed;

public class BitUtil {
  
  private static int sharedValue;
  
  public static void reset() {
    
  }
  
  public static void setSharedValue(int value) {
    sharedValue = value;
  }
  
  /**
   * With wrap, base+offset is reduced into [0,max), and max must be non-zero. For max 10: 25 gives
   * 5, -3 gives 7, and -23 gives (10 + -3) % 10 = 7. Without wrap the sum is clamped to [0,max-1].
   */
  public static int wrapIndex(int base, int max, int offset, boolean wrap) {
    int result = base + offset;

    if (wrap) {
      if (result >= 0) {
        if (result < max) {
          return result;
        } else {
          return result % max;
        }
      } else {
        if (-result <= max) {
          return result + max;
        } else {
          return (max + (result % max)) % max;
        }
      }
    } else {
      if (result >= 0) {
        if (result < max) {
          return result;
        } else {
          return max - 1;
        }
      }
      return 0;
    }
  }
  
  /**
   * Java division truncates toward zero, so the remainder takes the dividend's sign: -7/10 gives
   * first 0 and second -7. third holds the quotient's magnitude, and a zero divisor throws
   * ArithmeticException.
   */
  public static void divideInto(IntTriple target, int dividend, int divisor) {
    target.first = dividend / divisor;
    target.second = dividend % divisor;
    target.third = (target.first >= 0) ? target.first : -target.first;
  }
  
  /**
   * Bit p lives in byte p>>>3 at bit p&7, counting from the least significant bit, so 13 maps to
   * byte 1, bit 5. The old bit is cleared before the new value is ORed in.
   */
  public static void setBit(byte[] buffer, int position, boolean flag) {
    int byteIndex = position >>> 3;
    int bitIndex = position & 7;
    buffer[byteIndex] = (byte)((flag ? 1 : 0) << bitIndex | buffer[byteIndex] & ~(1 << bitIndex));
  }
  
  /**
   * alpha weights color and 32-alpha weights each src entry, so alpha 32 yields color and alpha 0
   * yields src. dest may be the same array as src, since each index is read before it is written.
   */
  public static void alphaBlend(short[] dest, short color, short[] src, int count, int alpha) {
    Assert.check(alpha <= 32);
    
    int r = color & 0x1F;
    int g = color & 0x3E0;
    int b = color & 0x7C00;
    
    int invAlpha = 32 - alpha;
    
    // Weights sum to 32, so each channel is blended in place shifted up by 5
    // and brought back down after masking.
    for (int i = 0; i < count; i++) {
      short srcColor = src[i];
      int rr = r * alpha + (srcColor & 0x1F) * invAlpha;
      int rg = g * alpha + (srcColor & 0x3E0) * invAlpha;
      int rb = b * alpha + (srcColor & 0x7C00) * invAlpha;
      
      dest[i] = (short)(((rb & 0xF8000) | (rr & 0x3E0) | (rg & 0x7C00)) >> 5); 
    }
  }
  
  public static void blendPixels(short[] dest, short[] src1, short[] src2, int count, int alpha) {
    Assert.check(alpha <= 32);
    
    int invAlpha = 32 - alpha;
    
    // Same in-place channel blend as alphaBlend, between two sources.
    for (int i = 0; i < count; i++) {
      short c1 = src1[i];
      short c2 = src2[i];
      
      int rr = (c1 & 0x1F) * alpha + (c2 & 0x1F) * invAlpha;
      int rg = (c1 & 0x3E0) * alpha + (c2 & 0x3E0) * invAlpha;
      int rb = (c1 & 0x7C00) * alpha + (c2 & 0x7C00) * invAlpha;
      
      dest[i] = (short)(((rb & 0xF8000) | (rr & 0x3E0) | (rg & 0x7C00)) >> 5);         
    }
  }
  
  public static boolean getBit(byte[] data, int bitPosition) {
    return ((data[bitPosition >>> 3] >> (bitPosition & 7)) & 1) != 0;
  }
  
  /**
   * Stores decimal digits least significant first and returns how many were stored: 305 gives
   * 5,0,3 and returns 3. Zero still writes a single 0 digit.
   */
  public static int writeDigits(byte[] dest, int value) {
    IntTriple temp = new IntTriple();
    
    int index = 0;
    do {
      divideInto(temp, value, 10);
      dest[index] = (byte)temp.second;
      value = temp.first;
      index++;
    } while (value != 0);
    
    return index;
  }
}
