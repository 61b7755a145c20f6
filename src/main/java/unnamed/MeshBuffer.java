package unnamed;

/**
 * A paletted picture whose colour table can be swapped and edited: each level is one palette of
 * getPixelCount() entries, 4 bytes each in the TGA colour-map order (blue, green, red, alpha),
 * taken from the image's colour map when it loads. The texture is drawn with the palette of the current level; upload() hands
 * the edited palette to the TextureCache and binds the texture for the draws that follow (the draws call it first).
 */
public class MeshBuffer extends GlTexture {
	protected int levelTotal;
	protected ParticleBinding textureHandle;
	private StridedByteBuffer[] levels = new StridedByteBuffer[48];
	private int level;
	private int entries;

	/**
	 * Reads the header and colour map of the image in buf, makes level 0 from it and creates the
	 * texture (size is the data length; unit, target and textureUnit go to the texture).
	 */
	public boolean load(StridedByteBuffer buf, int size, int unit, int target, int textureUnit, int format) {
		if (buf == null || !loadFromStream(buf))
			return false;
		entries = getColorMapLength();
		levelTotal = 0;
		level = 0;
		if (hasColorMap() && entries > 0) {
			levels[0] = readColorMap();
			levelTotal = 1;
		}
		// A non-zero width tells the uploader to take the palette from the current level.
		setWidth(levelTotal);
		return loadFromDataRegion(buf, size, unit, target, textureUnit, format);
	}

	/**
	 * Shares copy's image and texture but takes its own copies of the palettes, so edits to one
	 * picture do not show in the other.
	 */
	public void load(MeshBuffer copy, int format, int texture) {
		copyFrom(copy, format, texture);
		entries = copy.entries;
		levelTotal = copy.levelTotal;
		level = 0;
		for (int i = 0; i < copy.levelTotal; i++)
			levels[i] = copyLevel(copy.levels[i]);
		setWidth(levelTotal);
	}

	private StridedByteBuffer copyLevel(StridedByteBuffer src) {
		StridedByteBuffer dst = new StridedByteBuffer(new byte[entries * 4], 0);
		MemoryFill.copyView(src, dst, entries * 4, 8);
		return dst;
	}

	/** TGA colour maps hold BGR(A) entries of 24 or 32 bits; PNG ones RGB, with alpha in tRNS. */
	private StridedByteBuffer readColorMap() {
		StridedByteBuffer out = new StridedByteBuffer(new byte[entries * 4], 0);
		StridedByteBuffer map = createDataStream();
		if (isPng()) {
			StridedByteBuffer alpha = getHeader().trailerOffset != 0 ? createTrailerStream() : null;
			for (int i = 0; i < entries; i++) {
				out.putByte(i * 4, map.getUnsignedByte(i * 3 + 2));
				out.putByte(i * 4 + 1, map.getUnsignedByte(i * 3 + 1));
				out.putByte(i * 4 + 2, map.getUnsignedByte(i * 3));
				out.putByte(i * 4 + 3, alpha != null ? alpha.getUnsignedByte(i) : 255);
			}
		} else {
			map = createHeaderStream();
			map.advance(getIdLength());
			int step = getColorMapEntrySize() / 8;
			for (int i = 0; i < entries; i++) {
				out.putByte(i * 4, map.getUnsignedByte(i * step));
				out.putByte(i * 4 + 1, map.getUnsignedByte(i * step + 1));
				out.putByte(i * 4 + 2, map.getUnsignedByte(i * step + 2));
				out.putByte(i * 4 + 3, step == 4 ? map.getUnsignedByte(i * step + 3) : 255);
			}
		}
		return out;
	}

	/** How draws pick their source: 0 switches the palette level, as a plain picture does. */
	public int getMode() {
		return 0;
	}

	public int getLevelCount() {
		return levelTotal;
	}

	public void setLevelCount(int count) {
		levelTotal = count;
	}

	/** Entries in one palette. */
	@Override
	public int getPixelCount() {
		return entries;
	}

	public StridedByteBuffer getLevelBuffer(int index) {
		return levels[index];
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** The palette the texture is drawn with. */
	public StridedByteBuffer getBuffer() {
		return levels[level];
	}

	/** Replaces palette index with the entries in buffer. */
	public void setFrame(StridedByteBuffer buffer, int index) {
		levels[index] = copyLevel(buffer);
		if (index >= levelTotal)
			levelTotal = index + 1;
	}

	/**
	 * Palette index holds size bytes (4 a colour): colours past that count are cleared, so they
	 * draw transparent.
	 */
	public void setPaletteSize(int size, int index) {
		for (int i = size; i < entries * 4; i++)
			levels[index].putByte(i, 0);
	}

	public void upload() {
		textureHandle = TextureCache.getInstance().register(this);
		bindDefault();
	}

	public int getPaletteDataLength() {
		return entries * 4;
	}

	public StridedByteBuffer getExtendedPaletteData() {
		return getBuffer();
	}
}
