/*
 * A rectangle of four 16-bit fields, with constructors that narrow float or int input to short.
 */
package unnamed;

public class ShortRect {
	   public short left;
	    public short top;
	    public short width;
	    public short height;

	    public ShortRect()
	    {
	    }

	    public ShortRect(float left_f, float top_f, float width_f, float height_f)
	    {
	    	 // Floats are truncated toward zero, then only the low 16 bits are kept: 3.9f gives 3,
	    	 // and 40000.0f gives -25536.
	    	 this.left = (short)left_f;
	         this.top = (short)top_f;
	         this.width = (short)width_f;
	         this.height = (short)height_f;
	    }

	    public ShortRect(int left, int top, int width, int height)
	    {
	        // Ints keep only their low 16 bits, so 70000 becomes 4464.
	        this.left = (short)left;
	        this.top = (short)top;
	        this.width = (short)width;
	        this.height = (short)height;
	    }

	    public ShortRect(short left, short top, short width, short height)
	    {
	        this.left = left;
	        this.top = top;
	        this.width = width;
	        this.height = height;
	    }

	    public void copyFrom(ShortRect source)
	    {
	        this.left = source.left;
	        this.top = source.top;
	        this.width = source.width;
	        this.height = source.height;
	    }
}
