/*
 * Reads and writes whole files in the app's private storage through a static Context. open only
 * records the file name and mode (1 for reading, 2 for writing); readBytes and writeBytes then
 * check that mode and open the file on each call. setContext must run before either call.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class InternalFile {
    private static Context appContext;
    private String fileName;
    private int openMode;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Replaces the file's whole content with bytes. Any failure, including the wrong mode or a
     * file that cannot be created, is rethrown unchecked.
     */
    public void writeBytes(byte[] bytes) {
        try {
            if (this.openMode != 2) {
                throw new Exception("Not open mode is WRITE");
            } else {
                FileOutputStream os = null;
                try {
                    os = appContext.openFileOutput(this.fileName, Context.MODE_PRIVATE);
                    os.write(bytes);
                } catch (FileNotFoundException e) {
                    // a file that cannot be opened is reported to the caller
                    throw e;
                } catch (Exception ex) {
                    throw ex;
                } finally {
                    // The stream is flushed and closed even when the write fails.
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                }

            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Touches no file; an empty or null name is logged and rejected with false, leaving the
     * previous name and mode in place.
     */
    public boolean open(String name, int mode) {
        if (name != null && name.length() != 0) {
            this.fileName = name;
            this.openMode = mode;
            return true;
        } else {
            DiagnosticLog.log("no filename");
            return false;
        }
    }

    public byte[] readBytes() throws Exception {
        if (this.openMode != 1) {
            throw new Exception("Not open mode is READ");
        } else {
            FileInputStream is = null;
            byte[] result;
            try {
                is = appContext.openFileInput(this.fileName);
                // The buffer is sized by available(), the byte count the stream reports as
                // readable. Reads continue until the buffer is full or the stream ends, so an
                // early end leaves the remaining bytes zero.
                byte[] buffer = new byte[is.available()];
                int total = 0;
                while (total < buffer.length) {
                    int count = is.read(buffer, total, buffer.length - total);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                }

                result = buffer;
            } catch (FileNotFoundException e) {
                // A missing file gives null rather than an exception.
                return null;
            } catch (Exception ex) {
                throw ex;
            } finally {
                if (is != null) {
                    is.close();
                }

            }

            return result;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
