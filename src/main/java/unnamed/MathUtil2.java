/*
 * Float math helpers for 3D work: wrappers over java.lang.Math, conversion between four float
 * color channels and one packed int, and 4x4 matrix and vector operations. Matrices keep
 * translation in row3, and vectors are multiplied as rows: result component j is the sum over i of
 * v_i times row_i at position j. Apart from dot, scaling, toArgb and packArgb, the matrix, vector
 * and color methods write into a caller-supplied dest and return it. multiply, cross and the
 * transform methods build their result in a shared static scratch object and copy it into dest
 * last, so dest may be one of their inputs.
 */
package unnamed;

public class MathUtil2 {
    /**
     * Scratch objects reused by every call: scratchVector by cross and the transform methods,
     * scratchMatrix by the three axis rotations, scratchVector2 by invertAffine, and
     * scratchMatrix2 by multiply and invertAffine. No method here calls another method that uses
     * the same scratch object while it is still holding data.
     */
    private static Vec4 scratchVector = new Vec4();
    private static Mat4 scratchMatrix = new Mat4();
    private static Vec4 scratchVector2 = new Vec4();
    private static Mat4 scratchMatrix2 = new Mat4();

    /**
     * Multiplies by pi/180 in float precision, so 180 gives 3.1415927 and 90 gives about
     * 1.5707964.
     */
    public static float toRadians(float degress) {
        return degress * 3.1415927f / 180.0f;
    }

    public static float toDegrees(float rad) {
        return rad * 180.0f / 3.1415927f;
    }

    /**
     * The value goes straight to Math.sin whatever the parameter is called, so sin, cos and tan
     * take radians; convert degrees with toRadians first.
     */
    public static float sin(float deg) {
        return (float) Math.sin(deg);
    }

    public static float cos(float deg) {
        return (float) Math.cos(deg);
    }
    public static float tan(float deg) {
        return (float) Math.tan(deg);
    }

    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /**
     * Same as atan2: the angle of the point (x, y) from the positive x axis, from -pi to pi; y=1,
     * x=0 gives about 1.5707964.
     */
    public static float angle(float y, float x) {
        return atan2(y, x);
    }

    public static float pow(float x, float y) {
        return (float) Math.pow(x, y);
    }

    public static float ceil(float f) {
        return (float) Math.ceil(f);
    }

    public static float ln(float f) {
        return (float) Math.log(f);
    }

    /**
     * Change of base through natural logs, so 8 gives 3 up to float rounding; 0 gives negative
     * infinity and negative input gives NaN, as with Math.log.
     */
    public static float log2(float f) {
        return ln(f) / ln(2);
    }

    /**
     * left, top, right and bottom are taken as red, green, blue and alpha. Each is scaled by 255,
     * truncated toward zero and clamped to 0..255: 0.5 gives 127, 1.2 gives 306 and then 255, and
     * -0.1 gives 0. A NaN channel passes the < 0 test but casts to 0.
     */
    public static int toArgb(Rect3 color) {
        float floatR = color.left;
        int r = (floatR < 0.0f) ? 0 : (int) (floatR * 255.0f);
        if (r > 255) {r = 255;}

        float floatG = color.top;
        int g = (floatG < 0.0f) ? 0 : (int) (floatG * 255.0f);
        if (g > 255) {g = 255;}

        float floatB = color.right;
        int b = (floatB < 0.0f) ? 0 : (int) (floatB * 255.0f);
        if (b > 255) {b = 255;}

        float floatA = color.bottom;
        int a = (floatA < 0.0f) ? 0 : (int) (floatA * 255.0f);
        if (a > 255) {a = 255;}

        return packArgb(r, g, b, a);
    }

    // Packs the four channels into one int, first channel in the lowest byte.
    private static int packArgb(float r, float g, float b, float a) {
        // The values arrive already in 0..255; anything larger would spill into the next byte,
        // because nothing is masked. Example: r=0x11, g=0x22, b=0x33, a=0x44 packs to 0x44332211,
        // and alpha 255 sets the sign bit, so opaque colors come out as negative ints.
        int rgb = 0;
        int intG = (int) (g * 1.0f);
        rgb |= intG << 8;
        int intB = (int) (b * 1.0f);
        rgb |= intB << 16;
        int intA = (int) (a * 1.0f);
        rgb |= intA << 24;
        int intR = (int) (r * 1.0f);
        rgb = rgb | (intR << 0);
        return rgb;
    }

