package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Peer messages of the card game's matches: packed, AES-encrypted and read back as a peer does. */
@RunWith(RobolectricTestRunner.class)
public class PeerMessageTest {

    /** What a receiving messenger does with a message: hex to bytes, AES off, key:value lines. */
    private static Map open(String wire, byte[] key) throws Exception {
        byte[] plain = CryptAes.decryptAes(CryptAes.hexToBytes(wire), key);
        return plain == null ? null : KeyValueData.parseKeyValues(new String(plain));
    }

    @Test
    public void playerProfileTravelsEncryptedAndReadsBack() throws Exception {
        PlayerProfile sent = new PlayerProfile();
        sent.matchingId = 7;
        sent.peerId = "00:11:22:33:44:55";
        sent.playerName = "Squall";
        sent.lockNumber = 1234;
        sent.winCount = 12;
        sent.gameRule = 0x105;
        sent.battleId = 9876543210L;
        String wire = sent.encode();

        Map map = open(wire, Messenger.getKey());
        assertEquals(String.valueOf(Messenger.DataType.PLAYER.ordinal()), map.get("dataType"));
        PlayerProfile got = new PlayerProfile();
        got.loadFromMap(map);
        got.decryptFields();
        assertEquals(7, got.matchingId);
        assertEquals("00:11:22:33:44:55", got.peerId);
        assertEquals("Squall", got.playerName);
        assertEquals(1234, got.lockNumber);
        assertEquals(12, got.winCount);
        assertEquals(0x105, got.gameRule);
        assertEquals(9876543210L, got.battleId);

        // Another key cannot open it: the padding check refuses it, or (once in about 256 random IVs)
        // what comes out is no key:value text.
        byte[] other = CryptAes.decryptAes(CryptAes.hexToBytes(wire), "0123456789abcdef".getBytes());
        assertTrue(other == null || !new String(other).contains("dataType:"));
    }

    @Test
    public void matchSettingsAndGameInfoCarryTheirType() throws Exception {
        MatchSettings host = new MatchSettings();
        host.matchingId = 3;
        host.decks = new int[] {11, 22, 33, 44, 55};
        host.xorKey = 0x5A;
        host.encryptFields();
        Map map = open(host.encode(), Messenger.getKey());
        assertEquals(String.valueOf(Messenger.DataType.HOST.ordinal()), map.get("dataType"));
        MatchSettings got = new MatchSettings();
        got.loadFromMap(map);
        got.decryptFields();
        assertEquals(3, got.matchingId);
        assertEquals(44, got.decks[3]);
        assertEquals(0x5A, got.xorKey);

        GameInfo game = new GameInfo();
        game.setGameId(42);
        GameInfo gotGame = new GameInfo();
        gotGame.load(open(game.encode(), Messenger.getKey()));
        assertEquals(42, gotGame.getGameId());
    }
}
