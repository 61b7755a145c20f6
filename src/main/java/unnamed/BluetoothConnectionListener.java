package unnamed;

/**
 * Told when a Bluetooth client link is closed (BluetoothConnectThread.cancel).
 */
public interface BluetoothConnectionListener {
    void onDisconnected();
}
