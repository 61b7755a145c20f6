package unnamed;

/**
 * Subclasses put their public fields into the JSON body of the message in toJson.
 */
public abstract class Request
{
  public abstract JsonWrapper toJson();
}