    /**
     * Reverses packArgb: byte 0 goes to left, byte 1 to top, byte 2 to right and byte 3 to bottom,
     * each divided by 255. The 0xFF mask drops the sign bits that >> copies in, so 0xFF000000
     * gives bottom 1.0, not a negative value.
     */
    public static Rect3 fromArgb(Rect3 dest, int rgb) {
        float r = ((rgb >> 0) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = ((rgb >> 16) & 0xFF) / 255.0f;
        float a = ((rgb >> 24) & 0xFF) / 255.0f;

        dest.left = r;
        dest.top = g;
        dest.right = b;
        dest.bottom = a;

        return dest;
    }

    /**
     * Channel-by-channel product; each output reads only the same channel of its inputs, so dest
     * may be color1 or color2. White (1,1,1,1) leaves the other color unchanged.
     */
    public static Rect3 multiplyColor(Rect3 dest, Rect3 color1, Rect3 color2) {
        dest.left = color1.left * color2.left;
        dest.top = color1.top * color2.top;
        dest.right = color1.right * color2.right;
        dest.bottom = color1.bottom * color2.bottom;

        return dest;
    }

    /**
     * t is not clamped: 0 gives color1 and 1 gives color2. For channels 0.2 and 0.6, t=0.5 gives
     * 0.4 and t=2 gives 1.0. dest may alias either input.
     */
    public static Rect3 lerpColor(Rect3 dest, Rect3 color1, Rect3 color2, float t) {
        float h = t;
        dest.left = color1.left + ((color2.left - color1.left) * h);
        dest.top = color1.top + ((color2.top - color1.top) * h);
        dest.right = color1.right + ((color2.right - color1.right) * h);
        dest.bottom = color1.bottom + ((color2.bottom - color1.bottom) * h);

        return dest;
    }

    /**
     * Only the first three components count, so (1,2,3,9)·(4,5,6,9) is 4+10+18 = 32.
     */
    public static float dot(Vec4 vec1, Vec4 vec2) {
        return vec1.first * vec2.first + vec1.second * vec2.second + vec1.third * vec2.third;
    }

    public static Mat4 identity(Mat4 dest) {
        dest.setIdentity();

        return dest;
    }

    /**
     * A new matrix scaling x, y and z by factor.
     */
    public static Mat4 scaling(float factor) {
        // Only the three diagonal entries are written; every other entry keeps whatever the Mat4
        // constructor put there.
        Mat4 m = new Mat4();
        m.row0.first = factor;
        m.row1.second = factor;
        m.row2.third = factor;
        return m;
    }

    /**
     * Fills every entry of dest, mapping left..right to -1..1 in x, bottom..top to -1..1 in y, and
     * z=-near..-far to -1..1. Example: left 0 and right 800 send x=800 to 1600/800 - 800/800 = 1,
     * and near 1 and far 11 send z=-11 to 22/10 - 12/10 = 1. Equal bounds on an axis make its
     * reciprocal infinite, so the matrix then holds infinite or NaN entries.
     */
    public static Mat4 orthographic(Mat4 dest, float left, float right, float bottom, float top, float near, float far) {
        Mat4 m = dest;
        float invWidth = 1.0f / (right - left);
        float sumX = right + left;

        float invHeight = 1.0f / (top - bottom);
        float sumY = top + bottom;

        float invDepth = 1.0f / (far - near);
        float sumZ = far + near;

        m.row0.first = 2.0f * invWidth;
        m.row0.second = 0.0f;
        m.row0.third = 0.0f;

        m.row0.fourth = 0.0f;

        m.row1.first = 0.0f;
        m.row1.second = 2.0f * invHeight;
        m.row1.third = 0.0f;

        m.row1.fourth = 0.0f;

        m.row2.first = 0.0f;
        m.row2.second = 0.0f;
        m.row2.third = -2.0f * invDepth;
        m.row2.fourth = 0.0f;

        m.row3.first = -1.0f * sumX * invWidth;
        m.row3.second = -1.0f * sumY * invHeight;
        m.row3.third = -1.0f * sumZ * invDepth;
        m.row3.fourth = 1.0f;

        return dest;
    }

    public static float sqrt(float f) {
        return (float) Math.sqrt(f);
    }

    /**
     * Builds a rotation of angle radians about axis with the axis-angle formula. The axis is used
     * as given and must have length 1, or the result also scales. With axis (0,0,1) the written
     * entries match rotateZ with a null m2.
     */
    public static Mat4 rotateAxis(Mat4 dest, float angle, Vec4 axis) {

        float sin = sin(angle);
        float cos = cos(angle);

        // The entries not written below, row3 and each row's fourth, keep what identity() set.
        Mat4 m = identity(dest);

        m.row0.first = (axis.first * axis.first * (1.0f - cos)) + cos;
        m.row0.second = (axis.first * axis.second * (1.0f - cos)) + (axis.third * sin);
        m.row0.third = (axis.first * axis.third * (1.0f - cos)) - (axis.second * sin);

        m.row1.first = (axis.first * axis.second * (1.0f - cos)) - (axis.third * sin);
        m.row1.second = (axis.second * axis.second * (1.0f - cos)) + cos;
        m.row1.third = (axis.second * axis.third * (1.0f - cos)) + (axis.first * sin);

        m.row2.first = (axis.first * axis.third * (1.0f - cos)) + (axis.second * sin);
        m.row2.second = (axis.second * axis.third * (1.0f - cos)) - (axis.first * sin);
        m.row2.third = (axis.third * axis.third * (1.0f - cos)) + cos;


        return dest;
    }

    public static Mat4 copyMatrix(Mat4 dest, Mat4 value) {
        dest.set(value);

        return dest;
    }

    /**
     * With m2 null, dest becomes the pure rotation about x; otherwise the rotation is combined
     * with m2 so that m2 applies first. At angle pi/2 the point (0,1,0) maps to row1 = (0,c,s) =
     * (0,0,1), up to rounding.
     */
    public static Mat4 rotateX(Mat4 dest, Mat4 m2, float angle) {
        float s = sin(angle);
        float c = cos(angle);
        Mat4 m = dest;

        if (m2 == null) {
            m.row0.first = 1.0f;
            m.row0.second = 0.0f;
            m.row0.third = 0.0f;
            m.row0.fourth = 0.0f;

            m.row1.first = 0.0f;
            m.row1.second = c;
            m.row1.third = s;
            m.row1.fourth = 0.0f;

            m.row2.first = 0.0f;
            m.row2.second = -s;
            m.row2.third = c;
            m.row2.fourth = 0.0f;

            m.row3.first = 0.0f;
            m.row3.second = 0.0f;
            m.row3.third = 0.0f;
            m.row3.fourth = 1.0f;
        } else {
            // The rotation is built in scratchMatrix rather than dest, so dest may be m2.
            scratchMatrix.row0.first = 1.0f;
            scratchMatrix.row0.second = 0.0f;
            scratchMatrix.row0.third = 0.0f;
            scratchMatrix.row0.fourth = 0.0f;

            scratchMatrix.row1.first = 0.0f;
            scratchMatrix.row1.second = c;
            scratchMatrix.row1.third = s;
            scratchMatrix.row1.fourth = 0.0f;

            scratchMatrix.row2.first = 0.0f;
            scratchMatrix.row2.second = -s;
            scratchMatrix.row2.third = c;
            scratchMatrix.row2.fourth = 0.0f;

            scratchMatrix.row3.first = 0.0f;
            scratchMatrix.row3.second = 0.0f;
            scratchMatrix.row3.third = 0.0f;
            scratchMatrix.row3.fourth = 1.0f;

            multiply(m, scratchMatrix, m2);
        }

        return dest;
    }

    /**
     * Each result row R is row R of m2 passed through m1, so transforming a row vector by the
     * result applies m2 first and then m1. Example: with m2 a rotation and m1 a translation,
     * points are rotated and then moved.
     */
    public static Mat4 multiply(Mat4 dest, Mat4 m1, Mat4 m2) {
        scratchMatrix2.row0.first = m1.row0.first * m2.row0.first + m1.row1.first * m2.row0.second + m1.row2.first * m2.row0.third + m1.row3.first * m2.row0.fourth;
        scratchMatrix2.row0.second = m1.row0.second * m2.row0.first + m1.row1.second * m2.row0.second + m1.row2.second * m2.row0.third + m1.row3.second * m2.row0.fourth;
        scratchMatrix2.row0.third = m1.row0.third * m2.row0.first + m1.row1.third * m2.row0.second + m1.row2.third * m2.row0.third + m1.row3.third * m2.row0.fourth;
        scratchMatrix2.row0.fourth = m1.row0.fourth * m2.row0.first + m1.row1.fourth * m2.row0.second + m1.row2.fourth * m2.row0.third + m1.row3.fourth * m2.row0.fourth;

        scratchMatrix2.row1.first = m1.row0.first * m2.row1.first + m1.row1.first * m2.row1.second + m1.row2.first * m2.row1.third + m1.row3.first * m2.row1.fourth;
        scratchMatrix2.row1.second = m1.row0.second * m2.row1.first + m1.row1.second * m2.row1.second + m1.row2.second * m2.row1.third + m1.row3.second * m2.row1.fourth;
        scratchMatrix2.row1.third = m1.row0.third * m2.row1.first + m1.row1.third * m2.row1.second + m1.row2.third * m2.row1.third + m1.row3.third * m2.row1.fourth;
        scratchMatrix2.row1.fourth = m1.row0.fourth * m2.row1.first + m1.row1.fourth * m2.row1.second + m1.row2.fourth * m2.row1.third + m1.row3.fourth * m2.row1.fourth;

        scratchMatrix2.row2.first = m1.row0.first * m2.row2.first + m1.row1.first * m2.row2.second + m1.row2.first * m2.row2.third + m1.row3.first * m2.row2.fourth;
        scratchMatrix2.row2.second = m1.row0.second * m2.row2.first + m1.row1.second * m2.row2.second + m1.row2.second * m2.row2.third + m1.row3.second * m2.row2.fourth;
        scratchMatrix2.row2.third = m1.row0.third * m2.row2.first + m1.row1.third * m2.row2.second + m1.row2.third * m2.row2.third + m1.row3.third * m2.row2.fourth;
        scratchMatrix2.row2.fourth = m1.row0.fourth * m2.row2.first + m1.row1.fourth * m2.row2.second + m1.row2.fourth * m2.row2.third + m1.row3.fourth * m2.row2.fourth;

        scratchMatrix2.row3.first = m1.row0.first * m2.row3.first + m1.row1.first * m2.row3.second + m1.row2.first * m2.row3.third + m1.row3.first * m2.row3.fourth;
        scratchMatrix2.row3.second = m1.row0.second * m2.row3.first + m1.row1.second * m2.row3.second + m1.row2.second * m2.row3.third + m1.row3.second * m2.row3.fourth;
        scratchMatrix2.row3.third = m1.row0.third * m2.row3.first + m1.row1.third * m2.row3.second + m1.row2.third * m2.row3.third + m1.row3.third * m2.row3.fourth;
        scratchMatrix2.row3.fourth = m1.row0.fourth * m2.row3.first + m1.row1.fourth * m2.row3.second + m1.row2.fourth * m2.row3.third + m1.row3.fourth * m2.row3.fourth;

        // The whole product is in scratchMatrix2 before dest is written, so dest may be m1 or m2.
        Mat4 m3 = scratchMatrix2;
        copyMatrix(dest, m3);

        return dest;
    }

    /**
     * dest must not be m2. Done in place, row0.second would be overwritten with row1.first before
     * row1.first is read back from it, which leaves both equal.
     */
    public static Mat4 transpose(Mat4 dest, Mat4 m2) {
        Mat4 m = dest;

        m.row0.first = m2.row0.first;
        m.row0.second = m2.row1.first;
        m.row0.third = m2.row2.first;
        m.row0.fourth = m2.row3.first;

        m.row1.first = m2.row0.second;
        m.row1.second = m2.row1.second;
        m.row1.third = m2.row2.second;
        m.row1.fourth = m2.row3.second;

        m.row2.first = m2.row0.third;
        m.row2.second = m2.row1.third;
        m.row2.third = m2.row2.third;
        m.row2.fourth = m2.row3.third;

        m.row3.first = m2.row0.fourth;
        m.row3.second = m2.row1.fourth;
        m.row3.third = m2.row2.fourth;
        m.row3.fourth = m2.row3.fourth;

        return dest;
    }

    // Inverts a rotation + translation matrix: transposes the rotation part and rotates the negated translation.
    public static Mat4 invertAffine(Mat4 dest, Mat4 m2) {
        // This only holds when the upper 3x3 part is a pure rotation, since its transpose serves
        // as its inverse; scale or skew would not be undone. Example: a pure translation by
        // (1,2,3) inverts to a translation by (-1,-2,-3). m2 is copied first, so dest may be m2.
        Mat4 m1 = dest;

        Mat4 transposed = scratchMatrix2;
        transposed.set(m2);

        Vec4 vec = scratchVector2;

        vec.first = transposed.row3.first;
        vec.second = transposed.row3.second;
        vec.third = transposed.row3.third;
        // The translation is saved and zeroed before transposing so that it does not land in the
        // result's fourth column; row3.fourth carries over from m2.
        vec.fourth = 0;

        transposed.row3.first = 0;
        transposed.row3.second = 0;
        transposed.row3.third = 0;

        transpose(m1, transposed);

        // Rotates the saved translation by the transposed rotation. transformVector3 ignores row3
        // and stages its result, so vec can be both the input and dest.
        transformVector3(vec, m1, vec);

        m1.row3.first = -vec.first;
        m1.row3.second = -vec.second;
        m1.row3.third = -vec.third;


        return m1;
    }

    /**
     * Copies m2 and adds the x, y and z of translateVec to row3, so the move happens after m2's
     * own transform; dest may be m2. Example: identity plus (1,2,3) sends (0,0,0,1) to (1,2,3,1).
     */
    public static Mat4 translate(Mat4 dest, Mat4 m2, Vec4 translateVec) {
        Mat4 ret = dest;

        ret.row0.first = m2.row0.first;
        ret.row0.second = m2.row0.second;
        ret.row0.third = m2.row0.third;
        ret.row0.fourth = m2.row0.fourth;

        ret.row1.first = m2.row1.first;
        ret.row1.second = m2.row1.second;
        ret.row1.third = m2.row1.third;
        ret.row1.fourth = m2.row1.fourth;

        ret.row2.first = m2.row2.first;
        ret.row2.second = m2.row2.second;
        ret.row2.third = m2.row2.third;
        ret.row2.fourth = m2.row2.fourth;

        ret.row3.first = m2.row3.first + translateVec.first;
        ret.row3.second = m2.row3.second + translateVec.second;
        ret.row3.third = m2.row3.third + translateVec.third;
        ret.row3.fourth = m2.row3.fourth;

        return dest;
    }

    /**
     * Follows the rotateX pattern about y: at angle pi/2 the point (1,0,0) maps to row0 = (c,0,-s)
     * = (0,0,-1), up to rounding.
     */
    public static Mat4 rotateY(Mat4 dest, Mat4 m2, float angle) {
        float s = sin(angle);
        float c = cos(angle);
        Mat4 m = dest;

        if (m2 == null) {
            m.row0.first = c;
            m.row0.second = 0.0f;
            m.row0.third = -s;
            m.row0.fourth = 0.0f;

            m.row1.first = 0.0f;
            m.row1.second = 1.0f;
            m.row1.third = 0.0f;
            m.row1.fourth = 0.0f;

            m.row2.first = s;
            m.row2.second = 0.0f;
            m.row2.third = c;
            m.row2.fourth = 0.0f;

            m.row3.first = 0.0f;
            m.row3.second = 0.0f;
            m.row3.third = 0.0f;
            m.row3.fourth = 1.0f;
        } else {
            scratchMatrix.row0.first = c;
            scratchMatrix.row0.second = 0.0f;
            scratchMatrix.row0.third = -s;
            scratchMatrix.row0.fourth = 0.0f;

            scratchMatrix.row1.first = 0.0f;
            scratchMatrix.row1.second = 1.0f;
            scratchMatrix.row1.third = 0.0f;
            scratchMatrix.row1.fourth = 0.0f;

            scratchMatrix.row2.first = s;
            scratchMatrix.row2.second = 0.0f;
            scratchMatrix.row2.third = c;
            scratchMatrix.row2.fourth = 0.0f;

            scratchMatrix.row3.first = 0.0f;
            scratchMatrix.row3.second = 0.0f;
            scratchMatrix.row3.third = 0.0f;
            scratchMatrix.row3.fourth = 1.0f;

            multiply(m, scratchMatrix, m2);
        }

        return  m;
    }

    /**
     * About z: at angle pi/2 the point (1,0,0) maps to row0 = (c,s,0) = (0,1,0), up to rounding.
     */
    public static Mat4 rotateZ(Mat4 dest, Mat4 m2, float angle) {
        float s = sin(angle);
        float c = cos(angle);
        Mat4 m = dest;

        if (m2 == null) {
            m.row0.first = c;
            m.row0.second = s;
            m.row0.third = 0.0f;
            m.row0.fourth = 0.0f;

            m.row1.first = -s;
            m.row1.second = c;
            m.row1.third = 0.0f;
            m.row1.fourth = 0.0f;

            m.row2.first = 0.0f;
            m.row2.second = 0.0f;
            m.row2.third = 1.0f;
            m.row2.fourth = 0.0f;

            m.row3.first = 0.0f;
            m.row3.second = 0.0f;
            m.row3.third = 0.0f;
            m.row3.fourth = 1.0f;
        } else {
            scratchMatrix.row0.first = c;
            scratchMatrix.row0.second = s;
            scratchMatrix.row0.third = 0.0f;
            scratchMatrix.row0.fourth = 0.0f;

            scratchMatrix.row1.first = -s;
            scratchMatrix.row1.second = c;
            scratchMatrix.row1.third = 0.0f;
            scratchMatrix.row1.fourth = 0.0f;

            scratchMatrix.row2.first = 0.0f;
            scratchMatrix.row2.second = 0.0f;
            scratchMatrix.row2.third = 1.0f;
            scratchMatrix.row2.fourth = 0.0f;

            scratchMatrix.row3.first = 0.0f;
            scratchMatrix.row3.second = 0.0f;
            scratchMatrix.row3.third = 0.0f;
            scratchMatrix.row3.fourth = 1.0f;

            multiply(m, scratchMatrix, m2);
        }

        return m;
    }

    /**
     * Computed in scratchVector and then copied, so dest may be value1 or value2, and the fourth
     * component is always 0. Example: (1,0,0)×(0,1,0) gives (0,0,1,0).
     */
    public static Vec4 cross(Vec4 dest, Vec4 value1, Vec4 value2) {
        Vec4 a = scratchVector;


        a.first = value1.second * value2.third - value2.second * value1.third;
        a.second = value1.third * value2.first - value2.third * value1.first;
        a.third = value1.first * value2.second - value2.first * value1.second;
        a.fourth = 0.0f;

        copyVector(dest, a);
        return dest;
    }

    public static Vec4 copyVector(Vec4 dest, Vec4 value) {
        dest.set(value);

        return dest;
    }

    /**
     * Scales x, y and z to length 1 and keeps the fourth component, so (3,4,0,w) becomes
     * (0.6,0.8,0,w).
     */
    public static Vec4 normalize3(Vec4 dest, Vec4 value) {
        Vec4 m = dest;
        Vec4 a = value;

        float x = a.first;
        float y = a.second;
        float z = a.third;

        float length = sqrt(x * x + y * y + z * z);
        // A zero-length vector leaves length at 0, so the result is all zeros in x, y and z
        // instead of a division by zero.
        if (length != 0.0f) {
            length = 1.0f / length;
        }

        m.set(x * length, y * length, z * length, value.fourth);

        return dest;
    }

    public static Vec4 normalize4(Vec4 dest, Vec4 value) {
        Vec4 m = dest;
        float x = value.first;
        float y = value.second;
        float z = value.third;
        float w = value.fourth;

        float length = sqrt(x * x + y * y + z * z + w * w);
        if (length != 0.0f) {
            length = 1.0f / length;
        }

        m.set(x * length, y * length, z * length, w * length);

        return dest;
    }

    /**
     * Only x, y and z are scaled; the fourth component is copied, so a point with w=1 stays a
     * point.
     */
    public static Vec4 scale(Vec4 dest, Vec4 value, float factor) {
        Vec4 a = dest;

        a.first = value.first * factor;
        a.second = value.second * factor;
        a.third = value.third * factor;
        a.fourth = value.fourth;

        return a;
    }

    /**
     * The fourth component comes from value1 alone, not from a sum, so a point plus a direction
     * keeps the point's w.
     */
    public static Vec4 add(Vec4 dest, Vec4 value1, Vec4 value2) {
        Vec4 m = dest;

        m.first = value1.first + value2.first;
        m.second = value1.second + value2.second;
        m.third = value1.third + value2.third;
        m.fourth = value1.fourth;

        return dest;
    }

    /**
     * All four components are subtracted, so two points with w=1 give a direction with w=0.
     */
    public static Vec4 subtract(Vec4 dest, Vec4 value1, Vec4 value2) {
        Vec4 m = dest;

        m.first = value1.first - value2.first;
        m.second = value1.second - value2.second;
        m.third = value1.third - value2.third;
        m.fourth = value1.fourth - value2.fourth;

        return dest;
    }

    /**
     * Uses only row0 to row2 and ignores value2.fourth, so translation has no effect. The result
     * goes through scratchVector, so dest may be value2.
     */
    public static Vec4 transformVector3(Vec4 dest, Mat4 value1, Vec4 value2) {
        Vec4 m = scratchVector;

        m.first = (value1.row0.first * value2.first + value1.row1.first * value2.second + value1.row2.first * value2.third);
        m.second = (value1.row0.second * value2.first + value1.row1.second * value2.second + value1.row2.second * value2.third);
        m.third = (value1.row0.third * value2.first + value1.row1.third * value2.second + value1.row2.third * value2.third);
        m.fourth = (value1.row0.fourth * value2.first + value1.row1.fourth * value2.second + value1.row2.fourth * value2.third);

        copyVector(dest, m);

        return dest;
    }

    public static Vec4 transformDirection(Vec4 dest, Mat4 value1, Vec4 value2) {
        return transformVector3(dest, value1, value2);
    }

    /**
     * Adds row3 times value2.fourth: for an identity matrix whose row3 is (1,2,3,1), (0,0,0,1)
     * becomes (1,2,3,1), while a direction with w=0 is not moved.
     */
    public static Vec4 transformVector4(Vec4 dest, Mat4 value1, Vec4 value2) {
        Vec4 m = scratchVector;
        m.first = (value1.row0.first * value2.first + value1.row1.first * value2.second + value1.row2.first * value2.third + value1.row3.first * value2.fourth);
        m.second = (value1.row0.second * value2.first + value1.row1.second * value2.second + value1.row2.second * value2.third + value1.row3.second * value2.fourth);
        m.third = (value1.row0.third * value2.first + value1.row1.third * value2.second + value1.row2.third * value2.third + value1.row3.third * value2.fourth);
        m.fourth = (value1.row0.fourth * value2.first + value1.row1.fourth * value2.second + value1.row2.fourth * value2.third + value1.row3.fourth * value2.fourth);

        copyVector(dest, m);

        return dest;
    }


    public static Vec4 transform(Vec4 dest, Mat4 value1, Vec4 value2) {
        return transformVector4(dest, value1, value2);
    }

    /**
     * Interpolates all four components and does not clamp t; between (0,0,0,0) and (2,4,6,8),
     * t=0.5 gives (1,2,3,4). dest may alias either input.
     */
    public static Vec4 lerp(Vec4 dest, Vec4 value1, Vec4 value2, float t) {
        Vec4 m = dest;
        float h = t;
        m.first = value1.first + ((value2.first - value1.first) * h);
        m.second = value1.second + ((value2.second - value1.second) * h);
        m.third = value1.third + ((value2.third - value1.third) * h);
        m.fourth = value1.fourth + ((value2.fourth - value1.fourth) * h);

        return dest;
    }
}
