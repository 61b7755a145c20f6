package unnamed;

/**
 * Subclasses fill their public fields from the wrapped JSON response in parse.
 */
public abstract class MessageParser 
{
  public abstract void parse(JsonWrapper jw);
}
