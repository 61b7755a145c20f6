/*
 * Drives a full-screen colour fade one step per tick. startFadeIn or startFadeOut sets phase 1 or
 * 2, and phase 0 means idle. tick moves the alpha kept in color.bottom linearly over the requested
 * frame count, then returns to phase 0. draw paints a flat quad in that colour. Red, green and
 * blue sit in color.left, top and right, and fades leave them alone.
 */
package unnamed;

public class FadeOverlay extends EventSource
{
  private int phase;
  private int durationFrames;
  private int elapsedFrames;
  private float threshold;
  private float startAlpha;
  private Rect3 color;

  public FadeOverlay()
  {
    color = new Rect3();

    reset();
  }

  public void reset()
  {
    color.left = 0.0f;
    color.top = 0.0f;
    color.right = 0.0f;
    color.bottom = 0.0f;
    phase = 0;
    threshold = 1.0f;
    startAlpha = 0.0f;
  }

  public void setThreshold(float t)
  {
    threshold = t;
  }

  public void setColor(float r, float g, float b)
  {
    color.left = r;
    color.top = g;
    color.right = b;
  }

  /**
   * Ignored while a fade runs; alpha starts at 1 and falls to 1 minus the threshold, which is 0
   * unless setThreshold is called after this.
   */
  public void startFadeIn(int frames)
  {
    if (phase != 0)
      return;

    phase = 1;
    durationFrames = frames;
    elapsedFrames = 0;
    color.bottom = 1.0f;
    threshold = 1.0f;
    startAlpha = 0.0f;
  }

  /**
   * Always copies the colour, but is true only when idle with alpha at or above the threshold, as
   * after a finished fade-out.
   */
  public boolean fillColorIfActive(Rect3 out)
  {
    out.set(color);

    return phase == 0 && color.bottom >= threshold;
  }

  @Override
  public void tick()
  {
    if (phase == 0)
      return;

    // With 4 frames the ratio runs 0.25, 0.5, 0.75, 1, so a fade-in shows alpha 0.75, 0.5, 0.25,
    // then 0 and goes idle; with 0 frames the ratio is infinite and alpha is clamped at once.
    float ratio = (float)++elapsedFrames / durationFrames;
    float alpha = startAlpha + ratio * (1.0f - startAlpha);

    if (alpha > threshold)
      alpha = threshold;

    switch (phase)
    {
    case 1:
      float complement = 1.0f - threshold;
      color.bottom = 1.0f - alpha;
      if (color.bottom > complement)
        return;

      color.bottom = complement;
      phase = 0;
      break;
    case 2:
      color.bottom = alpha;
      if (color.bottom < threshold)
        return;

      color.bottom = threshold;
      phase = 0;
    }
  }

  public void startFadeOut(int frames)
  {
    if (phase != 0)
    {
      DiagnosticLog.log("FFFade::FadeOut() is called, but now fading");
      return;
    }

    phase = 2;
    durationFrames = frames;
    elapsedFrames = 0;
    color.bottom = 0.0f;
    threshold = 1.0f;
    startAlpha = 0.0f;
  }

  public boolean isIdle()
  {
    return phase == 0;
  }

  @Override
  public void draw()
  {
    if (color.bottom == 0.0f)
      return;

    GlRenderer.disable(3553);
    GlRenderer.disable(2929);

    GlRenderer.setDepthWrite(false);
    GlRenderer.enable(3042);
    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);

    GlRenderer.setColorInt(MathUtil2.toArgb(color));

    // Four vertices of two 16-bit coordinates each, spanning 0 to 480 by 0 to 320.
    BufferCursor buf = GlRenderer.allocateBuffer(16);

    buf.putShort(0, 0);
    buf.putShort(2, 0);

    buf.putShort(4, 0);
    buf.putShort(6, 320);

    buf.putShort(8, 480);
    buf.putShort(10, 0);

    buf.putShort(12, 480);
    buf.putShort(14, 320);

    GlRenderer.drawArrays(5, 10486016, 4, buf);
  }
}
