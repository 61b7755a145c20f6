/*
 * Font face that handles one control code, 0xC above the float at byte 2 of fontData, by laying
 * out the digits of pageIndex, which starts at 0, with player 1's text measure. render returns
 * true only when fontData or outBuffer is null.
 */
package unnamed;

public class KeyActionHandler extends FontFace {

    private int pageIndex;

    public KeyActionHandler() {
        pageIndex = 0;
    }

    @Override
    public int getCharOffset(int code) {
        // The subtraction is done in float, so only that exact value plus 0xC matches.
        if (code - fontData.getFloat(2) != 0xC) {
            return 0;
        }
        PlayerTextMeasure textMeasure = MusicPlayer.getInstance().getPlayer(1);
        int index = pageIndex;
        return textMeasure.countChars(index, countDigits(index));
    }

    @Override
    public boolean render(int code, BlockDecoder outBuffer, TextCursor cursor) {
        if (fontData == null || outBuffer == null) {
            return true;
        }

        if (code - fontData.getFloat(2) != 0xC) {
            return false;
        }

        PlayerTextMeasure textMeasure = MusicPlayer.getInstance().getPlayer(1);
        int index = pageIndex;
        layoutBounded(outBuffer, cursor, index, countDigits(index), textMeasure.getCore());
        return false;
    }

}
