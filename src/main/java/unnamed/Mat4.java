/*
 * 4x4 float matrix held as four Vec4 rows and set to identity on construction. set copies another
 * matrix row by row, and toArray flattens the rows in row-major order into a float array.
 */
package unnamed;

public class Mat4 {
    public Vec4 row0 = new Vec4();
    public Vec4 row1 = new Vec4();
    public Vec4 row2 = new Vec4();
    public Vec4 row3 = new Vec4();

    /**
     * One static array is shared by all instances. Every toArray call overwrites it, so an array
     * returned earlier changes after any later call.
     */
    private static float[] buffer = new float[16];

    public Mat4(){
        this.setIdentity();
    }
    /**
     * Copies the four values of each row into this matrix's own rows and returns this for
     * chaining.
     */
    public Mat4 set(Mat4 other){
        this.row0.set(other.row0);
        this.row1.set(other.row1);
        this.row2.set(other.row2);
        this.row3.set(other.row3);
        return this;
    }

    public void setIdentity(){
        row0.first = 1;
        row0.second = 0;
        row0.third = 0;
        row0.fourth = 0;

        row1.first = 0;
        row1.second = 1;
        row1.third = 0;
        row1.fourth = 0;

        row2.first = 0;
        row2.second = 0;
        row2.third = 1;
        row2.fourth = 0;

        row3.first = 0;
        row3.second = 0;
        row3.third = 0;
        row3.fourth = 1;
    }

    /**
     * Element [r*4+c] holds row r, column c. For example, row2.fourth lands at index 11 and
     * row3.first at index 12.
     */
    public float[] toArray(){
        buffer[0] = row0.first;
        buffer[1] = row0.second;
        buffer[2] = row0.third;
        buffer[3] = row0.fourth;
        buffer[4] = row1.first;
        buffer[5] = row1.second;
        buffer[6] = row1.third;
        buffer[7] = row1.fourth;
        buffer[8] = row2.first;
        buffer[9] = row2.second;
        buffer[10] = row2.third;
        buffer[11] = row2.fourth;
        buffer[12] = row3.first;
        buffer[13] = row3.second;
        buffer[14] = row3.third;
        buffer[15] = row3.fourth;
        return buffer;
    }

}
