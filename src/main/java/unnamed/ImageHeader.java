/*
 * Holds the fields of an image header and fills them either from an 18-byte TGA-style header or,
 * when the buffer starts with the PNG signature, by walking PNG chunks. The buffer constructor
 * checks the first four bytes and then runs either setPngPaletteInfo or the static read* methods,
 * each of which reads one fixed offset. writeHeader puts the same fields back at the same offsets.
 * The format field tells the three origins apart: 0 for PNG, 1 for a parsed TGA header and 2 for a
 * blank header built from dimensions, and isPng tests for 0.
 */
package unnamed;

public class ImageHeader {
    // <editor-fold defaultstate="collapsed" desc="Members">
    public byte  idLength;
    public byte  colorMapType;
    public byte  imageType;
    public short colorMapOrigin;
    public byte  colorMapEntrySize;
    public short colorMapLength;
    public short xOrigin;
    public short yOrigin;
    public short width;
    public short height;
    public byte  pixelDepth;
    public byte  imageDescriptor;
    public int  format;
    /**
     * Offset from the buffer's start of the pixel area for TGA input (ID length + 18) or of the
     * palette chunk payload for PNG input; blank headers keep 0.
     */
    public int  dataOffset;
    /**
     * Set only by the PNG chunk walk, just past the type field of the chunk matched in its second
     * branch; TGA and blank headers keep 0.
     */
    public int  trailerOffset;
    /**
     * TGA and blank headers are always complete; a PNG header is complete only if the chunk walk
     * passed the chunk in its second branch.
     */
    public boolean complete;
    // </editor-fold>

    /**
     * Creates an empty header with the given dimensions.
     */
    public ImageHeader (int width, int height) {
        this.idLength         = 0x0;
        this.colorMapType     = 0x0;
        // imageType stays 0 here, so Texture.computeFormat leaves the texture's format and
        // component count as they were for a blank header.
        this.imageType        = 0x0;
        this.colorMapOrigin   = 0x0;
        this.colorMapEntrySize= 0x0;
        this.colorMapLength   = 0x0;
        this.xOrigin          = 0x0;
        this.yOrigin          = 0x0;
        // Dimensions are narrowed to short, so values above 32767 wrap to negative numbers.
        this.width            = (short)width;
        this.height           = (short)height;
        this.pixelDepth       = 0;
        this.imageDescriptor  = 0x0;

        this.format        = 2;
        this.dataOffset    = 0;
        this.trailerOffset = 0;
        this.complete      = true;
    }

