/*
 * Mutable colour of three int components, white (255, 255, 255) by default; the values are not
 * range-checked.
 */
package unnamed;

public class RgbColor extends Node2 {
	public int red;
	public int green;
	public int blue;

	public RgbColor() {
		setRgb(255, 255, 255);
	}

	public RgbColor(int red, int green, int blue) {
		setRgb(red, green, blue);
	}

	private void setRgb(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
