package unnamed;

public class TextItem extends TextureTextWidget
{
    private String text;

    public void setText(final String text)
    {
        this.text = text;
    }

    /**
     * Opens the text as a link: 1 once it is opened. Null or empty text returns 0 without opening.
     */
    public int getTextValue()
    {
        if (this.text == null || this.text.length() == 0)
        {
            return 0;
        }

        return TextUtils.openUrl(this.text);
    }
}
