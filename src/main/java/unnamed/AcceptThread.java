/*
 * Listens for incoming Bluetooth RFCOMM connections under a named service record on its own
 * thread. It passes every accepted socket to BluetoothService.onIncomingSocket, which turns the
 * socket into a session. The loop keeps accepting until accept throws, and close() is how that is
 * brought about.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

public class AcceptThread extends Thread {

    private final BluetoothServerSocket serverSocket;
    private ConnectedThread connectedThread;

    public AcceptThread(BluetoothAdapter adapter)
    {
        Log.d("TIRPLE TRIAD", "SessionServerThread");
        BluetoothServerSocket tmp = null;
        try {
            tmp = adapter.listenUsingRfcommWithServiceRecord("sample_bluetooth", BluetoothService.sppUuid);
            Log.d("TIRPLE TRIAD", "SessionServerThread///////sample_bluetooth");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TIRPLE TRIAD", "error!!!!!!");
        }
        // Stays null when listening could not start; run then returns at once and close does
        // nothing.
        serverSocket = tmp;
    }

    public void close(){
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public ConnectedThread getConnectedThread()
    {
        return connectedThread;
    }

    public void run() {
        BluetoothSocket socket;
        if (serverSocket != null) {
            while (true) {
                try {
                    // Blocks until a peer connects; closing serverSocket from close() makes this
                    // throw and ends the loop.
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                // If a connection was accepted
                if (socket != null) {
                    BluetoothService.onIncomingSocket(socket);
                }
            }
        }
    }
}
