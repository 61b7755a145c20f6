/*
 * Plain mutable record of one actor's animation frame, position, hit size, draw order, active flag
 * and linked objects; the constructor always gives it a fresh bounds record.
 */
package unnamed;

public class ActorState {

    public int frameIndex, animTime, animSpeed;
    public boolean flipped;
    public int posX;
    public int posY;
    public int hitWidth, hitHeight;
    public int zOrder;
    public boolean active;
    public ActorState parent;
    public Renderer3 sprite;
    public StridedByteBuffer buffer;
    public ObjTransform motion;
    public SpriteState bounds;

    public ActorState() {
        bounds = new SpriteState();
    }

}
