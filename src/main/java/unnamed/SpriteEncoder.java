/*
 * Builds a table of up to 128 eight-byte object entries in a 1024-byte buffer from sprite
 * descriptions. addObject reads a part count and three-halfword parts from the state's texture and
 * offsets each part by the state's position. It can mirror or cull each part, then packs it into
 * the next entry and may register that entry with the engine's ObjWriter, along with a shape
 * matched by findShape. flush pads unused entries with the value 0x0200 and returns the byte
 * length in use, so clear or flush must precede a new round of addObject calls.
 */
package unnamed;

public class SpriteEncoder
{
	private static int[][][] sizeTable =
	{
		{{8, 8}, {16, 16}, {32, 32}, {64, 64}},
		{{16, 8}, {32, 8}, {32, 16}, {64, 32}},
		{{8, 16}, {8, 32}, {16, 32}, {32, 64}}
	};

	public SpriteEncoder()
	{
		byte[] bytes = new byte[1024];
		buffer = new StridedByteBuffer(bytes, 0);
		clear();
	}

	/**
	 * Row comes from bits 14-15 of field0 and column from bits 30-31. For example, 0x40004000
	 * gives row 1, column 1, which is 32 wide and 8 high. Bits 14-15 equal to 3 have no row and
	 * make the lookup throw.
	 */
	private SpriteSize sizeOf(int field)
	{
		int shapeIndex = (0xc000 & field) >>> 14;
		int sizeIndex = (field & 0xc0000000) >>> 30;

		SpriteSize size = new SpriteSize();

		int[][][] table = sizeTable;
		size.width = table[shapeIndex][sizeIndex][0];
		size.height = table[shapeIndex][sizeIndex][1];

		return size;
	}

	/**
	 * attrBuffer holds a little-endian int count followed by count int offsets, each measured from
	 * the buffer start. A non-negative authoredShapeIndex returns that entry without comparing
	 * parts. Otherwise the first entry whose parts all match in order is returned, or null.
	 */
	private ObjShape findShape(int partCount, ShortView sprite, StridedByteBuffer attrBuffer, int authoredShapeIndex)
	{
		if (attrBuffer == null)
			return null;

		StridedByteBuffer entryBase = new StridedByteBuffer(attrBuffer);
		StridedByteBuffer header = new StridedByteBuffer(attrBuffer);
		int count = header.getIntLE(0);
		StridedByteBuffer indexTable = new StridedByteBuffer(header);
		indexTable.advance(4);

		if (authoredShapeIndex >= 0)
		{
			StridedByteBuffer entry = new StridedByteBuffer(entryBase);
			entry.advance(indexTable.getIntLE(authoredShapeIndex * 4));

			return new ObjShape(entry);
		}

		for (int i = 0; i < count; i++)
		{
			StridedByteBuffer entry = new StridedByteBuffer(entryBase);
			entry.advance(indexTable.getIntLE(i * 4));
			ObjShape shape = new ObjShape(entry);

			if (shape.partCount == partCount)
			{
				boolean ok = true;
				ShortView itr = new ShortView(sprite);

				// every part has to match the stored tile and offsets
				for (int j = 0; j < partCount; j++)
				{
					// X is a 9-bit and Y an 8-bit signed value, and both are doubled before
					// comparing with the stored offsets. For example, raw X 0x1F0 becomes -16 and
					// is compared as -32.
					int offsetX = new Attr1Reader((short) itr.getUnsignedShort(1)).low9;
					if (offsetX > 255)
						offsetX -= 512;
					offsetX *= 2;

					int offsetY = new Attr0Reader((short) itr.getUnsignedShort(0)).low8;
					if (offsetY > 127)
						offsetY -= 256;

					Attr2Reader tile = new Attr2Reader((short) itr.getUnsignedShort(2));

					if (shape.parts[j].tileIndex == tile.low10 && shape.parts[j].offsetX == offsetX && shape.parts[j].offsetY == offsetY * 2)
					{
						itr.advance(3);
						continue;
					}

					ok = false;
					break;
				}

				if (ok)
					return shape;
			}
		}

		return null;
	}

	private boolean isOnScreen(int x, int y, SpriteSize size, int field0)
	{
		// When bits 8 and 9 of field0 are both set, the bounds use twice the size. A part is
		// culled only when it lies wholly outside x 0..239 and y 0..159. For example, x = -16 with
		// width 16 ends at 0 and is culled, while x = 239 is kept.
		if ((field0 & 0x300) == 768)
		{
			if (y >= 160)
				return false;

			if (y + (size.height * 2) <= 0)
				return false;

			if (x >= 240)
				return false;

			if (x + (size.width * 2) <= 0)
				return false;
		}
		else
		{
			if (y >= 160)
				return false;

			if (y + size.height <= 0)
				return false;

			if (x >= 240)
				return false;

			if (x + size.width <= 0)
				return false;
		}

		return true;
	}

