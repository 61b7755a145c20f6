/*
 * Groups three Vec4 rectangles named primary, secondary and tertiary. The twelve-argument
 * constructor takes four floats for each, in that order; for example, (2, 1, 60, 36, ...) puts 2,
 * 1, 60, 36 into primaryRect. The no-argument form builds three default Vec4s.
 */
package unnamed;

public class IconFrames {
	/**
	 * Primary icon frame.
	 */
    public Vec4 primaryRect;

    /**
     * Secondary icon frame.
     */
    public Vec4 secondaryRect;

    /**
     * Tertiary icon frame.
     */
    public Vec4 tertiaryRect;
    
    public IconFrames()
    {
    	this.primaryRect = new Vec4();
    	this.secondaryRect = new Vec4();
    	this.tertiaryRect = new Vec4();
    }
    
    public IconFrames(float pr1, float pr2, float pr3, float pr4,
    		          float sr1, float sr2, float sr3, float sr4,
    		          float tr1, float tr2, float tr3, float tr4)
    {
    	this.primaryRect = new Vec4(pr1, pr2, pr3, pr4);
    	this.secondaryRect = new Vec4(sr1, sr2, sr3, sr4);
    	this.tertiaryRect = new Vec4(tr1, tr2, tr3, tr4);
    }
}
