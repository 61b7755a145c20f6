/*
 * The constructor builds the RFCOMM socket; if building it throws, the socket stays null and both
 * run and cancel then do nothing. run clears discovery, waits half a second, then blocks in
 * connect and hands the connected socket to BluetoothService. cancel can be called from another
 * thread to close the socket while connect is blocked.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Client side of a Bluetooth link. Opens an insecure RFCOMM socket to
 * BluetoothService.sppUuid, which the listening device must advertise. It runs on its own
 * thread because connect blocks.
 */
public class BluetoothConnectThread extends Thread {
        private BluetoothAdapter m_bluetoothAdapter = null;
        public BluetoothSocket socket = null;
        public BluetoothConnectionListener connectionListener = null;

        public BluetoothConnectThread(BluetoothDevice mDevice, BluetoothAdapter mAdapter) {
            m_bluetoothAdapter = mAdapter;
            try {
                // Creating the socket does not open the link yet; the connection happens in run.
                this.socket = mDevice.createInsecureRfcommSocketToServiceRecord(BluetoothService.sppUuid);
            } catch (IOException e) {
                e.printStackTrace();
                this.socket = null;
            }
        }

        public void cancel() {
            if (m_bluetoothAdapter != null && this.socket != null) {
                try {
                    this.socket.close();
                    if (connectionListener != null) {
                        // The listener only hears about the disconnect when close succeeds,
                        // because an IOException jumps straight to the catch.
                        connectionListener.onDisconnected();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            if (m_bluetoothAdapter != null && this.socket != null) {
                // Discovery is cancelled first because an active scan slows down an RFCOMM
                // connection attempt.
                m_bluetoothAdapter.cancelDiscovery();
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    socket.connect();
                    // BluetoothService only receives the socket after connect returns without
                    // throwing; a failed attempt closes the socket instead.
                    BluetoothService.onIncomingSocket(this.socket);
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
}
