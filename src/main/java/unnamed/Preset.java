/*
 * Copies row 0's first two values into baseX and baseY, then the first nine values of row 1 and
 * the first five of row 2; shorter rows throw.
 */
package unnamed;

public class Preset {
	public short[] statsA;
	public short[] statsB;
	public short baseX;
	public short baseY;

	public Preset(short[][] data) {
		this.statsA = new short[9];
		this.statsB = new short[5];
		this.baseX = data[0][0];
		this.baseY = data[0][1];

		for(int i = 0; i < 9; i++) {
			this.statsA[i] = data[1][i];
		}

		for(int i2 = 0; i2 < 5; i2++) {
			this.statsB[i2] = data[2][i2];
		}
	}
}
