package unnamed;

import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.model.App;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Backs up the app list as JSON in the app's files folder (apps_backup.json); a failed write is
 * only logged.
 */
public class AppsSaver {
    public static final String FILE_NAME = "apps_backup.json";

    public static boolean save(List<App> apps) {
        File file = new File(ServiceApplication.getAppContext().getFilesDir(), FILE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(JSON.encode(apps).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            AppLogger.error("cannot back up apps", e);
            return false;
        }
    }
}
