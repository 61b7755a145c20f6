/*
 * Holds one shared set of per-device touch histories fed from TouchInput. init sets up TouchInput
 * and creates one TouchBuffer per device, and only its first call does anything. pollBuffers then
 * advances TouchInput and lets each buffer record its pointer's current sample. getTouch reads a
 * stored sample by device index and age, so init must have created at least bufferIndex + 1
 * buffers before it is called.
 */
package unnamed;

public class PointerInput {
    private int initFlags;
    private PointerInput.TouchBuffer[] touchBuffers;
    private int bufferCount;
    private static PointerInput instance;
    
    private PointerInput() {
        this.initFlags = 0;
        this.touchBuffers = null;
        this.bufferCount = 0;
    }

    public static PointerInput getInstance() {
        if(PointerInput.instance == null) {
            PointerInput.instance = new PointerInput();
        }
        return PointerInput.instance;
    }

    public TouchPoint getTouch(int bufferIndex, int historyIndex) {
        return getBuffer(bufferIndex).getEvent(historyIndex);
    }

    public void init(int numDevices) {
        // needsInit returns 1 until bit 0 of initFlags is set below, so later calls are ignored,
        // even ones with another device count.
        if(needsInit() != 0) {
            TouchInput.init(0.0f, 0.0f, 480.0f, 320.0f);

            TouchInput.onViewportSize(160.0f, 240.0f);
            // With zero or fewer devices no array is made and bufferCount stays 0, yet the init
            // flag is still set.
            if(numDevices > 0) {
                this.touchBuffers = new PointerInput.TouchBuffer[numDevices];
                if(this.touchBuffers != null) {
                    this.bufferCount = numDevices;
                    for(int i = 0; i < this.bufferCount; i++) {
                        this.touchBuffers[i] = new TouchBuffer(i);
                    }
                }
            }
            this.initFlags = this.initFlags | 0x1;
        }
    }

    public int needsInit() {
        return (this.initFlags & 0x1) != 0 ? 0 : 1;
    }

    public TouchBuffer getBuffer(int index) {
        return this.touchBuffers[index];
    }

    public void setPosition(int x, int y) {
        TouchInput.resize(x, y);
    }

    public void pollBuffers() {
        if(this.needsInit() != 0) {
            return;
        }
        // TouchInput.tick runs before any buffer reads its pointer, so every buffer samples the
        // same tick.
        TouchInput.tick();
        int index = 0;
        while(index < this.bufferCount) {
            this.touchBuffers[index].update();
            index++;
        }
    }

    // inner class TouchBuffer
    public class TouchBuffer {

        private int pointerId;
        /**
         * Slot of the newest stored sample; it moves down one slot per stored change, wrapping
         * from 0 to 7.
         */
        private int head;
        private TouchPoint[] events;

        private TouchBuffer(int pointerId) {
            int i;

            this.pointerId = pointerId;
            this.head = 0;
            this.events = new TouchPoint[8];

            for (i = 0; i < 8; i++) {
                this.events[i] = new TouchPoint();
            }
        }

        public TouchPoint getEvent(int index) {
            // Age 0 is the newest sample and age k the one stored k changes earlier: with head 7,
            // age 1 reads slot (7 + 1) % 8 = 0. Ages of 8 or more wrap back onto newer entries,
            // and an age below -head gives a negative index and throws.
            return this.events[(this.head + index) % 8];
        }

        /**
         * A sample is stored only if any field differs, so a still, held touch pushes no older
         * entries out. The stored objects are reused: a TouchPoint returned earlier is
         * overwritten eight changes later.
         */
        public void update() {
            TouchPoint pointer = this.events[this.head];
            TouchPoint[] buffer = new TouchPoint[1];

            // getTouchPoint fills the single array slot with the pointer's current sample, which
            // is then compared with events[head], the newest stored one.
            TouchInput.getTouchPoint(buffer, this.pointerId);

            if (pointer.posX != buffer[0].posX 
                || pointer.posY != buffer[0].posY 
                || pointer.tapCount != buffer[0].tapCount 
                || pointer.moveCount != buffer[0].moveCount 
                || pointer.state != buffer[0].state
            ) {

                // Stepping head back makes the oldest slot the newest, so the sample stored eight
                // changes ago is overwritten.
                this.head = (this.head == 0 ? 7 : this.head - 1);

                pointer = this.events[this.head];
                pointer.posX = buffer[0].posX;
                pointer.posY = buffer[0].posY;
                pointer.tapCount = buffer[0].tapCount;
                pointer.moveCount = buffer[0].moveCount;
                pointer.state = buffer[0].state;
            }
        }
    }
}
