/*
 * Reads a named resource as a byte stream, taking a file under the app's files directory "res"
 * folder when it exists and the bundled asset otherwise. open2 opens the stream and records the
 * id, name and size that seekTo needs to reopen it. read and the seek calls work on that stream
 * until close releases it, and any move backward reopens from the start and skips forward.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetStream {
	private InputStream m_Stream = null;
	private String m_fileName;
	private boolean m_bCloseFg;
	private int m_nOption;
	private long m_Size;

	public AssetStream() {
		m_bCloseFg = false;
		m_nOption = 0;
		m_Size = 0;
	}

	/**
	 * Origin 0 counts from the start, 1 from the current position, and any other value from the
	 * end; with a size of 1000, ofs 10 from the end becomes a reopen and a skip of 990.
	 */
	public int seekTo(int ofs, int origin) {
		if (m_Stream == null) return -1;

		try {
			if (origin == 0) {
				open2(m_nOption, m_fileName, 1);
				m_Stream.skip(ofs);
			} else if (origin == 1) {
				m_Stream.skip(ofs);
			} else {
				seekTo((int) m_Size - ofs, 0);
			}
		} catch (IOException e) {
			Assert.check(false, e.toString());
		}
		return 0;
	}

	/**
	 * Keeps reading until size bytes are in buf or the stream ends; a short stream still returns
	 * 1, and 0 comes only when nothing is open.
	 */
	public int read(byte[] buf, int ofs, int size) {
		if (m_Stream == null) return 0;
		int rest_size = size;
		int pos = ofs;

		if (size > 0) {
			int readSize;
			while (true) {
				try {
					readSize = m_Stream.read(buf, pos, rest_size);
				} catch (Exception e) {
					Assert.check(false, e.toString() + " buf.length = " + buf.length + ", ofs = " + pos + ", size = " + rest_size);
					break;
				}

				if (readSize < 0) {
					break;
				}
				int remaining = rest_size - readSize;
				pos += readSize;
				rest_size = remaining;
				if (remaining <= 0) {
					return 1;
				}
			}
		}
		return 1;
	}

	public int readIntArray(int[] p) {
		return 0;
	}

	public boolean close() {
		if (m_Stream == null)
			return false;
		if (m_bCloseFg)
			return false;
		try {
			m_Stream.close();
			m_Stream = null;
		} catch (IOException e) {
		}
		m_bCloseFg = true;
		m_Size = 0;

		return true;
	}

	public boolean open2(int resId, String acFileName, int nOption) {
		// A set 2 bit in nOption makes the call refuse before the current stream is touched.
		if ((nOption & 2) != 0) {
			return false;
		}
		if (m_Stream != null) {
			close();
		}
		if (resId == 0) {
			return false;
		}
		try {
			// Prefer a file under the app's files directory, else fall back to the bundled asset
			File file = new File(main.getContext().getFilesDir().getPath() + "/res/" + acFileName);
			if (file.exists()) {
				m_Stream = new FileInputStream(file);
			} else {
				m_Stream = main.getContext().getResources().getAssets().open(acFileName);
			}
			m_Size = m_Stream.available();
		} catch (IOException e) {
			Assert.check(false, e.toString());
		}
		if (m_Stream == null) {
			Assert.fail("File Not Found!! : " + acFileName);
			return false;
		}
		if (m_bCloseFg) {
			m_bCloseFg = false;
		}
		// resId is kept so that a seek from the start can call open2 again with the same id.
		m_nOption = resId;
		m_fileName = acFileName;

		return true;
	}

	public int getLength() {
		return (int) m_Size;
	}

	public int seek(int ofs, int origin) {
		return seekTo(ofs, origin);
	}

	public int readBytes(byte[] buf, int ofs, int size) {
		return read(buf, ofs, size);
	}
}
