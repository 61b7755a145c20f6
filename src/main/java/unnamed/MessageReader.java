/*
 * Reads UTF-8 text of one message from a packed table that holds every message in several
 * languages. setData attaches the table and resets the cursor, and selectMessage must come next,
 * because skipChars and readChar assert that a message view exists. selectMessage finds the
 * message's start in an int offset table at byte 16, indexed by message number times language
 * count plus language, and takes its length from the next entry. readChar and skipChars then move
 * charOffset (in bytes) and charIndex (in characters) through the message.
 */
package unnamed;

public class MessageReader {
	private StridedByteBuffer data;
	private ByteView chars;
	private int msgNo;
	private int langNo;
	private int length;
	private int charOffset;
	private int charIndex;

	public MessageReader() {
		setData(null);
	}

	public int getCharIndex() {
		return charIndex;
	}

	/**
	 * Skips UTF-8 characters of the current message.
	 * @return the character index before skipping
	 */
	int skipChars(int count) {
		Assert.check(this.hasData());
		Assert.check(this.chars != null);
		
		int result = this.charIndex;
		
		// The walk restarts at byte 0 of the message rather than at charOffset, so count is an
		// absolute character index. It stops when the next character would reach length, which
		// leaves the cursor on the last character: for "ab", a count of 5 ends with charIndex 1
		// and charOffset 1.
		int i = 0;
		int j = 0;
		while (i < count) {
			int c = this.chars.getUnsignedByte(j);
			int s = 0;
			if (c < 0x80) {
				s = 1;
			} else if (c<0xE0) {
				s = 2;
			} else if (c < 0xF0) {
				s = 3;
			}
			Assert.check(s > 0);
			int next = j + s;
			if (next >= this.length) {
				break;
			}
			i++;
			j = next;
		}
		this.charOffset = j;		
		this.charIndex = i;
		
		return result;
	}

	/**
	 * Decodes the UTF-8 character at the current offset, advancing past it if requested.
	 */
	int readChar(boolean isSelectByModel) {
		Assert.check(this.hasData());
		Assert.check(this.chars != null);

		// The lead byte is masked to its payload bits and six bits are appended from each
		// continuation byte; for example, E3 81 82 gives (3 << 12) | (1 << 6) | 2 = 0x3042.
		int result = this.chars.getUnsignedByte(this.charOffset);
		int j = 1;
		if (result >= 0x80) {
			if (result < 0xE0) {
				result = (result & 0x1F) << 6;
				result = result  | (this.chars.getUnsignedByte(charOffset + 1) & 0x3F);
				j = 2;
			} else if (result< 0xF0) {
				result = (result & 0x0F) << 12;
				result = result | ((this.chars.getUnsignedByte(charOffset + 1) & 0x3F) << 6);
				result = result | (this.chars.getUnsignedByte(charOffset + 2) & 0x3F);
				j = 3;
			} else {
				Assert.check(result< 0xF0);
			}
		}
		
		// Advancing stops on the last character: when the next offset would reach length the
		// cursor stays where it is, so further reads return the final character again.
		if (isSelectByModel) {
			int i = charOffset + j;
			if (i < this.length) {
				this.charOffset = i;
				this.charIndex++;
			}
		}		
		
		return result;
	}

	void selectMessage(int MsgNo, int LangNo) {
		Assert.check(this.hasData());

		// An out-of-range message or language number is logged and asserted, then clamped to the
		// last valid number.
		if (MsgNo >= this.getMsgCount()) {
			DiagnosticLog.log("Over MsgNo : " + MsgNo + " : LimitMsgNo is " + (this.getMsgCount() - 1));
			Assert.check(false, "Over MsgNo");
			MsgNo = this.getMsgCount() - 1;
		}
		if (LangNo >= this.getLangCount()) {
			DiagnosticLog.log("Over LangNo : " + LangNo +" : LimitLangNo is " + (this.getLangCount() - 1));
			Assert.check(false, "Over LangNo");
			LangNo = this.getLangCount() - 1;
		}
		
		PackedRecord bdata = new PackedRecord(this.data);

		int i = bdata.kind;
		int j = MsgNo * i + LangNo;	

		// The offset table starts at byte 16 with one int per message and language pair; with 3
		// languages, message 2 in language 1 is entry 7, read at byte 44.
		int offset = j * 4 + 16;
		int k = this.data.getIntLE(offset);
		
		// The character view starts k bytes into the data, so the message's byte 0 is the table's
		// byte k.
		this.chars = new ByteView(this.data);
		this.chars.advance(k);

		this.msgNo = MsgNo;
		this.langNo = LangNo;

		// bdata.color messages times i languages gives the entry count, which tells whether this
		// entry is the last one.
		int m;
		// a message ends where the next entry starts, the last one at the end of the data
		if (j + 1 < bdata.color * i) {
			offset += 4;
			m = this.data.getIntLE(offset);
		} else {

			m = bdata.size;
		}

		// length is the message size in bytes (end minus start), and both cursors restart at the
		// message's first character.
		this.length = m - k;
		this.charIndex = 0;
		this.charOffset = 0;
	}

	/**
	 * Any selected message is dropped; msgNo and langNo stay -1 until selectMessage runs.
	 */
	public void setData(StridedByteBuffer data) {
		this.data = data;
		this.chars = null;
		this.langNo = -1;
		this.msgNo = -1;
		this.charIndex = 0;
		this.charOffset = 0;
		this.length = 0;
	}

	public int getLength() {
		return this.length;
	}

	public boolean hasData() {
		return this.data != null;
	}

	/**
	 * The language count is the record's kind field, or 0 when no data is attached.
	 */
	public int getLangCount() {
		PackedRecord bdata = new PackedRecord(this.data);
		return this.hasData() ? bdata.kind: 0;
	}

	int getMsgCount() {
		PackedRecord bdata = new PackedRecord(this.data);
		return this.hasData() ? bdata.color: 0;
	}
}
