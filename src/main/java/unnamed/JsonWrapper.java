/*
 * Wraps an org.json JSONObject so that callers never handle JSONException. Each put logs a failure
 * with Android Log.e and a stack trace. Each get logs at debug level and returns 0 or null. Nested
 * values pass through getChildObject, getChildArray, putJsonObject and putJsonArray. serialize and
 * copy turn the object back into text or into a separate object.
 */
package unnamed;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper
{
    /**
     * The wrapped object. setJsonObject replaces it, and getJsonObject hands it out as is.
     */
    private JSONObject json;

    public JsonWrapper ()
    {
        initData(null);
    }

    public JsonWrapper (String str)
    {
        initData(str);
    }

    /**
     * A null string gives an empty object. Text that fails to parse is logged and also gives an
     * empty object, so json is set after either constructor.
     */
    private void initData (String str)
    {
        if (str == null)
        {
            json = new JSONObject();
        }
        else
        {
            try
            {
                json = new JSONObject(str);
            }
            catch (JSONException e)
            {
                Log.e("JsonObject:SetupJsonData", e.toString());

                e.printStackTrace();

                json = new JSONObject();
            }
        }
    }

    /**
     * A missing key, or a value that cannot be read as an int, returns 0, which callers cannot
     * tell apart from a stored 0.
     */
    public int getInt (String num)
    {
        int result = 0;

        try
        {
            result = json.getInt(num);
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:GetInt", e.toString());
        }

        return result;
    }

    public String serialize ()
    {
        return json.toString();
    }

    public void putInt (String num, int val)
    {
        try
        {
            json.put(num, val);
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddInt", e.toString());

            e.printStackTrace();
        }
    }

    public void putUnsignedLong (String num, long val)
    {
        try
        {
            json.put(num, val);
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddUint", e.toString());

            e.printStackTrace();
        }
    }

    /**
     * Stores the FilePath as its plain string value; getStringValue wraps it back into a FilePath.
     */
    public void putStringValue (String num, FilePath str)
    {
        putString(num, str.getValue());
    }

    public void putJsonArray (String num, JsonArrayHelper arr)
    {
        try
        {
            json.put(num, arr.getArray());
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddJsonArray", e.toString());

            e.printStackTrace();
        }
    }

    public void putJsonObject (String num, JsonWrapper obj)
    {
        try
        {
            json.put(num, obj.getJsonObject());
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddJsonObject", e.toString());

            e.printStackTrace();
        }
    }

    public void putString (String num, String str)
    {
        try
        {
            json.put(num, str);
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddString", e.toString());

            e.printStackTrace();
        }
    }

    public void putBoolean (String num, boolean val)
    {
        try
        {
            json.put(num, val);
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddLong", e.toString());

            e.printStackTrace();
        }
    }

    /**
     * Writes only the first length elements. A length larger than array.length throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public void putLongArray (String num, long[] array, int length)
    {

        try
        {
            JSONArray arr = new JSONArray();

            int i1 = 0;

            while (i1 < length)
            {
                arr.put(array[i1]);

                i1++;
            }

            json.put(num, arr);

        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddArray", e.toString());

            e.printStackTrace();
        }
    }

    /**
     * Same rule as putLongArray: only the first length elements are written, and length must not
     * exceed array.length.
     */
    public void putStringArray (String num, String[] array, int length)
    {
        try
        {
            JSONArray arr = new JSONArray();

            int i1 = 0;

            while (i1 < length)
            {
                arr.put(array[i1]);

                i1++;
            }

            json.put(num, arr);
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddArray", e.toString());

            e.printStackTrace();
        }
    }
    /**
     * Stores the given object by reference, so later changes made through either holder are
     * visible to both.
     */
    public void setJsonObject(JSONObject obj)
    {
        json = obj;
    }

    /**
     * Reads with getLong, exactly as getLong does; a missing or unreadable value gives 0.
     */
    public long getUnsignedLong (String num)
    {
        long result = 0;

        try
        {
            result = json.getLong(num);
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:GetUInt", e.toString());
        }

        return result;
    }

    public JSONObject getJsonObject ()
    {
        return json;
    }


    public void putLong (String num, long val)
    {
        try
        {
            json.put(num, val);
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:AddLong", e.toString());

            e.printStackTrace();
        }
    }

    public long getLong (String num)
    {
        long result = 0;

        try
        {
            result = json.getLong(num);
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:GetLong", e.toString());
        }

        return result;
    }

    /**
     * Round-trips through text to build a separate JSONObject, and returns null if the reparse
     * fails.
     */
    public JSONObject copy ()
    {
        JSONObject obj = null;

        try
        {
            obj = new JSONObject(json.toString());
        }
        catch (JSONException e)
        {
            Log.e("JsonObject:CopyJsonData", e.toString());

            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Returns null, not an empty FilePath, when the key is missing or its value cannot be read as
     * a string.
     */
    public FilePath getStringValue (String num)
    {
        FilePath result = null;

        try
        {
            result = new FilePath(json.getString(num));
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:CreateString", e.toString());
        }

        return result;
    }

    /**
     * The first lookup only serves to throw before a wrapper is built, so a missing or non-object
     * value returns null. The child wraps the parent's own nested JSONObject, so edits through it
     * show up in the parent.
     */
    public JsonWrapper getChildObject (String num)
    {
        JsonWrapper result = null;

        try
        {
            json.getJSONObject(num);

            result = new JsonWrapper();

            result.setJsonObject(json.getJSONObject(num));
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:CreateJsonObject", e.toString());
        }

        return result;
    }

    /**
     * Returns null when the key is missing or its value is not an array.
     */
    public JsonArrayHelper getChildArray (String num)
    {
        JsonArrayHelper result = null;

        try
        {
            JSONArray xml = json.getJSONArray(num);

            result = new JsonArrayHelper();

            result.setArray(xml);
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:CreateJsonArray", e.toString());
        }

        return result;
    }

    /**
     * Returns null for a missing key instead of an empty string.
     */
    public String getString (String num)
    {
        String result = null;

        try
        {
            result = json.getString(num);
        }
        catch (JSONException e)
        {
            Log.d("JsonObject:GetString", e.toString());
        }

        return result;
    }
}
