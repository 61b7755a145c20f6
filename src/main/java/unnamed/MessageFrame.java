package unnamed;

/**
 * The values the battle's messages show (amount, item or unit id and its kind, a table value) and
 * where the text frame stands (left/right margins, source position, the enemy it points at).
 */
public class MessageFrame {
    public int left;
    public int right;
    public int amount;
    public int kind;
    public int itemId;
    public int tableValue;
    public int sourceX;
    public int sourceY;
    public int mode;
    public int frame;
    public int enemyIndex;

    public void setSourceY(int y) {
        this.sourceY = y;
    }
}
