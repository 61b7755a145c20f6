/*
 * Draws an 18 by 32 grid of 16-pixel textured tiles, each cell taking its texture column from a
 * table of small indices. The constructor fills columns 0 to 15 with alternating pairs and then
 * overwrites columns 15 to 31 from a fixed table. initRefs shifts every index, and drawTextured
 * turns the grid into four vertices per cell in a new buffer and issues one buffered draw.
 */
package unnamed;

public class SeaEffect extends TexturedQuad {
   RecordTable12 buffer;
   /**
    * Tile index per cell, 18 rows by 32 columns; the index times 16 is the texture x in pixels.
    */
   short[][] grid;

   public SeaEffect() {
      this.grid = new short[18][32];

      int column;
      for(int row = 0; row < 18; ++row) {
         // Even rows alternate 0 and 1, odd rows alternate 2 and 3.
         short base = (short)(row % 2 == 0 ? 0 : 2);

         // Steps by two and writes two cells each time, so columns 0 to 15 are set.
         for(column = 0; column < 15; column += 2) {
            this.grid[row][column] = base;
            this.grid[row][column + 1] = (short)(base + 1);
         }
      }

      int[][] tiles = new int[][]{{0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 2, 1, 0, 1, 0}, {0, 0, 0, 0, 0, 2, 3, 2, 3, 2, 3, 2, 1, 3, 3, 2, 3, 0}, {0, 0, 0, 0, 0, 0, 1, 0, 2, 2, 3, 0, 1, 1, 3, 0, 1, 0}, {0, 0, 0, 0, 0, 2, 3, 1, 3, 1, 0, 2, 0, 2, 0, 2, 3, 0}, {0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 3, 1, 0, 1, 0}, {0, 0, 0, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 0}, {0, 0, 0, 0, 1, 0, 1, 2, 3, 0, 1, 0, 1, 1, 3, 0, 1, 0}, {0, 0, 0, 2, 3, 2, 3, 0, 1, 2, 3, 2, 3, 2, 0, 2, 3, 0}, {0, 0, 0, 0, 1, 0, 1, 2, 3, 0, 1, 0, 1, 2, 0, 0, 1, 0}, {0, 0, 0, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 0}, {0, 0, 1, 0, 1, 0, 1, 0, 0, 2, 3, 0, 1, 0, 1, 0, 1, 0}, {0, 2, 3, 2, 3, 2, 3, 2, 1, 1, 0, 2, 3, 2, 3, 2, 3, 0}, {0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {0, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 0}, {1, 0, 1, 0, 1, 0, 1, 1, 3, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {3, 2, 3, 2, 3, 2, 3, 2, 0, 2, 3, 2, 3, 2, 3, 2, 3, 0}, {3, 0, 1, 0, 0, 2, 1, 0, 1, 0, 1, 0, 1, 0, 0, 2, 2, 0}, {0, 2, 3, 2, 1, 3, 3, 2, 3, 2, 3, 2, 3, 2, 1, 3, 3, 0}};

      // Copies table entries 1 to 17 of each row into columns 15 to 31, so column 15 from the
      // first loop is overwritten.
      for(int row = 0; row < 18; ++row) {
         for(column = 0; column < 17; ++column) {
            this.grid[row][column + 15] = (short)tiles[row][column + 1];
         }
      }

   }

   /**
    * Adds 3 modulo 20 to every index, so 2 becomes 5 and 19 becomes 2; each further call shifts
    * again.
    */
   public void initRefs() {
      for(int row = 0; row < 18; ++row) {
         for(int column = 0; column < 32; ++column) {
            this.grid[row][column] = (short)((this.grid[row][column] + 3) % 20);
         }
      }

   }

   @Override
   public void drawTextured() {
      GlRenderer.enable(3553);
      GlRenderer.setFilter(9728, 9728);
      GlRenderer.setTexWrap(33071, 33071);
      // A new buffer replaces the field on each call.
      this.buffer = new RecordTable12(GlRenderer.allocateBuffer(27648));
      float textureWidth = this.getTextureWidth();
      float textureHeight = this.getTextureHeight();
      // Rows start at y 16 and step down by 16; x steps across by 16, offset by left.
      short y = 16;
      short vertex = 0;

      for(int row = 0; row < 18; ++row) {
         short x = 0;

         for(int column = 0; column < 32; ++column) {
            int v = 0;
            // Columns 0 to 14 sample texture rows 16 to 32, the other columns rows 0 to 16.
            if (column < 15) {
               v = 16;
            }

            // Four vertices per cell, in the order top-left, bottom-left, top-right, bottom-right;
            // u spans index*16 to index*16+16 over the texture width, so index 5 maps to 80/width
            // through 96/width. The vertex count ends at 18*32*4 = 2304.
            this.buffer.setShort8(vertex, (short)((int)((float)x + this.left)));
            this.buffer.setShort10(vertex, y);
            this.buffer.setFloat0(vertex, (float)(this.grid[row][column] * 16) / textureWidth);
            this.buffer.setFloat4(vertex, (float)v / textureHeight);
            ++vertex;
            this.buffer.setShort8(vertex, (short)((int)((float)x + this.left)));
            this.buffer.setShort10(vertex, (short)(y + 16));
            this.buffer.setFloat0(vertex, (float)(this.grid[row][column] * 16) / textureWidth);
            this.buffer.setFloat4(vertex, (float)(v + 16) / textureHeight);
            ++vertex;
            this.buffer.setShort8(vertex, (short)((int)((float)x + this.left + 16.0F)));
            this.buffer.setShort10(vertex, y);
            this.buffer.setFloat0(vertex, (float)(this.grid[row][column] * 16 + 16) / textureWidth);
            this.buffer.setFloat4(vertex, (float)v / textureHeight);
            ++vertex;
            this.buffer.setShort8(vertex, (short)((int)((float)x + this.left + 16.0F)));
            this.buffer.setShort10(vertex, (short)(y + 16));
            this.buffer.setFloat0(vertex, (float)(this.grid[row][column] * 16 + 16) / textureWidth);
            this.buffer.setFloat4(vertex, (float)(v + 16) / textureHeight);
            ++vertex;
            x = (short)(x + 16);
         }

         y = (short)(y + 16);
      }

      GlRenderer.setColorInt(-1);
      GlRenderer.drawBuffered(5, 10486019, 4, 576, this.buffer);
   }
}
