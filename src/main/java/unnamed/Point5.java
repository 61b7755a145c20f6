package unnamed;

public class Point5 {

    /**
     * The x-ordinate of this PAIR 
     */
    public int posX;

    /**
     * The y-ordinate of this PAIR 
     */
    public int posY;	
    
    /**
     * Leaves both coordinates at zero.
     */
    public Point5()
    {
    	
    }
    
    public Point5(int x, int y)
    {
    	posX = x;
    	posY = y;
    }
	
}
