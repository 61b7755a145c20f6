/*
 * Reads up to three regional server entries from the reply, under the keys jp, na and eu, into a
 * fixed array in that order. Every entry exists from construction with null fields, so a missing
 * region or params object leaves nulls rather than a missing slot.
 */
package unnamed;

public class ServerUrlMessages
{
	public static class ServerUrlConfigs
	{
		public static class ServerUrlEntry
		{
			public FilePath url;
			public FilePath ttUserId;
			public FilePath key;
		}

		public static class ServerUrlResponse extends MessageParser
		{
			public ServerUrlEntry[] serverUrls;

			public ServerUrlResponse()
			{
				serverUrls = new ServerUrlEntry[3];
				for (int i = 0; i < 3; i++)
				{
					serverUrls[i] = new ServerUrlEntry();
					serverUrls[i].url = null;
					serverUrls[i].ttUserId = null;
					serverUrls[i].key = null;
				}
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				String[] urlKeys = new String[3];
				urlKeys[0] = "jp";
				urlKeys[1] = "na";
				urlKeys[2] = "eu";
				for (int i = 0; i < 3; i++)
				{
					JsonWrapper geoServer = json.getChildObject(urlKeys[i]);
					if (geoServer != null)
					{
						serverUrls[i].url = geoServer.getStringValue("url");
						JsonWrapper params = geoServer.getChildObject("params");
						if (params != null)
						{
							// The key value comes from the one-letter field k inside params, read
							// beside ttuserid.
							serverUrls[i].key = params.getStringValue("k");
							serverUrls[i].ttUserId = params.getStringValue("ttuserid");
						}
					}
				}
			}
		}
	}
}
