/*
 * Tests the host's Bluetooth link under Robolectric by handing a guest socket to
 * BluetoothService.onIncomingSocket, as an accept would. Frames written into the shadow socket's
 * input feeder (a 4-byte length, then the body) are polled out of the messenger while the main
 * looper is idled. Replies are read back from the socket's output sink. Each test builds the
 * engine singletons with CardDataEngine.start, and the @After method releases them so no test sees
 * another's link.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

/** A guest's link to the host over Bluetooth: length-framed peer messages both ways, then a drop. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
    /**
     * One address serves as the remote device, the message's peerId and the key that hasDevice and
     * sendTo look up.
     */
    private static final String GUEST = "00:11:22:33:44:55";

    @After
    public void closeLink() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
        BluetoothMessenger.destroy();
        // aDeviceWithoutBluetoothStartsWithNoLink turns support off; restoring it here keeps later
        // tests from starting with no adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
    }

    @Test
    public void framedMessagesCrossTheLinkAndADropMarksTheGuestGone() throws Exception {
        CardDataEngine.start();
        BluetoothMessenger host = BluetoothMessenger.getInstance();
        BluetoothDevice guest = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GUEST);
        BluetoothSocket socket = guest.createRfcommSocketToServiceRecord(BluetoothService.sppUuid);
        // As AcceptThread hands over the socket it accepted (Robolectric's socket leaves out its remote device).
        ReflectionHelpers.setField(socket, "mDevice", guest);
        BluetoothService.onIncomingSocket(socket);
        assertTrue(host.hasDevice(GUEST));

        // The guest asks for the host's info with its lock number.
        PlayerProfile ask = new PlayerProfile();
        ask.matchingId = MatchingScene.MessageType.HOST_INFO_REQUEST.ordinal();
        ask.peerId = GUEST;
        ask.lockNumber = 1234;
        byte[] body = ask.encode().getBytes("UTF-8");
        DataOutputStream toHost = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
        toHost.writeInt(body.length);
        toHost.write(body);
        toHost.flush();
        PlayerProfile got = null;
        // Polls up to 3000 times at 10 ms, about 30 s. Idling the main looper runs the work the
        // reader thread posted before receive is checked.
        for (int i = 0; i < 3000 && got == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            got = (PlayerProfile) host.receive(Messenger.DataType.PLAYER);
        }
        assertNotNull(got);
        // The received profile still holds its fields encrypted; lockNumber only compares equal
        // after decryptFields.
        got.decryptFields();
        assertEquals(1234, got.lockNumber);
        assertEquals(GUEST, got.peerId);

        // The host's answer goes back with its 4-byte length.
        MatchSettings answer = new MatchSettings();
        answer.matchingId = 3;
        // The fields are encrypted before sending, so the reader mirrors this with decryptFields
        // after parsing.
        answer.encryptFields();
        host.sendTo(Messenger.DataType.HOST, answer, GUEST);
        DataInputStream fromHost = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        // readInt takes the big-endian length that DataOutputStream.writeInt uses, so the frame
        // format must match on both sides.
        byte[] wire = new byte[fromHost.readInt()];
        fromHost.readFully(wire);
        MatchSettings back = new MatchSettings();
        // The body is hex text of AES ciphertext under Messenger.getKey. It is decoded, decrypted,
        // parsed as key-value pairs and loaded into a fresh MatchSettings.
        back.loadFromMap(KeyValueData.parseKeyValues(new String(CryptAes.decryptAes(CryptAes.hexToBytes(new String(wire, "UTF-8")), Messenger.getKey()))));
        back.decryptFields();
        assertEquals(3, back.matchingId);

        // The guest's side closes: the host's next send fails and the guest counts as gone.
        shadowOf(socket).getInputStreamFeeder().close();
        // The reader thread notices the end of stream asynchronously, so this waits up to about 30
        // s for the guest to be removed.
        for (int i = 0; i < 3000 && host.hasDevice(GUEST); i++)
            Thread.sleep(10);
        assertFalse(host.hasDevice(GUEST));
    }

    @Test
    public void aDeviceWithoutBluetoothStartsWithNoLink() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        CardDataEngine.start();
        // With no Bluetooth support, the messenger the engine starts reports that it is not ready.
        assertFalse(BluetoothMessenger.getInstance().isReady());
    }

    @Test
    public void eachMessageIsReadOnceAlsoAfterTheRingOf128Fills() throws Exception {
        CardDataEngine.start();
        BluetoothMessenger.getInstance();
        BluetoothDevice guest = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GUEST);
        BluetoothSocket socket = guest.createRfcommSocketToServiceRecord(BluetoothService.sppUuid);
        ReflectionHelpers.setField(socket, "mDevice", guest);
        BluetoothService.onIncomingSocket(socket);
        DataOutputStream toHost = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
        // Sends 129 messages, m = 0 to 128, each read before the next is written. The last one,
        // "128", is framed as length 3 plus three bytes.
        for (int m = 0; m <= 128; m++) {
            toHost.writeInt(String.valueOf(m).length());
            toHost.writeBytes(String.valueOf(m));
            toHost.flush();
            String got = null;
            for (int i = 0; i < 3000 && got == null; i++) {
                // Waits 1 ms per try, so each message gets up to about 3 s to arrive.
                Thread.sleep(1);
                shadowOf(Looper.getMainLooper()).idle();
                got = BluetoothService.getInstance().readMessage();
            }
            assertEquals(String.valueOf(m), got);
        }
        // Once every message has been read, the queue is empty and readMessage gives null.
        assertNull(BluetoothService.getInstance().readMessage());
    }
}
