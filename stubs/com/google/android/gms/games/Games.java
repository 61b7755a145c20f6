/*
 * Keeps every room, participant config and invitation listener in static maps, so all clients in
 * the process share one service until reset. create fills an open auto-match room of the same
 * variant that lacks the player, else makes a room; join enters the room whose id the invitation
 * carries. After each entry connectIfFull fires the connected callbacks once, when participants
 * reach capacity. leave drops the participant, tells the rest and forgets an emptied room.
 * Reliable messages reach the recipient's listener, then the sender's callback, on a later
 * main-looper turn.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' real-time multiplayer (Play services is not on any registry): an
 * in-process room service. Players of one process (one GoogleApiClient each) are auto-matched
 * into rooms or invite each other; a room connects once it holds all the players it asked for,
 * and reliable messages go to the recipient's listener on the main looper.
 */
public final class Games {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

    public static final RealTimeMultiplayerApi RealTimeMultiplayer = new RealTimeMultiplayerApi();
    public static final InvitationsApi Invitations = new InvitationsApi();
    public static final PlayersApi Players = new PlayersApi();

    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<Room, Boolean> autoMatchRooms = new HashMap<>();
    private static final Map<Room, Boolean> connectedRooms = new HashMap<>();
    private static final Map<String, RoomConfig> configs = new HashMap<>();
    private static final Map<String, OnInvitationReceivedListener> invitationListeners = new HashMap<>();
    private static int nextId = 1;

    private Games() {
    }

    /** Forgets every room and listener (a fresh service). */
    public static synchronized void reset() {
        rooms.clear();
        autoMatchRooms.clear();
        connectedRooms.clear();
        configs.clear();
        invitationListeners.clear();
    }

    private static List<String> others(Room room, String participantId) {
        List<String> ids = new ArrayList<>();
        for (Participant p : room.getParticipants()) {
            if (!p.getParticipantId().equals(participantId)) ids.add(p.getParticipantId());
        }
        return ids;
    }

    private static Participant enter(Room room, String playerId, RoomConfig config) {
        Participant me = new Participant(room.getRoomId() + "/p" + (nextId++), playerId, Participant.STATUS_JOINED);
        room.addParticipant(me);
        configs.put(me.getParticipantId(), config);
        for (Participant p : room.getParticipants()) {
            RoomStatusUpdateListener l = configs.get(p.getParticipantId()).getRoomStatusUpdateListener();
            if (p != me && l != null) l.onPeerJoined(room, Collections.singletonList(me.getParticipantId()));
        }
        return me;
    }

    private static void connectIfFull(Room room) {
        if (room.getParticipants().size() < room.getCapacity() || connectedRooms.containsKey(room)) return;
        connectedRooms.put(room, true);
        for (Participant p : room.getParticipants()) {
            RoomConfig c = configs.get(p.getParticipantId());
            if (c.getRoomStatusUpdateListener() != null) {
                c.getRoomStatusUpdateListener().onConnectedToRoom(room);
                c.getRoomStatusUpdateListener().onPeersConnected(room, others(room, p.getParticipantId()));
            }
            if (c.getRoomUpdateListener() != null) c.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
        }
    }

    public static final class RealTimeMultiplayerApi {
        public interface ReliableMessageSentCallback {
            void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
        }