    /**
     * Creates a header from the data in the buffer (PNG signature or TGA header).
     */
    public ImageHeader (StridedByteBuffer buffer) {
        // Each byte is masked to 0..255 before comparing, since Java bytes are signed; the four
        // values are the leading bytes of the PNG signature.
        if ((((0xFF & buffer. getByte (0)) == 0x89) && (((0xFF & buffer. getByte (1)) == 0x50) && (((0xFF & buffer. getByte (2)) == 0x4E) 
                && ((0xFF & buffer. getByte (3)) == 0x47))))) {
            // PNG input sets only format and what the chunk walk finds; imageType, pixelDepth,
            // idLength and the origins keep their default 0.
            this. format = 0;
            // Passes the backing array and the buffer's own offset, so the chunk walk indexes the
            // raw array starting at that offset.
            this.setPngPaletteInfo  (buffer. getData (), buffer. getOffset ()); 
        } else {
            this.idLength          = (byte)ImageHeader.readIdLength(buffer);
            this.colorMapType      = (byte)ImageHeader.readColorMapType(buffer);
            this.imageType         = (byte)ImageHeader.readImageType(buffer);
            this.colorMapOrigin    = (short)ImageHeader.readColorMapOrigin(buffer);
            this.colorMapLength    = (short)ImageHeader.readColorMapLength(buffer);
            this.colorMapEntrySize = (byte)ImageHeader.readColorMapEntrySize(buffer);
            this. xOrigin          = (short)ImageHeader.readXOrigin(buffer);
            this. yOrigin          = (short)ImageHeader.readYOrigin(buffer);
            this.width             = (short)ImageHeader.readWidth(buffer);
            this.height            = (short)ImageHeader.readHeight(buffer);
            this.pixelDepth        = ImageHeader.readPixelDepth(buffer);
            this.imageDescriptor   = ImageHeader.readImageDescriptor(buffer);

            this.format        = 1;
            // Pixel data follows the 18 fixed bytes plus the ID field; the mask keeps a stored
            // negative byte positive, e.g. a stored -2 gives 254 + 18 = 272, and a length of 5
            // gives 23.
            this.dataOffset    = (0xFF & this.idLength) + 18;
            this.trailerOffset = 0;
            this.complete      = true;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Members functions">
    public static int readIdLength (StridedByteBuffer buffer) { 
        return 0xFF & buffer. getByte (0);
    }

    /**
     * Unlike readIdLength and readImageType, this byte is not masked, so a stored value of 128 or
     * more comes back negative.
     */
    public static int readColorMapType (StridedByteBuffer buffer) { 
        return buffer. getByte (1);
    }

    public static int readImageType (StridedByteBuffer buffer) { 
        return 0xFF & buffer. getByte (2);
    }

    public static int readColorMapOrigin (StridedByteBuffer buffer) { 
        return buffer. getUnsignedShort (3);
    }

    public static int readColorMapLength (StridedByteBuffer buffer) { 
        return buffer.getUnsignedShort (5);
    }

    public static int readColorMapEntrySize (StridedByteBuffer buffer) { 
        return buffer. getByte (7);
    }

    public static int readXOrigin (StridedByteBuffer buffer) { 
        return buffer.getUnsignedShort (8);
    }

    public static int readYOrigin (StridedByteBuffer buffer) { 
        return buffer. getUnsignedShort (10);
    }

    public static int readWidth (StridedByteBuffer buffer) { 
        return buffer. getUnsignedShort (12);
    }

    public static int readHeight (StridedByteBuffer buffer) { 
        return buffer. getUnsignedShort (14);
    }

    public static byte readPixelDepth (StridedByteBuffer buffer) { 
        return (byte) buffer. getByte (16);
    }

    public static byte readImageDescriptor (StridedByteBuffer buffer) { 
        return (byte) buffer. getByte (17);
    }

    /**
     * Walks PNG chunks from just past the 8-byte signature, each made of a 4-byte length, a 4-byte
     * type, the payload and a 4-byte CRC. dataOffset is the signature's index in paletteData, and
     * offsets stored in fields are relative to it.
     */
    public void setPngPaletteInfo (byte[] paletteData, int dataOffset) {
        int chunkLength;
        int chunkType;
        int paletteDataLength = 0;
        int cOffset = dataOffset + 8;

        try {
            // Cleared first, so the header stays incomplete unless the walk passes the chunk
            // handled in the second branch before reaching the one that returns.
            this. complete = false;
            // walks the PNG chunks until the data chunk is reached
            while ( true )
            {
                chunkLength = DataUtil.readUnsigned(paletteData, cOffset, 4);
                cOffset += 4;
                chunkType = DataUtil.readUnsigned(paletteData, cOffset, 4);
                cOffset += 4;
                // Chunk types are compared as whole 4-byte values; this branch records where its
                // payload starts and its length, which becomes the palette size when the walk
                // ends.
                if (chunkType == 1347179589) {
                    this.colorMapType = (byte)1;
                    // cOffset already points past the type field, so this is the payload start;
                    // e.g. a chunk right after a 13-byte first chunk sits at 8 + 25 = 33, giving
                    // 41.
                    this.dataOffset = cOffset - dataOffset;
                    paletteDataLength = chunkLength;
                } else if (chunkType == 1951551059) {
                    this.trailerOffset = cOffset - dataOffset;
                    this.complete = true;
                } else if (chunkType == 1229472850) {
                    // Width and height are the first two 4-byte values of this payload, read
                    // without moving cOffset and narrowed to short.
                    this.width = (short) (DataUtil.readUnsigned(paletteData, cOffset + 0, 4));
                    this.height = (short) (DataUtil.readUnsigned(paletteData, cOffset + 4, 4));
                } else if (chunkType == 1229209940) {
                    // This chunk ends the walk. The palette length counts 3-byte entries, so a
                    // 768-byte palette gives 256 and a walk with no palette chunk leaves 0.
                    this.colorMapOrigin = (short) 1;
                    this.colorMapEntrySize = (byte) 24;
                    this.colorMapLength =  (short) (paletteDataLength / 3);
                    return;
                }
                // Skips the payload plus the 4-byte CRC; a 13-byte chunk moves cOffset 17 further,
                // 25 bytes in all with its length and type fields.
                int chunkCRC = chunkLength + 4;
                cOffset += chunkCRC;
            }
        }
        catch (Exception ex)
        {
            // Any exception thrown during the walk is caught and reported through Assert.check
            // with the array length, the start and the offset reached; fields set before it stay
            // set.
            Assert.check(false, "setPngPaletteInfo(" + paletteData.length
                    + "," + dataOffset + "," + cOffset + ")"
                    + "(false,false,false) : " + ex.toString());
        }
    }

    public boolean isComplete () { 
        return this. complete;
    }

    public boolean isPng () { 
        return ((this. format) == 0);
    }

    /**
     * Writes the fields at the same 18 offsets the read* methods use; format, dataOffset,
     * trailerOffset and complete are not written.
     */
    public void writeHeader (StridedByteBuffer buffer) {
        buffer. putByte (0, this.idLength);
        buffer. putByte (1, this.colorMapType);
        buffer. putByte (2, this.imageType);
        buffer. setShort (3, this.colorMapOrigin);
        buffer. setShort (5, this.colorMapLength);
        buffer. putByte (7, this.colorMapEntrySize);
        buffer. setShort (8, this.xOrigin);
        buffer. setShort (10, this.yOrigin);
        buffer. setShort (12, this.width);
        buffer. setShort (14, this.height);
        buffer. putByte (16, this.pixelDepth);
        buffer. putByte (17, this.imageDescriptor);
    }
    // </editor-fold>
}
