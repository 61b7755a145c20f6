/*
 * Wraps an image buffer and its ImageHeader and derives the GL pixel format, component count and
 * byte sizes from the header fields. A texture gets its data and header from loadFromFile,
 * loadFromStream, createBlank or copyFrom, and the getters, computeFormat and the create*Stream
 * methods all read through header, so one of those must run first. Each create*Stream method wraps
 * data in a new StridedByteBuffer and advances it to one section, such as past the header, past
 * the color map, to the palette payload or to the trailer. Sizes use dimensions rounded up to
 * powers of two.
 */
package unnamed;

public class Texture
{
    private static final int[] chromaKey = {255, 0, 255, 0};

    protected StridedByteBuffer data = null;
    /**
     * Whole file length after loadFromFile, a computed layout size after loadFromStream, 0 after
     * createBlank.
     */
    protected int byteSize = 0;
    protected int target;
    protected int componentCount;
    /**
     * GL format constant chosen by computeFormat, 0 until it sees an image type it handles;
     * distinct from ImageHeader.format.
     */
    protected int format;
    protected boolean fromFile;

    private ImageHeader header;
    
    public Texture(int target)
    {
        this.target = target;
        this.componentCount = 0;
        this.format = 0;
        this.fromFile = false;
        this.header = null;
    }
    
    private boolean isPowerOfTwo(int x)
    {
        // x & -x isolates the lowest set bit, so the test holds only when that is the only bit: 16
        // & -16 = 16, while 12 & -12 = 4. Zero also passes, since 0 & 0 = 0.
        return ((x & -x) == x);
    }
    
    private float roundUpToPowerOfTwo(int x)
    {
        // Computes 2 to the ceiling of log2(x) as a float; for 100, log2 is about 6.64, the
        // ceiling is 7, giving 128.
        return MathUtil2.pow(2.0F,MathUtil2.ceil(MathUtil2.log2(x)));
    }
    public StridedByteBuffer createHeaderStream()
    {
        StridedByteBuffer streamData = new StridedByteBuffer(this.data);

        // Skips the 18 fixed header bytes, leaving the stream at the ID field.
        streamData.advance(18);

        return streamData;
    }
    public StridedByteBuffer createTrailerStream()
    {
        StridedByteBuffer streamData = new StridedByteBuffer(this.data);

        // trailerOffset is 0 for TGA and blank headers, so for them this stream starts at the
        // beginning of data.
        streamData.advance( this.header.trailerOffset );
        return streamData;
    }

    public StridedByteBuffer createDataStream()
    {
        StridedByteBuffer streamData = new StridedByteBuffer(this.data);

        // For TGA this lands just after the ID field; for PNG it lands on the palette chunk
        // payload.
        streamData.advance(this.header.dataOffset);

        return streamData;
    }
    public StridedByteBuffer createImageStream()
    {
        StridedByteBuffer streamData = new StridedByteBuffer(this.data);
        // Skips the fixed header, the ID field and the color map; ID length 0 with 256 entries of
        // 24 bits gives 18 + 768 = 786.
        streamData.advance(this.getIdLength() + 18 + this.getColorMapSize());
        return streamData;
    }
    public int getPixelCount()
    {
        return getWidth() * getHeight();
    }
    public StridedByteBuffer createPixelStream()
    {
        StridedByteBuffer streamData = new StridedByteBuffer(this.data);
        // Same offset as createImageStream.
        streamData.advance(this.getIdLength() + 18 + this.getColorMapSize());
        return streamData;
    }
    public int getDataSize()
    {
        // Padded to powers of two: a 100x50 RGB image gives 128 * 64 * 3 = 24576; before
        // computeFormat sets componentCount the result is 0.
        return getPowerOfTwoWidth() * getPowerOfTwoHeight() * componentCount;
    }

    public StridedByteBuffer copyStream()
    {
        return new StridedByteBuffer(data);
    }

    public int getTarget()
    {
        return target;
    }
    public int getComponentCount()
    {
        return componentCount;
    }
    public int getFormat()
    {
        return format;
    }
    public boolean isFromFile()
    {
        return fromFile;
    }
    public boolean hasColorMap()
    {
        return ( this.getColorMapType() != 0);
    }
    protected void computeFormat()
    {

        // PNG and blank headers have imageType 0, so format and componentCount keep their previous
        // values, as they also do for unknown types and for indexed types without a color map.
        switch (this.getImageType())
        {
            case 0x0:   
                break;
            case 0x1:   //!< uncompressed, 8 bits per pixel indexed images
            case 0x9:   //!< RLE encoded, 8 bits per pixel indexed images
                if (this.getColorMapType() == 0) {
                    return;
                }
                // Indexed images take their format from the color-map entry size: up to 24 bits
                // gives RGB, anything larger gives RGBA.
                if (this.getColorMapEntrySize() <= 24) {
                    this.format = 6407; // GL_RGB
                    this.componentCount = 3;
                } else {
                    this.format = 6408; // GL_RGBA
                    this.componentCount = 4;
                }
                break;
            case 0x2:   //!< uncompressed, 24 and 32 bits per pixel true color images
            case 0xA:   //!< RLE encoded, 24 and 32 bits per pixel true color images
                // Only a depth of exactly 24 counts as RGB; any other depth, 32 included, gives
                // RGBA.
                if (this.getPixelDepth() == 24) {
                    this.format = 6407; // GL_RGB
                    this.componentCount = 3;
                } else {
                    this.format = 6408; // GL_RGBA
                    this.componentCount = 4;
                }
                break;
            case 0x3:   //!< uncompressed, 8 bits per pixel grey scale
            case 0xB:   //!< RLE encoded, 8 bits per pixel grey scale
                // Depth 8 gives a single channel; any other depth gives luminance plus alpha.
                if (this.getPixelDepth() == 8)
                {
                    this.format = 6409; // GL_LUMINANCE
                    this.componentCount = 1;
                } else {
                    this.format = 6410; // GL_LUMINANCE_ALPHA
                    this.componentCount = 2;
                }
                break;
            default:
                return;
        }
    }