        public void create(GoogleApiClient client, RoomConfig config) {
            String playerId = client.getPlayerId();
            if (playerId == null) {
                config.getRoomUpdateListener().onRoomCreated(STATUS_CLIENT_RECONNECT_REQUIRED, null);
                return;
            }
            Room room = null;
            synchronized (Games.class) {
                Bundle criteria = config.getAutoMatchCriteria();
                int autoMatch = criteria == null ? 0 : criteria.getInt(RoomConfig.MAX_AUTOMATCH);
                if (criteria != null) {
                    for (Room r : rooms.values()) {
                        if (autoMatchRooms.containsKey(r) && !connectedRooms.containsKey(r) && r.getVariant() == config.getVariant()
                                && r.getParticipants().size() < r.getCapacity() && r.getParticipantId(playerId) == null) {
                            room = r;
                            break;
                        }
                    }
                }
                if (room == null) {
                    // Capacity counts the creator, the maximum auto-match players and the
                    // invitees: MAX_AUTOMATCH 1 with no invitees gives 1 + 1 + 0 = 2, so the room
                    // connects when a second player enters.
                    room = new Room("room" + (nextId++), config.getVariant(), 1 + autoMatch + config.getInvitedPlayerIds().size());
                    rooms.put(room.getRoomId(), room);
                    if (criteria != null) autoMatchRooms.put(room, true);
                }
                enter(room, playerId, config);
            }
            config.getRoomUpdateListener().onRoomCreated(STATUS_OK, room);
            for (String invitee : config.getInvitedPlayerIds()) {
                OnInvitationReceivedListener l = invitationListeners.get(invitee);
                if (l != null) l.onInvitationReceived(new Invitation(room.getRoomId()));
            }
            connectIfFull(room);
        }

        public void join(GoogleApiClient client, RoomConfig config) {
            Room room = rooms.get(config.getInvitationId());
            if (room == null || client.getPlayerId() == null || connectedRooms.containsKey(room)) {
                config.getRoomUpdateListener().onJoinedRoom(STATUS_INTERNAL_ERROR, null);
                return;
            }
            synchronized (Games.class) {
                enter(room, client.getPlayerId(), config);
            }
            config.getRoomUpdateListener().onJoinedRoom(STATUS_OK, room);
            connectIfFull(room);
        }

        public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
            Room room = rooms.get(roomId);
            String pid = room == null ? null : room.getParticipantId(client.getPlayerId());
            if (pid != null) {
                for (Participant p : room.getParticipants()) {
                    if (p.getParticipantId().equals(pid)) {
                        p.setStatus(Participant.STATUS_LEFT);
                        room.removeParticipant(p);
                    }
                }
                configs.remove(pid);
                List<String> gone = Collections.singletonList(pid);
                for (Participant p : room.getParticipants()) {
                    RoomStatusUpdateListener l = configs.get(p.getParticipantId()).getRoomStatusUpdateListener();
                    if (l == null) continue;
                    l.onPeerLeft(room, gone);
                    if (connectedRooms.containsKey(room)) l.onPeersDisconnected(room, gone);
                }
                if (room.getParticipants().isEmpty()) {
                    rooms.remove(roomId);
                    autoMatchRooms.remove(room);
                    connectedRooms.remove(room);
                }
            }
            listener.onLeftRoom(pid != null ? STATUS_OK : STATUS_INTERNAL_ERROR, roomId);
        }

        /** Returns the message token, or -1 when the room or the recipient is not there. */
        public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] data,
                                       String roomId, final String recipientParticipantId) {
            Room room = rooms.get(roomId);
            final RoomConfig to = configs.get(recipientParticipantId);
            if (room == null || to == null || client.getPlayerId() == null || !connectedRooms.containsKey(room)) return -1;
            final int token = nextId++;
            final RealTimeMessage message = new RealTimeMessage(room.getParticipantId(client.getPlayerId()), data);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (to.getMessageReceivedListener() != null) to.getMessageReceivedListener().onRealTimeMessageReceived(message);
                    if (callback != null) callback.onRealTimeMessageSent(STATUS_OK, token, recipientParticipantId);
                }
            });
            return token;
        }

        public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
            return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                    .putExtra("room_id", room.getRoomId())
                    .putExtra("min_participants_to_start", minParticipantsToStart);
        }
    }

    public static final class InvitationsApi {
        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            if (client.getPlayerId() != null) invitationListeners.put(client.getPlayerId(), listener);
        }
    }

    public static final class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.getPlayerId();
        }
    }
}
