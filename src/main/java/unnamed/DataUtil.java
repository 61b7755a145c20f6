/*
 * Static helpers for index wrapping and clamping, big-endian unsigned reads from byte arrays, and
 * length-prefixed string I/O on data streams. writePrefixedString and readPrefixedString share the
 * prefix width (1 byte, or 2 for any other value) and both use the platform default charset, so a
 * string must be read with the width it was written with.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class DataUtil 
{
	public static int wrapIndex(int v, int len) 
	{
		// Only values above len wrap: for example v=7, len=5 gives 7 % 6 = 1, while v=5 stays 5
		// and negative values pass through.
		return v > len ? v % (len + 1) : v;
	}

	public static int clamp(int v, int min, int max) 
	{
		if (v < min) 
		{
			return min;
		} 
		else if (v > max) 
		{
			return max;
		}

		return v;
	}

	public static int readUnsigned(byte[] buf, int pos, int bytes) 
	{
		int result = 0;

		for (int i = 0; i < bytes; ++i) 
		{
			// Big-endian: bytes 0x01, 0x02 give (1 << 8) + 2 = 258; with four bytes a set top bit
			// makes the int negative.
			result = (result << 8) + (buf[pos++] & 0xff);
		}

		return result;
	}

	public static long wrapUnsigned32(long v) 
	{
		// Reduces values above 2^32-1 modulo 2^32; negative values are returned unchanged.
		return v > 4294967295L ? v % (4294967295L + 1L) : v;
	}

	public static String readString(DataInputStream in) throws IOException 
	{
		return readPrefixedString(in, 1);
	}

	public static String readPrefixedString(DataInputStream in, int bytes)	throws IOException 
	{
		int length = bytes == 1 ? in.readUnsignedByte() : in.readUnsignedShort();
		// A zero prefix reads back as null, which is what writePrefixedString emits for both null
		// and empty strings.
		if (length == 0) 
		{
			return null;
		}
		// The 1024-byte array is scratch space only; longer strings are read in several chunks.
		byte[] bytes2 = readBytes(in, new byte[1024], length);
		return new String(bytes2);
	}

	public static void writeString(DataOutputStream out, String str) throws IOException 
	{
		writePrefixedString(out, str, 1);
	}

	public static void writePrefixedString(DataOutputStream out, String str,	int bytes) throws IOException 
	{
		if (str == null || str.length() == 0) 
		{
			if (bytes == 1) 
			{
				out.writeByte(0);
			} 
			else 
			{
				out.writeShort(0);
			}
		} 
		else 
		{
			byte[] bytes2 = str.getBytes();
			if (bytes2.length > (bytes == 1 ? 0xff : 0xffff))
			{
				throw new IOException("String too long for length prefix: " + bytes2.length);
			}
			if (bytes == 1) 
			{
				// Only 8 bits of length fit this prefix (16 bits for the short form), so longer
				// strings are rejected above.
				out.writeByte(bytes2.length);
			} 
			else 
			{
				out.writeShort(bytes2.length);
			}
			out.write(bytes2, 0, bytes2.length);
		}
	}

	public static byte[] readBytes(DataInputStream in, byte[] buf, int length)
			throws IOException 
	{
		int maxLength = buf.length;

		ByteArrayOutputStream byteStream = null;
		byte[] result = null;

		try 
		{
			byteStream = new ByteArrayOutputStream();

			do 
			{
				int toRead = length > maxLength ? maxLength : length;
				// read may return fewer bytes than asked, so the loop repeats until length reaches
				// 0; a negative count means the stream ended early.
				int actualBytesRead = in.read(buf, 0, toRead);
				if (actualBytesRead < 0)
				{
					throw new EOFException();
				}

				byteStream.write(buf, 0, actualBytesRead);

				length -= actualBytesRead;
			} while (length != 0);

			result = byteStream.toByteArray();

			return result;
		} 
		finally 
		{
			if (byteStream != null) 
			{
				byteStream.close();
			}
		}
	}
}
