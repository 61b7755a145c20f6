/*
 * Wraps a GlTexture with the width, pixel buffer and getWidth2() value read from it at
 * construction, plus two int words: flagsA holds a texture name and flagsB a bit set. isSame
 * counts two bindings as equal when their picture, buffer and that cached value match, and
 * deleteTexture frees the name in flagsA and then clears bits in flagsB.
 */
package unnamed;

public class ParticleBinding
    implements Releasable
{
    protected GlTexture picture = null;
    // GL texture name, deleted by deleteTexture()
    protected int flagsA = 0;
    protected int flagsB = 0;

    protected int pictureWidth = 0;
    protected StridedByteBuffer pictureData = null;
    protected int pictureFormat = 0;

    public ParticleBinding() {}

    public ParticleBinding(GlTexture pic)
    {
        picture = pic;
        flagsA = 0;
        flagsB = 0;

        pictureWidth = 0;
        pictureData = null;
        pictureFormat = 0;
        // A null picture leaves the three cached values at zero and null.
        if (picture != null)
        {
            pictureWidth = picture.getWidth();
            pictureData = picture.getPictureData();
            pictureFormat = picture.getWidth2();
        }
    }
    @Override
    public boolean isSame(Releasable releasable)
    {
        if ((releasable instanceof ParticleBinding))
        {
            ParticleBinding particleBinding = (ParticleBinding)releasable;
            if ((pictureData == particleBinding.pictureData) && (picture == particleBinding.picture) && (pictureFormat == particleBinding.pictureFormat)) {
                return true;
            }
            return false;
        }
        // Any other type, or null, falls through to Object.equals, which compares references, so
        // only this same instance would match.
        return super.equals(releasable);
    }


    public boolean isLoaded() {
        return false;
    }

    public void setData(StridedByteBuffer byteBuffer)
    {
        pictureData = byteBuffer;
    }

    public boolean isReady() {
        return false;
    }

    // =========================
    // Getter/Setter
    // =========================

    public GlTexture getPicture() {
        return picture;
    }

    public int getFlagsA() {
        return flagsA;
    }

    public StridedByteBuffer getPictureData() {
        return pictureData;
    }

    public int getFlagsB() {
        return flagsB;
    }

    public int getPictureFormat() {
        return pictureFormat;
    }

    public void setFlagsA(int value) {
        flagsA = value;
    }

    public void clearPicture() {
        picture = null;
    }

    public void setFlagsB(int flags)
    {
        flagsB = flags;
    }

    public boolean deleteTexture()
    {
        // Returns false without calling the renderer when flagsA is 0, so a second call deletes
        // nothing.
        if (flagsA == 0) {
            return false;
        }
        int[] textureIds = { flagsA };

        GlRenderer.deleteTexturesAt(1, textureIds, 0);

        flagsA = 0;

        // Clears bits 0x1 and 0x4 of flagsB; for example 0x7 becomes 0x2.
        removeFlags(5);

        return true;
    }

    public void addFlags(int flags)
    {
        flagsB |= flags;
    }

    @Override
    public void dispose() {}
    public void removeFlags(int flags)
    {
        // XOR with all ones inverts the mask, so only the given bits drop: flagsB 0x6 with flags
        // 0x4 leaves 0x2.
        flagsB &= (flags ^ 0xFFFFFFFF);
    }
}
