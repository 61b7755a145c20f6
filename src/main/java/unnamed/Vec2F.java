/*
 * Mutable 2D float point. It can start at zero, from two values, or as a copy of another point;
 * set returns this for chaining.
 */
package unnamed;

public class Vec2F {
    public float posX;
    public float posY;

    public Vec2F(){
        this.setZero();
    }

    public Vec2F(float posX, float posY){
        this.posX = posX;
        this.posY = posY;
    }

    public Vec2F(Vec2F other){
        this.set(other);
    }

    public Vec2F set(Vec2F other){
        this.posX = other.posX;
        this.posY = other.posY;
        return this;
    }

    public void setZero(){
        this.posX = 0.0f;
        this.posY = 0.0f;
    }
}
