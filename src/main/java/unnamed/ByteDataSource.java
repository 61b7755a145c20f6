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

	public int writeTo(EventListener listener) {
		((ByteBufferSink)listener).onWriteBytes(this.type, this.bytes, this.offset, this.length);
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
