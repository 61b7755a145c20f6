/*
 * Runs Google Play Games real-time multiplayer for the game. GameHelper handles sign-in, and
 * startAutoMatch or the player-select and invitation screens create or join a room. The room
 * callbacks then open the waiting room, and its result in onActivityResult sets m_roomState and
 * m_RoomIsReady, which callers poll. Incoming reliable messages are decoded as UTF-8 into a ring
 * buffer that the caller drains with readMessage, while sendMessage sends bytes to every other
 * participant whose status equals 2. The Plus sign-in client is built through the Handler the
 * first time onSignedIn runs.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.Plus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiplayerRoomManager
        extends BaseComponent
        implements GameHelper.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnInvitationReceivedListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener
{
    private GoogleApiClient m_client;
    private GameHelper m_gameHelper;
    private boolean m_isSignedIn;
    private String m_myParticipantID;
    private ArrayList<Participant> m_participants;
    private String m_roomID;
    private String m_invitationID;
    private List<String> m_receivedMessages;
    private Map<String, Integer> m_messageCount;
    private Set<String> m_seenSocketID;
    private boolean m_RoomIsReady;
    /**
     * Room lifecycle code returned by getRoomState: 0 while searching, 1 once the waiting room
     * returns OK, -1 after a failed create, join or connect or a left room, 2 when the waiting
     * room is cancelled, and 3 when peers drop during play.
     */
    private int m_roomState;
    /**
     * Next ring-buffer slot that onRealTimeMessageReceived writes, kept in 0..127.
     */
    private int m_receiveIndex;
    /**
     * Next slot that readMessage returns; it may be set from outside through
     * setReceiveDataReadPoint.
     */
    private int m_readPoint;
    private List<String> m_opponentIconURLs;
    private int m_client_flag;
    private PlusSignInClient m_plusSignInClient;
    /**
     * Stays empty until onSignedIn fills it, and verifyAccount treats an empty name as not signed
     * in.
     */
    private String m_accountName;
    private Handler handler;

    public MultiplayerRoomManager() {
        m_client = null;
        m_gameHelper = null;
        m_client_flag = 3;
        m_isSignedIn = false;
        m_roomID = null;
        m_participants = null;
        m_myParticipantID = null;
        m_invitationID = null;
        m_receivedMessages = new ArrayList<String>();
        m_messageCount = new HashMap<String, Integer>();
        m_seenSocketID = new HashSet<String>();
        m_RoomIsReady = false;
        m_roomState = 0;
        m_receiveIndex = 0;
        m_readPoint = 0;
        m_opponentIconURLs = new ArrayList<String>();
        m_plusSignInClient = null;
        m_accountName = "";
        FragmentActivity activity = AppController.getContext().getActivity();
        // GameHelper gets this object as its listener and is started right away, so the
        // constructor needs AppController's activity to be available.
        m_gameHelper = new GameHelper(activity, m_client_flag);
        m_gameHelper.enableDebugLog(true);
        m_gameHelper.setup(this);
        m_gameHelper.onStart(activity);
        // The no-argument Handler binds to the constructing thread's looper, so the
        // PlusSignInClient is built and connected on that thread. The null check keeps repeated
        // sign-ins from creating a second client.
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                if (MultiplayerRoomManager.this.m_plusSignInClient == null) {
                    MultiplayerRoomManager.this.m_plusSignInClient = new PlusSignInClient();
                    MultiplayerRoomManager.this.m_plusSignInClient.connect();
                }

            }
        };
    }

    /**
     * -1 is Activity.RESULT_OK; any other code means the player-select screen was dismissed, and
     * no room is created.
     */
    private void handleSelectPlayersResult(int resultCode, Intent data) {
        if (resultCode != -1) {
            logInfo("*** select players UI cancelled, " + resultCode, new Object[0]);
            return;
        }

        logInfo("Select players UI succeeded.", new Object[0]);
        final ArrayList<String> arrayList = data.getStringArrayListExtra("players");
        Log.d("TripleTriad","Invitee count: " + arrayList.size());
        Bundle bundle = null;
        int i = data.getIntExtra("min_automatch_players", 0);
        int j = data.getIntExtra("max_automatch_players", 0);
        // Auto-match criteria are added only when the screen asked for random opponents, meaning a
        // minimum or maximum above zero.
        if (i > 0 || j > 0) {
            bundle = RoomConfig.createAutoMatchCriteria(i, j, 0L);
            logInfo("Automatch criteria: " + bundle, new Object[0]);
        }

        logInfo("Creating room...", new Object[0]);
        RoomConfig.Builder builder = RoomConfig.builder(this);
        builder.addPlayersToInvite(arrayList);
        builder.setMessageReceivedListener(this);
        builder.setRoomStatusUpdateListener(this);
        if (bundle != null) {
            builder.setAutoMatchCriteria(bundle);
        }

        // Room creation is asynchronous; the outcome arrives in onRoomCreated.
        Games.RealTimeMultiplayer.create(this.m_gameHelper.getApiClient(), builder.build());
        logInfo("Room created, waiting for it to be ready...", new Object[0]);
    }

    /**
     * When a callback passes a null room, the previous participant list is kept.
     */
    private void updateParticipants(Room room) {
        if (room != null) {
            this.m_participants = room.getParticipants();
        }

        if (this.m_participants != null) {
            return;
        }
    }

    private void handleInvitationInboxResult(int resultCode, Intent data) {
        if (resultCode != -1) {
            logInfo("*** invitation inbox UI cancelled, " + resultCode, new Object[0]);
        } else {
            logInfo("Invitation inbox UI succeeded.", new Object[0]);
            // The chosen invitation comes back under the "invitation" extra, and joining it leads
            // to onJoinedRoom.
            Invitation invitation = (Invitation)data.getExtras().getParcelable("invitation");
            acceptInvitation(invitation.getInvitationId());
        }
    }

    private void startWaitingRoom(Room room) {
        // Integer.MAX_VALUE as the minimum participant count makes the waiting room wait for every
        // participant. Its result returns to onActivityResult under request code 10002.
        Intent intent = Games.RealTimeMultiplayer.getWaitingRoomIntent(this.m_gameHelper.getApiClient(), room, Integer.MAX_VALUE);
        AppController.getContext().getActivity().startActivityForResult(intent, 10002);
    }

    private void acceptInvitation(String invitationId) {
        logInfo("Accepting invitation: " + invitationId, new Object[0]);
        RoomConfig.Builder builder = RoomConfig.builder(this);
        builder.setInvitationIdToAccept(invitationId).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
        Games.RealTimeMultiplayer.join(m_gameHelper.getApiClient(), builder.build());
    }

    /**
     * Clearing the account name makes the next verifyAccount call start sign-in again.
     */
    @Override
    public void onSignedOut() {
        m_isSignedIn = false;
        m_accountName = "";
    }

    /**
     * Nothing happens unless verifyAccount passes. State, icons and buffered messages from any
     * earlier match are reset before the new room is requested.
     */
    public void startAutoMatch(int roomType) {
        if (verifyAccount()) {
            logInfo("SEARCH MATCH PLAYER", new Object[0]);
            m_RoomIsReady = false;
            m_roomState = 0;
            m_opponentIconURLs.clear();
            resetMessages();
            // A minimum and maximum of 1 asks for exactly one random opponent. The variant is set
            // only for positive room types, and any other value keeps the default.
            Bundle autoMatchingCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0L);
            RoomConfig.Builder builder = RoomConfig.builder(this);
            builder.setMessageReceivedListener(this);
            builder.setRoomStatusUpdateListener(this);
            builder.setAutoMatchCriteria(autoMatchingCriteria);
            if (roomType > 0) {
                builder.setVariant(roomType);
            }
            Games.RealTimeMultiplayer.create(m_gameHelper.getApiClient(), builder.build());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GameHelper sees every result first, so its own sign-in resolution requests are handled
        // before the room request codes below.
        m_gameHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                handleSelectPlayersResult(resultCode, data);
                logInfo(" --------- SELECT PLAYERS", new Object[0]);
                break;
            case 10001:
                handleInvitationInboxResult(resultCode, data);
                logInfo(" --------- INVITATION INBOX", new Object[0]);
                break;
            case 10002:
                // m_RoomIsReady turns true for any waiting-room result, and only the three codes
                // below change m_roomState.
                m_RoomIsReady = true;
                if (resultCode == -1) {
                    logInfo("Starting game (waiting room returned OK). : " + m_roomState, new Object[0]);
                    // m_participants was filled by the room callbacks before the waiting room
                    // could return.
                    Iterator iterator = this.m_participants.iterator();
                    while (iterator.hasNext()) {
                        Participant participant = (Participant)iterator.next();
                        // Only other players' icons are collected, with duplicates skipped. For
                        // two opponents, index 0 and 1 of getOpponentIconUrl return their URLs.
                        if (!participant.getParticipantId().equals(this.m_myParticipantID) && !this.m_opponentIconURLs.contains(participant.getIconImageUrl())) {
                            m_opponentIconURLs.add(participant.getIconImageUrl());
                        }
                    }

                    this.m_roomState = 1;
                } else if (resultCode == 10005) {
                    logInfo("RESULT_LEFT_ROOM", new Object[0]);
                    this.m_roomState = -1;
                    leaveRoom();
                } else if (resultCode == 0) {
                    logInfo("RESULT_CANCELED", new Object[0]);
                    this.m_roomState = 2;
                    leaveRoom();
                }
                break;
            default:
        }
    }

    /**
     * Needs m_participants to have been set by a room callback. The room check runs for each
     * participant, so nothing is sent once leaveRoom has cleared m_roomID.
     */
    public void sendMessage(byte[] data) {
        Iterator<Participant> iterator = this.m_participants.iterator();
        while (iterator.hasNext()) {
            Participant participant = iterator.next();
            if (!participant.getParticipantId().equals(this.m_myParticipantID) && participant.getStatus() == 2 &&
                    this.m_roomID != null && this.m_roomID.length() > 0) {
                // The null callback means no delivery confirmation is requested for reliable
                // messages.
                Games.RealTimeMultiplayer.sendReliableMessage(this.m_gameHelper.getApiClient(), null, data, this.m_roomID, participant.getParticipantId());
            }
        }
    }

    @Override
    public void onSignedIn() {
        this.m_isSignedIn = true;
        // Building the Plus client is queued on the Handler instead of being done inside this
        // callback.
        Message message = Message.obtain();
        this.handler.sendMessage(message);
        // The stored name is what verifyAccount later matches against the device's accounts.
        m_accountName = Plus.AccountApi.getAccountName(m_gameHelper.getApiClient());
    }

    /**
     * No range check is done here; readMessage rejects negative points and points past the stored
     * entries.
     */
    public void setReceiveDataReadPoint(int readPoint) {
        logInfo("SetReceiveDataReadPoint(%d)", readPoint);
        m_readPoint = readPoint;
    }

    /**
     * Returns null for an index at or beyond the number of collected opponents.
     */
    public String getOpponentIconUrl(int index) {
        if (m_opponentIconURLs.size() > index) {
            return m_opponentIconURLs.get(index);
        }

        return null;
    }

    /**
     * The Plus client exists only after a sign-in, which is why it is null-checked.
     */
    public void disconnect() {
        this.m_gameHelper.onStop();
        if (m_plusSignInClient != null)
            m_plusSignInClient.disconnect();
    }

    /**
     * m_accountName is kept, but verifyAccount still returns false until m_isSignedIn is set
     * again.
     */
    public void signOut() {
        m_isSignedIn = false;
        m_gameHelper.signOut();
    }

    /**
     * Returns true only when signed in and the stored name matches an account on the device.
     * Whenever no match is found, GameHelper.signIn is started, even if m_isSignedIn is already
     * true.
     */
    public boolean verifyAccount() {
        boolean result = false;
        if (!m_accountName.isEmpty()) {
            boolean found = false;
            FragmentActivity activity = AppController.getContext().getActivity();
            Account[] accounts = AccountManager.get(activity).getAccounts();
            for (Account account: accounts) {
                if (m_accountName.equals(account.name)) {
                    found = true;
                    break;
                }
            }
            result = found;
        }
        if (!result) {
            m_gameHelper.signIn();
        }
        return m_isSignedIn && result;
    }

    public boolean isRoomReady() {
        return m_RoomIsReady;
    }

    /**
     * Returns null unless play has started and m_readPoint points at a stored entry. On success
     * the read point moves on modulo 128, following the writer's wrap: reading index 127 moves it
     * to 0. Once 128 messages have arrived, every index except the writer's next slot passes
     * these checks.
     */
    public byte[] readMessage() {
        if (m_roomState != 1) {
            return null;
        }
        if (m_receivedMessages == null) {
            return null;
        }
        if (m_receivedMessages.size() < 1) {
            return null;
        }
        if (m_readPoint < 0) {
            return null;
        }

        if (m_receivedMessages.size() <= m_readPoint) {
            return null;
        }
        // Equal read and write points mean nothing unread is waiting.
        if (m_readPoint == m_receiveIndex) {
            return null;
        }

        if (m_receivedMessages.get(m_readPoint) != null) {

            if (m_readPoint < 0) {
                m_readPoint = 0;
            } else if (m_readPoint >= 128) {
                m_readPoint = 127;
            }
            // String.getBytes uses the platform default charset, which on Android is UTF-8,
            // matching the decoding on receipt.
            byte[] byteMessage = m_receivedMessages.get(m_readPoint).getBytes();

            if (byteMessage != null) {
                // Example: reading slot 5 moves the read point to 6.
                m_readPoint = (m_readPoint + 1) % 128;
                logInfo("rd ---> %d", m_readPoint);
                return byteMessage;
            }
        }
        return null;
    }

    /**
     * After a reset, the writer appends from slot 0 again and the list grows anew.
     */
    public void resetMessages() {
        m_receiveIndex = 0;
        m_readPoint = 0;
        m_receivedMessages.clear();
    }

    public int getRoomState() {
        return m_roomState;
    }

    public int getReadPoint() {
        return m_readPoint;
    }

    /**
     * Leaving is asynchronous and onLeftRoom reports the result. Clearing m_roomID makes later
     * calls only log and stops sendMessage.
     */
    public void leaveRoom() {
        logInfo("Leaving room.", new Object[0]);
        if (m_roomID != null) {
            logInfo("Leaving room. f_roomID != NULL", new Object[0]);
            Games.RealTimeMultiplayer.leave(m_gameHelper.getApiClient(), this, m_roomID);
            m_roomID = null;
            m_opponentIconURLs.clear();
        } else {
            logInfo("Leaving room. f_roomID = NULL", new Object[0]);
        }
    }

    /**
     * Returns null before the first sign-in has created the Plus client.
     */
    public String getPlusAccountName() {
        if (m_plusSignInClient != null) {
            return m_plusSignInClient.getAccountName();
        }
        return null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("TripleTriad","onConnected() called. Sign in successful!");
        Log.d("TripleTriad","Sign-in succeeded.");


        // Invitations are listened for only once the API client is connected; onInvitationReceived
        // just logs them.
        Games.Invitations.registerInvitationListener(this.m_gameHelper.getApiClient(), this);
    }

    @Override
    public void onConnectedToRoom(Room room) {
        logInfo("onConnectedToRoom.", new Object[0]);
        // After a cancel, an early leave or a peer drop, a late connection is not used: its ID is
        // stored only so leaveRoom can leave that room.
        if (this.m_roomState != 0 && this.m_roomState != 1) {
            this.m_roomID = room.getRoomId();
            leaveRoom();
            return;
        }
        this.m_roomID = room.getRoomId();
        this.m_participants = room.getParticipants();
        // The player's own participant ID is looked up from the current player ID, and sendMessage
        // and the icon collection use it to skip self.
        this.m_myParticipantID = room.getParticipantId(Games.Players.getCurrentPlayerId(this.m_gameHelper.getApiClient()));
        logInfo("Room ID: " + this.m_roomID, new Object[0]);
        logInfo("My ID " + this.m_myParticipantID, new Object[0]);
        logInfo("<< CONNECTED TO ROOM>>", new Object[0]);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("TripleTriad","onConnectionFailed() called, result: " + result);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("TripleTriad","onConnectionSuspended() called. Trying to reconnect.");
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        logInfo("onDisconnectedFromRoom()", new Object[0]);
        // The room ID is taken from the callback so leaveRoom has one even if it was cleared
        // already.
        this.m_roomID = room.getRoomId();
        leaveRoom();
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        logInfo("INCITATION : ID => " + invitation.getInvitationId(), new Object[0]);
    }

    @Override
    public void onInvitationRemoved(String string) {
        logInfo("INVITATION REMOVED.", new Object[0]);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        logInfo("onJoinedRoom(" + statusCode + ", " + room + ")", new Object[0]);
        // Any non-zero status is a failure. m_RoomIsReady is set too, so callers polling it stop
        // waiting and see state -1.
        if (statusCode != 0) {
            logInfo("*** Error: onRoomConnected, status " + statusCode, new Object[0]);
            this.m_roomState = -1;
            this.m_RoomIsReady = true;
            return;
        }
        startWaitingRoom(room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        logInfo("onLeftRoom, code " + statusCode, new Object[0]);
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> peers) {
        updateParticipants(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peers) {
        updateParticipants(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> peers) {
        updateParticipants(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peers) {
        updateParticipants(room);
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateParticipants(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        logInfo("onPeersDisconnected", new Object[0]);
        // A drop during play ends the match with state 3. Before play, the participant list is
        // only refreshed.
        if (this.m_roomState == 1) {
            this.m_roomState = 3;
            this.m_roomID = room.getRoomId();
            leaveRoom();
            return;
        }
        updateParticipants(room);
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        byte[] arrayOfByte = realTimeMessage.getMessageData();
        realTimeMessage.getSenderParticipantId();
        try {
            // The sender ID is read but not used, so messages from all peers share one buffer.
            String message = new String(arrayOfByte, "UTF-8");
            logInfo("Message received: " + message, new Object[0]);
            logInfo("@_______________________ RECEIVE : " + message + ",   POINT : " +  m_readPoint, new Object[0]);
            // received messages are kept in a ring buffer of 128 entries
            if (m_receivedMessages.size() <= m_receiveIndex) {
                // The list grows by appending until it holds 128 entries, after which slots are
                // overwritten in place.
                m_receivedMessages.add(message);
            }  else {
                m_receivedMessages.set(m_receiveIndex, message);
            }
            // Example: after 130 messages the list holds 128 entries, slots 0 and 1 hold messages
            // 129 and 130, and the index is 2.
            m_receiveIndex = (m_receiveIndex+1) % 128;
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateParticipants(room);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d("TripleTriad","onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e("TripleTriad","*** Error: onRoomConnected, status " + statusCode);
            this.m_RoomIsReady = true;
            this.m_roomState = -1;
            return;
        }
        // As in onConnectedToRoom, a room that connects after the match was given up is left at
        // once.
        if (this.m_roomState != 0 && this.m_roomState != 1) {
            this.m_roomID = room.getRoomId();
            leaveRoom();
            return;
        }
        updateParticipants(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateParticipants(room);
    }

    /**
     * On success, the waiting room opens. On failure, callers see m_RoomIsReady true and state -1.
     */
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        logInfo("onRoomCreated(" + statusCode + ", " + room + ")", new Object[0]);
        if (statusCode != 0) {
            logInfo("*** Error: onRoomCreated, status " + statusCode, new Object[0]);
            this.m_RoomIsReady = true;
            this.m_roomState = -1;
            return;
        }
        startWaitingRoom(room);
    }
}
