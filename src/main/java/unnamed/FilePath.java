package unnamed;

/**
 * A mutable text value: paths, names and sheet texts. Its hash keys the file dictionary.
 */
public class FilePath {
	private String value;

	public FilePath() {
		this("");
	}

	public FilePath(String value) {
		this.value = value == null ? "" : value;
	}

	public FilePath(FilePath other) {
		this(other == null ? "" : other.getValue());
	}

	public FilePath(char[] chars) {
		this(String.valueOf(chars));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public int indexOf(String s) {
		return value.indexOf(s);
	}

	/**
	 * The part of length count that starts at start.
	 */
	public FilePath substring(int start, int count) {
		return new FilePath(value.substring(start, start + count));
	}

	public int length() {
		return value.length();
	}

	public char[] chars() {
		return value.toCharArray();
	}

	/**
	 * True when the text equals s.
	 */
	public boolean matches(String s) {
		return value.equals(s);
	}

	/**
	 * Replaces every target in the text, in place.
	 */
	public void replace(String target, FilePath replacement) {
		value = value.replace(target, replacement.getValue());
	}

	/**
	 * Removes the chars from start up to end, in place.
	 */
	public void delete(int start, int end) {
		value = value.substring(0, start) + value.substring(end);
	}

	public void append(String s) {
		value += s;
	}

	public void append(int i) {
		value += i;
	}

	public long getHash() {
		return hashOf(value);
	}

	/**
	 * 32-bit FNV-1a over the UTF-16 units of the text, as an unsigned value: FileIndex takes its
	 * bucket as the hash modulo its table size, which must not be negative.
	 */
	public static long hashOf(String s) {
		long h = 0x811c9dc5L;
		for (int i = 0; i < s.length(); i++) {
			h ^= s.charAt(i);
			h = (h * 0x01000193L) & 0xffffffffL;
		}
		return h;
	}

	/**
	 * The hash of the first length chars, the same as hashOf of that text.
	 */
	public static long hash(char[] chars, int length) {
		return hashOf(new String(chars, 0, length));
	}

	/**
	 * The name a stored file gets: the name itself, which the stored data never changes.
	 */
	public static String encode(String name) {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
