/*
 * Decodes one fixed 0xe4-byte record into 57 public fields, one per consecutive 4-byte slot from
 * 0x00 to 0xe0, in declaration order. The constructor does all the work: it builds a
 * StridedByteBuffer from the given one, sets that object's offset to scriptOffset, and reads every
 * slot through it. Float fields use getFloat, int fields use getIntLE, and frameId uses
 * getUnsignedInt followed by a cast to int. The offset noted beside each field matches the offset
 * its reader uses.
 */
package unnamed;

// Record of 0xe4 bytes
public class SpriteParams {
    /**
     * The only field read as unsigned. The int cast keeps the low 32 bits, so a large stored value
     * appears negative here.
     */
    public int frameId; //0x00
    public float scaleX; //0x04
    public float scaleY; //0x08
    public float rotation; //0x0c
    public float alpha; //0x10
    public int flags; //0x14
    public float offsetX; //0x18
    public float offsetY; //0x1c
    public float anchorX; //0x20
    public float anchorY; //0x24
    public float pivotX; //0x28
    public float pivotY; //0x2c
    public float sizeX; //0x30
    public float sizeY; //0x34
    public float colorR; //0x38
    public float colorG; //0x3c
    public float colorB; //0x40
    public float colorA; //0x44
    public float tintR; //0x48
    public float tintG; //0x4c
    public float tintB; //0x50
    public float tintA; //0x54
    public float speed; //0x58
    public int blendMode; //0x5c
    public float velocityX; //0x60
    public float velocityY; //0x64
    public float accelX; //0x68
    public float accelY; //0x6c
    public float dampingX; //0x70
    public float dampingY; //0x74
    public float timeStart; //0x78
    public float timeEnd; //0x7c
    public float curveA; //0x80
    public float curveB; //0x84
    public float curveC; //0x88
    public float curveD; //0x8c
    public float scaleMinX; //0x90
    public float scaleMinY; //0x94
    public float scaleMaxX; //0x98
    public float scaleMaxY; //0x9c
    public float rangeOffset; //0xa0
    public int rangeKind; //0xa4
    public float rangeScale; //0xa8
    public int layerA; //0xac
    public int layerB; //0xb0
    public int layerC; //0xb4
    public float jitter; //0xb8
    public int groupA; //0xbc
    public int groupB; //0xc0
    public float waveAmplitude; //0xc4
    public float wavePhase; //0xc8
    public int triggerA; //0xcc
    public int triggerB; //0xd0
    public int triggerC; //0xd4
    public int triggerD; //0xd8
    public int triggerE; //0xdc
    public int triggerF; //0xe0

    /**
     * scriptOffset is the record's start inside recordSections. All 0xe4 bytes from there must be
     * readable, because every field is read here at once and none is read later.
     */
    public SpriteParams(StridedByteBuffer recordSections, int scriptOffset) {
        // The offset below is set on this new object, and recordSections itself receives no
        // setOffset call.
        StridedByteBuffer source = new StridedByteBuffer(recordSections);
        source.setOffset(scriptOffset);
        // Reads go in ascending offset order, 4 bytes apart with no gaps, so a field's position in
        // this list fixes its offset.
        this.frameId = (int)source.getUnsignedInt(0x00);
        this.scaleX = source.getFloat(0x04);
        this.scaleY = source.getFloat(0x08);
        this.rotation = source.getFloat(0x0c);
        this.alpha = source.getFloat(0x10);
        // flags is the first int slot read with getIntLE. The others are blendMode, rangeKind,
        // layerA to layerC, groupA, groupB and triggerA to triggerF.
        this.flags = source.getIntLE(0x14);
        this.offsetX = source.getFloat(0x18);
        this.offsetY = source.getFloat(0x1c);
        this.anchorX = source.getFloat(0x20);
        this.anchorY = source.getFloat(0x24);
        this.pivotX = source.getFloat(0x28);
        this.pivotY = source.getFloat(0x2c);
        this.sizeX = source.getFloat(0x30);
        this.sizeY = source.getFloat(0x34);
        this.colorR = source.getFloat(0x38);
        this.colorG = source.getFloat(0x3c);
        this.colorB = source.getFloat(0x40);
        this.colorA = source.getFloat(0x44);
        this.tintR = source.getFloat(0x48);
        this.tintG = source.getFloat(0x4c);
        this.tintB = source.getFloat(0x50);
        this.tintA = source.getFloat(0x54);
        this.speed = source.getFloat(0x58);
        this.blendMode = source.getIntLE(0x5c);
        this.velocityX = source.getFloat(0x60);
        this.velocityY = source.getFloat(0x64);
        this.accelX = source.getFloat(0x68);
        this.accelY = source.getFloat(0x6c);
        this.dampingX = source.getFloat(0x70);
        this.dampingY = source.getFloat(0x74);
        this.timeStart = source.getFloat(0x78);
        this.timeEnd = source.getFloat(0x7c);
        this.curveA = source.getFloat(0x80);
        this.curveB = source.getFloat(0x84);
        this.curveC = source.getFloat(0x88);
        this.curveD = source.getFloat(0x8c);
        this.scaleMinX = source.getFloat(0x90);
        this.scaleMinY = source.getFloat(0x94);
        this.scaleMaxX = source.getFloat(0x98);
        this.scaleMaxY = source.getFloat(0x9c);
        this.rangeOffset = source.getFloat(0xa0);
        this.rangeKind = source.getIntLE(0xa4);
        this.rangeScale = source.getFloat(0xa8);
        this.layerA = source.getIntLE(0xac);
        this.layerB = source.getIntLE(0xb0);
        this.layerC = source.getIntLE(0xb4);
        this.jitter = source.getFloat(0xb8);
        this.groupA = source.getIntLE(0xbc);
        this.groupB = source.getIntLE(0xc0);
        this.waveAmplitude = source.getFloat(0xc4);
        this.wavePhase = source.getFloat(0xc8);
        // The last six slots, 0xcc to 0xe0, are all ints. 0xe0 + 4 = 0xe4 is where the record
        // ends.
        this.triggerA = source.getIntLE(0xcc);
        this.triggerB = source.getIntLE(0xd0);
        this.triggerC = source.getIntLE(0xd4);
        this.triggerD = source.getIntLE(0xd8);
        this.triggerE = source.getIntLE(0xdc);
        this.triggerF = source.getIntLE(0xe0);
    }
}
