/*
 * Holds what a window is drawn from: an image, an origin, a rectangle, flags and four palette
 * values. One of two static setters fills it, and both ignore a null target.
 */
package unnamed;

public class WindowData
{
	public StridedByteBuffer image;
    public int left;
    public int top;
    public ShortRect rect;
    public int windowFlags;
    public int[] palette;

    public WindowData()
    {
        this.palette = new int[4];
    }

    public static void setWindowData(WindowData data, int left, int top, ShortRect rect, int flags)
    {
    	 if (data == null)
         {
             return ;
         }

         // The image is the common window.png bitmap; a failed load is logged and checked with
         // Assert.expectFlag.
         StridedByteBuffer window =  Engine.getInstance().loadBitmapInCommon("window.png", null, null);

         if (window == null)
         {
             DiagnosticLog.log("SetWindowInitData cannot get window.gim\n");
             Assert.expectFlag(0);
         }

         data.image = window;
         data.left = left;
         data.top = top;
         // rect is stored by reference, so later changes to that ShortRect show up here.
         data.rect = rect;
         data.windowFlags = flags;

         GameState4 context = GameState4.getInstance();
        // The four palette values are copied from the counts in the save data header.
        for (int i = 0; i < 4; ++i)
        {
        	 data.palette[i] = context.saveData.header.counts[i];
        }
    }

    public static void setWindowDataFrom(WindowData data, StridedByteBuffer image, int left, int top, ShortRect rect, int[] colors, int flags)
    {
        if (data == null)
        {
            return;
        }

        data.image = image;
        data.left = left;
        data.top = top;
        data.rect = rect;
        data.windowFlags = flags;

        // colors must hold at least four values; only the first four are copied.
        for (int i = 0; i < 4; ++i)
        {
            data.palette[i] = colors[i];
        }
    }
}
