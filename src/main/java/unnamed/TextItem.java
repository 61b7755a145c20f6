package unnamed;

public class TextItem extends TextureTextWidget
{
    private String text;

    public void setText(final String text)
    {
        this.text = text;
    }

    /**
     * Null or empty text returns 0 without calling toInt.
     */
    public int getTextValue()
    {
        if (this.text == null || this.text.length() == 0)
        {
            return 0;
        }

        return TextUtils.toInt(this.text);
    }
}
