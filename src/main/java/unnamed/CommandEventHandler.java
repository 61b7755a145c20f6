/*
 * Renders control codes for a font face, each taken relative to a base code read as an unsigned
 * short at offset 2 of fontData. render routes relative codes 1, 3, 12 and 13 to line, word-break,
 * digit and font-run layout, and routes 40 to 43 and 48 to the first player's own font face. The
 * MusicPlayer singleton must be initialized and its fonts loaded before either method runs.
 */
package unnamed;

public class CommandEventHandler extends FontFace {
    private int startX = 0;
    private int startY = 0;
    private int cursor = 0;

    /**
     * Relative code 12 has a fixed width of 10; every other code reports 0.
     */
    @Override
    public int getCharOffset(int code) {
        code -= this.fontData.getUnsignedShort(2);
        if (code == 12)
            return 10;
        return 0;
    }

    public void setOffsets(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    @Override
    public boolean render(int code, BlockDecoder buf, TextCursor pos) {
        boolean advance = true;
        if (this.fontData == null || buf == null)
            return advance;
        // Unlisted codes and the player-font codes return false.
        advance = false;
        code -= this.fontData.getUnsignedShort(2);
        switch (code) {
            case 1:
                advance = advanceLine(buf, pos);
                break;
            case 3:
                advance = handleWordBreak(buf, pos);
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 48:
                // drawn by the player font's listener, raised by two pixels
                PlayerTextMeasure player0 = MusicPlayer.getInstance().getFirstPlayer();
                // The player's base offset is added to map the relative code into that font's code
                // range.
                pos.y -= 2;
                (player0.getFontFace()).render(player0.getBaseOffset() + code, buf, pos);
                pos.y += 2;
                break;
            case 13:
                advance = applyPending(buf, pos);
                break;
            case 12:
                advance = applyCommand(buf, pos);
                break;
        }
        return advance;
    }

    private boolean applyPending(BlockDecoder buf, TextCursor pos) {
        pos.x = layoutFontRun(buf, MusicPlayer.getInstance().getFirstPlayer().getCore(), pos.x, pos.y, this.startX, this.startY);
        return false;
    }

    private boolean applyCommand(BlockDecoder buf, TextCursor pos) {
        PlayerTextMeasure player = MusicPlayer.getInstance().getFirstPlayer();
        layoutBounded(buf, pos, this.cursor, countDigits(this.cursor), player.getCore());
        return false;
    }
}
