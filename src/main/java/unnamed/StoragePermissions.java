package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class StoragePermissions {
    /**
     * True when the app may write to shared storage (the Downloads folder).
     */
    public static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
