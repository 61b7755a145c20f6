/*
 * Parses a binary animation resource made of tagged chunks into a header record and an array of
 * parts, each with keyed tracks for position, angle, scale, transparency, visibility, flips, user
 * data, colour, alpha, vertices, image rectangle and origin. load resets the object, checks a
 * 32-byte header, then walks the chunks in order: each PART chunk opens the next slot in parts,
 * and every later chunk fills that slot until the next PART. Numeric fields are little-endian
 * 32-bit words read with readUInt32, made signed where toUnsigned32 is applied, and fixed-point
 * values are divided by the header's denominator valueC. After the walk, resolvePart lets a
 * visible part with a parent take the track Toggle objects of the first invisible part reached
 * through parent indices, so parts can end up sharing Toggle instances. getHeader and getParts
 * return the parsed objects themselves.
 */
package unnamed;

public class Ssad extends ResourceObject
{

	/**
	 * Time base from the header; load maps a stored value below NUM's ordinal to TIME (0) or FRAME
	 * (1) and values of 2 and above to FRAME, so NUM serves only as that bound.
	 */
	public enum EditMode
	{
		TIME,
		FRAME,
		NUM
	}
	/**
	 * Selected by ordinal from the word in a PART chunk's payload; a ROOT part reads no child
	 * index list from its CHID chunk.
	 */
	public enum PartType
	{
		NORMAL,
		ROOT,
		NULL,
		HITTEST,
		SOUND
	}
	/**
	 * Interpolation kind of a key, chosen by ordinal; after each read, load resets anything other
	 * than these four values to NONE.
	 */
	public enum CurveType
	{
		NONE,
		LINEAR,
		HERMITE,
		BEZIER
	}
	/**
	 * Chosen by ordinal from TBDT chunks into Part.blendMode and from the third word of each PCOL
	 * key.
	 */
	public enum BlendMode
	{
		MIX,
		MULTIPLE,
		ADD,
		SUBTRACT
	}
	/**
	 * Kind of a PCOL colour key, chosen by ordinal from the record's second word.
	 */
	public enum Scope
	{
		NONE,
		PARTS,
		VERTEX
	}

	/**
	 * One scalar key, used by the priority, position, angle, scale, transparency, image and origin
	 * tracks; each is read from a 28-byte record of index, value, curve mode and four curve words.
	 */
	public static class Keyframe
	{
		// キーアイテム
		public int index = 0; // インデックス
		/**
		 * Already converted when loaded: divided by header.valueC and, depending on the track,
		 * clamped, negated or turned into degrees.
		 */
		public float value = 0.0f; // 値
		public Snapshot curve = new Snapshot(); // 曲線

		/**
		 * Copies field by field; the curve goes into this key's own Snapshot through
		 * Snapshot.copyFrom, so later edits to the source's curve do not reach this key.
		 */
		public void copyFrom(Keyframe source)
		{
			this.index = source.index;
			this.value = source.value;
			this.curve.copyFrom(source.curve);
		}
	}

	/**
	 * Entry of the HIDE, FLPH and FLPV tracks, filled from two consecutive words, pointX first; as
	 * an inner class, each instance is created through a Ssad instance.
	 */
	public class Point2
	{
		public int pointX = 0;
		public int pointY = 0;
	}

	/**
	 * Head of a keyed chunk: enabled is true when the chunk's first word is non-zero, and value
	 * holds the second word after a conversion that depends on the tag.
	 */
	public class Toggle
	{
		public boolean enabled = false;
		public long value = 0;
	}

	/**
	 * Key of the PALT track, filled from a 48-byte record of twelve words; load always sets extraC
	 * to 0, since no word of the record is assigned to it.
	 */
	public class Alpha
	{
		public int index = 0; // インデックス
		public Snapshot curve = new Snapshot(); // 曲線
		/**
		 * True when the record's second word is non-zero.
		 */
		public boolean flagOn = false;
		public int startX = 0; // 開始X
		public int startY = 0; // 開始Y
		/**
		 * True when the record's tenth word, right after startY, is non-zero.
		 */
		public boolean flagAlt = false;
		public int extraA = 0;
		public int extraB = 0;
		public int extraC = 0;
	}

	/**
	 * A key's curve: its type and the in and out handles (in-time, in-value, out-time, out-value).
	 */
	public static class Snapshot
	{
		/**
		 * load sets this to NONE when the ordinal it reads gives anything outside the four curve
		 * kinds.
		 */
		public CurveType mode = CurveType.NONE;
		/**
		 * The four handle words are converted per track: position and angle divide them by
		 * header.valueC and truncate, Y position and Y origin also negate them, and the other
		 * tracks keep the word as read.
		 */
		public long timeMs = 0;
		public long durationMs = 0;
		public long offsetMs = 0;
		public long lengthMs = 0;

		/**
		 * Copies all five fields one by one; as they are an enum and primitives, nothing stays
		 * linked to the source.
		 */
		public void copyFrom(Snapshot source)
		{
			this.mode = source.mode;
			this.timeMs = source.timeMs;
			this.durationMs = source.durationMs;
			this.offsetMs = source.offsetMs;
			this.lengthMs = source.lengthMs;
		}
	}

	/**
	 * A colour key (PCOL): one colour for the part or one for each corner.
	 */
	public static class Track
	{
		/**
		 * First word of a 48-byte PCOL record, kept as a signed int.
		 */
		public int id = 0;
		public Scope kind = Scope.NONE;
		public BlendMode blendMode = BlendMode.MIX;
		public Snapshot state = new Snapshot();
		/**
		 * Filled in order from the record's last four words, kept as unsigned values.
		 */
		public long[] times = new long[4];
	}

	/**
	 * A vertex key (VERT): the offsets of the four corners.
	 */
	public static class Channel
	{
		/**
		 * First word of a 56-byte VERT record.
		 */
		public int id = 0;
		/**
		 * valuesA and valuesB are read interleaved corner by corner, A0, B0, A1, B1 and so on,
		 * from words two to nine of the record.
		 */
		public int[] valuesA = new int[4];
		public int[] valuesB = new int[4];
		public Snapshot state = new Snapshot();

		/**
		 * Copies element by element into this channel's own arrays and Snapshot, so source and
		 * copy stay independent; both channels' arrays must hold at least four entries.
		 */
		public void copyFrom(Channel source)
		{
			this.id = source.id;
			for (int i = 0; i < 4; i++) {
				this.valuesA[i] = source.valuesA[i];
				this.valuesB[i] = source.valuesB[i];
			}
			this.state.copyFrom(source.state);
		}
	}

	/**
	 * The file header: magic, version, end time, frame count, time base, part count, base tick
	 * and denominator.
	 */
	public static class TimedEvent
	{
		/**
		 * First four bytes of the data; load fails unless they pack to the SSAD tag.
		 */
		public byte[] tag = new byte[4];
		/**
		 * Checked as a version: a value below 0x00040002 fails as an old format, and one whose
		 * bits above 16 exceed 4 fails as a major version mismatch.
		 */
		public long startTime = 0;
		public long endTime = 0;
		/**
		 * Must be below 9999 or load fails.
		 */
		public long interval = 0;
		public EditMode timeBase = EditMode.FRAME;
		/**
		 * Must be 1 to 999; it sets the length of the parts array, caps how many PART chunks are
		 * taken and bounds the parent walk in resolvePart.
		 */
		public long valueA = 0;
		/**
		 * load fails unless this lies in 1 to 1000.
		 */
		public long valueB = 0;
		/**
		 * Must be 1 to 65536; the fixed-point key values are divided by it, so a key word of 150
		 * with valueC 100 gives 1.5.
		 */
		public long valueC = 0;
	}

	/**
	 * A user-data entry (UDAT): an index and a label; a label "loop" marks a looping part, and the
	 * text between quotes is its description. The tags name the entry and its two fields.
	 */
	public static class ChunkTags
	{
		/**
		 * Compared with readTagId of UDAT sub-chunks: tagOne marks an entry, tagTwo the entry's
		 * index field and tagSix its label field.
		 */
		public static final long tagOne = fourCC('U','D','E','N');
		public static final long tagTwo = fourCC('U','D','I','X');
		public static final long tagSix = fourCC('U','D','L','B');

