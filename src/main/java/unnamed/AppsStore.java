package unnamed;

import android.content.Context;

import com.valvirio.ffportal.googleplay.model.App;

import java.util.ArrayList;

/**
 * Reads the app list as it stands in the t_app table.
 */
public class AppsStore {
    public static ArrayList<App> load(Context context) {
        return App.getAllApps(context);
    }
}
