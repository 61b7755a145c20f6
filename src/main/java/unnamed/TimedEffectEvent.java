package unnamed;

/**
 * Handles control codes relative to the font's base code. Code 11 lays out slot as digits, and
 * code 10 lays out according to mode. The battle's messages take their values through it
 * (BoardScreen.uiFrame, the battle font's code).
 */
public class TimedEffectEvent extends FontFace {
    public int slot;
    public int param;
    public int value;
    public int mode;
    public int result;
    /** Cleared by the battle before it hands this code on; read by nothing (which values they are is not known). */
    public int left;
    public int right;
    private int savedValue = 0;

    @Override
    public int getCharOffset(int code) {
        // Codes are relative to the unsigned short at byte 2 of fontData. With a base of 500, code
        // 510 becomes 10.
        code -= this.fontData.getUnsignedShort(2);
        switch (code) {
            case 11:
                return MusicPlayer.getInstance().getFirstPlayer().countChars(this.slot, countDigits(this.slot));
            case 10:
                if (this.mode == 0)
                    return this.result;
                if (this.mode == 1) {
                    PlayerTextMeasure player = MusicPlayer.getInstance().getFirstPlayer();
                    // This changes the first player's current page and is not restored afterwards.
                    player.selectPage(this.value);
                    return player.getStatusIndexed(this.param);
                }
                if (this.mode == 2)
                    return MusicPlayer.getInstance().getFirstFont().getStatusIndexed(this.value);
                break;
        }
        return 0;
    }

    @Override
    public boolean render(int code, BlockDecoder buf, TextCursor pos) {
        boolean advance = true;
        // Returns true without drawing when fontData or buf is null. Otherwise it always returns
        // false.
        if (this.fontData == null || buf == null)
            return advance;
        code -= this.fontData.getUnsignedShort(2);
        switch (code) {
            case 11: {
                PlayerTextMeasure player = MusicPlayer.getInstance().getFirstPlayer();
                layoutBounded(buf, pos, this.slot, countDigits(this.slot), player.getCore());
                break;
            }
            case 10: {
                PlayerTextMeasure player = MusicPlayer.getInstance().getFirstPlayer();
                if (this.mode == 0) {
                    pos.x = layoutLine(buf, pos.x, pos.y, this.value, this.param);
                } else if (this.mode == 1) {
                    pos.x = layoutFontRun(buf, player.getCore(), pos.x, pos.y, this.value, this.param);
                } else if (this.mode == 2) {
                    pos.x = layoutFontRun(buf, MusicPlayer.getInstance().getFirstFont().getCore(), pos.x, pos.y, 0, this.value);
                }
                break;
            }
        }
        return false;
    }

    @Override
    public int getGlyphSpan(int code) {
        // Only code 10 has a span, taken from setSavedValue(), which defaults to 0.
        if (code - this.fontData.getUnsignedShort(2) == 10)
            return this.savedValue;
        return 0;
    }

    public void setSavedValue(int value) {
        this.savedValue = value;
    }
}
