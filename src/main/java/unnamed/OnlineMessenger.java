/*
 * Lazily creates one shared messenger that passes game records between players over a
 * MultiplayerRoomManager room and fetches profile images from URLs the connection supplies. send
 * encodes a PLAYER, HOST or GAME record to a string and sends its UTF-8 bytes. receive reads one
 * message, decodes it from hex, decrypts it with the messenger key and parses key-value pairs,
 * building a record only when its dataType matches the requested type. Most other methods forward
 * straight to the connection. destroy disconnects and drops the instance, so the next getInstance
 * builds a new connection.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class OnlineMessenger extends Messenger
{
    public enum ImageSize{ NORMAL, SMALL };
    public enum Result { ERROR, NONE, COMPLETED, CANCEL, CANCEL_OPPONENT };
    public enum ConnectState { NONE, WAITING, CONNECTING };

    /**
     * Null until the first getInstance call, and null again after destroy.
     */
    private static OnlineMessenger instance = null;

    private MultiplayerRoomManager connection;
    /**
     * Each flag is set when its image URL throws FileNotFoundException and is not cleared
     * afterwards, so the matching load method then returns null without a request until destroy
     * and getInstance create a new instance.
     */
    private boolean imageFailed;
    private boolean opponentImageFailed;

    private OnlineMessenger() {
        imageFailed = false;
        opponentImageFailed = false;
        connection = new MultiplayerRoomManager();
    }

    public static OnlineMessenger getInstance() {
        if (instance == null) {
            instance = new OnlineMessenger();
        }
        return instance;
    }
    /**
     * Disconnects before clearing the reference, so a later getInstance opens a fresh
     * MultiplayerRoomManager.
     */
    public static void destroy() {
        if (instance != null) {
            instance.closeConnection();
        }
        instance = null;
    }
    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }
    /**
     * Returns null when the account name is null or empty, after a FileNotFoundException, on any
     * other IOException, or when BitmapFactory cannot decode the stream. Other IOExceptions leave
     * imageFailed false, so the next call tries again.
     */
    public Bitmap loadImage(ImageSize size) {
        if (connection.getPlusAccountName() != null && connection.getPlusAccountName().isEmpty() == false)
        {
            if (imageFailed == false) {
                try {
                    // The account name string itself is used as the image URL.
                    URL url = new URL(connection.getPlusAccountName());
                    InputStream in = url.openStream();
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        return bitmap;
                    } finally {
                        in.close();
                    }
                } catch (FileNotFoundException fe) {
                    imageFailed = true;
                    fe.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public KeyValueData receive(DataType type) {
        // A null read leaves receiveData null, so the method returns null.
        byte[] rawReceiveData = connection.readMessage();
        String receiveData = null;
        if (rawReceiveData != null) {
            try {
                receiveData = new String(rawReceiveData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                receiveData = null;
            }

        }
        if (receiveData != null) {
            // The decrypted bytes become a String in the platform default charset, not the UTF-8
            // used for the raw message.
            String tryData = new String(CryptAes.decryptAes(CryptAes.hexToBytes(receiveData),
                    getKey()));
            try {
                Map map = (KeyValueData.parseKeyValues(tryData));
                String typeValue = (String) map.get("dataType");
                if (typeValue == null) {
                    return null;
                }
                // dataType holds the enum's integer code. A non-numeric value throws
                // NumberFormatException, which is caught below, so the result is null.
                DataType receivedType = EnumUtil.getEnumConstant(DataType.class,
                        (Integer.parseInt(typeValue)));
                if (receivedType != type) {
                    // Not the requested type: step the read point back one slot so it is read again later.
                    int temp = connection.getReadPoint() - 1;
                    // The read point moves on a ring of 128 slots: 5 steps back to 4, and 0 wraps
                    // to 127.
                    if (temp < 0) temp = 127;
                    temp = temp % 128;
                    connection.setReceiveDataReadPoint(temp);
                    return null;
                }
                // Any type other than these three cases falls through and returns null.
                switch (type) {
                    case PLAYER:
                        PlayerProfile r = new PlayerProfile();
                        r.loadFromMap(map);
                        return r;
                    case HOST:
                        MatchSettings h = new MatchSettings();
                        h.loadFromMap(map);
                        return h;
                    case GAME:
                        GameInfo b = new GameInfo();
                        b.load(map);
                        return b;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setPlayerIndex(int i) {
        connection.startAutoMatch(i);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        connection.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void send(DataType type, KeyValueData data) {
        String sendData = null;
        // A null record sends nothing. Each case casts data to the class for its type, so passing
        // a record of another class with that type throws ClassCastException.
        if (data != null) {
            switch (type) {
                case PLAYER:
                    sendData = ((PlayerProfile) data).encode();
                    break;
                case HOST:
                    sendData = ((MatchSettings) data).encode();
                    break;
                case GAME:
                    sendData = ((GameInfo) data).encode();
                    break;
                default:
                    break;
            }
            // Logged before the null check, so a type with no case logs a null payload and sends
            // nothing.
            logInfo("SendDataMessage = %s", sendData);
            if (sendData != null) {
                try {
                    connection.sendMessage(sendData.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // Defined but not filled.
    public void setVisible(boolean visible) {
    }

    /**
     * Works like loadImage but goes through an HttpURLConnection. The single opponentImageFailed
     * flag covers every index, so one missing image stops loads for all opponents.
     */
    public Bitmap loadOpponentImage(int index) {

        if (connection.getOpponentIconUrl(index) != null && connection.getOpponentIconUrl(index).isEmpty() == false)
        {
            try {
                if (opponentImageFailed == false) {
                    logInfo("OPPONENT IMAGE URL : " + connection.getOpponentIconUrl(index));
                    URL url = new URL(connection.getOpponentIconUrl(index));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The inner finally closes the stream and the outer one disconnects, in that
                    // order, even when decoding returns early.
                    try {
                        conn.setDoInput(true);
                        conn.connect();

                        InputStream is = conn.getInputStream();
                        try {
                            return BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            } catch (FileNotFoundException fe) {
                opponentImageFailed = true;
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void reset() {
        connection.signOut();
    }

    /**
     * isActive and connect make the same verifyAccount call; connect discards its result.
     */
    public boolean isActive() {
        return connection.verifyAccount();
    }
    public void connect() {
        connection.verifyAccount();
    }
    public void close() {
        connection.leaveRoom();
    }
    public boolean isConnected() { return connection.isRoomReady(); }
    /**
     * The room state plus one is the code passed to EnumUtil to pick the Result constant.
     */
    public Result getResult() { return EnumUtil.getEnumConstant(Result.class, connection.getRoomState() + 1); }
    public ConnectState getState() { return ConnectState.NONE; }
}
