/*
 * Sends the client's version as a JSON int and reads back a file array, a url and a version from
 * the reply.
 */
package unnamed;

public class DownloadMessages
{
  public static class Download
  {
    public static class DownloadRequest extends Request
    {
      public int version = -1;
      
      public JsonWrapper toJson()
      {
        JsonWrapper jw = new JsonWrapper();
        
        jw.putInt("version", version);
        
        return jw;
      }

    }
    public static class DownloadResponse extends MessageParser
    {
      public JsonArrayHelper files = null;
      public FilePath url  = null;
      public int version = -1;
      
      @Override
      public void parseResponse(JsonWrapper jw)
      {
        // Each parse overwrites all three fields with whatever JsonWrapper returns for these keys.
        files = jw.getChildArray("files");
        url = jw.getStringValue("url");
        version = jw.getInt("version");
      }
    }
  }
}
