package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two players of one process in an online room: matched by rule mask, messages in order, a drop. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
    @After
    public void release() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
    }

    @Test
    public void twoPlayersMeetTheirMessagesArriveInOrderAndADropEndsTheMatch() {
        CardDataEngine.start();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@example.com", "com.google"));
        Games.reset();
        MultiplayerRoomManager host = new MultiplayerRoomManager();
        MultiplayerRoomManager guest = new MultiplayerRoomManager();
        MultiplayerRoomManager other = new MultiplayerRoomManager();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.verifyAccount());

        // The rule mask is the room variant: only players with the same rules meet.
        host.startAutoMatch(0x105);
        other.startAutoMatch(0x104);
        guest.startAutoMatch(0x105);
        host.onActivityResult(10002, Activity.RESULT_OK, null);
        guest.onActivityResult(10002, Activity.RESULT_OK, null);
        assertEquals(OnlineMessenger.Result.COMPLETED, OnlineMessenger.Result.values()[guest.getRoomState() + 1]);
        assertFalse(other.isRoomReady());

        host.sendMessage("first".getBytes());
        host.sendMessage("second".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", new String(guest.readMessage()));
        assertEquals("second", new String(guest.readMessage()));
        assertNull(guest.readMessage());
        for (int i = 2; i < 128; i++) { // past the ring of 128, each read once as it arrives
            host.sendMessage(("m" + i).getBytes());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("m" + i, new String(guest.readMessage()));
        }
        assertNull(guest.readMessage());

        // The host drops: the guest's match ends as cancelled by the opponent.
        host.leaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnlineMessenger.Result.CANCEL_OPPONENT, OnlineMessenger.Result.values()[guest.getRoomState() + 1]);
    }
}
