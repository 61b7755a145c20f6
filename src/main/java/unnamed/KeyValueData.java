/*
 * Base for the key/value payload classes, whose loadFromMap methods read the map this parser
 * builds.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public abstract class KeyValueData extends Node2
{
  // Parses "key:value" lines; a line without ':' is rejected
  public static Map parseKeyValues(String t) throws IOException 
  {
    BufferedReader reader = new BufferedReader(new StringReader(t));
    String line;
    Map ret = new HashMap();
    while ((line = reader.readLine()) != null)
    {
      String key,value;
      // Splits at the first colon, so "a:b:c" gives key "a" and value "b:c"; a repeated key keeps
      // its last value, and empty text gives an empty map.
      int at = line.indexOf (":");
      if (at == -1) throw new IllegalArgumentException ();
      key = line.substring (0, at);
      value = line.substring (at+1);
      ret.put (key, value);
    }

    return ret;
  }
}
