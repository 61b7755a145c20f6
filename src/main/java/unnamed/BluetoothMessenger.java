package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class BluetoothMessenger extends Messenger2
{
    private static BluetoothMessenger instance = null;

    private BluetoothService bluetooth;
    private String playerName;
    public static enum Role { HOST, GUEST }

    private BluetoothMessenger() {
        setTag("Bluetooth");
        playerName = "";

        bluetooth = BluetoothService.getInstance();
    }

    public static BluetoothMessenger getInstance() {
        if (instance == null) {
            instance = new BluetoothMessenger();
        }
        return instance;
    }
    public static void destroy() {
        if (instance != null) {
            instance.releaseService();
        }
        instance = null;
    }
    private void releaseService() {
        BluetoothService.release();
        bluetooth = null;
    }
    @Override
    public KeyValueData receive(DataType type) {
        String receiveData = bluetooth.pollMessage();

        if (receiveData != null) {
            logInfo("GetReceivedData...DataReceive!! %s", receiveData);
            String tryData = new String(CryptAes.decryptAes(CryptAes.hexToBytes(receiveData),
                    getKey()));
            try {
                logInfo("ReceivedData.Try = %s", tryData);
                Map map = (KeyValueData.parseKeyValues(tryData));
                logInfo("ReceivedData.message->Map");
                String typeValue = (String) map.get("dataType");
                if (typeValue == null) {
                    return null;
                }
                DataType receivedType = EnumUtil.getEnumConstant(DataType.class,
                        (Integer.parseInt(typeValue)));
                if (receivedType != type) {
                    // Not the requested type: step the read point back one slot so it is read again later.
                    int temp = bluetooth.getReadPoint() - 1;
                    if (temp < 0) temp = 127;
                    temp = temp % 128;
                    logInfo("ReceivedData.SetReceiveDataReadPoint %d", temp);
                    bluetooth.setReadPosition(temp);
                    return null;
                }
                logInfo("GetReceivedData");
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
    public String getConnectedName(int p, String selfName) {
        return bluetooth.getDeviceNameAt(p);
    }

    public void setRole(Role role) {
    }
    @Override
    public void send(DataType type, KeyValueData data) {
        sendTo (type, data, playerName);
    }

    public void sendTo (DataType type, KeyValueData data, String targetId) {
        sendTo(type, data, new String[]{targetId}, 1);
    }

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
            bluetooth.writeTo(sendData, targets);
        }
    }

    public void sendPlayerMessage (String address, PlayerProfile r) {
        sendPlayerMessage(address, r, 0);
    }

    public void sendPlayerMessage (String address, PlayerProfile r, int p) {
        bluetooth.connect(address);
    }

    public boolean startSession(Role role, PlayerProfile m) {
        return startSession(role, m, 50, 120);
    }

    public boolean startSession(Role role, PlayerProfile m, int playerCount) {
        return startSession(role, m, playerCount, 120);
    }

    public boolean startSession(Role role, PlayerProfile m, int playerCount, int time) {

        if (role == Role.HOST) {
            bluetooth.becomeHost();
            bluetooth.setDiscoverable(time);
        } else {
            bluetooth.startDiscovery();
            bluetooth.startScan();
        }
        return true;
    }

    public void connectTo(String deviceAddr) {
        bluetooth.connectDevice(deviceAddr);
    }

    public List<BluetoothService.Device> getDevices() {
        return bluetooth.listDevices();
    }

    public boolean hasDevice(String id)
    {
        return bluetooth.hasDevice(id);
    }

    public void disconnect() {
        bluetooth.disconnect();
    }

    public int getDeviceCount()
    {
        return bluetooth.listDevices().size();
    }

    public void setPlayerName(String name) {
        playerName = new String(name);
    }

    public int getState() { return bluetooth.getState(); }

    public void setAddress(String streamId) {
    }

    public String readMessage(String senderId) {
        return new String( bluetooth.readMessageBytes() );
    }

    public boolean isReady()
    {
        return bluetooth.isReady();
    }

    public void connectTo2(String id) {
        bluetooth.connectDevice(id);
    }

    public void setDeviceName(String name) { }
}
