/*
 * Turns one texture's image data into an OpenGL texture, from a decodable PNG, from a palette plus
 * index rows, or from raw RGB/RGBA pixels. The GlTexture constructor copies dimensions, format,
 * palette and pixel streams; isLoaded then generates a texture name, builds the image through
 * createImage and uploads it at power-of-two size, and isReady refreshes it later. For PNG data
 * with a nonzero colorMode, decodeTexture patches the PLTE and tRNS chunks in place, rewriting
 * their CRC-32 values, decodes, and then writes the source bytes back. Raw and paletted rows are
 * read bottom-up, and components 0 and 2 swap places on the way to the GL buffer. Several static
 * byte arrays and the decode options are shared by every instance as scratch space.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.nio.ByteBuffer;

public class PngTexture extends ParticleBinding {
    /**
     * Created once by initOptions and shared by every instance; decodeBitmap overwrites
     * inPreferredConfig before each decode.
     */
    private static BitmapFactory.Options decodeOptions;
    /**
     * Bitmap taken from the source texture; isLoaded uploads it once, recycles it and clears this
     * field, so later loads build the image from data instead.
     */
    private Bitmap bitmap;
    private GlTexture source;
    /**
     * True when the source has a color map; selects index-and-palette handling in createImage and
     * the compressed upload in isLoaded and isReady.
     */
    private boolean paletted;
    /**
     * Byte length of the palette in paletteData; convertRawPixels divides it by 3 or 4 bytes per
     * entry, and createImage compares it with 0x400 to choose the small or large palette path.
     */
    private int dataLength;
    /**
     * GL pixel type for uploads: 0x1401 (GL_UNSIGNED_BYTE) keeps 8 bits per component, 32819
     * (GL_UNSIGNED_SHORT_4_4_4_4) packs four 4-bit components into 16 bits.
     */
    private int pixelType;
    /**
     * Copied from the source's getWidth2; a nonzero value makes the palette come from the
     * MeshBuffer extended data and makes decodeTexture patch the PNG palette.
     */
    private int colorMode;
    /**
     * GL format 0x1907 (RGB, 3 bytes per pixel or palette entry) or 0x1908 (RGBA, 4 bytes);
     * converters that add an alpha byte switch it to 0x1908.
     */
    private int format;
    private int width;
    private int height;
    private int depth;
    private int stride;
    /**
     * Bytes of converted palette that convertRawPixels wrote to pixelBuffer; they come first in
     * the compressed upload.
     */
    private int pixelDataSize;
    /**
     * Compressed paletted format chosen in fillUploadBuffer: 0x8B96 (GL_PALETTE8_RGBA8_OES) for
     * GL_UNSIGNED_BYTE, otherwise 0x8B98 (GL_PALETTE8_RGBA4_OES).
     */
    private int internalFormat;
    /**
     * Index bytes that follow the palette in the direct buffer; added to pixelDataSize to size the
     * compressed upload.
     */
    private int uploadSize;
    /**
     * Lazy CRC-32 lookup table of 256 entries, built on the first computeCrc call.
     */
    private static long[] crcTable;
    /**
     * rgbBuffer and alphaBuffer hold the PLTE RGB triplets and tRNS alpha that decodeTexture
     * writes back into the PNG after decoding; like the other static arrays, they are shared by
     * all instances.
     */
    private static final byte[] rgbBuffer = new byte[1024];
    private static final byte[] alphaBuffer = new byte[256];
    /**
     * Holds either the converted palette for the compressed upload or, in decodeTexture, the
     * replacement PLTE RGB triplets; its 1024 bytes fit 256 entries of 4 bytes.
     */
    private static final byte[] pixelBuffer = new byte[1024];
    /**
     * Replacement tRNS alpha values, one byte per palette entry.
     */
    private static final byte[] paletteAlpha = new byte[256];
    /**
     * Palette index rows: one byte per pixel on the small palette path, two bytes with the low
     * byte first on the large palette path.
     */
    private StridedByteBuffer rawData;
    private StridedByteBuffer paletteData;
    /**
     * Unpaletted source pixels from getPixelData(0), until createRgbImage or createRgbaImage swaps
     * in the padded scratch output that non-paletted uploads then read.
     */
    private StridedByteBuffer workBuffer;

    /**
     * With no source, every field except pixelType keeps its default until the setters fill it.
     */
    public PngTexture() {
        this.source = null;
        this.pixelType = 0x1401;
        initOptions();
    }

    /**
     * Paletted sources keep index rows and a palette; with colorMode 0 the palette is the color
     * map stream, otherwise source must be a MeshBuffer, because the cast throws
     * ClassCastException for any other GlTexture.
     */
    public PngTexture(final GlTexture source) {
        super(source);
        this.source = source;
        this.pixelType = 0x1401;
        if (source != null) {
            this.bitmap = source.bitmap;
            this.width = source.getWidth();
            this.height = source.getHeight();
            this.format = source.getFormat();
            this.depth = source.getComponentCount();
            this.paletted = source.hasColorMap();
            this.colorMode = source.getWidth2();
            if (this.paletted) {
                this.stride = source.getWidth();
                this.pixelType = source.getPixelType();
                this.rawData = source.createImageStream();
                if (this.colorMode == 0) {
                    this.dataLength = source.getColorMapSize();
                    this.paletteData = source.createDataStream();
                } else {
                    final MeshBuffer buffer = (MeshBuffer) source;
                    this.dataLength = buffer.getPaletteDataLength();
                    this.paletteData = buffer.getExtendedPaletteData();
                }
            } else {
                this.workBuffer = source.getPixelData(0);
            }
        }
        initOptions();
    }

    /**
     * Table-driven CRC-32 as PNG uses it: start at all ones, fold in each byte low bits first, and
     * invert at the end. The sign-extended byte does no harm because the table index is masked to
     * 8 bits. Callers pass an offset at the chunk type, so the four type bytes and the data are
     * both covered.
     */
    private static long computeCrc(final byte[] data, int offset, final int count) {
        initCrcTable();

        long result = 0xFFFFFFFFL;
        int index = 0;

        while (index < count) {
            final long tableIndex = (result & 0xFF) ^ data[offset + index];
            result = (result >> 8) ^ crcTable[(int) (tableIndex & 0xFF)];
            index++;
        }

        return result ^ 0xFFFFFFFFL;
    }

    /**
     * Picks ARGB_8888 for GL_UNSIGNED_BYTE, otherwise ARGB_4444. Makes up to three attempts;
     * Throwable is caught so an OutOfMemoryError also leads to a 1 s pause and main.collectGarbage() before
     * the retry.
     */
    private Bitmap createBitmap(final int width, final int height) {
        Bitmap.Config config = (this.pixelType == 0x1401)
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.ARGB_4444;

        int attempt = 0;
        while (attempt < 3) {
            try {
                return Bitmap.createBitmap(width, height, config);
            } catch (final Throwable ignored) {
                try {
                    Thread.sleep(1000L);
                } catch (final Exception ex) {
                }
                main.collectGarbage();
                attempt++;
            }
        }

        // Reached only after three failed attempts; the message carries the free heap in bytes,
        // and null comes back only if Assert.check returns.
        String heapSize = "[" + Runtime.getRuntime().freeMemory() + "]";
        String message = "CreTexture.createBMP(" + width + "," + height + ") is failed!" + heapSize;
        Assert.check(false, message);
        return null;
    }

    /**
     * Pads rather than scales: the source is drawn at its own size at the top-left of a width x
     * height bitmap, so pixels outside it keep the new bitmap's initial contents. Example: a
     * 100x50 source in a 128x64 target fills columns 0-99 of rows 0-49.
     */
    private Bitmap resizeBitmap(final Bitmap source, int width, int height) {
        Bitmap result = createBitmap(width, height);
        Canvas canvas = new Canvas(result);
        BitmapDrawable drawable = new BitmapDrawable(source);
        drawable.setBounds(0, 0, source.getWidth(), source.getHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * Returns a Bitmap only for PNG data. For every other input it returns null and leaves the
     * upload data either in the direct buffer (small palettes) or in workBuffer, and callers tell
     * the cases apart by that null and by paletted. Unpaletted formats other than 0x1907 and
     * 0x1908 prepare nothing.
     */
    private Bitmap createImage(final boolean forceRaw) {
        if (this.isPngData()) {
            final Bitmap bitmap = this.decodeTexture(this.pixelType);
            // Width and height now follow the decoded image; uploads pad them to powers of two.
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            return bitmap;
        }

        if (this.paletted) {
            // Palettes of up to 0x400 bytes go to the compressed paletted upload; larger ones are
            // expanded into full pixels.
            if (this.dataLength <= 0x400) {
                this.fillUploadBuffer(this.pixelType, forceRaw);
                return null;
            }

            if (this.createLargePaletteImage()) {
                return null;
            }
            Assert.check(false, "Texture Create8bit_LargePalette Failed!!");
            return null;
        }

        if (format == 0x1907) {
            if (this.createRgbImage()) {
                return null;
            }
            Assert.check(false, "Texture Create24bit Failed!!");
            return null;
        }

        if (format == 0x1908) {
            if (this.createRgbaImage()) {
                return null;
            }
            Assert.check(false, "Texture Create32bit Failed!!");
            return null;
        }

        return null;
    }

    /**
     * Lays out a compressed paletted upload in the shared direct buffer: first the converted
     * palette, then one index byte per pixel, with the last source row written first.
     */
    private void fillUploadBuffer(final int pixelType, final boolean forceRaw) {
        final ByteBuffer buffer = GlRenderer.getDirectBuffer();
        int srcRow = this.height - 1;
        int writePos = 0;
        int srcRowStart;
        ByteBuffer target;

        // Example: width 100 and height 50 give rows 128 bytes apart in a 64-row area; after a
        // 1024-byte palette the rows start at 1024, 1152 and so on, and uploadSize becomes 64*128
        // = 8192.
        final int dstRowSize = nextPowerOfTwo(this.width);
        final int dstHeight = nextPowerOfTwo(this.height);

        int internalFormat = 0x8B98;
        if (0x1401 == pixelType) {
            internalFormat = 0x8B96;
        }
        this.internalFormat = internalFormat;

        // Format 0x1908 means the source palette has 4 bytes per entry; otherwise it has 3.
        boolean hasAlpha = (format == 0x1908);
        convertRawPixels(pixelType, hasAlpha);

        // palette first, then the index rows bottom-up
        target = buffer;
        // A relative put from the buffer's current position; the rows after it use absolute
        // positions taken from writePos.
        target.put(pixelBuffer, 0, pixelDataSize);
        writePos += pixelDataSize;

        // forceRaw packs rows at exactly width bytes with no padding, giving uploadSize =
        // width*height; isLoaded and isReady both pass false.
        if (forceRaw) {
            int row = 0;
            while (row < this.height) {
                srcRowStart = rawData.getOffset() + ((srcRow - row) * this.width);
                target.position(writePos);
                target.put(rawData.getData(), srcRowStart, this.width);
                writePos += this.width;
                row++;
            }
            uploadSize = this.height * this.width;
            return;
        }

        int row = 0;
        while (row < this.height) {
            srcRowStart = rawData.getOffset() + ((srcRow - row) * this.width);
            target.position(writePos);
            target.put(rawData.getData(), srcRowStart, this.width);
            // Stepping by dstRowSize leaves columns width to dstRowSize-1 of each row unwritten.
            writePos += dstRowSize;
            row++;
        }
        uploadSize = dstHeight * dstRowSize;
    }

    /**
     * Walks the PNG chunk list after the 8-byte signature; each chunk is a 4-byte big-endian
     * length, a 4-byte type, the data and a 4-byte CRC. With copyPalette set, it overwrites the
     * PLTE data with chunkSize bytes from data; either way it rewrites that chunk's CRC once IEND
     * is reached. Returns whether a tRNS chunk came before IEND, and decodeTexture uses that to
     * decide whether to patch alpha as well. Any exception asserts and returns false.
     */
    private boolean updatePaletteCrc(final byte[] data, final boolean copyPalette) {
        final StridedByteBuffer buffer = this.getPictureData();
        final byte[] byteData = buffer.getData();
        int offset = 0;
        int chunkSize = 0;
        int chunkType = 0;
        int paletteOffset = 0;
        int paletteSize = 0;
        boolean trnsFound = false;

        try {
            offset = buffer.getOffset() + 8;

            while (true) {
                chunkSize = DataUtil.readUnsigned(byteData, offset, 4);
                offset += 4;
                chunkType = DataUtil.readUnsigned(byteData, offset, 4);
                offset += 4;

                // "PLTE"
                if (chunkType == 0x504C5445) {
                    if (copyPalette) {
                        System.arraycopy(data, 0, byteData, offset, chunkSize);
                    }

                    // Offset is now the start of the chunk data; the type sits in the 4 bytes
                    // before it.
                    paletteOffset = offset;
                    paletteSize = chunkSize;
                // "IEND"
                } else if (chunkType == 0x49454E44) {
                    if (paletteOffset > 0) {
                        // The CRC spans the type plus the data, so it starts at paletteOffset - 4
                        // and covers paletteSize + 4 bytes. It is stored most significant byte
                        // first, just after the data: CRC 0x12345678 becomes bytes 12 34 56 78.
                        long crc = computeCrc(byteData, paletteOffset - 4, paletteSize + 4);

                        int index = 0;
                        while (index < 4) {
                            byteData[paletteOffset + paletteSize + 4 - 1 - index] = (byte) (crc & 0xFF);
                            crc >>= 8;
                            index++;
                        }
                    }

                    // PNG puts tRNS before IEND, so the flag is final at this point.
                    return trnsFound;
                // "tRNS"
                } else if (chunkType == 0x74524E53) {
                    trnsFound = true;
                }

                // Skips the data and the trailing 4-byte CRC to land on the next chunk's length
                // field.
                offset += chunkSize + 4;
            }
        } catch (final Exception ex) {
            Assert.check(false, "setupPngPaletteCRC : " + ex.toString());
            return false;
        }
    }

    /**
     * Converts paletteData entry by entry into pixelBuffer for the compressed upload, with
     * components 0 and 2 swapped. hasAlpha means 4 source bytes per entry; otherwise there are 3
     * and the output alpha is fully opaque. GL_UNSIGNED_BYTE gives 4 output bytes per entry, and
     * any other pixel type gives 2 bytes holding the top 4 bits of each component. Example: a
     * 768-byte RGB palette is 256 entries and yields pixelDataSize 1024, or 512 when packed.
     */
    private void convertRawPixels(final int pixelType, final boolean hasAlpha) {
        final int pixelCount = this.dataLength / (hasAlpha ? 4 : 3);
        int i;
        if (hasAlpha) {
            int index;
            int paletteIndex;
            if (pixelType != 0x1401) {
                paletteIndex = 0;
                index = 0;

                i = 0;
                while (i < pixelCount) {
                    // Byte 0 gets component 0's top nibble high and alpha's low; byte 1 gets
                    // component 2 high and component 1 low. Read as a little-endian short, the
                    // nibbles run 2,1,0,3 from high to low, the same order as the 8-bit path.
                    // Example: entry 80 40 C0 FF gives bytes 8F C4.
                    pixelBuffer[paletteIndex] = (byte) (((this.paletteData.getUnsignedByte(index + 3) >> 4) & 0xFF) | ((((this.paletteData.getUnsignedByte(index) >> 4) & 0xFF) << 4) & 0xFF));
                    pixelBuffer[paletteIndex + 1] = (byte) (((this.paletteData.getUnsignedByte(index + 1) >> 4) & 0xFF) | ((((this.paletteData.getUnsignedByte(index + 2) >> 4) & 0xFF) << 4) & 0xFF));

                    paletteIndex += 2;
                    index += 4;
                    i++;
                }

                i = pixelCount * 2;
            } else {
                paletteIndex = 0;
                index = 0;

                i = 0;
                while (i < pixelCount) {
                    pixelBuffer[paletteIndex] = (byte) (this.paletteData.getUnsignedByte(index + 2) & 0xFF);
                    pixelBuffer[paletteIndex + 1] = (byte) (this.paletteData.getUnsignedByte(index + 1) & 0xFF);
                    pixelBuffer[paletteIndex + 2] = (byte) (this.paletteData.getUnsignedByte(index) & 0xFF);
                    pixelBuffer[paletteIndex + 3] = (byte) (this.paletteData.getUnsignedByte(index + 3) & 0xFF);

                    paletteIndex += 4;
                    index += 4;
                    i++;
                }

                i = pixelCount * 4;
            }
        } else {
            int index;
            int paletteIndex;
            if (pixelType != 0x1401) {
                paletteIndex = 0;
                index = 0;

                i = 0;
                while (i < pixelCount) {
                    // Without source alpha, the low nibble of byte 0 is 0x0F, full opacity in 4
                    // bits.
                    pixelBuffer[paletteIndex] = (byte) ((0x0F | (((this.paletteData.getUnsignedByte(index) >> 4) & 0xFF) << 4)) & 0xFF);
                    pixelBuffer[paletteIndex + 1] = (byte) (((this.paletteData.getUnsignedByte(index + 1) >> 4) & 0xFF) | ((((this.paletteData.getUnsignedByte(index + 2) >> 4) & 0xFF) << 4) & 0xFF));

                    paletteIndex += 2;
                    index += 3;
                    i++;
                }

                i = pixelCount * 2;
            } else {
                paletteIndex = 0;
                index = 0;

                i = 0;
                while (i < pixelCount) {
                    pixelBuffer[paletteIndex] = (byte) (this.paletteData.getUnsignedByte(index + 2) & 0xFF);
                    pixelBuffer[paletteIndex + 1] = (byte) (this.paletteData.getUnsignedByte(index + 1) & 0xFF);
                    pixelBuffer[paletteIndex + 2] = (byte) (this.paletteData.getUnsignedByte(index) & 0xFF);
                    // -1 stores 0xFF, full opacity.
                    pixelBuffer[paletteIndex + 3] = (byte) -1;

                    paletteIndex += 4;
                    index += 3;
                    i++;
                }

                i = pixelCount * 4;
            }
        }

        this.pixelDataSize = i;
    }

    /**
     * Finds the first tRNS chunk, overwrites its data with chunkSize bytes from alphaData when
     * use8BitTrns is set, and rewrites its CRC the same way updatePaletteCrc does for PLTE.
     * Exceptions are only logged, not asserted.
     */
    private void updateAlphaCrc(final byte[] alphaData, final boolean use8BitTrns) {
        final StridedByteBuffer buffer = this.getPictureData();
        final byte[] byteData = buffer.getData();

        try {
            int offset = buffer.getOffset() + 8;

            while (true) {
                final int chunkSize = DataUtil.readUnsigned(byteData, offset, 4);
                offset += 4;
                final int chunkType = DataUtil.readUnsigned(byteData, offset, 4);
                offset += 4;

                // "tRNS"
                if (chunkType == 0x74524E53) {
                    if (use8BitTrns) {
                        System.arraycopy(alphaData, 0, byteData, offset, chunkSize);
                    }

                    long crc = computeCrc(byteData, offset - 4, chunkSize + 4);

                    int index = 0;
                    while (index < 4) {
                        byteData[offset + chunkSize + 4 - 1 - index] = (byte) (crc & 0xFF);
                        crc >>= 8;
                        index++;
                    }

                    return;
                }

                offset += chunkSize + 4;
            }
        } catch (final Exception ex) {
            DiagnosticLog.log("setupPngAlphaCRC : " + ex.toString());
        }
    }

    /**
     * Decodes the picture bytes from their offset to the end of the backing array. The preferred
     * config comes from the pixelType argument and is written into the shared decodeOptions. Only
     * thrown errors are retried, up to three times with a 1 s pause and main.collectGarbage(); the
     * null that decodeByteArray returns for undecodable data comes back at once.
     */
    private Bitmap decodeBitmap(final int pixelType) {
        if (this.pixelType == 0x1401) {
            final Bitmap.Config config = Bitmap.Config.ARGB_8888;
        } else {
            final Bitmap.Config config = Bitmap.Config.ARGB_4444;
        }
        decodeOptions.inPreferredConfig = (pixelType == 0x1401)
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.ARGB_4444;

        final StridedByteBuffer buffer = this.getPictureData();

        int attempt = 0;
        while (attempt < 3) {
            try {
                return BitmapFactory.decodeByteArray(buffer.getData(), buffer.getOffset(), buffer.getData().length - buffer.getOffset(), decodeOptions);
            } catch (final Throwable ignored) {
                try {
                    Thread.sleep(1000L);
                } catch (final Exception ex) {
                }
                main.collectGarbage();
                attempt++;
            }
        }

        final String heapSize = "[" + Runtime.getRuntime().freeMemory() + "]";
        Assert.check(false, "CreTexture.decodeBMP is failed!" + heapSize);
        return null;
    }

    /**
     * Both constructors call this; only the first call allocates.
     */
    private static void initOptions() {
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Computed through floats as 2^ceil(log2(value)). Example: 100 gives log2 6.64, ceiling 7,
     * result 128, while an exact power such as 64 stays 64.
     */
    private int nextPowerOfTwo(final int value) {
        return (int) MathUtil2.pow(2.0f, MathUtil2.ceil(MathUtil2.log2(value)));
    }

    /**
     * Calls deleteTexture first, then stores one new GL texture name in flagsA; a zero name counts
     * as failure.
     */
    private boolean generateTexture() {
        this.deleteTexture();

        final int[] textureIds = new int[1];
        GlRenderer.genTexturesAt(1, textureIds, 0);
        flagsA = textureIds[0];

        return flagsA != 0;
    }

    /**
     * Sets nearest/linear filtering (9728/9729) and clamp-to-edge wrapping (33071) while the new
     * texture is still bound, then binds name 0 on GL_TEXTURE_2D (3553). Afterwards flag 1 is set
     * and flag 2 cleared.
     */
    private void setTextureParams() {
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.setTexWrap(33071, 33071);
        GlRenderer.bindTexture(3553, 0);

        this.addFlags(1);
        this.removeFlags(2);
    }

    /**
     * Fills the static arrays for decodeTexture, one palette entry per pass, with sourceOffset as
     * the entry count. PLTE stores 3-byte RGB and tRNS one alpha byte per entry, so each 4-byte
     * paletteData entry is split: components 2,1,0 go to pixelBuffer and component 3 to
     * paletteAlpha as the replacements, while the source's data and trailer streams fill rgbBuffer
     * and alphaBuffer for the write-back. The 256-byte alpha arrays allow at most 256 entries.
     */
    private void prepareSourcePixels(final int sourceOffset) {
        int index = 0;

        if (this.colorMode != 0) {
            final Texture sourceTexture = this.source;

            final StridedByteBuffer paletteBuffer = sourceTexture.createDataStream();
            final StridedByteBuffer trailerBuffer = sourceTexture.createTrailerStream();

            int paletteIndex = 0;
            int paletteOffset = 0;

            index = 0;
            while (index < sourceOffset) {
                // Output moves 3 bytes per entry and input 4: entry 2 reads paletteData bytes 8 to
                // 11 and writes pixelBuffer bytes 6 to 8.
                pixelBuffer[paletteIndex] = (byte) this.paletteData.getUnsignedByte(paletteOffset + 2);
                pixelBuffer[paletteIndex + 1] = (byte) this.paletteData.getUnsignedByte(paletteOffset + 1);
                pixelBuffer[paletteIndex + 2] = (byte) this.paletteData.getUnsignedByte(paletteOffset);
                paletteAlpha[index] = (byte) this.paletteData.getUnsignedByte(paletteOffset + 3);

                rgbBuffer[paletteIndex] = (byte) paletteBuffer.getUnsignedByte(paletteIndex + 0);
                rgbBuffer[paletteIndex + 1] = (byte) paletteBuffer.getUnsignedByte(paletteIndex + 1);
                rgbBuffer[paletteIndex + 2] = (byte) paletteBuffer.getUnsignedByte(paletteIndex + 2);
                alphaBuffer[index] = (byte) trailerBuffer.getUnsignedByte(index);

                if (rgbBuffer[paletteIndex] == pixelBuffer[paletteIndex]
                        && rgbBuffer[paletteIndex + 1] == pixelBuffer[paletteIndex + 1]
                        && rgbBuffer[paletteIndex + 2] == pixelBuffer[paletteIndex + 2]) {
                    final byte originalAlpha = alphaBuffer[index];
                    final byte convertedAlpha = paletteAlpha[index];
                }

                paletteIndex += 3;
                paletteOffset += 4;
                index++;
            }

            return;
        }

        final StridedByteBuffer trailerBuffer = this.source.createTrailerStream();

        int sourceIndex = 0;
        index = 0;
        while (index < sourceOffset) {
            rgbBuffer[sourceIndex] = pixelBuffer[sourceIndex] = (byte) this.paletteData.getUnsignedByte(sourceIndex);
            rgbBuffer[sourceIndex + 1] = pixelBuffer[sourceIndex + 1] = (byte) this.paletteData.getUnsignedByte(sourceIndex + 1);
            rgbBuffer[sourceIndex + 2] = pixelBuffer[sourceIndex + 2] = (byte) this.paletteData.getUnsignedByte(sourceIndex + 2);
            alphaBuffer[index] = paletteAlpha[index] = (byte) trailerBuffer.getUnsignedByte(index);

            sourceIndex += 3;
            index++;
        }
    }

    /**
     * Expands a palette too large for the compressed path into full pixels in the scratch buffer,
     * which becomes workBuffer. Indices are two bytes per pixel with the low byte first; rows are
     * read bottom-up and written dstRowSize pixels apart, and padding columns are left untouched.
     * Output is 4 bytes per pixel for GL_UNSIGNED_BYTE and 2 packed bytes for
     * GL_UNSIGNED_SHORT_4_4_4_4; RGB palettes (3 bytes per entry) switch format to RGBA. Returns
     * false only when the texture is not paletted.
     */
    private boolean createLargePaletteImage() {
        if (!this.paletted) {
            return false;
        }

        final int dstRowSize = nextPowerOfTwo(this.width);
        this.workBuffer = new StridedByteBuffer(TextureCache.getInstance().getScratchBuffer(), 0);

        final StridedByteBuffer paletteSrc = new StridedByteBuffer(this.paletteData);
        final StridedByteBuffer rawSrc = new StridedByteBuffer(this.rawData);
        final StridedByteBuffer workAccessor = new StridedByteBuffer(this.workBuffer);
        final StridedByteBuffer paletteCursor = new StridedByteBuffer(paletteSrc);
        final StridedByteBuffer rawCursor = new StridedByteBuffer(rawSrc);

        if (this.pixelType == 0x1401) {
            if (this.format != 0x1907) {
                int srcRow = 0;
                int row = 0;

                while (row < this.height) {
                    // The row's byte offset is (height-1-row)*width*2. Example: width 100 and
                    // height 50 put row 0 at 49*100*2 = 9800.
                    rawCursor.setOffset(rawSrc.getOffset() + (((this.height - 1 - row) * this.width) << 1));

                    int col = 0;
                    while (col < dstRowSize) {
                        if (col < this.width) {
                            srcRow = col << 1;
                            // Example: index bytes 34 12 give 0x1234 = 4660, whose 4-byte entry
                            // starts 18640 bytes into the palette.
                            int srcVal = (rawCursor.getUnsignedByte(srcRow + 1) << 8) | rawCursor.getUnsignedByte(srcRow);
                            paletteCursor.setOffset(paletteSrc.getOffset() + (srcVal << 2));

                            // Components 0 and 2 swap places; alpha stays in byte 3.
                            workAccessor.putByte(2, paletteCursor.getByte(0));
                            workAccessor.putByte(1, paletteCursor.getByte(1));
                            workAccessor.putByte(0, paletteCursor.getByte(2));
                            workAccessor.putByte(3, paletteCursor.getByte(3));
                        }

                        col++;
                        // Also advances over padding columns, so each output row takes dstRowSize
                        // pixels.
                        workAccessor.advance(4);
                    }

                    row++;
                }

                return true;
            }

            int srcIndex = 0;
            int row = 0;

            while (row < this.height) {
                rawCursor.setOffset(rawSrc.getOffset() + (((this.height - 1 - row) * this.width) << 1));

                int col = 0;
                while (col < dstRowSize) {
                    if (col < this.width) {
                        srcIndex = col << 1;
                        int srcVal = (rawCursor.getUnsignedByte(srcIndex + 1) << 8) | rawCursor.getUnsignedByte(srcIndex);
                        // RGB palette entries are 3 bytes apart, so index 4660 starts at byte
                        // 13980.
                        paletteCursor.setOffset(paletteSrc.getOffset() + (srcVal * 3));

                        workAccessor.putByte(2, paletteCursor.getByte(0));
                        workAccessor.putByte(1, paletteCursor.getByte(1));
                        workAccessor.putByte(0, paletteCursor.getByte(2));
                        // Alpha is forced to 0xFF, which makes the output RGBA.
                        workAccessor.putByte(3, -1);
                    }

                    col++;
                    workAccessor.advance(4);
                }

                row++;
            }

            this.format = 0x1908;
            return true;
        }

        if (this.pixelType != 32819) {
            Assert.check(false, "CreTexture::CreateImage8bit_LargePalette not supprot pixel type");
            return true;
        }

        int srcIndex = 0;
        int row = 0;

        if (this.format != 0x1907) {
            row = 0;
            while (row < this.height) {
                rawCursor.setOffset(rawSrc.getOffset() + (((this.height - 1 - row) * this.width) << 1));

                int col = 0;
                while (col < dstRowSize) {
                    if (col < this.width) {
                        srcIndex = col << 1;
                        int srcVal = (rawCursor.getUnsignedByte(srcIndex + 1) << 8) | rawCursor.getUnsignedByte(srcIndex);
                        paletteCursor.setOffset(paletteSrc.getOffset() + (srcVal << 2));

                        // Same nibble packing as convertRawPixels: component 0 and alpha in byte
                        // 0, components 2 and 1 in byte 1.
                        workAccessor.putByte(0, (byte) ((paletteCursor.getUnsignedByte(3) >> 4) | (((paletteCursor.getUnsignedByte(0) >> 4) << 4))));
                        workAccessor.putByte(1, (byte) ((paletteCursor.getUnsignedByte(1) >> 4) | (((paletteCursor.getUnsignedByte(2) >> 4) << 4))));
                    }

                    col++;
                    workAccessor.advance(2);
                }

                row++;
            }

            return true;
        }

        srcIndex = 0;
        row = 0;
        while (row < this.height) {
            rawCursor.setOffset(rawSrc.getOffset() + (((this.height - 1 - row) * this.width) << 1));

            int col = 0;
            while (col < dstRowSize) {
                if (col < this.width) {
                    srcIndex = col << 1;
                    int srcVal = (rawCursor.getUnsignedByte(srcIndex + 1) << 8) | rawCursor.getUnsignedByte(srcIndex);
                    paletteCursor.setOffset(paletteSrc.getOffset() + (srcVal * 3));

                    workAccessor.putByte(0, (byte) ((0x0F | (((paletteCursor.getUnsignedByte(0) >> 4) << 4)))));
                    workAccessor.putByte(1, (byte) ((paletteCursor.getUnsignedByte(1) >> 4) | (((paletteCursor.getUnsignedByte(2) >> 4) << 4))));
                }

                col++;
                workAccessor.advance(2);
            }

            row++;
        }

        this.format = 0x1908;
        return true;
    }

    /**
     * Converts 3-byte pixels from the previous workBuffer into padded 4-byte rows in the scratch
     * buffer, which becomes workBuffer, reading rows bottom-up, swapping components 0 and 2 and
     * setting alpha to 0xFF. rawCursor starts at the last source row and steps back one row per
     * pass, and srcCursor restarts from it for each row. Example: width 3 and height 2 start at
     * byte 9, copy bytes 9 to 17, then move rawCursor to byte 0.
     */
    private boolean createRgbImage() {
        final int dstRowSize = nextPowerOfTwo(this.width);
        final StridedByteBuffer oldWorkBuffer = this.workBuffer;
        this.workBuffer = new StridedByteBuffer(TextureCache.getInstance().getScratchBuffer(), 0);
        final StridedByteBuffer workAccessor = new StridedByteBuffer(this.workBuffer);
        final StridedByteBuffer rawCursor = new StridedByteBuffer(oldWorkBuffer);
        rawCursor.advance((this.height - 1) * this.width * 3);
        final StridedByteBuffer srcCursor = new StridedByteBuffer(rawCursor);

        int row = 0;
        while (row < this.height) {
            srcCursor.setFrom(rawCursor);

            int col = 0;
            while (col < dstRowSize) {
                if (col < this.width) {
                    workAccessor.putByte(2, srcCursor.getByte(0));
                    workAccessor.putByte(1, srcCursor.getByte(1));
                    workAccessor.putByte(0, srcCursor.getByte(2));
                    workAccessor.putByte(3, -1);

                    srcCursor.advance(3);
                }

                col++;
                workAccessor.advance(4);
            }

            row++;
            rawCursor.advance(-(this.width * 3));
        }

        // The output now carries alpha, so uploads must read it as RGBA.
        this.format = 0x1908;
        return true;
    }

    /**
     * Works like createRgbImage but for 4-byte pixels, keeping the source alpha; format is already
     * 0x1908, so it stays unchanged.
     */
    private boolean createRgbaImage() {
        final int dstRowSize = nextPowerOfTwo(this.width);
        final StridedByteBuffer oldWorkBuffer = this.workBuffer;
        this.workBuffer = new StridedByteBuffer(TextureCache.getInstance().getScratchBuffer(), 0);
        final StridedByteBuffer workAccessor = new StridedByteBuffer(this.workBuffer);
        final StridedByteBuffer rawCursor = new StridedByteBuffer(oldWorkBuffer);
        // Shift binds more loosely than multiplication, so this is ((height-1)*width)*4, the start
        // of the last source row.
        rawCursor.advance((this.height - 1) * this.width << 2);
        final StridedByteBuffer srcCursor = new StridedByteBuffer(rawCursor);

        int row = 0;
        while (row < this.height) {
            srcCursor.setFrom(rawCursor);

            int col = 0;
            while (col < dstRowSize) {
                if (col < this.width) {
                    workAccessor.putByte(2, srcCursor.getByte(0));
                    workAccessor.putByte(1, srcCursor.getByte(1));
                    workAccessor.putByte(0, srcCursor.getByte(2));
                    workAccessor.putByte(3, srcCursor.getByte(3));

                    srcCursor.advance(4);
                }

                col++;
                workAccessor.advance(4);
            }

            row++;
            rawCursor.advance(-(this.width << 2));
        }

        return true;
    }

    /**
     * Builds the reflected CRC-32 table with polynomial 0xEDB88320 by running eight shift steps
     * for each byte value; once built, it is kept for the life of the class.
     */
    private static void initCrcTable() {
        if (crcTable != null) {
            return;
        }

        crcTable = new long[256];
        int index = 0;

        while (index < 256) {
            long value = index;
            int bit = 0;

            while (bit < 8) {
                if ((value & 1L) != 0L) {
                    value = 0xEDB88320L ^ (value >> 1);
                } else {
                    value >>= 1;
                }

                bit++;
            }

            crcTable[index] = value;
            index++;
        }
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setRawData(final StridedByteBuffer rawData) {
        this.rawData = rawData;
    }

    /**
     * Matches the first four bytes of the PNG signature, 137 'P' 'N' 'G'; the other four signature
     * bytes are not compared.
     */
    public boolean isPngData() {
        final StridedByteBuffer buffer = this.getPictureData();
        final byte a = (byte) buffer.getByte(0);
        final byte b = (byte) buffer.getByte(1);
        final byte c = (byte) buffer.getByte(2);
        final byte d = (byte) buffer.getByte(3);
        final int unsignedA = a & 0xFF;
        final int unsignedB = b & 0xFF;
        final int unsignedC = c & 0xFF;
        final int unsignedD = d & 0xFF;
        return unsignedA == 137 && unsignedB == 80 && unsignedC == 78 && unsignedD == 71;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setPaletteData(final StridedByteBuffer paletteData) {
        this.paletteData = paletteData;
    }

    /**
     * Creates and fills the GL texture and returns true on success. It needs picture set and
     * generates a fresh texture name before anything else; if getFlagsB has 0x10, it clears that
     * flag, releases the picture and returns false. A source bitmap is uploaded directly;
     * otherwise createImage either returns a decoded PNG or leaves compressed palette data or raw
     * pixels ready. Uploads use power-of-two sizes.
     */
    @Override
    public boolean isLoaded() {
        if (picture == null) {
            Assert.fail("Texture Create m_pTexture is NULL!!");
            return false;
        }

        if (this.generateTexture() == false) {
            Assert.fail("get failed id = " + flagsA + "!!");
            return false;
        }

        int pictureFlags = this.getFlagsB();
        if ((pictureFlags & 0x10) != 0) {
            this.removeFlags(0x10);
            this.getPicture().release();
            return false;
        }

        final Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            if (bitmap != null) {
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
                // The upload uses padded power-of-two sizes, and resizeBitmap pads to them rather
                // than scaling.
                final int width = this.nextPowerOfTwo(this.width);
                final int height = this.nextPowerOfTwo(this.height);
                Bitmap source = null;

                GlRenderer.bindTexture(3553, flagsA);

                if (this.width == width && this.height == height) {
                    source = bitmap;
                } else {
                    source = this.resizeBitmap(bitmap, width, height);
                }

                final int count = width * height;
                final int[] pixels = new int[count];
                int index = 0;
                int value = 0;
                int red = 0;

                source.getPixels(pixels, 0, width, 0, 0, width, height);

                // swap red and blue channels
                index = 0;
                // Swaps red and blue in each ARGB int, so 0xFF112233 becomes 0xFF332211; written
                // through an IntBuffer, a little-endian buffer then holds the bytes R, G, B, A.
                while (index < count) {
                    value = pixels[index];
                    red = value & 0x00FF0000;
                    value = (value & 0xFF00FF00) | ((value & 0xFF) << 16);
                    value |= (red >> 16);
                    pixels[index] = value;
                    index++;
                }

                GlRenderer.getDirectBuffer().asIntBuffer().put(pixels);
                GlRenderer.texImage2D(3553, 0, 0x1908, width, height, 0, 0x1908, this.pixelType, GlRenderer.getDirectBuffer());

                bitmap.recycle();
                source.recycle();
                // Cleared so that a later isLoaded takes the createImage path.
                this.bitmap = null;
            }
        } else {
            final int width = this.nextPowerOfTwo(this.width);
            final int height = this.nextPowerOfTwo(this.height);
            Bitmap source = null;
            int[] pixels = null;
            short[] packedPixels = null;
            int count = 0;
            int index = 0;

            GlRenderer.bindTexture(3553, flagsA);

            final Bitmap image = this.createImage(false);
            if (image != null) {
                if (this.width == width && this.height == height) {
                    source = image;
                } else {
                    source = this.resizeBitmap(image, width, height);
                }

                if (this.pixelType == 32819) {
                    count = width * height;
                    pixels = new int[count];
                    source.getPixels(pixels, 0, width, 0, 0, width, height);
                    packedPixels = new short[count];

                    // ARGB_8888 to RGBA_4444
                    index = 0;
                    // Keeps the top 4 bits of each channel and orders them R, G, B, A from high to
                    // low, as GL_UNSIGNED_SHORT_4_4_4_4 expects. Example: 0xFF8040C0 packs to
                    // 0x84CF.
                    while (index < count) {
                        final int pixelValue = pixels[index];
                        final int packedPixel = ((pixelValue & 0xF0000000) >>> 28)
                                | ((pixelValue & 0x00F00000) >>> 8)
                                | ((pixelValue & 0x0000F000) >>> 4)
                                | (pixelValue & 0x000000F0);
                        packedPixels[index] = (short) (packedPixel & 0xFFFF);
                        index++;
                    }

                    GlRenderer.getDirectBuffer().asShortBuffer().put(packedPixels);
                } else {
                    pixels = new int[width * height];
                    count = width * height;
                    source.getPixels(pixels, 0, width, 0, 0, width, height);

                    // swap red and blue channels
                    index = 0;
                    while (index < count) {
                        final int pixelValue = pixels[index];
                        final int red = pixelValue & 0x00FF0000;
                        int swapped = pixelValue & 0xFF00FF00;
                        swapped |= (pixelValue & 0xFF) << 16;
                        swapped |= (red >> 16);
                        pixels[index] = swapped;
                        index++;
                    }

                    GlRenderer.getDirectBuffer().asIntBuffer().put(pixels);
                }

                // The direct buffer holds shorts or ints to match this.pixelType, and that type
                // tells GL how to read them.
                GlRenderer.texImage2D(3553, 0, 0x1908, width, height, 0, 0x1908, this.pixelType, GlRenderer.getDirectBuffer());
                image.recycle();
                source.recycle();
            } else {
                if (this.paletted) {
                    // The size is the converted palette plus the index bytes, e.g. 1024 + 8192 =
                    // 9216 in the 100x50 example.
                    GlRenderer.uploadCompressedTexture(this.internalFormat, width, height, this.uploadSize + this.pixelDataSize, GlRenderer.getDirectBuffer());
                } else {
                    // For RGB and RGBA sources, workBuffer now holds the padded rows from
                    // createRgbImage or createRgbaImage.
                    GlRenderer.uploadTexImage(3553, 0, this.format, width, height, 0, this.format, this.pixelType, this.workBuffer);
                }
            }

        }

        this.setTextureParams();
        return true;
    }

    public void setFormat(final int format) {
        this.format = format;
    }

    /**
     * Refreshes a texture that already has a name. A decoded PNG is copied into the direct buffer
     * and replaces the top-left width x height area through texSubImage2D; unpaletted data updates
     * the padded area from workBuffer; paletted data gets a new texture name and a full compressed
     * upload. A missing picture or a zero name leads to a single Assert.fail with the gathered
     * message, then false.
     */
    @Override
    public boolean isReady() {
        String message = "";

        if (picture == null) {
            message = "Texture Create m_pTexture is NULL!!";
        } else {
            if (flagsA != 0) {
                int width = 0;
                int height = 0;
                Bitmap bitmap = null;

                GlRenderer.bindTexture(3553, flagsA);

                bitmap = createImage(false);
                if (bitmap != null) {
                    bitmap.copyPixelsToBuffer(GlRenderer.getDirectBuffer());
                    GlRenderer.texSubImage2D(3553, 0, 0, 0, this.width, this.height, 0x1908, this.pixelType, GlRenderer.getDirectBuffer());
                    bitmap.recycle();
                    bitmap.recycle();
                    this.setTextureParams();
                    return true;
                }

                width = this.nextPowerOfTwo(this.width);
                height = this.nextPowerOfTwo(this.height);

                if (this.paletted == false) {
                    GlRenderer.updateTexData(3553, 0, 0, 0, width, height, this.format, this.pixelType, this.workBuffer);
                    this.setTextureParams();
                    return true;
                }

                // generateTexture deletes the current name before it creates the new one.
                if (this.generateTexture()) {
                    GlRenderer.bindTexture(3553, flagsA);
                    GlRenderer.uploadCompressedTexture(this.internalFormat, width, height, this.uploadSize + this.pixelDataSize, GlRenderer.getDirectBuffer());
                    this.setTextureParams();
                    return true;
                }
                message = "get failed id2!!";
            } else {
                message = "get failed id1!!";
            }
        }

        Assert.fail(message);
        return false;
    }

    public void setDepth(final int depth) {
        this.depth = depth;
    }

    public void setStride(final int stride) {
        this.stride = stride;
    }

    public void setDataLength(final int dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * Decodes the PNG picture. When colorMode is nonzero, the palette and alpha taken from
     * paletteData replace the PLTE and tRNS data in place for the decode, and afterwards the bytes
     * from the source streams are written back; the CRCs are recomputed at each step so the
     * decoder accepts the chunks. With colorMode 0 the CRC pass still runs but copies nothing, and
     * the alpha chunk is touched only when updatePaletteCrc finds tRNS.
     */
    public Bitmap decodeTexture(final int pixelType) {
        boolean isIndexed = false;

        if (this.colorMode != 0) {
            isIndexed = true;
        }

        if (isIndexed) {
            // getColorMapLength supplies the entry count for the split into RGB and alpha arrays.
            this.prepareSourcePixels(this.source.getColorMapLength());
        }

        // patch the converted palette into the PNG before decoding, then restore the original
        if (this.updatePaletteCrc(pixelBuffer, isIndexed)) {
            this.updateAlphaCrc(paletteAlpha, isIndexed);
        }

        Bitmap result = this.decodeBitmap(pixelType);
        if (isIndexed && this.updatePaletteCrc(rgbBuffer, isIndexed)) {
            this.updateAlphaCrc(alphaBuffer, isIndexed);
        }

        if (result == null) {
            Assert.check(false, "createPngImage is Failed / " + isIndexed);
        }

        return result;
    }

}
