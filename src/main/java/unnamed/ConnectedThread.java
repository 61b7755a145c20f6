/*
 * Runs one connected Bluetooth socket. write sends a string framed as a 4-byte big-endian length
 * followed by its bytes, and run reads the same framing in a loop. Each payload is decoded as
 * UTF-8 and posted with the sender's address to BluetoothService.receiveHandler. A failed write or
 * any read failure sets writeFailed, which BluetoothService.isAvailable reports. Closing the
 * socket makes a blocked read throw and ends run.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ConnectedThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    /**
     * Volatile because run sets it on this thread while isAvailable reads it from another.
     */
    private volatile boolean writeFailed;

    public ConnectedThread(BluetoothSocket socket) {
        this.socket = socket;
        writeFailed = false;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    public void close(){
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "hi" goes out as 00 00 00 02 followed by its two bytes from getBytes().
     */
    public void write(String msg) {
        try {
            int size = msg.getBytes().length;
            // Create a ByteBuffer holding the 4-byte length prefix.
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            // ByteBuffer defaults to big-endian, the same order run decodes with
            // ByteBuffer.wrap(...).getInt().
            byteBuffer.putInt(size);
            byte[] encoded = new byte[size + 4];
            byte[] resource = msg.getBytes();
            for (int i = 0; i < 4; i++) {
                encoded[i] = byteBuffer.array()[i];
            }
            for (int i = 0; i < size; i++) {
                encoded[i + 4] = resource[i];
            }
            ByteBuffer.wrap(byteBuffer.array());

            outputStream.write(encoded);
        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        }
    }

    public boolean isWriteFailed()
    {
        return writeFailed;
    }

    /**
     * Loops because one read may return fewer bytes than asked; reaching the end of the stream
     * before len bytes becomes an IOException.
     */
    private void readFully(byte[] dst, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = inputStream.read(dst, off, len - off);
            if (n < 0)
                throw new IOException("End of stream");
            off += n;
        }
    }

    public void run() {
        byte[] buffer = new byte[1024];  // buffer store for the stream
        int bytes; // payload bytes of the current message read so far
        // Keep listening to the InputStream until an exception occurs
        int total = 0;
        while (true) {
            try {
                bytes = 0;
                // Read the 4-byte length prefix
                readFully(buffer, 4);
                // A negative length is rejected, while zero yields an empty string.
                total = ByteBuffer.wrap(buffer, 0, 4).getInt();
                if (total < 0)
                    throw new IOException("Invalid message length: " + total);
                // Read the payload from the InputStream
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int b = 0;
                while (bytes < total) {
                    // Reads in chunks of at most 1024 bytes and never past the message end, so the
                    // next length prefix stays in the stream. Example: a 2500-byte payload takes
                    // reads of 1024, 1024 and 452.
                    b = inputStream.read(buffer, 0, Math.min(buffer.length, total - bytes));
                    if (b < 0)
                        throw new IOException("End of stream");
                    byteArrayOutputStream.write(buffer, 0, b);
                    bytes += b;
                }
                byteArrayOutputStream.flush();
                Map map = new HashMap();
                map.put("buffer", new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
                map.put("deviceName", socket.getRemoteDevice().getAddress());
                String str = (String)map.get("buffer");
                str.substring(0, bytes);

                // Send the obtained bytes to the main-thread handler
                BluetoothService.receiveHandler.obtainMessage(0, bytes, -1, map).sendToTarget();
                total = 0;

            } catch (IOException e) {
                writeFailed = true;
                e.printStackTrace();
                break;
            }
        }
    }
}
