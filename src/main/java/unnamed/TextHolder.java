package unnamed;

/**
 * A mutable holder. The reference passed in is stored as given.
 */
public class TextHolder
{
    public String text;
    
    public TextHolder(final String text) {
        this.text = text;
    }
}
