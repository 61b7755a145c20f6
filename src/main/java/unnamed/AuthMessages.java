/*
 * Builds the JSON body for a configuration request and reads the configuration reply back into
 * public fields. Callers fill the request fields and call toJson. After the exchange they pass the
 * reply JSON to parseResponse; every reply field holds null until then.
 */
package unnamed;

public class AuthMessages
{
	public static class ConfigMessages
	{
		public static class ConfigRequest extends Request
		{
			public int deviceType;
			public FilePath version;
			public FilePath country;
			public FilePath deviceId;
			public FilePath puuid;
			public FilePath checksum;
			public boolean forceUpdate;

			public ConfigRequest()
			{
				deviceType = -1;
				version = null;
				country = null;
				deviceId = null;
				puuid = null;
				forceUpdate = false;
				checksum = null;
			}

			public JsonWrapper toJson()
			{
				JsonWrapper json = new JsonWrapper();
				json.putInt("deviceType", deviceType);
				json.putStringValue("version", version);
				json.putStringValue("country", country);
				// deviceId, and the checksum sent under the short key cs, are left out entirely
				// while null; version, country, puuid, deviceType and forceUpdate are always
				// written.
				if (deviceId != null)
				{
					json.putStringValue("deviceId", deviceId);
				}
				if (checksum != null)
				{
					json.putStringValue("cs", checksum);
				}
				json.putStringValue("puuid", puuid);
				json.putBoolean("forceUpdate", forceUpdate);
				return json;
			}
		}

		public static class ConfigResponse extends MessageParser
		{
			public FilePath signature;
			public FilePath key;
			public FilePath salt;
			public FilePath deviceId;
			public FilePath userCode;

			public ConfigResponse()
			{
				signature = null;
				key = null;
				salt = null;
				deviceId = null;
				userCode = null;
			}

			@Override
			public void parseResponse(JsonWrapper json)
			{
				// The signature arrives under the one-letter key s, while every other reply field
				// is read under a key equal to its own name.
				signature = json.getStringValue("s");
				key = json.getStringValue("key");
				salt = json.getStringValue("salt");
				deviceId = json.getStringValue("deviceId");
				userCode = json.getStringValue("userCode");
			}
		}
	}

}
