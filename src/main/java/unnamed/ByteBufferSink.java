/*
 * An EventListener whose byte read and write callbacks do nothing; the constructor zeroes the id,
 * offset and size and leaves data null.
 */
package unnamed;

public class ByteBufferSink extends EventListener {
	protected int id;
	protected byte[] data;
	protected int offset;
	protected int size;

	public ByteBufferSink() {
		id = 0;
		data = null;
		size = 0;
		offset = 0;
	}

	public void onReadBytes(int type, byte[] data, int size, int offset) {
	}

	public void onWriteBytes(int type, byte[] data, int size, int offset) {
	}
}
