/*
 * Holds a text label with a 2D position, an integer id and an active flag; the default constructor
 * leaves id 0 and active false.
 */
package unnamed;

public class MenuLabel {

    public String text;
    public Vec2F position;
    public int id;
    public boolean active;

    public MenuLabel() {
        this.text = new String();
        this.position = new Vec2F();
    }

    public MenuLabel(String text, float x, float y, int id, boolean active) {
        this.text = text;
        this.position = new Vec2F(x, y);
        this.id = id;
        this.active = active;
    }

}