		public int index = 0;
		/**
		 * Holds at most 256 bytes of the label field, trimmed of leading and trailing characters
		 * at or below space.
		 */
		public String label = "";
		/**
		 * load sets this only on the first entry, when its label equals loop.
		 */
		public boolean enabled = false;
		/**
		 * Filled only on the first entry, from the text between the label's first two double
		 * quotes; otherwise it stays empty.
		 */
		public String description = "";
	}

	/**
	 * Chunk header that load overwrites for each chunk: four id bytes, then a size that the
	 * handlers reduce as they consume payload.
	 */
	public class TagHeader
	{
		public byte[] id = new byte[4];
		public int size = 0;
		public TagHeader() { for(int i = 0; i < 4; i++) id[i] = 0; }
	}


	// data
	private static final long tagSsad = fourCC('S','S','A','D');
	/**
	 * Chunk tags packed by fourCC with the first character in the low byte, so each equals
	 * readUInt32 of the four bytes as stored; 'P','A','R','T' gives 0x54524150.
	 */
	private static final long tagPart = fourCC('P','A','R','T');
	private static final long tagName = fourCC('N','A','M','E');
	private static final long tagArea = fourCC('A','R','E','A');
	private static final long tagOrgX = fourCC('O','R','G','X');
	private static final long tagOrgY = fourCC('O','R','G','Y');
	private static final long tagTbdt = fourCC('T','B','D','T');
	private static final long tagMyId = fourCC('M','Y','I','D');
	private static final long tagPaId = fourCC('P','A','I','D');
	private static final long tagChId = fourCC('C','H','I','D');
	private static final long tagPcId = fourCC('P','C','I','D');
	private static final long tagSuCd = fourCC('S','U','C','D');

	/**
	 * Keyed track chunks; every one but UDAT starts with an enabled word, a value word and a key
	 * count, followed by fixed-size key records.
	 */
	private static final long tagPosX = fourCC('P','O','S','X');
	private static final long tagPosY = fourCC('P','O','S','Y');
	private static final long tagAngl = fourCC('A','N','G','L');
	private static final long tagScaX = fourCC('S','C','A','X');
	private static final long tagScaY = fourCC('S','C','A','Y');
	private static final long tagTran = fourCC('T','R','A','N');
	private static final long tagPrio = fourCC('P','R','I','O');
	private static final long tagHide = fourCC('H','I','D','E');
	private static final long tagFlpH = fourCC('F','L','P','H');
	private static final long tagFlpV = fourCC('F','L','P','V');
	private static final long tagUdat = fourCC('U','D','A','T');
	private static final long tagPcol = fourCC('P','C','O','L');
	private static final long tagPalt = fourCC('P','A','L','T');
	private static final long tagVert = fourCC('V','E','R','T');
	private static final long tagImgX = fourCC('I','M','G','X');
	private static final long tagImgY = fourCC('I','M','G','Y');
	private static final long tagImgW = fourCC('I','M','G','W');
	private static final long tagImgH = fourCC('I','M','G','H');
	private static final long tagOrfX = fourCC('O','R','F','X');
	private static final long tagOrfY = fourCC('O','R','F','Y');
	
	/**
	 * One animated element, filled from its PART chunk up to the next PART chunk; each count field
	 * is set from its chunk's key count, and the matching array is allocated only when that count
	 * is above 0, so it stays null otherwise.
	 */
	public class Part
	{
		// データ管理
		public PartType partType;
		public String name;
		public Rect4 bounds;
		public int offsetX;
		public int offsetY;
		public int startFrame;
		/**
		 * Raw PAID word; -1 by default, which resolvePart treats as no parent, while any other
		 * value leads it to parts[parentIndex + 1].
		 */
		public int parentIndex;
		/**
		 * Clamped to 0..9999 from CHID; the child list is then read only for non-ROOT parts with a
		 * count above 0.
		 */
		public int childCount;
		public int[] childIndices;
		public int layer;
		/**
		 * True only after a SUCD chunk whose word is 0; it defaults to false, so a part with no
		 * SUCD chunk counts as hidden in resolvePart.
		 */
		public boolean visible;
		public BlendMode blendMode;
		/**
		 * Holds the number of priority keys read from the PRIO chunk.
		 */
		public int sampleCount;
		
		public Toggle priorityTrack; // 優先順位
		public Keyframe[] priorityKeys; // 優先順位

		// 基本的なデータ(通常計算)
		public int posXCount	;
		public Toggle posXTrack ; // POS.X
		public Keyframe[] posXKeys; // POS.X

		public int posYCount	;
		public Toggle posYTrack ; // POS.Y
		public Keyframe[] posYKeys; // POS.Y

		public int angleCount	;
		public Toggle angleTrack ; // ANG
		public Keyframe [] angleKeys; // ANG

		public int scaleXCount	;
		public Toggle scaleXTrack ; // SCA.X
		public Keyframe[] scaleXKeys; // SCA.X

		public int scaleYCount	;
		public Toggle scaleYTrack ; // SCA.Y
		public Keyframe[] scaleYKeys; // SCA.Y

		public int transCount	;
		public Toggle transTrack ; // TRA
		public Keyframe[] transKeys; // TRA

		public int hideCount	;
		public Toggle hideTrack ; // HIDE
		public Point2[] hideKeys; // HIDE

		public int flipHCount	;
		public Toggle flipHTrack ; // FLPH
		public Point2[] flipHKeys; // FLPH

		public int flipVCount	;
		public Toggle flipVTrack ; // FLPV
		public Point2[] flipVKeys; // FLPV

		// 特別なデータ（トラックは他の処理が必要）

		public int userDataCount	;
		public Toggle userDataTrack ; // UDAT
		public ChunkTags[] userDataEntries; // UDAT
		public int colorCount	;
		public Toggle colorTrack ; // PCOL
		public Track[] colorKeys; // PCOL
		public int alphaCount	;
		public Toggle alphaTrack ; // PALT
		public Alpha[] alphaKeys; // PALT
		public int vertexCount	;
		public Toggle vertexTrack ; // VERT
		public Channel[] vertexKeys; // VERT
		public int imgXCount	;
		public Toggle imgXTrack ; // IMGX
		public Keyframe[] imgXKeys; // IMGX
		public int imgYCount	;
		public Toggle imgYTrack ; // IMGY
		public Keyframe[] imgYKeys; // IMGY
		public int imgWCount	;
		public Toggle imgWTrack ; // IMGW
		public Keyframe[] imgWKeys; // IMGW
		public int imgHCount	;
		public Toggle imgHTrack ; // IMGH
		public Keyframe[] imgHKeys; // IMGH
		public int orfXCount	;
		public Toggle orfXTrack ; // ORFX
		public Keyframe[] orfXKeys; // ORFX
		public int orfYCount	;
		public Toggle orfYTrack ; // ORFY
		public Keyframe[] orfYKeys; // ORFY

		/**
		 * Gives every track its own new Toggle and leaves every key array null, with parentIndex
		 * -1, so a part missing a chunk still has a track head to read and write.
		 */
		public Part () {
			this.init(
				PartType.NORMAL,
				"",
				new Rect4(0.0f, 0.0f, 0.0f, 0.0f),
				0,
				0,
				0,
				-1,
				0,
				null,
				0,
				false,
				BlendMode.MIX,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null,
				0,
				new Toggle(),
				null
			);
		}

