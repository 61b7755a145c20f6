/*
 * Holds one game's id, player limit, player count and status for exchange between devices, each
 * kept as an encrypted hex string next to a plain public int field. The setters encrypt a number's
 * decimal text with the Messenger key, and the getters decrypt it, falling back to defaults when
 * the string is empty or not numeric. encode writes the dataType ordinal and the four encrypted
 * strings as key:value lines, encrypts the whole text again and returns it as upper-case hex; load
 * reads the same keys back from a parsed map. refresh copies the public fields into the encrypted
 * strings, and no GameInfo method copies values the other way.
 */
package unnamed;

import java.util.Map;

public class GameInfo extends KeyValueData
{
    /**
     * Fixed to GAME unless load replaces it with the value from the map.
     */
    private Messenger.DataType dataType = Messenger.DataType.GAME;
    /**
     * encode reads only the encrypted strings, so a change to these fields reaches the wire only
     * after refresh or the matching setter.
     */
    public int gameId = 0;
    public int maxPlayers = -1;
    public int currentPlayers = 0;
    public int status = 0;

    private String encodedGameId = "";
    private String encodedMaxPlayers = "";
    private String encodedCurrentPlayers = "";
    private String encodedStatus = "";

    public String encode()
    {
        afterLoad();

        StringBuffer buffer = new StringBuffer();

        // These keys must match the ones load reads. Each entry is one line of key, colon, value.
        buffer.append("dataType" + ":" + dataType.ordinal() + "\n");
        buffer.append("k8E" + ":" + encodedGameId + "\n");
        buffer.append("RhJ" + ":" + encodedMaxPlayers + "\n");
        buffer.append("d9r" + ":" + encodedCurrentPlayers + "\n");
        buffer.append("djK" + ":" + encodedStatus + "\n");

        // The whole text is encrypted again, so each value is encrypted twice: once by its setter
        // and once here.
        byte[] encData = CryptAes.encryptAes(buffer.toString().getBytes(), Messenger.getKey());

        return CryptAes.bytesToHexUpper(encData);
    }
    public void setGameId (int gameId) {

        encodedGameId = CryptAes.bytesToHexUpper(CryptAes.encryptAes((gameId + "").getBytes(),
                Messenger.getKey()));
    }

    public void load (Map map)
    {
        // The map must hold dataType as ordinal text, or parseInt throws NumberFormatException.
        dataType = EnumUtil.getEnumConstant(Messenger.DataType.class, (Integer.parseInt((String)map.get("dataType"))));

        // A missing key becomes an empty string, which the getters treat as unset and answer with
        // their defaults.
        encodedGameId = valueOrEmpty((String) map.get("k8E"));
        encodedMaxPlayers = valueOrEmpty((String) map.get("RhJ"));
        encodedCurrentPlayers = valueOrEmpty((String) map.get("d9r"));
        encodedStatus = valueOrEmpty((String) map.get("djK"));

        afterLoad();
    }

    public void afterLoad() { }

    private static String valueOrEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Returns defaultValue when the decrypted text is not a decimal int; empty bytes, for example,
     * give defaultValue.
     */
    private static int parseIntOr(byte[] data, int defaultValue) {
        try {
            return Integer.parseInt(new String(data));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setMaxPlayers(int maxPlayers) {

        encodedMaxPlayers = CryptAes.bytesToHexUpper(CryptAes.encryptAes((maxPlayers + "").getBytes(),
                Messenger.getKey()));
    }
    public int getGameId() {

        if (encodedGameId.length() > 0) {
            byte[] decData = CryptAes.decryptAes(CryptAes.hexToBytes(encodedGameId), Messenger.getKey());
            return parseIntOr(decData, 0);
        }
        return 0;

    }
    public void setCurrentPlayers(int currentPlayers) {
        encodedCurrentPlayers = CryptAes.bytesToHexUpper(CryptAes.encryptAes((currentPlayers + "").getBytes(),
                Messenger.getKey()));
    }
    public int getMaxPlayers() {

        if (encodedMaxPlayers.length() > 0) {
            byte[] decDataMaxPlayers = CryptAes.decryptAes(CryptAes.hexToBytes(encodedMaxPlayers), Messenger.getKey());
            // An unset or unreadable limit reports -1, matching the maxPlayers field default,
            // while the other getters report 0.
            return parseIntOr(decDataMaxPlayers, -1);
        }
        return -1;

    }
    public void setStatus(int status) {

        encodedStatus = CryptAes.bytesToHexUpper(CryptAes.encryptAes((status + "").getBytes(),
                Messenger.getKey()));
    }
    public int getCurrentPlayers() {

        if (encodedCurrentPlayers.length() > 0) {
            byte[] decDataMaxPlayers = CryptAes.decryptAes(CryptAes.hexToBytes(encodedCurrentPlayers),
                    Messenger.getKey());
            return parseIntOr(decDataMaxPlayers, 0);
        }
        return 0;

    }
    public int getStatus() {

        if (encodedStatus.length() > 0) {
            byte[] decDataStatus = CryptAes.decryptAes(CryptAes.hexToBytes(encodedStatus), Messenger.getKey());

            return parseIntOr(decDataStatus, 0);
        }
        return 0;
    }
    /**
     * Copies the four public fields into their encrypted strings so that encode sends the current
     * values.
     */
    public void refresh()
    {
        setGameId(gameId);
        setMaxPlayers(maxPlayers);
        setCurrentPlayers(currentPlayers);
        setStatus(status);
    }
}
