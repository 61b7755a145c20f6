package unnamed;

public class SoundKeyHandler extends FontFace {

    /**
     * Codes are taken relative to the unsigned short at byte 2 of fontData. Only line and word breaks set the result.
     * The listed codes draw through the first player's layer, offset from its base index.
     */
    @Override
    public boolean render(int code, BlockDecoder outBuffer, TextCursor cursor) {
        if (fontData == null || outBuffer == null) {
            return true;
        }

        int j = fontData.getUnsignedShort(2);
        boolean result = false;

        switch (code - j) {
            case 0x01:
                result = advanceLine(outBuffer, cursor);
                break;
            case 0x03:
                result = handleWordBreak(outBuffer, cursor);
                break;
            case 0x28:
            case 0x29:
            case 0x2A:
            case 0x2B:
            case 0x30:
            case 0x37:
                PlayerTextMeasure textMeasure = MusicPlayer.getInstance().getFirstPlayer();
                textMeasure.getCore().getFontCode().render(textMeasure.getBaseOffset() + (code - j), outBuffer, cursor);
                break;
            default:
                break;
        }

        return result;
    }

}
