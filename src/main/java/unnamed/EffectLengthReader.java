package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class EffectLengthReader {

    /**
     * main.collectGarbage() runs after the decoder closes; the length is read before closing.
     */
    public static short readEffectLength(int effectIndex)
    {
        EffectDecoder decoder = new EffectDecoder(effectIndex);
        Engine.getInstance().setLoadingFlag((boolean)true);
        decoder.load();
        short result = decoder.getLength();
        decoder.close();
        main.collectGarbage();
        return result;
    }
}