	public int addObject(SpriteState state)
	{
		// The shorter overloads fill in defaults: no texture, pattern or attribute buffer, shape
		// index -1, w0 and h0 -1, variantHint -1, and slotKind 0, which takes the sprite path.
		// With no pattern and no attribute buffer, no ObjWriter slot is set.
		return addObject(state, null, null, null, -1, 0, 0, false, 0, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
	}

	public int addObject(SpriteState state, Renderer3 texture, PatternEffectPlayer pattern, StridedByteBuffer attrBuffer, int authoredShapeIndex)
	{
		return addObject(state, texture, pattern, attrBuffer, authoredShapeIndex, 0, 0, false, 0, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
	}

	public int addObject(SpriteState state, Renderer3 texture, PatternEffectPlayer pattern, StridedByteBuffer attrBuffer, int authoredShapeIndex, int depth)
	{
		return addObject(state, texture, pattern, attrBuffer, authoredShapeIndex, depth, 0, false, 0, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
	}

	public int addObject(SpriteState state, Renderer3 texture, PatternEffectPlayer pattern, StridedByteBuffer attrBuffer, int authoredShapeIndex, int depth, int speed, boolean flag, int layer)
	{
		return addObject(state, texture, pattern, attrBuffer, authoredShapeIndex, depth, speed, flag, layer, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
	}

	public int addObject(SpriteState state, Renderer3 texture, PatternEffectPlayer pattern, StridedByteBuffer attrBuffer, int authoredShapeIndex, int depth, int speed, boolean flag, int layer, int w0, int h0)
	{
		return addObject(state, texture, pattern, attrBuffer, authoredShapeIndex, depth, speed, flag, layer, w0, h0, null, 0, null, 0, 0, false, -1, 0, 0, 0);
	}

	public int addObject(SpriteState state, Renderer3 texture, PatternEffectPlayer pattern, StridedByteBuffer attrBuffer, int authoredShapeIndex, int depth, int speed, boolean flag, int layer, int w0, int h0, ModelInstance modelInstance, int slotKind, ObjTransform transform, int rectOffsetX, int animationAux, boolean isVisible, int variantHint)
	{
		return addObject(state, texture, pattern, attrBuffer, authoredShapeIndex, depth, speed, flag, layer, w0, h0, modelInstance, slotKind, transform, rectOffsetX, animationAux, isVisible, variantHint, 0, 0, 0);
	}

	public int addObject(SpriteState state, Renderer3 texture, PatternEffectPlayer pattern, StridedByteBuffer attrBuffer, int authoredShapeIndex, int depth, int speed, boolean flag, int layer, int w0, int h0, ModelInstance modelInstance, int slotKind, ObjTransform transform, int rectOffsetX, int animationAux, boolean isVisible, int variantHint, int auxValue, int selectedShapeIndex, int drawLayer)
	{
		// A full table returns -1 without writing anything.
		if (entryCount >= 128)
			return -1;

		// Kinds 1 and 2 only set an ObjWriter slot at the next index and use up one entry. No
		// attribute words are written to buffer for that entry.
		if (slotKind == 1 || slotKind == 2)
		{
			Engine.getInstance().getObjWriter().setSlot(entryCount, null, null, null, 0, 0, false, 0, false, false, 0, false, 0, -1, -1, null, slotKind, transform, rectOffsetX, animationAux, isVisible, variantHint, auxValue, selectedShapeIndex, drawLayer);
			entryCount++;
			return 128 - entryCount;
		}

		// The texture's first byte is the part count. Each part is then read as halfwords 0, 1 and
		// 2 relative to the reader.
		int partCount = state.texture.getByte(0);
		// For example, dstX 0x405 and srcH 3 give tileBase (0x405 & 0x3ff) | 0x3000 = 0x3005.
		int tileBase = state.dstX & 0x3ff | state.srcH << 12 & 0xf000;
		// each part is three halfwords after the count
		ShortView sprite = new ShortView(state.texture);
		sprite.advance(1);

		ObjWriter renderer = Engine.getInstance().getObjWriter();

		// A shape is searched for only when no pattern is given. With a pattern, setSlot gets a
		// null shape.
		ObjShape shape = (pattern == null) ? findShape(partCount, sprite, attrBuffer, authoredShapeIndex) : null;

		// dstY bit 29 mirrors Y offsets and bit 28 mirrors X offsets. Either one selects this path
		// ahead of the rotation/scaling check.
		if ((state.dstY & 0x30000000) != 0) // flipped
		{
			boolean first = true;
			for (int i = 0; i < partCount; i++)
			{
				// field0 puts halfword 0 in the low 16 bits and halfword 1 in the high 16 bits.
				int field0 = sprite.getUnsignedShort(0) | sprite.getUnsignedShort(1) << 16;

				int spriteOffsetY = sprite.getUnsignedShort(0) & 0xff;
				if (spriteOffsetY > 127)
					spriteOffsetY -= 256;

				int spriteOffsetX = sprite.getUnsignedShort(1) & 0x1ff;
				if (spriteOffsetX > 255)
					spriteOffsetX -= 512;

				SpriteSize size = sizeOf(field0);

				boolean flipV;
				if ((state.dstY & 0x20000000) != 0)
				{
					// Mirroring maps a part's span from offset..offset+size to
					// -offset-size..-offset. For example, offset 0 with height 16 becomes -16, so
					// the part covers -16..0. The XOR inverts the part's own bit 29.
					spriteOffsetY = -spriteOffsetY - size.height;
					field0 ^= 0x20000000;
					flipV = true;
				}
				else
				{
					flipV = false;
				}

				// The state's position is added after mirroring, so parts mirror about that
				// position.
				spriteOffsetY += state.srcY;

				boolean flipH;
				if ((state.dstY & 0x10000000) != 0)
				{
					spriteOffsetX = -spriteOffsetX - size.width;
					field0 ^= 0x10000000;
					flipH = true;
				}
				else
				{
					flipH = false;
				}

				spriteOffsetX += state.srcX;

				// Culling happens only when dstY bit 16 is set. This path passes 0, so it always
				// uses the plain size.
				boolean cullCheck = ((state.dstY & 0x10000) != 0) ? isOnScreen(spriteOffsetX, spriteOffsetY, size, 0) : true;

				if (cullCheck)
				{
					// Keeps field0 bits 13-15 and 28-31 and inserts the wrapped Y in bits 0-7 and
					// X in bits 16-24. It also copies dstY bits 10-12. For example, Y -16 is
					// stored as 0xF0.
					int attr0 = field0 & 0xf000e000 | ((spriteOffsetY & 0xff) << 0 | (spriteOffsetX & 0x1ff) << 16 | state.dstY & 0x1c00);
					buffer.setInt(((4 * entryCount) + 0) * 2, attr0);
					// Precedence gives ((tile & ~0xc00) + tileBase) & ~0xc00, then dstY bits 0-1
					// go into bits 10-11. For example, tile 0x0010, tileBase 0x3005 and dstY & 3 =
					// 2 give 0x3015 | 0x800 = 0x3815.
					int attr2 = (sprite.getUnsignedShort(2) & ~0xc00) + tileBase & ~0xc00 | (state.dstY & 3) << 10;
					buffer.setInt(((4 * entryCount) + 2) * 2, attr2);
					// first is true only for the first slot this call registers.
					if (shape != null || pattern != null)
					{
						renderer.setSlot(entryCount, texture, pattern, shape, state.srcX, state.srcY, first, depth, flipH, flipV, speed, flag, layer, w0, h0, modelInstance, 0, null, rectOffsetX, animationAux, isVisible, variantHint, auxValue, selectedShapeIndex, drawLayer);
						first = false;
					}

					// Once the table fills, the remaining parts of this sprite are dropped.
					if (++entryCount >= 128)
						break;
				}
				// Culled parts still move the reader on, but take no entry.
				sprite.advance(3);
			}
		}
		else if ((state.dstY & 0x300) != 0) // rotation / scaling
		{
			// srcW bits 0-4 move to bits 25-29 and are ORed with the part's own bits there. For
			// example, srcW 3 gives 0x06000000.
			int shapeSizeFlags = state.srcW << 25 & 0x3e000000;
			boolean first = true;
			for (int i = 0; i < partCount; i++)
			{
				int field0 = sprite.getUnsignedShort(0) | sprite.getUnsignedShort(1) << 16;

				int spriteOffsetY = sprite.getUnsignedShort(0) & 0xff;
				if (spriteOffsetY > 127)
					spriteOffsetY -= 256;
				spriteOffsetY += state.srcY;

				int spriteOffsetX = sprite.getUnsignedShort(1) & 0x1ff;
				if (spriteOffsetX > 255)
					spriteOffsetX -= 512;
				spriteOffsetX += state.srcX;

				SpriteSize size = sizeOf(field0);

				boolean cullCheck = ((state.dstY & 0x10000) != 0) ? isOnScreen(spriteOffsetX, spriteOffsetY, size, state.dstY) : true;

				if (cullCheck)
				{
					// Unlike the other paths, this keeps dstY bits 8-12, so the bits 8 and 9 that
					// isOnScreen tests also reach the entry.
					int attr0 = field0 & 0xc000e000 | ((spriteOffsetY & 0xff) << 0 | (spriteOffsetX & 0x1ff) << 16 | (field0 | shapeSizeFlags) & 0x3e000000) | state.dstY & 0x1f00;
					buffer.setInt(((4 * entryCount) + 0) * 2, attr0);
					int attr2 = (sprite.getUnsignedShort(2) & ~0xc00) + tileBase & ~0xc00 | (state.dstY & 3) << 10;
					buffer.setInt(((4 * entryCount) + 2) * 2, attr2);

					if (shape != null || pattern != null)
					{
						renderer.setSlot(entryCount, texture, pattern, shape, state.srcX, state.srcY, first, depth, false, false, speed, flag, layer, w0, h0, modelInstance, 0, null, rectOffsetX, animationAux, isVisible, variantHint, auxValue, selectedShapeIndex, drawLayer);
						first = false;
					}

					if (++entryCount >= 128)
						break;
				}
				sprite.advance(3);
			}
		}
		else // normal
		{
			boolean first = true;
			for (int i = 0; i < partCount; i++)
			{
				int field0 = sprite.getUnsignedShort(0) | sprite.getUnsignedShort(1) << 16;

				int rawY = sprite.getUnsignedShort(0) & 0xff;
				if (rawY > 127)
					rawY -= 256;
				int spriteOffsetY = rawY + state.srcY;

				int rawX = sprite.getUnsignedShort(1) & 0x1ff;
				if (rawX > 255)
					rawX -= 512;
				int spriteOffsetX = rawX + state.srcX;

				// In this path culling also requires layer 0.
				boolean cullCheck = (layer == 0 && (state.dstY & 0x10000) != 0) ? isOnScreen(spriteOffsetX, spriteOffsetY, sizeOf(field0), state.dstY) : true;

				if (cullCheck)
				{
					// Keeps the part's own bits 8-9, 13-15 and 25-31, and takes only bits 10-12
					// from dstY.
					int attr0 = field0 & 0xfe00e300 | ((spriteOffsetY & 0xff) << 0 | (spriteOffsetX & 0x1ff) << 16 | state.dstY & 0x1c00);
					buffer.setInt(((4 * entryCount) + 0) * 2, attr0);
					int attr2 = (sprite.getUnsignedShort(2) & ~0xc00) + tileBase & ~0xc00 | (state.dstY & 3) << 10;
					buffer.setInt(((4 * entryCount) + 2) * 2, attr2);

					if (shape != null || pattern != null)
					{
						renderer.setSlot(entryCount, texture, pattern, shape, state.srcX, state.srcY, first, depth, false, false, speed, flag, layer, w0, h0, modelInstance, 0, null, rectOffsetX, animationAux, isVisible, variantHint, auxValue, selectedShapeIndex, drawLayer);
						first = false;
					}

					if (++entryCount >= 128)
						break;
				}
				sprite.advance(3);
			}
		}
		// The result is the number of free entries left, for example 118 after ten entries.
		return 128 - entryCount;
	}

	public void clear()
	{
		entryCount = 0;
		capacity = 128;
		pendingSlots = 0;

		StridedByteBuffer buf = new StridedByteBuffer(buffer);
		for (int i = 0; i < 128; i++)
		{
			// Each pass writes 0x0200 and then 0 as two 4-byte words. 128 passes of 8 bytes cover
			// the whole 1024-byte buffer.
			buf.setInt(0, 0x0200);
			buf.advance(4);
			buf.setInt(0, 0);
			buf.advance(4);
		}
	}

	public int flush()
	{
		int available = 4 * pendingSlots;

		int i;
		for (i = entryCount; i < capacity; i++)
		{
			// Entries from the current count up to the previous high-water mark are reset. For
			// example, 10 entries after a round that reached 30 pad entries 10..29.
			buffer.setInt(i * 8, 0x0200);
		}

		capacity = entryCount;
		entryCount = 0;
		pendingSlots = 0;

		// i ends at the larger of entryCount and the old capacity. In the example above it returns
		// 8 * 30 = 240, and the next flush pads only up to 10.
		return 8 * ((available <= i) ? i : available);
	}

	class SpriteSize
	{
		public int width;
		public int height;

		private SpriteSize() {}
	}

	public StridedByteBuffer buffer;
	private int entryCount;
	private int capacity;
	private int pendingSlots;
}
