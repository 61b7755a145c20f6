package unnamed;

/**
 * Subclasses fill their public fields from the wrapped JSON response in parseResponse.
 */
public abstract class MessageParser 
{
  public abstract void parseResponse(JsonWrapper jw);
}
