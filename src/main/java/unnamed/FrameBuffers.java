/*
 * Holds static frame format and size settings and a pair of frame buffers: swapBuffers takes fresh
 * empty texture data from the renderer, makes it current and keeps the former current buffer as
 * the previous one.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffers {
   private static int format = GL10.GL_RGBA;
   private static int width = 480;
   private static int height = 320;
   private static StridedByteBuffer previousBuffer;
   private static StridedByteBuffer currentBuffer;

   public static StridedByteBuffer swapBuffers() {
      StridedByteBuffer buffer = GlRenderer.emptyTextureData();
      previousBuffer = currentBuffer;
      currentBuffer = buffer;
      return buffer;
   }

    public static void setFormat(int format) {
    }
    public static void setFormatAndSize(int format, int width, int height) {
        FrameBuffers.format = format;
        FrameBuffers.width = width;
        FrameBuffers.height = height;
   }
}
