/*
 * Keeps the app's Bluetooth peer sessions in one shared instance. Bonded devices and discovery
 * results fill foundDevices, and AcceptThread passes incoming sockets to attachSocket, which puts
 * each new peer in devices with a running ConnectedThread. Incoming text travels from
 * ConnectedThread through receiveHandler to onDataReceived and waits in a 128-slot ring buffer
 * until readMessage takes it, while sendMessage writes through one SendDataTask per peer.
 * getInstance registers the discovery receiver, and destroy unregisters it and stops everything.
 * stop, cancelDiscovery and a targetless disconnect all end in clearState, which empties the lists
 * and both buffer positions.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothService extends BaseComponent {

    // Size of the ring buffer of received messages
    private static final int MAX_INDEX = 128;

    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set by getInstance and cleared by destroy; the static entry points onIncomingSocket and
     * receiveHandler drop their input while it is null.
     */
    private static BluetoothService instance = null;
    private boolean adapterAvailable = false;
    private BluetoothAdapter adapter = null;
    private int status = 0;
    private AcceptThread    acceptThread = null;
    /**
     * Peers that are bonded or seen by discovery, unique by address; connectDevices picks its
     * targets only from here.
     */
    private List<PeerDevice> foundDevices = new ArrayList<PeerDevice>();
    /**
     * Peers with an attached socket and a started session, unique by address; sending, lookups and
     * counts use this list.
     */
    private List<PeerDevice> devices = new ArrayList<PeerDevice>();
    private ConnectedThread sendThread = null;
    private int timeout = 0;
    /**
     * Ring buffer storage: it grows by append until it holds MAX_INDEX entries, and after that
     * slots are overwritten in place.
     */
    private List<String> receivedMessages = new ArrayList<String>();
    private int writeIndex = 0;
    /**
     * Next slot that readMessage returns; a value equal to writeIndex means nothing is unread.
     */
    private int readIndex = 0;
    private int flags = 0;
    private boolean receiverRegistered = false;

    /**
     * One remote peer, found or connected, matched everywhere by the address copied from its
     * device at creation.
     */
    public class PeerDevice
    {
        public BluetoothDevice device = null;
        public BluetoothSocket socket = null;
        public BluetoothConnectThread connectThread = null;
        public ConnectedThread connectedThread = null;
        public String address = "";
        public PeerDevice(BluetoothDevice device)
        {
            this.device = device;
            this.address = device.getAddress();
        }

        public void connect() {
            connectThread = new BluetoothConnectThread(device, adapter);
            connectThread.start();
        }

        public void startSession() {
            connectedThread = new ConnectedThread(socket);
            connectedThread.start();
        }

        /**
         * Clears both thread references so a second close does nothing; closing the
         * ConnectedThread closes its socket, which ends its read loop.
         */
        public void close(){
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
            if (connectedThread != null) {
                connectedThread.close();
                connectedThread = null;
            }
        }
    }

    /**
     * Writes one string to one peer's ConnectedThread on an AsyncTask worker instead of the
     * calling thread.
     */
    class SendDataTask extends AsyncTask
    {
        /**
         * Captured when the task is created, so each task keeps the peer chosen just before it
         * even though sendMessage reassigns sendThread for the next peer in the same loop.
         */
        private final ConnectedThread thread = sendThread;
        protected Void sendData(String... str){
            try
            {
                if (thread != null)
                {
                    thread.write(str[0]);
                    sendThread = null;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[], which passes straight through as the varargs array, so
            // this cast holds and str[0] is the text to send.
            return sendData((String[]) params);
        }
    }

    /**
     * Built with the no-argument constructor, so handleMessage runs on the Looper of the thread
     * that first loads this class; ConnectedThread posts each decoded message here.
     */
    public static Handler receiveHandler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 is the payload byte count, and obj is the map holding the text under buffer and
            // the sender address under deviceName, as built in ConnectedThread.run.
            int len = msg.arg1;
            Map<String,String> map = (Map<String,String>)msg.obj;
            String data = map.get("buffer");
            String deviceName = map.get("deviceName");
            data = data.substring(0, len);
            if (instance != null)
                instance.onDataReceived(data, deviceName);
        }
    };

    private BluetoothService()
    {
        logInfo("SessionHelper.....");
        receiverRegistered = false;
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapterAvailable = adapter != null;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // discoveryReceiver is already set at this point even though it is declared at the end of
        // the class, because field initializers run before the constructor body.
        AppController.getContext().getActivity().registerReceiver(discoveryReceiver, filter);
        receiverRegistered = true;
    }

    public static BluetoothService getInstance()
    {
        if (instance == null)
            instance = new BluetoothService();

        return instance;
    }

    public static void onIncomingSocket(BluetoothSocket socket)
    {
        if (instance != null && socket != null)
            instance.attachSocket(socket, socket.getRemoteDevice());
    }

    /**
     * A known address without a socket takes this one and starts its session. A known address that
     * already has a socket keeps its existing session and gets no new one. An unknown address gets
     * a new PeerDevice appended to devices.
     */
    private void attachSocket(BluetoothSocket socket, BluetoothDevice device)
    {
        if (device != null)
        {
            for (PeerDevice session : devices)
            {
                if (session.address.equals(device.getAddress()))
                {
                    if (session.socket == null)
                    {
                        session.socket = socket;
                        session.startSession();
                    }
                    return;
                }
            }
            logInfo("ADD : " + device.getName());
            PeerDevice session = new PeerDevice(device);
            devices.add(session);
            session.socket = socket;
            session.startSession();
        }
    }

    /**
     * Stores data only when deviceName matches the address of a peer in devices; data from any
     * other sender is dropped.
     */
    private void onDataReceived(String data, String deviceName)
    {
        logInfo("DidReceiveData From %s (%s)", deviceName, data);
        for (PeerDevice session : devices)
        {
            if (session.address.equals(deviceName))
            {
                logInfo("[%d] ADD", writeIndex);
                // The list grows by append until writeIndex wraps; after that, set replaces
                // whatever message is already in the slot, read or not.
                if (receivedMessages.size() <= writeIndex)
                    receivedMessages.add(data);
                else
                    receivedMessages.set(writeIndex, data);
                // Example: with writeIndex at 127, the data goes into slot 127 and the index
                // becomes (127+1)%128 = 0.
                writeIndex = (writeIndex + 1) % MAX_INDEX;
                break;
            }
        }
    }

    /**
     * Unregisters the receiver and stops the threads; the next getInstance then builds a fresh
     * object and registers the receiver again.
     */
    public static void destroy()
    {
        if (instance != null)
            instance.shutdown();
        instance = null;
    }

    private void shutdown()
    {
        FragmentActivity activity = AppController.getContext().getActivity();
        try
        {
            if (discoveryReceiver != null && receiverRegistered)
            {
                activity.unregisterReceiver(discoveryReceiver);
                receiverRegistered = false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        if (acceptThread != null)
        {
            acceptThread.close();
            acceptThread = null;
        }
        stop();
        cancelDiscovery();
    }

    /**
     * Closes the accept thread, each peer session and any pending send thread, then empties both
     * peer lists, the received messages and both positions. It leaves the adapter's discovery
     * state alone.
     */
    private void clearState()
    {
        if (acceptThread != null)
        {
            acceptThread.close();
            acceptThread = null;
        }
        foundDevices.clear();
        int len = devices.size();
        for (int i = 0 ; i <len ; i++)
        {
            PeerDevice session = devices.get(i);
            if (session != null)
            session.close();
        }
        devices.clear();
        if (sendThread != null)
        {
            sendThread.close();
            sendThread = null;
        }
        timeout = 0;
        receivedMessages.clear();
        writeIndex = 0;
        readIndex = 0;
    }

    /**
     * Does nothing when Bluetooth is off. Otherwise it asks the user to make this device
     * discoverable for 300 seconds and replaces any AcceptThread with a fresh listener.
     */
    public void startServer(int timeout)
    {
        if (isBluetoothEnabled())
        {
            this.timeout = timeout;
            resetBuffers();
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            AppController.getContext().getActivity().startActivityForResult(discoverableIntent, 5000);
            if (acceptThread != null)
                acceptThread.close();
            acceptThread = new AcceptThread(adapter);
            acceptThread.start();
        }
    }

    /**
     * With no targets, sends to every peer that has a ConnectedThread. With targets, each address
     * goes to its first matching peer, and unknown addresses or peers without a thread are
     * skipped. Each send runs in its own SendDataTask.
     */
    public void sendMessage(String data, String[] targets)
    {
        if (devices.size() > 0)
        {
            if (targets == null || targets.length == 0)
            {
                for (PeerDevice session : devices)
                if (session.connectedThread != null)
                {
                    sendThread = session.connectedThread;
                    new SendDataTask().execute(new String[]{data});
                }
            }
            else
            {
                for (String target : targets) {
                    for (PeerDevice session : devices) {
                        if (session.address.equals(target)) {
                            if (session.connectedThread != null) {
                                sendThread = session.connectedThread;
                                new SendDataTask().execute(new String[]{data});
                            }
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            // With no peers in devices, falls back to whatever ConnectedThread the AcceptThread
            // reports.
            if (acceptThread != null)
            {
                sendThread = acceptThread.getConnectedThread();
                if (sendThread != null)
                    new SendDataTask().execute(new String[]{data});
            }
        }
    }

    /**
     * Starts a BluetoothConnectThread for every found peer, or only for the found peers whose
     * addresses are listed; does nothing before any peer has been found.
     */
    public void connectDevices(String[] targets)
    {
        if (foundDevices.size() > 0)
        {
            if (targets == null || targets.length == 0)
            {
                for (PeerDevice session : foundDevices)
                    session.connect();
            }
            else
            {

                for (String target : targets)
                {
                    for (PeerDevice session : foundDevices) {
                        if (session.address.equals(target)) {
                            session.connect();
                            break;
                        }
                    }
                }
            }
        }
    }

    public String getDeviceAddress(int index)
    {
        if (index < devices.size())
        {
            PeerDevice session = devices.get(index);
            return new String(session.address);
        }
        return "";
    }

    public void connect(String target){
        if (target != null && target.length() != 0)
            connectDevices(new String[]{target});
        else
        connectDevices(new String[0]);
    }

    public void stop()
    {
        timeout = 0;
        if (acceptThread != null)
        {
            acceptThread.close();
            acceptThread = null;
        }
        clearState();
    }

    public void setReadIndex(int readIndex){
        this.readIndex = readIndex;
    }
    /**
     * A null or empty target closes every session and then runs clearState; otherwise the first
     * peer with that address is closed and removed.
     */
    public void disconnect(String target) {
        if (target == null || target.length() == 0)
        {
            int len = devices.size();
            for (int i = 0 ; i <len ; i++)
            {
                PeerDevice session = devices.get(i);
                if (session != null)
                    session.close();
            }
            devices.clear();
            clearState();
        }
        else
        {
            for (PeerDevice session : devices)
            {
                if (session.address.equals(target))
                {
                    session.close();
                    // The break right after remove matters, because continuing the for-each over
                    // the changed list would throw ConcurrentModificationException.
                    devices.remove(session);
                    break;
                }
            }
        }
    }

    /**
     * Seeds foundDevices with bonded devices, restarts the adapter's discovery so ACTION_FOUND
     * broadcasts reach discoveryReceiver, and starts a new AcceptThread so peers can also connect
     * in.
     */
    public void startDiscovery()
    {
        if (isBluetoothEnabled())
        {
            resetBuffers();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            for (BluetoothDevice peer : pairedDevices) {
                if (isFound(peer.getAddress()))
                    continue;
                PeerDevice session = new PeerDevice(peer);
                foundDevices.add(session);
            }
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();

            if (acceptThread != null)
                acceptThread.close();
            acceptThread = new AcceptThread(adapter);
            acceptThread.start();
        }
    }

    /**
     * An empty target asks whether any peer is attached. For an address, the result is true while
     * the peer has no ConnectedThread or its thread has seen no failed write or read, and false
     * when no peer has that address.
     */
    public boolean isAvailable(String target)
    {
       boolean result = false;
       if (target == null || target.length() == 0 )
       {
            result = devices.size() > 0;
       }
       else
       {
           for (PeerDevice session : devices) {
               if (session.address.equals(target)) {
                    result =  (session.connectedThread == null || !session.connectedThread.isWriteFailed());
                   break;
               }
           }
       }
       return result;
    }

    public void cancelDiscovery()
    {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
            if (acceptThread != null)
            {
                acceptThread.close();
                acceptThread = null;
            }
        }
        clearState();
    }

    public List<PeerDevice> getFoundDevices()
    {
        return foundDevices;
    }

    private boolean isFound(String address)
    {
        for (PeerDevice session : foundDevices)
            if (session.address.equals(address))
                return true;
        return false;
    }

    public void disconnectAll()
    {
        disconnect(null);
    }

    public int getDeviceCount()
    {
        return devices.size();
    }

    /**
     * Returns the message at readIndex and advances it, or returns null when the buffer is empty,
     * readIndex lies past the stored entries, or readIndex equals writeIndex. Example: after three
     * messages writeIndex is 3, so reads return slots 0, 1 and 2, then null.
     */
    public String readMessage()
    {
        int size = receivedMessages.size();
        if (size == 0)
            return null;
        if (size <= readIndex)
            return null;
        if (readIndex == writeIndex)
            return null;

        // Pulls a value set through setReadIndex back into 0..127 before the lookup.
        if (readIndex < 0)
            readIndex = 0;
        else if (readIndex >= MAX_INDEX)
            readIndex = MAX_INDEX - 1;
        String result = receivedMessages.get(readIndex);
        if (result != null)
            readIndex = (readIndex + 1) % MAX_INDEX;

        return result;
    }

    public int getReadIndex()
    {
        return readIndex;
    }

    public int getState()
    {
        return status;
    }

    public boolean isBluetoothEnabled()
    {
        if (adapterAvailable)
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        return false;
    }

    public String getLocalAddress()
    {
        String result = null;

        if (adapter != null)
        {
            Context ctx = AppController.getContext().getActivity().getApplicationContext();
            if (ctx != null)
            {
                // The secure setting is tried first, and the adapter's own address is used when
                // the setting is null or there is no context.
                result = Settings.Secure.getString(ctx.getContentResolver(), "bluetooth_address");
                logInfo("MC:[%s__%s]", result, adapter.getAddress());
                if (result != null)
                    return result;
            }
            result = adapter.getAddress();
        }
        return result;
    }

    public void resetBuffers()
    {
        writeIndex = 0;
        readIndex = 0;
        receivedMessages.clear();
    }
    /**
     * Handles only ACTION_FOUND: a device that has a name and an address not yet in foundDevices
     * is appended, and unnamed devices and repeats are skipped.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                // When discovery finds a device
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null)
                {
                    intent.getExtras();
                    logInfo("NAME => " + device.getName() + ",   ADD : " + device.getAddress() + ", " +
                            "  CLASS : " + device.getBluetoothClass().getDeviceClass() +",  TYPE : "
                            + device.getBondState());
                    if (device.getName() != null && !isFound(device.getAddress()))
                    {
                        PeerDevice session = new PeerDevice(device);
                        foundDevices.add(session);

                    }
                }
            }
        }
    };
}