		/**
		 * Assigns every field straight from its argument, keeping object and array references as
		 * passed and checking nothing.
		 */
		public void init(
			PartType partType,
			String name,
			Rect4 bounds,
			int offsetX,
			int offsetY,
			int startFrame,
			int parentIndex,
			int childCount,
			int[] childIndices,
			int layer,
			boolean visible,
			BlendMode blendMode,
			int sampleCount,
			Toggle priorityTrack,
			Keyframe[] priorityKeys,
			int posXCount,
			Toggle posXTrack,
			Keyframe[] posXKeys,
			int posYCount,
			Toggle posYTrack,
			Keyframe[] posYKeys,
			int angleCount,
			Toggle angleTrack,
			Keyframe[] angleKeys,
			int scaleXCount,
			Toggle scaleXTrack,
			Keyframe[] scaleXKeys,
			int scaleYCount,
			Toggle scaleYTrack,
			Keyframe[] scaleYKeys,
			int transCount,
			Toggle transTrack,
			Keyframe[] transKeys,
			int hideCount,
			Toggle hideTrack,
			Point2[] hideKeys,
			int flipHCount,
			Toggle flipHTrack,
			Point2[] flipHKeys,
			int flipVCount,
			Toggle flipVTrack,
			Point2[] flipVKeys,
			int userDataCount,
			Toggle userDataTrack,
			ChunkTags[] userDataEntries,
			int colorCount,
			Toggle colorTrack,
			Track[] colorKeys,
			int alphaCount,
			Toggle alphaTrack,
			Alpha[] alphaKeys,
			int vertexCount,
			Toggle vertexTrack,
			Channel[] vertexKeys,
			int imgXCount,
			Toggle imgXTrack,
			Keyframe[] imgXKeys,
			int imgYCount,
			Toggle imgYTrack,
			Keyframe[] imgYKeys,
			int imgWCount,
			Toggle imgWTrack,
			Keyframe[] imgWKeys,
			int imgHCount,
			Toggle imgHTrack,
			Keyframe[] imgHKeys,
			int orfXCount,
			Toggle orfXTrack,
			Keyframe[] orfXKeys,
			int orfYCount,
			Toggle orfYTrack,
			Keyframe[] orfYKeys
		) {
			this.partType = partType;
			this.name = name;
			this.bounds = bounds;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.startFrame = startFrame;
			this.parentIndex = parentIndex;
			this.childCount = childCount;
			this.childIndices = childIndices;
			this.layer = layer;
			this.visible = visible;
			this.blendMode = blendMode;
			this.sampleCount = sampleCount;
			this.priorityTrack = priorityTrack;
			this.priorityKeys = priorityKeys;
			this.posXCount = posXCount;
			this.posXTrack = posXTrack;
			this.posXKeys = posXKeys;
			this.posYCount = posYCount;
			this.posYTrack = posYTrack;
			this.posYKeys = posYKeys;
			this.angleCount = angleCount;
			this.angleTrack = angleTrack;
			this.angleKeys = angleKeys;
			this.scaleXCount = scaleXCount;
			this.scaleXTrack = scaleXTrack;
			this.scaleXKeys = scaleXKeys;
			this.scaleYCount = scaleYCount;
			this.scaleYTrack = scaleYTrack;
			this.scaleYKeys = scaleYKeys;
			this.transCount = transCount;
			this.transTrack = transTrack;
			this.transKeys = transKeys;
			this.hideCount = hideCount;
			this.hideTrack = hideTrack;
			this.hideKeys = hideKeys;
			this.flipHCount = flipHCount;
			this.flipHTrack = flipHTrack;
			this.flipHKeys = flipHKeys;
			this.flipVCount = flipVCount;
			this.flipVTrack = flipVTrack;
			this.flipVKeys = flipVKeys;
			this.userDataCount = userDataCount;
			this.userDataTrack = userDataTrack;
			this.userDataEntries = userDataEntries;
			this.colorCount = colorCount;
			this.colorTrack = colorTrack;
			this.colorKeys = colorKeys;
			this.alphaCount = alphaCount;
			this.alphaTrack = alphaTrack;
			this.alphaKeys = alphaKeys;
			this.vertexCount = vertexCount;
			this.vertexTrack = vertexTrack;
			this.vertexKeys = vertexKeys;
			this.imgXCount = imgXCount;
			this.imgXTrack = imgXTrack;
			this.imgXKeys = imgXKeys;
			this.imgYCount = imgYCount;
			this.imgYTrack = imgYTrack;
			this.imgYKeys = imgYKeys;
			this.imgWCount = imgWCount;
			this.imgWTrack = imgWTrack;
			this.imgWKeys = imgWKeys;
			this.imgHCount = imgHCount;
			this.imgHTrack = imgHTrack;
			this.imgHKeys = imgHKeys;
			this.orfXCount = orfXCount;
			this.orfXTrack = orfXTrack;
			this.orfXKeys = orfXKeys;
			this.orfYCount = orfYCount;
			this.orfYTrack = orfYTrack;
			this.orfYKeys = orfYKeys;
		}
	}	

	/**
	 * reset replaces this on each load, so a reference taken from getHeader before a load keeps
	 * the earlier values.
	 */
	private TimedEvent header = new TimedEvent();
	/**
	 * Null until load passes the header checks; a slot whose part has no PART chunk stays null.
	 */
	private Part[] parts = null;


	/**
	 * Packs four bytes little-endian with a in bits 0 to 7; each byte widens to long with its
	 * sign, so the result matches an unsigned read only for bytes 0 to 127, which covers the ASCII
	 * tag letters.
	 */
	public static long fourCC(byte a,byte b,byte c,byte d) {
		return (long)a | ((long)b << 8) | ((long)c << 16) | ((long)d << 24);
	}
	/**
	 * Narrows each char to its low byte, then packs as above.
	 */
	public static long fourCC(char a,char b,char c,char d) {
		return fourCC((byte)a, (byte)b, (byte)c, (byte)d);
	}
	/**
	 * Drops the low 16 bits; load compares the major part of the version with it, and 0x00040002
	 * gives 4.
	 */
	public static long tagPrefix(long x) { return x >> 16; }

	/**
	 * Packs a chunk header's id bytes the same way as the tag constants, so the result compares
	 * directly with them.
	 */
	private long readTagId(TagHeader tagHeader) {
		return fourCC(tagHeader.id[0],tagHeader.id[1],tagHeader.id[2],tagHeader.id[3]);
	}

	/**
	 * Starts the parent walk at depth 0.
	 */
	private Part resolvePart(int index, Part input) {
		return resolvePart(index, input, 0);
	}

	/**
	 * Returns a new Part whose ten basic track Toggles are input's, unless the walk from
	 * parts[index] finds an invisible part, whose Toggles are taken instead; a visible part with a
	 * parent moves the walk to parts[parentIndex + 1]. Example: part 3 visible with parentIndex 1
	 * leads to parts[2], and if parts[2] is invisible, part 3 gets the Toggles of parts[2].
	 */
	private Part resolvePart(int index, Part input, int depth) {
		Part p = new Part();
		p.priorityTrack = input.priorityTrack;
		p.posXTrack = input.posXTrack;
		p.posYTrack = input.posYTrack;
		p.angleTrack = input.angleTrack;
		p.scaleXTrack = input.scaleXTrack;
		p.scaleYTrack = input.scaleYTrack;
		p.transTrack = input.transTrack;
		p.hideTrack = input.hideTrack;
		p.flipHTrack = input.flipHTrack;
		p.flipVTrack = input.flipVTrack;
		// An index outside 0..valueA-1 or an empty slot ends the walk with input's Toggles.
		if (index < 0 || index >= header.valueA || parts[index] == null) return p;

		if (parts[index].visible && parts[index].parentIndex != -1) {
			// Stops after valueA steps, so parent indices that form a cycle cannot recurse without
			// end.
			if (depth >= header.valueA) return p;
			return resolvePart(parts[index].parentIndex + 1, input, depth + 1);
		}
		// An invisible part supplies its own Toggles; a visible part without a parent falls
		// through and leaves input's.
		if (!parts[index].visible) {
			p.priorityTrack = parts[index].priorityTrack;
			p.posXTrack = parts[index].posXTrack;
			p.posYTrack = parts[index].posYTrack;
			p.angleTrack = parts[index].angleTrack;
			p.scaleXTrack = parts[index].scaleXTrack;
			p.scaleYTrack = parts[index].scaleYTrack;
			p.transTrack = parts[index].transTrack;
			p.hideTrack = parts[index].hideTrack;
			p.flipHTrack = parts[index].flipHTrack;
			p.flipVTrack = parts[index].flipVTrack;
		}

		return p;
	}

	// 符号なし32bit値を符号付きとして解釈する
	private static long toUnsigned32(long x) { return (x <= 0x7FFFFFFF?1:0) * x + ((x - 0x100000000l) * ((x <= 0x7FFFFFFF?0:1))); }

