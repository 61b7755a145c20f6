/*
 * A scene that runs a two-pass palette fade while it is installed as the current scene.
 * runTransition swaps itself in and calls onFadeStart, runFade(0), onFadeMiddle, runFade(1) and
 * onFadeEnd, then reinstalls the previous scene. Each frame of a pass queues a ShortCopyTask that
 * writes the 512-short working palette to GpuRegisterViews' base view. Step, color and mode are
 * static, so every instance shares them.
 */
package unnamed;

public class FadeTransition extends Scene  
{
	private static int fadeStep = 8;
	private static int fadeColor;
	private static int fadeMode;
	
	private Scene oldScene;
	protected TaskList tasks;
	protected short[] palette;  
	protected PaletteCopyTask paletteTask;
	
	public static void setFadeStep(int v) { fadeStep = v; }
	public static void setFadeColor(int v) { fadeColor = v; }
	public static void setFadeMode(int v) { fadeMode = v; }
	
	public static int getFadeStep() { return fadeStep; }
	public static int getFadeColor() { return fadeColor; }
	public static int getFadeMode() { return fadeMode; }

	
	protected void renderFrame(short[] palette, int mode, int frame) {}
	
	protected void runFade(int kind)
	{
		// Mode -1 skips the fade, 0 runs the palette fade, and any other value fails the
		// assertion.
		switch (this.fadeMode)
		{
			case -1:
				break;
			case 0:
			{
				ShortCopyTask blitTask = new ShortCopyTask();			
				
				short[] tbuf = new short[512];
				short[] sbuf = new short[512];

				MemoryFill.copyShorts(palette, tbuf, 512);
				
				int col0 = fadeColor;
				// fadeColor holds three 5-bit channels in bits 0-4, 5-9 and 10-14, each scaled to
				// 0..1. For example, 0x001F gives r = 1, g = 0, b = 0.
				float r = ((col0 >> 0) & 31) / 31.0f;
				float g = ((col0 >> 5) & 31) / 31.0f;
				float b = ((col0 >> 10) & 31) / 31.0f;
				
				switch (kind)
				{
					default:
						break;
					case 0:
						MemoryFill.readShorts(GpuRegisterViews.getViewBase0(), sbuf, 512);
						Engine.getInstance().setOverlayFadeColor(r, g, b);
						Engine.getInstance().startOverlayFadeIn(this.fadeStep);
						break;
					case 1:
						MemoryFill.fillPairs(col0 | (col0 << 16), sbuf, 512);
						Engine.getInstance().setOverlayFadeColor(r, g, b);
						Engine.getInstance().startOverlayFadeOut(fadeStep);
						break;
				}
				
				int frame = 1;
				
				// Runs one frame per iteration until the engine reports the overlay fade idle.
				// renderFrame, empty here, may rewrite tbuf first, with frame counting 1, 2, 3 and
				// so on.
				while (!Engine.getInstance().isOverlayFadeIdle())
				{
					renderFrame(tbuf, kind, frame);
					blitTask.dest = GpuRegisterViews.getViewBase0();
					blitTask.data = tbuf;
					blitTask.length = 512;
					tasks.add(blitTask);
					// This scene is current, so activate(true) calls its own onExit, which steps
					// tasks and performs the queued copy. activate then clears active and blocks
					// until the game loop resumes.
					activate(true);
					
					++frame;
				}
				
			}
			break;
		default:
			Assert.check(false, "cBase#Fade");
			break;
		}
	}

	protected void onFadeStart() {}
	protected void onFadeMiddle() {}
	protected void onFadeEnd() {}
	
	
	@Override
	public void onExit()
	{
		if (active)
		{
			tasks.step();
		}
	}
	
	public FadeTransition()
	{
		tasks = new TaskList();
		palette = new short[512];
		paletteTask = new PaletteCopyTask();
	}
	
	public void runTransition()
	{
		oldScene = replaceWith(this);
	
		onFadeStart();
		runFade(0);
		onFadeMiddle();
		runFade(1);
		onFadeEnd();
		
		replaceWith(oldScene);
	}
	
	/**
	 * Yields one frame to the render thread; with wait set it returns only after the frame was
	 * drawn.
	 */
	public void waitFrame(boolean wait)
	{
		GameLoop.pause();
		if (wait)
		{
			GameLoop.waitWhilePaused();
		}
	}
	
	public void unlinkPalette()
	{
		paletteTask.unlink();
	}
}
