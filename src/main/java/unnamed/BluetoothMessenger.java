/*
 * Adapts the Messenger interface to a shared BluetoothService through a lazily created singleton.
 * Session start, discovery, connect and disconnect calls go straight to the service. Outgoing
 * payloads are turned into text by their own encode methods and handed to the service with a
 * target list. Incoming text is read from the service, hex-decoded, decrypted with the messenger
 * key, parsed into a key/value map and rebuilt as the payload class named by its dataType entry. A
 * message of another type than the one asked for is put back by moving the service's read index
 * back, so receive calls for different types can share one incoming queue.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class BluetoothMessenger extends Messenger
{
    /**
     * The single shared instance; it is null until getInstance first runs and again after destroy.
     */
    private static BluetoothMessenger instance = null;

    private BluetoothService bluetooth;
    /**
     * Default target id used by send; it starts empty and is replaced by setPlayerName.
     */
    private String playerName;
    public static enum Role { HOST, GUEST }

    private BluetoothMessenger() {
        setTag("Bluetooth");
        playerName = "";

        // Holds the BluetoothService singleton, so every call on this messenger reaches that one
        // service.
        bluetooth = BluetoothService.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same object until destroy clears it.
     */
    public static BluetoothMessenger getInstance() {
        if (instance == null) {
            instance = new BluetoothMessenger();
        }
        return instance;
    }
    /**
     * Releases the service singleton before dropping the instance, so a later getInstance builds a
     * new messenger that calls BluetoothService.getInstance again.
     */
    public static void destroy() {
        if (instance != null) {
            instance.releaseService();
        }
        instance = null;
    }
    private void releaseService() {
        BluetoothService.destroy();
        bluetooth = null;
    }
    @Override
    public KeyValueData receive(DataType type) {
        // A null read means nothing is waiting, and receive returns null at once.
        String receiveData = bluetooth.readMessage();

        if (receiveData != null) {
            logInfo("GetReceivedData...DataReceive!! %s", receiveData);
            // The text is hex-decoded, decrypted with the messenger key, and the resulting bytes
            // become a String in the platform default charset.
            String tryData = new String(CryptAes.decryptAes(CryptAes.hexToBytes(receiveData),
                    getKey()));
            try {
                logInfo("ReceivedData.Try = %s", tryData);
                Map map = (KeyValueData.parseKeyValues(tryData));
                logInfo("ReceivedData.message->Map");
                String typeValue = (String) map.get("dataType");
                // A message with no dataType entry cannot be matched to a type; it returns null
                // without moving the read index back.
                if (typeValue == null) {
                    return null;
                }
                // dataType carries the enum ordinal as decimal text, the form GameInfo.encode
                // writes. Non-numeric text throws NumberFormatException, which is caught below,
                // and null is returned.
                DataType receivedType = EnumUtil.getEnumConstant(DataType.class,
                        (Integer.parseInt(typeValue)));
                if (receivedType != type) {
                    // Not the requested type: step the read point back one slot so it is read again later.
                    int temp = bluetooth.getReadIndex() - 1;
                    // Keeps the index within 0..127. A read index of 0 gives -1, which becomes
                    // 127, while 5 simply becomes 4.
                    if (temp < 0) temp = 127;
                    temp = temp % 128;
                    logInfo("ReceivedData.SetReceiveDataReadPoint %d", temp);
                    bluetooth.setReadIndex(temp);
                    return null;
                }
                logInfo("GetReceivedData");
                // PLAYER, HOST and GAME are each rebuilt from the parsed map; any other type falls
                // through to a null result.
                switch (type) {
                    case PLAYER:
                        logInfo("PlayerInfo");
                        PlayerProfile r = new PlayerProfile();
                        r.loadFromMap(map);
                        return r;
                    case HOST:
                        logInfo("HOST");
                        MatchSettings h = new MatchSettings();
                        h.loadFromMap(map);
                        return h;
                    case GAME:
                        logInfo("GAME");
                        GameInfo b = new GameInfo();
                        b.load(map);
                        return b;
                    default:
                        logInfo("OTHER...?");
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }
    /**
     * Returns the service's device address for index p.
     */
    public String getConnectedName(int p, String selfName) {
        return bluetooth.getDeviceAddress(p);
    }

    public void setRole(Role role) {
    }
    @Override
    public void send(DataType type, KeyValueData data) {
        // Sends to the single target held in playerName, which stays empty until setPlayerName is
        // called.
        sendTo (type, data, playerName);
    }

    public void sendTo (DataType type, KeyValueData data, String targetId) {
        sendTo(type, data, new String[]{targetId}, 1);
    }

    /**
     * Only PLAYER, HOST and GAME are encoded; for other types sendData stays null and nothing is
     * sent, though the log line still runs. data must be the class that matches type, or the cast
     * throws ClassCastException. targets needs at least one element because targets[0] is logged.
     */
    public void sendTo (DataType type, KeyValueData data, String[] targets, int targetCount) {
        String sendData = null;
        switch (type) {
            case PLAYER:
                sendData = ((PlayerProfile)data).encode();
                break;
            case HOST:
                sendData = ((MatchSettings)data).encode();
                break;
            case GAME:
                sendData = ((GameInfo)data).encode();
                break;
        }
        logInfo("SendDataMessage = %s =====> to %s", sendData, targets[0]);
        if (sendData != null) {
            bluetooth.sendMessage(sendData, targets);
        }
    }

    public void sendPlayerMessage (String address, PlayerProfile r) {
        sendPlayerMessage(address, r, 0);
    }

    public void sendPlayerMessage (String address, PlayerProfile r, int p) {
        bluetooth.connect(address);
    }

    public boolean startSession(Role role) {
        return startSession(role, null);
    }

    public boolean startSession(Role role, PlayerProfile m) {
        // Defaults to 50 players and a time of 120; a host passes that time to startServer.
        return startSession(role, m, 50, 120);
    }

    public boolean startSession(Role role, PlayerProfile m, int playerCount) {
        return startSession(role, m, playerCount, 120);
    }

    /**
     * A host starts a server with the given time and a guest starts discovery; true is returned in
     * both cases.
     */
    public boolean startSession(Role role, PlayerProfile m, int playerCount, int time) {

        if (role == Role.HOST) {
            bluetooth.startServer(time);
        } else {
            bluetooth.startDiscovery();
        }
        return true;
    }

    public void connectTo(String deviceAddr) {
        bluetooth.connect(deviceAddr);
    }

    public List<BluetoothService.PeerDevice> getDevices() {
        return bluetooth.getFoundDevices();
    }

    public boolean hasDevice(String id)
    {
        return bluetooth.isAvailable(id);
    }

    public void disconnect() {
        bluetooth.disconnectAll();
    }

    public void disconnect(String address) {
        bluetooth.disconnect(address);
    }

    public int getDeviceCount()
    {
        return bluetooth.getDeviceCount();
    }

    public void setPlayerName(String name) {
        // Copies name into a new String; a null name throws NullPointerException.
        playerName = new String(name);
    }

    public int getState() { return bluetooth.getState(); }

    public void setAddress(String streamId) {
    }

    /**
     * Returns the local device address reported by the service.
     */
    public String readMessage(String senderId) {
        return bluetooth.getLocalAddress();
    }

    public boolean isReady()
    {
        return bluetooth.isBluetoothEnabled();
    }

    public void connectTo2(String id) {
        bluetooth.connect(id);
    }

    public void setDeviceName(String name) { }
}