	/**
	 * Returns the live header object, not a copy.
	 */
	public TimedEvent getHeader() {
		return header;
	}
	/**
	 * Drops earlier results so that nothing from a previous load mixes with the current one.
	 */
	private void reset() {
		header = new TimedEvent();
		parts = null;
	}

	/**
	 * Returns the live array, which is null before a load passes the header checks.
	 */
	public Part[] getParts() {
		return parts;
	}

	/**
	 * Sets the resource tag and the SSA type on the base class; parts stays null until load.
	 */
	public Ssad()
	{
		super();
		setTag("RsSSA");
		type = ResourceType.SSA;
		parts = null;
	}

	/**
	 * Reads four bytes little-endian as an unsigned value from 0 to 4294967295; bytes 01 00 00 80
	 * give 0x80000001. offset + 3 must lie inside data.
	 */
	public static long readUInt32(byte[] data, int offset) {
		return
		(((long)(data[offset + 1] & 0xff) << 8) + (data[offset + 0] & 0xff)|
		(
			((long)(data[offset + 3] & 0xff) << 8) + (data[offset + 2] & 0xff))<< 16
		);
	}

	/**
	 * Frees the loaded data through the base class's clearData.
	 */
	@Override
	public void release() {
		clearData();
	}

	/**
	 * Returns false at the first failed check, with parts then holding whatever was read so far;
	 * returns true for null data without parsing, and true once the chunk walk ends.
	 */
	@Override
	public boolean load(byte[] data, int dataSize) {
		// Clearing first means a failure later on never leaves results from an earlier load in
		// place.
		reset();
		this.data = data;
		this.dataSize = dataSize;

		// Null data counts as success with nothing parsed: the header keeps its defaults and parts
		// stays null.
		if (data == null) return true;

		int dataPos = 0;
		// Header layout: four tag bytes, then seven little-endian words, 32 bytes in all.
		for (int i = 0; i < 4; i++) {
			header.tag[i] = data[dataPos++];
		}
		long v;
		if (fourCC(header.tag[0],header.tag[1],header.tag[2],header.tag[3]) != tagSsad) {
			logError("Signature mismatch");
			return false;
		}

		header.startTime = readUInt32(data,dataPos);
		dataPos+=4;
		header.endTime = readUInt32(data, dataPos);
		dataPos+=4;
		header.interval = readUInt32(data, dataPos);
		dataPos+=4;
		int v1 = (int)readUInt32(data, dataPos);
		// Values 0 and 1 select TIME and FRAME by ordinal; values from 2 up fall back to FRAME.
		header.timeBase = v1 < EditMode.NUM.ordinal() ? EnumUtil.getEnumConstant(EditMode.class, v1) : EditMode.FRAME;
		dataPos+=4;
		header.valueA = readUInt32(data, dataPos);
		dataPos+=4;
		header.valueB = readUInt32(data, dataPos);
		dataPos+=4;
		header.valueC = readUInt32(data, dataPos);
		dataPos+=4;
		// Example: 0x00040001 fails as old, 0x00040002 and 0x0004FFFF pass, and 0x00050000 fails
		// the next check, since its prefix 5 exceeds 4.
		if (header.startTime < 0x00040002) {
			logError("Data is old format version");
			return false;
		}
		if (tagPrefix(header.startTime) > tagPrefix(0x00040002)) {
			logError("Major version missmatch");
			return false;
		}

		if (header.interval >= 9999) {
			logError("Too long time");
			return false;
		}

		if (header.timeBase != EditMode.TIME && header.timeBase != EditMode.FRAME) {
			logError("error editmode : %d",header.timeBase);
			return false;
		}

		// valueA becomes the length of the parts array below, so it is bounded before that
		// allocation.
		if (header.valueA == 0 || header.valueA > 999) {
			logError("error partcount : %d",header.valueA);
			return false;
		}

		if (header.valueB == 0 || header.valueB > 1000) {
			logError("error baseticktime : %d",header.valueB);
			return false;
		}

		if (header.valueC == 0 || header.valueC > 65536) {
			logError("error denominator : %d",header.valueC);
			return false;
		}

		// One slot per declared part; part 0 is the first PART chunk read, and a slot stays null
		// until its PART chunk arrives.
		parts = new Part[(int) header.valueA];

		TagHeader tagHeader = new TagHeader();
		// Stays -1 until the first PART chunk, so any other chunk seen before it ends the walk.
		int partIndex = -1;
		v = 0;

		// tagを読み込む
		while (dataPos < dataSize) {
			// タグヘッダ読み込み
			for(int j = 0; j < 4; j++) { tagHeader.id[j] = data[dataPos++]; }
			// Each chunk header is eight bytes, four id bytes and then a little-endian size, which
			// must be a multiple of 4 or load fails.
			tagHeader.size = (int) readUInt32(data, dataPos);
			dataPos+=4;
			if ((tagHeader.size & 3) != 0) {
				return false;
			}

			// v is reused later as scratch inside some handlers, but only after the else-if chain
			// below has already chosen its branch.
			v = readTagId(tagHeader);

			String tagStr = new String(tagHeader.id);

			// パートチェック
			if (v == tagPart) {
				// パートタグの場合はデータ初期化
				++partIndex;
				// PART chunks beyond valueA end the walk rather than failing, and the parts
				// already read are kept.
				if (partIndex >= header.valueA) { // partCountオーバーは無視
					break;
				}
				// Each PART chunk starts from a fresh part with its own default Toggles.
				parts[partIndex] = new Part();
			}
			else if (partIndex < 0) {
				// A chunk other than PART before the first PART ends the walk, and load still
				// returns true.
				break; // パートタグの前に他のタグがあれば一旦抜ける
			}

			// タグ部分読み込み
			if (v == tagPart) { // 固有データ（タイプ）
				// The PART payload is one word, the part type ordinal.
				int partType = (int) readUInt32(data, dataPos);
				parts[partIndex].partType = EnumUtil.getEnumConstant(PartType.class, partType);
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagTbdt) {
				parts[partIndex].blendMode = EnumUtil.getEnumConstant(BlendMode.class, (int) readUInt32(data, dataPos));
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagName) { // 固有データ（名前）
				// The name field is a fixed 32 bytes, and the name ends at the first zero byte; a
				// field with no zero byte also gives an empty name, since hit stays 0.
				byte[] namebyte = new byte[32]; // パート名最大長
				int hit = 0;
				for (int i = 0; i < 32; i++) {
					namebyte[i] = data[dataPos++];
					if (namebyte[i] == 0 && hit == 0) hit = i; // 最初に見つかったnullを保持
				}
				parts[partIndex].name = new String(namebyte,0, hit);
				tagHeader.size -= 32;
			} else if (v == tagArea) { // 固有データ(範囲データ)
				// Each edge is read as a signed int and clamped to 0..9999, so a stored -5 becomes
				// 0.
				parts[partIndex].bounds.left = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				parts[partIndex].bounds.top = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				parts[partIndex].bounds.right = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				parts[partIndex].bounds.bottom = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 16;
				// エラーチェック
				if (parts[partIndex].bounds.right < parts[partIndex].bounds.left) {
					// An inverted rectangle collapses to zero width or height: left 50 with right
					// 20 gives right 50.
					parts[partIndex].bounds.right = parts[partIndex].bounds.left;
				}
				if (parts[partIndex].bounds.bottom < parts[partIndex].bounds.top) {
					parts[partIndex].bounds.bottom = parts[partIndex].bounds.top;
				}
			} else if (v == tagOrgX) {
				// Origin offsets are read as signed ints and clamped to -9999..9999.
				parts[partIndex].offsetX = MathUtil.clamp((int) readUInt32(data, dataPos),-9999, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagOrgY) {
				parts[partIndex].offsetY = MathUtil.clamp((int) readUInt32(data, dataPos),-9999, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagMyId) {
				parts[partIndex].startFrame = (int) readUInt32(data, dataPos);
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagPaId) {
				// A stored 0xFFFFFFFF narrows to -1 and so means no parent to resolvePart.
				v = readUInt32(data, dataPos);
				parts[partIndex].parentIndex = (int)v;
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagChId) {
				parts[partIndex].childCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;

				// ROOT parts and a count of 0 read no list; for other parts, a count above 999 or
				// a list longer than the chunk size left fails the load.
				if (parts[partIndex].partType != PartType.ROOT && parts[partIndex].childCount > 0) {
					if (parts[partIndex].childCount > 999 || tagHeader.size < parts[partIndex].childCount * 4) {
						return false;
					}

					parts[partIndex].childIndices = new int[parts[partIndex].childCount];
					for (int i = 0; i < parts[partIndex].childCount; i++)
					{
						parts[partIndex].childIndices[i] = (int)readUInt32(data, dataPos);
						dataPos+=4;
						tagHeader.size -= 4;
					}	
				}
			} else if (v == tagPcId) {
				parts[partIndex].layer = (int)readUInt32(data, dataPos);
				dataPos+=4;
				tagHeader.size -= 4;
			} else if (v == tagPrio) {
				// PRIO, like the other track chunks, starts with an enabled word that is true when
				// non-zero.
				parts[partIndex].priorityTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				// The track value is the signed word divided by 10000 and truncated toward zero,
				// so 25000 gives 2 and -15000 gives -1.
				parts[partIndex].priorityTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				// The key count is read as a signed int and clamped to 0..9999.
				int priorityCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				// Each key takes 28 bytes, so the count must fit in what is left of the whole
				// buffer; with 100 bytes left, at most 3 keys pass.
				if (priorityCount > (dataSize - dataPos) / 28) {
					return false;
				}
				// With a count of 0, priorityKeys stays null.
				if (priorityCount > 0) {
					parts[partIndex].priorityKeys = new Keyframe[priorityCount];
				}
				parts[partIndex].sampleCount = priorityCount;
				for (int i = 0; i < priorityCount; i++) {
					parts[partIndex].priorityKeys[i] = new Keyframe();
					// Key record: index, value, curve mode and four curve words; readUInt32(data,
					// dataPos+=4) advances before reading, so the words sit at offsets 0 to 24,
					// and the final dataPos+=4 moves to the next record.
					parts[partIndex].priorityKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					// The value is clamped to -128..127 in valueC units, then divided: with valueC
					// 100, word 250 gives 2.5 and 20000 gives 127.
					parts[partIndex].priorityKeys[i].value = MathUtil.clamp((int) readUInt32(data, dataPos),header.valueC * -128f, header.valueC * 127f) / header.valueC;
					parts[partIndex].priorityKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					// Any curve ordinal outside the four kinds is reset to NONE; every keyed track
					// below does the same.
					if (parts[partIndex].priorityKeys[i].curve.mode != CurveType.NONE && parts[partIndex].priorityKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].priorityKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].priorityKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].priorityKeys[i].curve.mode = CurveType.NONE;
					}
					// Priority curve words are kept as raw signed ints, with no division.
					parts[partIndex].priorityKeys[i].curve.timeMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].priorityKeys[i].curve.durationMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].priorityKeys[i].curve.offsetMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].priorityKeys[i].curve.lengthMs = (int) readUInt32(data, dataPos+=4);
					dataPos+=4;
					tagHeader.size -= 28;
				}	
			} else if (v == tagPosX) {
				parts[partIndex].posXTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].posXTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int posCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (posCount > (dataSize - dataPos) / 28) {
					return false;
				}
				if (posCount > 0) {
					parts[partIndex].posXKeys = new Keyframe[posCount];
				}
				parts[partIndex].posXCount = posCount;

				for (int i = 0; i < posCount; i++) {
					parts[partIndex].posXKeys[i] = new Keyframe();					
					parts[partIndex].posXKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					// The value is made signed by toUnsigned32, clamped to ±9999.99 in valueC
					// units and divided; with valueC 10, word 0xFFFFFF9C (-100) gives -10.0.
					parts[partIndex].posXKeys[i].value = MathUtil.clamp(toUnsigned32(readUInt32(data, dataPos)),header.valueC * -9999.99f, header.valueC * 9999.99f) / header.valueC;
					parts[partIndex].posXKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].posXKeys[i].curve.mode != CurveType.NONE && parts[partIndex].posXKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].posXKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].posXKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].posXKeys[i].curve.mode = CurveType.NONE;
					}
					// Curve handles are divided by valueC and truncated to whole numbers, unlike
					// the key value: with valueC 10, a handle of 25 gives 2.
					parts[partIndex].posXKeys[i].curve.timeMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].posXKeys[i].curve.durationMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].posXKeys[i].curve.offsetMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].posXKeys[i].curve.lengthMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagPosY) {
				parts[partIndex].posYTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].posYTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int posCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (posCount > (dataSize - dataPos) / 28) {
					return false;
				}
				if (posCount > 0) {
					parts[partIndex].posYKeys = new Keyframe[posCount];
				}
				parts[partIndex].posYCount = posCount;

				for (int i = 0; i < posCount; i++) {
					parts[partIndex].posYKeys[i] = new Keyframe();					
					parts[partIndex].posYKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].posYKeys[i].value = MathUtil.clamp(toUnsigned32(readUInt32(data, dataPos)),header.valueC * -9999.99f, header.valueC * 9999.99f) / header.valueC;
					// Y is negated after scaling, so with valueC 10 a stored -100 becomes 10.0.
					parts[partIndex].posYKeys[i].value *= -1;

					parts[partIndex].posYKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].posYKeys[i].curve.mode != CurveType.NONE && parts[partIndex].posYKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].posYKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].posYKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].posYKeys[i].curve.mode = CurveType.NONE;
					}
					// Handles are negated as well as scaled: a stored 25 with valueC 10 gives
					// -2.5, truncated to -2.
					parts[partIndex].posYKeys[i].curve.timeMs = (int) (-(float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].posYKeys[i].curve.durationMs = (int) (-(float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].posYKeys[i].curve.offsetMs = (int) (-(float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].posYKeys[i].curve.lengthMs = (int) (-(float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagAngl) {
				parts[partIndex].angleTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].angleTrack.value = (long)(((int) (readUInt32(data, dataPos))) / 10000f);
				dataPos+=4;
				int angleCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (angleCount > (dataSize - dataPos) / 28) {
					return false;
				}
				if (angleCount > 0) {
					parts[partIndex].angleKeys = new Keyframe[angleCount];
				}
				parts[partIndex].angleCount = angleCount;

				for (int i = 0; i < angleCount; i++) {
					parts[partIndex].angleKeys[i] = new Keyframe();					
					parts[partIndex].angleKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					// The angle is scaled by valueC, then turned from radians into degrees: valueC
					// 1000 with word 3142 gives about 180.0.
					parts[partIndex].angleKeys[i].value = MathUtil.clamp(toUnsigned32(readUInt32(data, dataPos)),header.valueC * -9999.99f, header.valueC * 9999.99f) / header.valueC * (180f/(float)MathUtil.PI);
					parts[partIndex].angleKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].angleKeys[i].curve.mode != CurveType.NONE && parts[partIndex].angleKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].angleKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].angleKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].angleKeys[i].curve.mode = CurveType.NONE;
					}
					// Angle handles get only the valueC division, with no conversion to degrees.
					parts[partIndex].angleKeys[i].curve.timeMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].angleKeys[i].curve.durationMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].angleKeys[i].curve.offsetMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);
					parts[partIndex].angleKeys[i].curve.lengthMs = (int) ((float) toUnsigned32(readUInt32(data, dataPos+=4)) / header.valueC);

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagScaX) {
				parts[partIndex].scaleXTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].scaleXTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int scaleCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (scaleCount > (dataSize - dataPos) / 28) {
					return false;
				}
				if (scaleCount > 0) {
					parts[partIndex].scaleXKeys = new Keyframe[scaleCount];
				}
				parts[partIndex].scaleXCount = scaleCount;

				for (int i = 0; i < scaleCount; i++) {
					parts[partIndex].scaleXKeys[i] = new Keyframe();					
					parts[partIndex].scaleXKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					// The scale value is clamped to ±99.99 in valueC units: valueC 100 with word
					// 150 gives 1.5.
					parts[partIndex].scaleXKeys[i].value = MathUtil.clamp(toUnsigned32(readUInt32(data, dataPos)),header.valueC * -99.99f, header.valueC * 99.99f) / header.valueC;
					parts[partIndex].scaleXKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));
					
					if (parts[partIndex].scaleXKeys[i].curve.mode != CurveType.NONE && parts[partIndex].scaleXKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].scaleXKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].scaleXKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].scaleXKeys[i].curve.mode = CurveType.NONE;
					}
					// Scale handles keep the signed raw word, with no division.
					parts[partIndex].scaleXKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].scaleXKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].scaleXKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].scaleXKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagScaY) {
				parts[partIndex].scaleYTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].scaleYTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int scaleCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (scaleCount > (dataSize - dataPos) / 28) {
					return false;
				}
				if (scaleCount > 0) {
					parts[partIndex].scaleYKeys = new Keyframe[scaleCount];
				}
				parts[partIndex].scaleYCount = scaleCount;

				for (int i = 0; i < scaleCount; i++) {
					parts[partIndex].scaleYKeys[i] = new Keyframe();					
					parts[partIndex].scaleYKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].scaleYKeys[i].value = MathUtil.clamp(toUnsigned32(readUInt32(data, dataPos)),header.valueC * -99.99f, header.valueC * 99.99f) / header.valueC;
					parts[partIndex].scaleYKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));
					
					if (parts[partIndex].scaleYKeys[i].curve.mode != CurveType.NONE && parts[partIndex].scaleYKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].scaleYKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].scaleYKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].scaleYKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].scaleYKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].scaleYKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].scaleYKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].scaleYKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagTran) {
				parts[partIndex].transTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].transTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int transCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (transCount > (dataSize - dataPos) / 28) {
					return false;
				}
				if (transCount > 0) {
					parts[partIndex].transKeys = new Keyframe[transCount];
				}
				parts[partIndex].transCount = transCount;

				for (int i = 0; i < transCount; i++) {
					parts[partIndex].transKeys[i] = new Keyframe();					
					parts[partIndex].transKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					// Transparency clamps the unsigned word to 0..valueC, giving 0 to 1: valueC
					// 100 with word 40 gives 0.4, and 0xFFFFFFFF, read unsigned, clamps to 1.
					parts[partIndex].transKeys[i].value = MathUtil.clamp(readUInt32(data, dataPos),header.valueC * 0.0f, header.valueC * 1.0f) / header.valueC;
					parts[partIndex].transKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].transKeys[i].curve.mode != CurveType.NONE && parts[partIndex].transKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].transKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].transKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].transKeys[i].curve.mode = CurveType.NONE;
					}
					// Transparency handles keep the unsigned word as read.
					parts[partIndex].transKeys[i].curve.timeMs = readUInt32(data, dataPos+=4);
					parts[partIndex].transKeys[i].curve.durationMs = readUInt32(data, dataPos+=4);
					parts[partIndex].transKeys[i].curve.offsetMs = readUInt32(data, dataPos+=4);
					parts[partIndex].transKeys[i].curve.lengthMs = readUInt32(data, dataPos+=4);

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagHide) {
				parts[partIndex].hideTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].hideTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int hideCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				// HIDE keys are 8 bytes each, pointX then pointY, so the count must fit in what is
				// left divided by 8.
				if (hideCount > (dataSize - dataPos) / 8) {
					return false;
				}
				if (hideCount > 0) {
					parts[partIndex].hideKeys = new Point2[hideCount];
				}
				parts[partIndex].hideCount = hideCount;

				for (int i = 0; i < hideCount; i++) {
					parts[partIndex].hideKeys[i] = new Point2();	
					parts[partIndex].hideKeys[i].pointX = (int) readUInt32(data, dataPos);
					parts[partIndex].hideKeys[i].pointY = (int) readUInt32(data, dataPos+=4);

					dataPos+=4;
					tagHeader.size -= 8;
				}
			} else if (v == tagFlpH) {
				parts[partIndex].flipHTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].flipHTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int flipCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				// FLPH uses the same 8-byte key layout and bound as HIDE.
				if (flipCount > (dataSize - dataPos) / 8) {
					return false;
				}
				if (flipCount > 0) {
					parts[partIndex].flipHKeys = new Point2[flipCount];
				}
				parts[partIndex].flipHCount = flipCount;

				for (int i = 0; i < flipCount; i++) {
					parts[partIndex].flipHKeys[i] = new Point2();	
					parts[partIndex].flipHKeys[i].pointX = (int) readUInt32(data, dataPos);
					parts[partIndex].flipHKeys[i].pointY = (int) readUInt32(data, dataPos+=4);

					dataPos+=4;
					tagHeader.size -= 8;
				}
			} else if (v == tagFlpV) {
				parts[partIndex].flipVTrack.enabled = readUInt32(data, dataPos) != 0x0;
				dataPos+=4;
				parts[partIndex].flipVTrack.value = (long)(((int) readUInt32(data, dataPos)) / 10000f);
				dataPos+=4;
				int flipCount = MathUtil.clamp((int) readUInt32(data, dataPos),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				// FLPV uses the same 8-byte key layout and bound as HIDE.
				if (flipCount > (dataSize - dataPos) / 8) {
					return false;
				}
				if (flipCount > 0) {
					parts[partIndex].flipVKeys = new Point2[flipCount];
				}
				parts[partIndex].flipVCount = flipCount;

				for (int i = 0; i < flipCount; i++) {
					parts[partIndex].flipVKeys[i] = new Point2();	
					parts[partIndex].flipVKeys[i].pointX = (int) readUInt32(data, dataPos);
					parts[partIndex].flipVKeys[i].pointY = (int) readUInt32(data, dataPos+=4);

					dataPos+=4;
					tagHeader.size -= 8;
				}
			} else if (v == tagUdat) {
				// UDAT starts with an enabled word and a raw value word, followed by sub-chunks
				// that are read in two passes.
				parts[partIndex].userDataTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].userDataTrack.value = readUInt32(data, dataPos+=4);
				dataPos+=4;
				// bytesLeft copies the chunk size, so the first pass walks the sub-chunks with
				// subPos without moving dataPos or reducing tagHeader.size.
				int bytesLeft = tagHeader.size;
				int k = 0;

				// first pass
				TagHeader sub = new TagHeader();
				int subPos = dataPos;
				// Each sub-chunk has an 8-byte header of id and size; fewer than 8 bytes left end
				// the count.
				while (bytesLeft >= 8) {
					for (int i = 0; i < 4; i++) {
						sub.id[i] = data[subPos++];
					}
					sub.size = (int) readUInt32(data, subPos);
					subPos+=4;
					// A sub-chunk size that is not a multiple of 4, or that exceeds the bytes
					// left, fails the whole load.
					if ((sub.size & 3) != 0) return false;
					bytesLeft -= 8;

					if (bytesLeft < sub.size) return false;
					v = readTagId(sub);
					// Only entry sub-chunks are counted, and this count sets the length of
					// userDataEntries.
					if (v == ChunkTags.tagOne) { 
						++parts[partIndex].userDataCount;
					}
					subPos += sub.size;
					bytesLeft -= sub.size;
				}


				// ユーザーデータ確保
				if (parts[partIndex].userDataCount > 0) {
					// With no entries, userDataEntries stays null, which also skips the label
					// handling below.
					parts[partIndex].userDataEntries = new ChunkTags[parts[partIndex].userDataCount];
				}
				// second pass
				while (tagHeader.size >= 8) {
					// The second pass reads the same sub-chunks through dataPos, reducing
					// tagHeader.size; a sub-chunk that is not an entry is skipped whole by the
					// step after the inner loop.
					sub.id[0] = data[dataPos++];
					sub.id[1] = data[dataPos++];
					sub.id[2] = data[dataPos++];
					sub.id[3] = data[dataPos++];
					// tag-header
					sub.size = (int) readUInt32(data, dataPos);
					dataPos+=4;
					if ((sub.size & 3) != 0) return false;
					tagHeader.size -= 8;
					v = readTagId(sub);
					if (v == ChunkTags.tagOne) {
						// An entry's fields are read one by one while the entry still has at least
						// 8 bytes, it fits in the chunk and entries remain to fill.
						parts[partIndex].userDataEntries[k] = new ChunkTags();
						boolean broken = false;
						while (tagHeader.size >= sub.size && sub.size >= 8 && k < parts[partIndex].userDataCount) {
							// The read position is checked against the array length before a field
							// header is read.
							if (data.length > dataPos) {
								// tag-header
								TagHeader head2 = new TagHeader();
								for (int i = 0; i < 4; i++) {
									head2.id[i] = data[dataPos++];
								}
								head2.size = (int) readUInt32(data, dataPos);
								dataPos+=4;
								if ((head2.size & 3) != 0) return false;
								int readSize = 0;
								v = readTagId(head2);
								// An index field holds one word.
								if (v == ChunkTags.tagTwo) {
									// read entry-index
									parts[partIndex].userDataEntries[k].index = (int) readUInt32(data, dataPos);
									dataPos+=4;
									readSize = 4;
								} else if (v == ChunkTags.tagSix) {
									// read entry-tag
									readSize = MathUtil.clamp(head2.size, 0, 256);
									// A label field is capped at 256 bytes and turned into a
									// string with the platform's default charset.
									byte[] s = new byte[readSize];
									subPos = dataPos;
									for (int i = 0; i < readSize; i++) {
										s[i] = data[subPos++];
									}
									parts[partIndex].userDataEntries[k].label = (new String(s)).trim();
									dataPos = subPos;
								}
								else {
									broken = true;
								}
								// After a known field, its remaining bytes are skipped, and the
								// chunk and entry sizes are reduced to match.
								if (!broken) {
									tagHeader.size -= readSize;
									sub.size -= readSize;
									head2.size -= readSize;
									// skip (dataSize - readSize) without reading
									dataPos += head2.size;
									tagHeader.size -= head2.size;
									sub.size -= head2.size;
									head2.size = 0;
									continue;
								}
								// For an unknown field, the header read is undone and dataPos goes
								// back by sub.size; the skip after the loop adds sub.size again,
								// so reading resumes at that field's header, which the outer loop
								// then reads as the next sub-chunk.
								dataPos -= 8;
							}
							dataPos -= sub.size;
							break;
						}
						// k advances once per entry sub-chunk, matching the count taken in the
						// first pass.
						k++;
					}
					// Skips whatever the entry or other sub-chunk has left.
					dataPos += sub.size;
					tagHeader.size -= sub.size;
					sub.size = 0;
				}

				// ユーザーデータを補正する
				if (parts[partIndex].userDataEntries != null) {
					// Only the first entry is processed further: a label exactly equal to loop
					// sets enabled.
					if (parts[partIndex].userDataEntries[0].label.equals("loop")) {
				    parts[partIndex].userDataEntries[0].enabled = true;
					}
					// データ抽出
					int start = parts[partIndex].userDataEntries[0].label.indexOf("\"");
					// The description is the text between the first two double quotes, so a label
					// say "hi" now gives hi; with a single quote it stays empty.
					if (start != -1) {
						String desc = parts[partIndex].userDataEntries[0].label.substring(start + 1);
						int end = desc.indexOf("\"");
						if (end != -1) {
							parts[partIndex].userDataEntries[0].description = desc.substring(0, end);
						}
					}
				}
				// Any bytes left in the chunk are skipped, so the next chunk header is read from
				// the right place.
				dataPos += tagHeader.size;
				tagHeader.size = 0;
			} else if (v == tagPcol) {
				// PCOL keys are 48 bytes: id, scope, blend mode, curve mode, four curve words and
				// four times words.
				parts[partIndex].colorTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].colorTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				// The count must fit in what is left of the buffer at 48 bytes per key.
				if (count > (dataSize - dataPos) / 48) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].colorKeys = new Track[count];
				}
				parts[partIndex].colorCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].colorKeys[i] = new Track();	
					parts[partIndex].colorKeys[i].id = (int) readUInt32(data, dataPos);
					parts[partIndex].colorKeys[i].kind = EnumUtil.getEnumConstant(Scope.class, (int) readUInt32(data, dataPos+=4));

					parts[partIndex].colorKeys[i].blendMode = EnumUtil.getEnumConstant(BlendMode.class, (int) readUInt32(data, dataPos+=4));
					parts[partIndex].colorKeys[i].state.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].colorKeys[i].state.mode != CurveType.NONE && parts[partIndex].colorKeys[i].state.mode != CurveType.LINEAR && parts[partIndex].colorKeys[i].state.mode != CurveType.HERMITE && parts[partIndex].colorKeys[i].state.mode != CurveType.BEZIER) {
						parts[partIndex].colorKeys[i].state.mode = CurveType.NONE;
					}
					parts[partIndex].colorKeys[i].state.timeMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].colorKeys[i].state.durationMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].colorKeys[i].state.offsetMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].colorKeys[i].state.lengthMs = (int) readUInt32(data, dataPos+=4);

					parts[partIndex].colorKeys[i].times[0] = readUInt32(data, dataPos+=4);
					parts[partIndex].colorKeys[i].times[1] = readUInt32(data, dataPos+=4);
					parts[partIndex].colorKeys[i].times[2] = readUInt32(data, dataPos+=4);
					parts[partIndex].colorKeys[i].times[3] = readUInt32(data, dataPos+=4);

					dataPos+=4;
					tagHeader.size -= 48;
				}

			} else if (v == tagPalt) {
				// PALT keys are checked against the buffer at 48 bytes each, the size the loop
				// below reads per key.
				parts[partIndex].alphaTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].alphaTrack.value = readUInt32(data, dataPos+=4);

				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				
				if (count > (dataSize - dataPos) / 48) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].alphaKeys = new Alpha[count];
				}
				parts[partIndex].alphaCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].alphaKeys[i] = new Alpha();
					// Record words in order: index, flagOn, curve mode, four curve words, startX,
					// startY, flagAlt, extraA, extraB, twelve in all.
					parts[partIndex].alphaKeys[i].index = (int) readUInt32(data, dataPos);

					parts[partIndex].alphaKeys[i].flagOn = readUInt32(data, dataPos+=4) != 0x0; 
					parts[partIndex].alphaKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].alphaKeys[i].curve.mode != CurveType.NONE && parts[partIndex].alphaKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].alphaKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].alphaKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].alphaKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].alphaKeys[i].curve.timeMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].alphaKeys[i].curve.durationMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].alphaKeys[i].curve.offsetMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].alphaKeys[i].curve.lengthMs = (int) readUInt32(data, dataPos+=4);
					
					parts[partIndex].alphaKeys[i].startX = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].alphaKeys[i].startY = (int) readUInt32(data, dataPos+=4);

					parts[partIndex].alphaKeys[i].flagAlt = readUInt32(data, dataPos+=4) != 0x0; 
					parts[partIndex].alphaKeys[i].extraA = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].alphaKeys[i].extraB = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].alphaKeys[i].extraC = 0;

					dataPos+=4;
					tagHeader.size -= 52;
				}	
			} else if (v == tagVert) {
				// VERT keys are 56 bytes: id, eight corner words, curve mode and four curve words;
				// the count is checked against the buffer at that size.
				parts[partIndex].vertexTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].vertexTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 56) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].vertexKeys = new Channel[count];
				}
				parts[partIndex].vertexCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].vertexKeys[i] = new Channel();	
					parts[partIndex].vertexKeys[i].id = (int) readUInt32(data, dataPos);

					parts[partIndex].vertexKeys[i].valuesA[0] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesB[0] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesA[1] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesB[1] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesA[2] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesB[2] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesA[3] = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].valuesB[3] = (int) readUInt32(data, dataPos+=4);

					parts[partIndex].vertexKeys[i].state.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].vertexKeys[i].state.mode != CurveType.NONE && parts[partIndex].vertexKeys[i].state.mode != CurveType.LINEAR && parts[partIndex].vertexKeys[i].state.mode != CurveType.HERMITE && parts[partIndex].vertexKeys[i].state.mode != CurveType.BEZIER) {
						parts[partIndex].vertexKeys[i].state.mode = CurveType.NONE;
					}
					parts[partIndex].vertexKeys[i].state.timeMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].state.durationMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].state.offsetMs = (int) readUInt32(data, dataPos+=4);
					parts[partIndex].vertexKeys[i].state.lengthMs = (int) readUInt32(data, dataPos+=4);
					

					dataPos+=4;
					tagHeader.size -= 56;
				}	
			}  else if (v == tagImgX) {
				// Image rectangle and origin keys use the same 28-byte layout as position, but the
				// value is made signed and divided by valueC without clamping: valueC 10 with word
				// 55 gives 5.5.
				parts[partIndex].imgXTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].imgXTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 28) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].imgXKeys = new Keyframe[count];
				}
				parts[partIndex].imgXCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].imgXKeys[i] = new Keyframe();					
					parts[partIndex].imgXKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].imgXKeys[i].value = (float) toUnsigned32(readUInt32(data, dataPos)) / header.valueC;
					parts[partIndex].imgXKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].imgXKeys[i].curve.mode != CurveType.NONE && parts[partIndex].imgXKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].imgXKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].imgXKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].imgXKeys[i].curve.mode = CurveType.NONE;
					}
					// Image handles keep the signed raw word, with no division.
					parts[partIndex].imgXKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgXKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgXKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgXKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagImgY) {
				parts[partIndex].imgYTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].imgYTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 28) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].imgYKeys = new Keyframe[count];
				}
				parts[partIndex].imgYCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].imgYKeys[i] = new Keyframe();					
					parts[partIndex].imgYKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].imgYKeys[i].value = (float) toUnsigned32(readUInt32(data, dataPos)) / header.valueC;
					parts[partIndex].imgYKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));
					
					if (parts[partIndex].imgYKeys[i].curve.mode != CurveType.NONE && parts[partIndex].imgYKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].imgYKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].imgYKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].imgYKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].imgYKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgYKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgYKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgYKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagImgW) {
				parts[partIndex].imgWTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].imgWTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 28) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].imgWKeys = new Keyframe[count];
				}
				parts[partIndex].imgWCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].imgWKeys[i] = new Keyframe();					
					parts[partIndex].imgWKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].imgWKeys[i].value = (float) toUnsigned32(readUInt32(data, dataPos)) / header.valueC;
					parts[partIndex].imgWKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].imgWKeys[i].curve.mode != CurveType.NONE && parts[partIndex].imgWKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].imgWKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].imgWKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].imgWKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].imgWKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgWKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgWKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgWKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			}  else if (v == tagImgH) {
				parts[partIndex].imgHTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].imgHTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 28) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].imgHKeys = new Keyframe[count];
				}
				parts[partIndex].imgHCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].imgHKeys[i] = new Keyframe();					
					parts[partIndex].imgHKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].imgHKeys[i].value = (float) toUnsigned32(readUInt32(data, dataPos)) / header.valueC;
					parts[partIndex].imgHKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].imgHKeys[i].curve.mode != CurveType.NONE && parts[partIndex].imgHKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].imgHKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].imgHKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].imgHKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].imgHKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgHKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgHKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].imgHKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagOrfX) {
				parts[partIndex].orfXTrack.enabled = readUInt32(data, dataPos) != 0x0;
				parts[partIndex].orfXTrack.value = readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 28) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].orfXKeys = new Keyframe[count];
				}
				parts[partIndex].orfXCount = count;

				for (int i = 0; i < count; i++) {
					parts[partIndex].orfXKeys[i] = new Keyframe();					
					parts[partIndex].orfXKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					parts[partIndex].orfXKeys[i].value = (float) toUnsigned32(readUInt32(data, dataPos)) / header.valueC;
					parts[partIndex].orfXKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].orfXKeys[i].curve.mode != CurveType.NONE && parts[partIndex].orfXKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].orfXKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].orfXKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].orfXKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].orfXKeys[i].curve.timeMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].orfXKeys[i].curve.durationMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].orfXKeys[i].curve.offsetMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].orfXKeys[i].curve.lengthMs = (int) toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagOrfY) {
				parts[partIndex].orfYTrack.enabled = readUInt32(data, dataPos) != 0x0;
				// The Y origin track value is the unsigned word negated, so a stored 3 gives -3.
				parts[partIndex].orfYTrack.value = -readUInt32(data, dataPos+=4);
				int count = MathUtil.clamp((int) readUInt32(data, dataPos+=4),0, 9999);
				dataPos+=4;
				tagHeader.size -= 4;
				if (count > (dataSize - dataPos) / 28) {
					return false;
				}
				if (count > 0) {
					parts[partIndex].orfYKeys = new Keyframe[count];
				}
				parts[partIndex].orfYCount = count;

				for (int i = 0; i < count; i++)
				{
					parts[partIndex].orfYKeys[i] = new Keyframe();					
					parts[partIndex].orfYKeys[i].index = (int) readUInt32(data, dataPos);
					dataPos+=4;
					// The value and handles are negated: valueC 10 with a stored 30 gives -3.0,
					// and a handle of 7 gives -7.
					parts[partIndex].orfYKeys[i].value = -(float) toUnsigned32(readUInt32(data, dataPos)) / header.valueC;
					parts[partIndex].orfYKeys[i].curve.mode = EnumUtil.getEnumConstant(CurveType.class, (int) readUInt32(data, dataPos+=4));

					if (parts[partIndex].orfYKeys[i].curve.mode != CurveType.NONE && parts[partIndex].orfYKeys[i].curve.mode != CurveType.LINEAR && parts[partIndex].orfYKeys[i].curve.mode != CurveType.HERMITE && parts[partIndex].orfYKeys[i].curve.mode != CurveType.BEZIER) {
						parts[partIndex].orfYKeys[i].curve.mode = CurveType.NONE;
					}
					parts[partIndex].orfYKeys[i].curve.timeMs = (int) -toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].orfYKeys[i].curve.durationMs = (int) -toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].orfYKeys[i].curve.offsetMs = (int) -toUnsigned32(readUInt32(data, dataPos+=4));
					parts[partIndex].orfYKeys[i].curve.lengthMs = (int) -toUnsigned32(readUInt32(data, dataPos+=4));

					dataPos+=4;
					tagHeader.size -= 28;
				}
			} else if (v == tagSuCd) {
				// Visible when the word is zero; any non-zero word leaves the part hidden for the
				// resolve pass below.
				parts[partIndex].visible = readUInt32(data, dataPos) == 0x0;
				dataPos+=4;
				tagHeader.size -= 4;
			} else {
				// 未対応のタグは読み飛ばす
				if (tagHeader.size < 0 || tagHeader.size > dataSize - dataPos) {
					return false;
				}
				// Unknown chunks are skipped whole, once the check above has shown their size lies
				// within the rest of the buffer; a size word above 0x7FFFFFFF narrows to a
				// negative int and fails that check.
				dataPos += tagHeader.size;
				tagHeader.size = 0;
			}
		}

		// スキップ部分（親要素優先部分） 子に継承する必要あるものもある
		for (int i = 1; i < header.valueA; i++) {
			// Resolve pass, run after all chunks are read: from part 1 on, each part replaces its
			// ten basic track Toggles with those resolvePart picks, so a visible part with a
			// parent can share Toggle objects with an invisible ancestor, and a change made
			// through one part shows in the other. Part 0 is never changed here.
			if (parts[i] == null) continue;
			Part sourceResolved = resolvePart(i, parts[i]);
			// 親のデータを転写
			parts[i].priorityTrack = sourceResolved.priorityTrack;
			parts[i].posXTrack = sourceResolved.posXTrack;
			parts[i].posYTrack = sourceResolved.posYTrack;
			parts[i].angleTrack = sourceResolved.angleTrack;
			parts[i].scaleXTrack = sourceResolved.scaleXTrack;
			parts[i].scaleYTrack = sourceResolved.scaleYTrack;
			parts[i].transTrack = sourceResolved.transTrack;
			parts[i].hideTrack = sourceResolved.hideTrack;
			parts[i].flipHTrack = sourceResolved.flipHTrack;
			parts[i].flipVTrack = sourceResolved.flipVTrack;
		}


		// Reached when the walk ends at the end of data, at a PART chunk beyond valueA, or at a
		// chunk before the first PART.
		return true;
	}
}
