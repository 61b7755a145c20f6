package unnamed;

/**
 * Where a window line or corner picture goes and which part of the picture it shows: the frame,
 * the destination rectangle (left, top, width, height), the source corners (u0, v0)-(u1, v1)
 * and a mode value.
 */
public class LineParams {
	public int frameIndex;
	public int left;
	public int top;
	public int width;
	public int height;
	public int u0;
	public int v0;
	public int u1;
	public int v1;
	public int mode;

	public LineParams() {
	}

	public LineParams(int frameIndex, int left, int top, int width, int height, int u0, int v0, int u1, int v1, int mode) {
		this.frameIndex = frameIndex;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.u0 = u0;
		this.v0 = v0;
		this.u1 = u1;
		this.v1 = v1;
		this.mode = mode;
	}
}
