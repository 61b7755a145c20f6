/*
 * Holds a log tag and a per-instance log switch, and writes tagged Android log lines under
 * "TripleTriad" when Config.debugMode is on. It also supplies the default comparison that
 * NodeList2 uses when sorting.
 */
package unnamed;

import android.util.Log;

public class Node2
{
    private String tag;
    private boolean logEnabled;


    public Node2()
    {
        tag = "";
        logEnabled = true;
    }


    /**
     * Returns 0 for every pair and ignores option.
     */
    public int compare(Node2 p, int option)
    {
        return 0;
    }


    public void setTag(String tag_)
    {
        tag = tag_;
    }


    public void logInfo(String format, Object...params)
    {
        if (Config.debugMode && logEnabled) {
            Log.i("TripleTriad", tag + " > " + String.format(format, params));
        }
    }


    public void logError(String format, Object...params)
    {
        // Unlike logInfo, this ignores logEnabled.
        if (Config.debugMode) {
            Log.e("TripleTriad", "PANIC " + tag + " > " + String.format(format, params));
        }
    }


    public int randomId()
    {
        return (int) (Math.random() * 1000000000);
    }

    public void enableLogging()
    {
        logEnabled = true;
    }
}