    public boolean isPng()
    {
        return this.header.isPng();
    }
    public Texture copyFrom (Texture other, int target)
    {
        this.target = target;
        // The same StridedByteBuffer and ImageHeader objects are shared with other, not copied, so
        // changes to either show in both textures; returning this allows chaining.
        data = other.data;

        this.byteSize = other.byteSize;
        this.componentCount = other.componentCount;
        this.format = other.format;
        this.fromFile = other.fromFile;

        this.header = other.header;
        return this;
    }
    
    public boolean loadFromStream (StridedByteBuffer buffer)
    {
        if ( buffer == null )
        {
            return false;
        }
        data = new StridedByteBuffer(buffer);

        this.header = new ImageHeader(data);

        // The format must be set before the sizes, since getDataSize multiplies by componentCount.
        this.computeFormat ();
        if (this.getColorMapType() != 0) {
            // Indexed images count one byte per pixel after the color map: ID length 0, 256 RGB
            // entries and 64x64 pixels give 18 + 768 + 4096 = 4882. Other images use the padded
            // data size.
            this.byteSize = this.getIdLength() + 18 + this.getColorMapSize() + this.getPixelCount();
        } else {
            this.byteSize = this.getIdLength() + 18 + this.getDataSize();
        }
        return true;
    }

    public boolean loadFromFile (String filePath)
    {
        if ( filePath == null )
        {
            return false;
        }
        AssetStream stream = new AssetStream();

        if ((stream.open2(2, filePath, 1)) == false) {
            // On failure the stream is still closed, and the result of that close is ignored.
            if (((stream.close())) == false) {}
            return false;
        }
        // Here byteSize is the file length, not a computed layout size as in loadFromStream.
        this.byteSize = stream.getLength();
        if (this.byteSize == 0) {
            stream.close();
            return false;
        }
        data = new StridedByteBuffer(new byte[this.byteSize], 0);

        // Only a read returning 0 counts as failure; it drops the buffer before closing.
        if (stream.read(data.getData(), data.getOffset(), byteSize) == 0) {
            this.release();
            stream.close();
            return false;
        }
        this.header = new ImageHeader(data);

        this.computeFormat ();
        // If close fails, header and data stay set but the method returns false and fromFile stays
        // false.
        if (((stream.close())) == false) {
            return false;
        }
        DiagnosticLog.log("Load TGA " + filePath);
        this.fromFile = true;
        return true;
    }

    public boolean createBlank (int width, int height)
    {
        // Backs the blank texture with a 128-byte array, yet byteSize is set to 0 below.
        data = new StridedByteBuffer(new StridedByteBuffer(new byte[128], 0));
        header = new ImageHeader( width, height );

        this.computeFormat ();
        this.byteSize = 0;
        return true;
    }

    /**
     * Drops only the buffer; header, byteSize and format stay, so header-based getters keep
     * working.
     */
    public boolean release ()
    {
        data = (null);
        return true;
    }

    public void setTarget (int target)
    {
        this.target = target;
    }

    public int getColorMapSize()
    {
        // Entry size is in bits and is shifted to whole bytes: 256 entries of 24 bits give 256 * 3
        // = 768; an entry size below 8 gives 0.
        return this.getColorMapLength() * (this.getColorMapEntrySize() >> 3);
    }

    public ImageHeader getHeader() {
        return header;
    }
    public boolean    isComplete()
    {
        return this.header.isComplete();
    }

    /**
     * ID length is masked to 0..255; the other getters widen signed header fields, so a stored
     * width above 32767 reads as negative.
     */
    public int    getIdLength  () { return 0xFF & header.idLength; }
    public byte    getColorMapType () { return header.colorMapType; }
    public int    getImageType () { return header.imageType; }
    public int    getColorMapLength () { return header.colorMapLength; }
    public int    getColorMapEntrySize () { return header.colorMapEntrySize; }
    public int    getWidth () { return header.width; }
    public int    getHeight () { return header.height; }
    public byte    getPixelDepth () { return header.pixelDepth; }

    public int getPowerOfTwoWidth()
    {
        int width;

        width = getWidth();

        // A power-of-two width is returned as is, else it is rounded up, e.g. 300 becomes 512; a
        // width of 0 passes the test and stays 0.
        if (isPowerOfTwo(width))
        {
            return width;
        }
        return (int) roundUpToPowerOfTwo(width);
    }
    public int getPowerOfTwoHeight()
    {
        int height;
        height = getHeight();
        // Same rule as getPowerOfTwoWidth, applied to the height.
        if (isPowerOfTwo(height))
        {
            return height;
        }
        return (int)roundUpToPowerOfTwo(height);
    }

}
