/*
 * Reads worldBnm.bin whole into the static data array on the first load call; later calls do
 * nothing while data is non-null.
 */
package unnamed;

public class WorldData {
	public static byte[] data;

	public static void load(){
		if (WorldData.data == null) {
			AssetStream stream = new AssetStream();
			stream.open2(2, "worldBnm.bin", 1);
			int size = stream.getLength();
			WorldData.data = new byte[size];
			stream.read(WorldData.data, 0, size);
			stream.close();
		}
	}
}
