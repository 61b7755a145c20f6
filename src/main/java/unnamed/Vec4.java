/*
 * Four-float tuple that Mat4 uses as a row. set accepts another Vec4 and returns this, or four
 * floats and returns nothing; setZero goes through the float version.
 */
package unnamed;

public class Vec4 {
    public float first;
    public float second;
    public float third;
    public float fourth;

    /**
     * All four components start at 0 by Java defaults.
     */
    public Vec4(){
    }

    public Vec4(float first, float second, float third, float fourth){
        this.set(first, second, third, fourth);
    }

    public Vec4 set(Vec4 other){
        this.first = other.first;
        this.second = other.second;
        this.third = other.third;
        this.fourth = other.fourth;
        return this;
    }

    public void setZero(){
        this.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public void set(float first, float second, float third, float fourth){
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

}
