/*
 * Holds one sprite's placement fields; update syncs mode bits with its cursor, steps it and copies
 * the fields into the shared state that render hands to the encoder. Once bit 31 is set, update
 * never clears it.
 */
package unnamed;

public class SpriteNode {
  public SpriteNode next;

  public short index;
  public short originX;
  public short originY;
  public short layer;
  public short paletteIndex;
  public int tint;

  public int offsetX;
  public int offsetY;
  public int offsetZ;
  public int flags;

  ShortTriple2 offsets;
  LayerCursor sprite;
  SpriteState spriteData;

  public void update() {
    // bits 0 and 1 of flags are handed to the cursor as its mode
    int mode = (flags & 1) != 0 ? 1 : 0;
    mode = (flags & 2) != 0 ? mode | 2 : mode;
    sprite.setFlags(mode);
    sprite.step();
    // Bit 0 is taken back from the cursor after stepping.
    flags = (sprite.getFlags() & 1) == 0 ? flags & ~0x00000001 : flags | 0x00000001;
    // bit 31 makes SpriteList.renderAll skip this node
    if ((flags & (1 << 30)) != 0 && (flags & 1) == 0)
      flags |= (1 << 31);
    // An arithmetic shift by 2 divides by four and rounds down: 100 gives 25, -5 gives -2.
    offsets.first = (short)(offsetX >> 2);
    offsets.second = (short)(offsetY >> 2);
    offsets.third = (short)(offsetZ >> 2);
    spriteData.srcX = originX;
    spriteData.srcY = originY;
    spriteData.srcW = index;
    spriteData.srcH = layer;
    spriteData.dstX = paletteIndex;
    spriteData.dstY = tint;
    spriteData.texture = new ShortView(sprite.copyCurrent());
  }

  public void render(SpriteEncoder enc) {
    enc.addObject(spriteData);
  }
}
