/*
 * Wraps a MessageReader over a message table that it holds. setData refuses null, attaches the
 * table and selects message 0 in language 0, so reads can start at once. clear detaches the table,
 * and the other methods forward to the reader.
 */
package unnamed;

public class MessageSource {
	protected MessageReader reader;
	protected StridedByteBuffer data = null;

	public MessageSource() {
		reader = new MessageReader();
	}

	public int getMessageCount() {
		return reader.getMsgCount();
	}

	public int readChar(boolean continous) {
		return reader.readChar(continous);
	}
	
	public void skipChars(int charCount) {
		reader.skipChars(charCount);
	}

	public void selectMessage(int MsgtNo, int LangNo) {
		reader.selectMessage(MsgtNo, LangNo);
	}

	public boolean setData(StridedByteBuffer data) {
		if (data == null) {
			return false;
		}
		this.data = data;
		reader.setData(this.data);
		this.reader.selectMessage(0, 0);
		return true;
	}

	public int getLength() {
		return reader.getLength();
	}

	public int getPosition() {
		return reader.getCharIndex();
	}

	public void clear() {
		if (this.data != null) {
			this.data = null;
			reader.setData(null);
		}
	}
}
