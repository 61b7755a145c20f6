/*
 * Reads and writes a 96-byte vertex record in a StridedByteBuffer. It holds four little-endian
 * ints at bytes 0 to 12 (type, origin x, origin y, size), then four vertices of four floats each
 * starting at byte 16, 16 bytes apart, then four colour floats starting at byte 80. writeRecord
 * fills every field of that layout, and the getters read single fields, whole vertices as Vec4 or
 * the colour as Rect3.
 */
package unnamed;

public class VertexDataAccessor {
	public static float getColorComponent(StridedByteBuffer buffer, int component) {
		// Components 0 to 3 pick a colour float; component 2 reads byte 88, the same float that
		// getColor puts in right.
		return buffer.getFloat(component * 4 + 80);
	}

	public static int getType(StridedByteBuffer buffer) {
		return buffer.getIntLE(0);
	}

	public static int getOriginX(StridedByteBuffer buffer) {
		return buffer.getIntLE(4);
	}
	public static int getOriginY(StridedByteBuffer buffer) {
		return buffer.getIntLE(8);
	}
	public static int getSize(StridedByteBuffer buffer) {
		return buffer.getIntLE(12);
	}

	/**
	 * Vertex n (1 to 4) starts at byte 16 * n, with its X, Y, Z and W 4 bytes apart; vertex 3's W
	 * is at 48 + 12 = 60.
	 */
	public static float getVertex1X(StridedByteBuffer buffer) {
		return buffer.getFloat(16);
	}
	public static float getVertex1Y(StridedByteBuffer buffer) {
		return buffer.getFloat(20);
	}
	public static float getVertex1Z(StridedByteBuffer buffer) {
		return buffer.getFloat(24);
	}
	public static float getVertex1W(StridedByteBuffer buffer) {
		return buffer.getFloat(28);
	}

	public static float getVertex2X(StridedByteBuffer buffer) {
		return buffer.getFloat(32);
	}
	public static float getVertex2Y(StridedByteBuffer buffer) {
		return buffer.getFloat(36);
	}
	public static float getVertex2Z(StridedByteBuffer buffer) {
		return buffer.getFloat(40);
	}
	public static float getVertex2W(StridedByteBuffer buffer) {
		return buffer.getFloat(44);
	}

	public static float getVertex3X(StridedByteBuffer buffer) {
		return buffer.getFloat(48);
	}
	public static float getVertex3Y(StridedByteBuffer buffer) {
		return buffer.getFloat(52);
	}
	public static float getVertex3Z(StridedByteBuffer buffer) {
		return buffer.getFloat(56);
	}
	public static float getVertex3W(StridedByteBuffer buffer) {
		return buffer.getFloat(60);
	}

	public static float getVertex4X(StridedByteBuffer buffer) {
		return buffer.getFloat(64);
	}
	public static float getVertex4Y(StridedByteBuffer buffer) {
		return buffer.getFloat(68);
	}
	public static float getVertex4Z(StridedByteBuffer buffer) {
		return buffer.getFloat(72);
	}
	public static float getVertex4W(StridedByteBuffer buffer) {
		return buffer.getFloat(76);
	}
	/**
	 * Each Vec4 getter builds a new Vec4 from float values, so changing the result leaves the
	 * buffer as it was.
	 */
	public static Vec4 getVertex1(StridedByteBuffer buffer) {
		Vec4 result = new Vec4();
		result.set(buffer.getFloat(16), buffer.getFloat(20), buffer.getFloat(24), buffer.getFloat(28));
		return result;
	}
	public static Vec4 getVertex2(StridedByteBuffer buffer) {
		Vec4 result = new Vec4();
		result.set(buffer.getFloat(32), buffer.getFloat(36), buffer.getFloat(40), buffer.getFloat(44));
		return result;
	}
	public static Vec4 getVertex3(StridedByteBuffer buffer) {
		Vec4 result = new Vec4();
		result.set(buffer.getFloat(48), buffer.getFloat(52), buffer.getFloat(56), buffer.getFloat(60));
		return result;
	}
	public static Vec4 getVertex4(StridedByteBuffer buffer) {
		Vec4 result = new Vec4();
		result.set(buffer.getFloat(64), buffer.getFloat(68), buffer.getFloat(72), buffer.getFloat(76));
		return result;
	}

	// color
	public static Rect3 getColor(StridedByteBuffer buffer) {
		// The colour floats map in order to left, top, right and bottom of a new Rect3.
		Rect3 result = new Rect3();
		result.left = buffer.getFloat(80);
		result.top = buffer.getFloat(84);
		result.right = buffer.getFloat(88);
		result.bottom = buffer.getFloat(92);
		return result;
	}

	public static void writeRecord(StridedByteBuffer buffer, int iTexID, int iOriginX, int iOriginY, int iSize, 
		Vec4 v1, Vec4 v2, Vec4 v3, Vec4 v4, Rect3 color){
		// Vec4 fields first to fourth are written in X, Y, Z, W order, matching the offsets the
		// getters read.
		buffer.setInt(0, iTexID);
		buffer.setInt(4, iOriginX);
		buffer.setInt(8, iOriginY);
		buffer.setInt(12, iSize);

		buffer.setFloat(16, v1.first);
		buffer.setFloat(20, v1.second);
		buffer.setFloat(24, v1.third);
		buffer.setFloat(28, v1.fourth);

		buffer.setFloat(32, v2.first);
		buffer.setFloat(36, v2.second);
		buffer.setFloat(40, v2.third);
		buffer.setFloat(44, v2.fourth);

		buffer.setFloat(48, v3.first);
		buffer.setFloat(52, v3.second);
		buffer.setFloat(56, v3.third);
		buffer.setFloat(60, v3.fourth);

		buffer.setFloat(64, v4.first);
		buffer.setFloat(68, v4.second);
		buffer.setFloat(72, v4.third);
		buffer.setFloat(76, v4.fourth);
		
		// color
		buffer.setFloat(80, color.left);
		buffer.setFloat(84, color.top);
		buffer.setFloat(88, color.right);
		buffer.setFloat(92, color.bottom);
	}


}
