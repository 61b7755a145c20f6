/*
 * Keeps one MActivityGL instance in a static field set through setActivity.
 */
package unnamed;

import msf.lib.MActivityGL;

public class GLActivityHolder {

	private static MActivityGL activity;

	public static void setActivity(MActivityGL gla) {
		activity = gla;
	}

}
