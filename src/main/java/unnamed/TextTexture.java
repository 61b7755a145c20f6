package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

// class to generate text textures
public class TextTexture extends TexturedQuad
{
    // constructor
    public TextTexture()
    {
        // call super constructor
        super();
    }

    // method to render text into the bitmap buffer
    public void  renderText(String ustr, int color, float size)
    {
        // temporary bitmap object
        Bitmap mBmp;

        // new "Paint" class
        Paint mPaint = new Paint();

        // set paint
        mPaint.setColor(color);
        mPaint.setTextSize(size);
        mPaint.setAntiAlias(true);

        // measure text size
        int horSize = (int)mPaint.measureText(ustr);
        int verSize = (int)(mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top);

        // at least 2 pixels in each direction
        horSize = horSize < 2 ? 2 : horSize;
        verSize = verSize < 2 ? 2 : verSize;

        // create new bitmap
        mBmp = Bitmap.createBitmap(horSize, verSize, Bitmap.Config.ARGB_8888);

        // create new canvas with bitmap
        Canvas mCanvas = new Canvas(mBmp);

        // draw the text
        mCanvas.drawText(ustr, 0, (int)(-mPaint.getFontMetrics().top), mPaint);

        // set bitmap
        this.setBitmap(mBmp);
    }

}
