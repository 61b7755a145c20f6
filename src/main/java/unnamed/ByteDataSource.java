package unnamed;

public abstract class ByteDataSource extends ItemBase {
	protected int type;
	protected byte[] bytes;
	protected int offset;
	protected int length;

	@Override
	public int getType() {
		return this.type;
	}

	public int start(EventListener listener) {
		((ByteBufferSink)listener).onWriteBytes(this.type, this.bytes, this.offset, this.length);
		return 0;
	}

	/**
	 * This device shows no utility dialog, so a started request is done at once: status 0 and
	 * detail 0 (no error). The file work itself is SaveManager's.
	 */
	public int getStatus() {
		return 0;
	}

	public int getDetail() {
		return 0;
	}

	@Override
	public int getCount() {
		return -2146368767;
	}

	public int getId() {
		return this.type;
	}
}
