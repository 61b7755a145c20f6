/*
 * Walks a singly linked chain from head, numbering each node without bit 31 in order, then
 * updating and encoding it.
 */
package unnamed;

public class SpriteList {
  SpriteNode head;
  SpriteNode tail;

  public SpriteList() {
    head = null;
    tail = null;
  }

  public void renderAll(SpriteEncoder enc) {
    short depth = 0;
    SpriteNode cell = head;
    for (; cell != null; cell = cell.next) {
      if ((cell.flags & (1 << 31)) != 0) continue;

      cell.index = depth++;
      cell.update();
      cell.render(enc);
    }
  }
}
