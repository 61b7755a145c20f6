/*
 * Deletes every path in the static list whose file still exists. finalize runs the same sweep when
 * an instance is collected.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public class TempFileCleaner extends ResourceBase {
  private static ArrayList<String> tempFiles = new ArrayList<String>();
  private static byte pendingFlag;

  public static void deleteTempFiles() {
    for (int i = 0; i < tempFiles.size(); i++) {
      String filename = tempFiles.get(i);
      File f = new File(filename);
      if (f.exists())
        f.delete();
    }
  }

  @Override
  public void finalize() {
    deleteTempFiles();
  }
}
