/*
 * Reads the server's unix_time value into unixTime, which stays -1 until parseResponse runs.
 */
package unnamed;

public class TimeMessages
{
	public static class ServerTimeMessages
	{
		public static class ServerTimeResponse extends MessageParser
		{
			public long unixTime;

			public ServerTimeResponse()
			{
				unixTime = -1L;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				unixTime = json.getLong("unix_time");
			}
		}
	}
}
