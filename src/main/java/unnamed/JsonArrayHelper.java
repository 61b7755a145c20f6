/*
 * Wraps an org.json JSONArray and turns parse and access errors into logged defaults, so callers
 * never handle JSONException. A null or malformed string gives an empty array.
 */
package unnamed;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayHelper {

	private JSONArray array;

	public JsonArrayHelper()
	{
		parse((String)null);
	}

	public JsonArrayHelper(String serverData, int id)
	{
		// id is ignored, and the data is parsed just as in the one-argument constructor.
		parse(serverData);
	}

	public JsonArrayHelper(String raw)
	{
		parse(raw);
	}

	private void parse(String jsonArrayString)
	{
		if (jsonArrayString == null)
		{
			array = new JSONArray();
			return;
		}

		try {

			array = new JSONArray(jsonArrayString);
		}
		catch (JSONException ex)
		{
			Log.e("JsonObject:SetupJsonData", ex.toString());
			ex.printStackTrace();

			array = new JSONArray();
		}
	}

	public void setArray(JSONArray jsonArray)
	{
		array = jsonArray;
	}

	public int length()
	{
		return array.length();
	}

	public int getInt(int index)
	{
		// Returns 0 when the index is out of range or the value is not a number.
		int result = 0;

		try
		{
			result = array.getInt(index);
		}
		catch (JSONException ex)
		{
			Log.d("JsonObject:GetInt", ex.toString());
		}

		return result;
	}

	public long getLong(int index)
	{
		long result = 0;

		try
		{
			result = array.getLong(index);
		}
		catch (JSONException ex) 
		{
			Log.d("JsonObject:GetLong", ex.toString());
		}

		return result;
	}

	public JsonWrapper getObject(int index)
	{
		JSONObject  json = null;
		JsonWrapper obj = null;

		try
		{
			// Returns null for an out-of-range index or an item that is not an object, so callers
			// must check the result.
			json = array.getJSONObject(index);

			obj = new JsonWrapper();
			obj.setJsonObject(json);
		}
		catch (JSONException ex)
		{
			Log.d("JsonObject:CreateJsonObject", ex.toString());
		}

		return obj;
	}

    public void add(JsonWrapper jsonWrapper)
    {
        // A null wrapper is skipped, and nothing is added.
        if(jsonWrapper != null) array.put(jsonWrapper.getJsonObject());
    }

    public void add(JSONObject jsonObject)
    {
        if(jsonObject != null) array.put(jsonObject);
    }

	public JSONArray getArray(){
		return array;
	}

	public String toString(){
		// Produces compact JSON text with no indentation or line breaks.
		return array.toString();
	}

}
