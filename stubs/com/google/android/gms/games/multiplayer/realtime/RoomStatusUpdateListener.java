/*
 * Room status callbacks; Games fires only onPeerJoined, onPeerLeft, onConnectedToRoom,
 * onPeersConnected and onPeersDisconnected.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/** Stand-in for Play Games' room status listener (Play services is not on any registry). */
public interface RoomStatusUpdateListener {
    void onRoomConnecting(Room room);
    void onRoomAutoMatching(Room room);
    void onPeerInvitedToRoom(Room room, List<String> participantIds);
    void onPeerDeclined(Room room, List<String> participantIds);
    void onPeerJoined(Room room, List<String> participantIds);
    void onPeerLeft(Room room, List<String> participantIds);
    void onConnectedToRoom(Room room);
    void onDisconnectedFromRoom(Room room);
    void onPeersConnected(Room room, List<String> participantIds);
    void onPeersDisconnected(Room room, List<String> participantIds);
    void onP2PConnected(String participantId);
    void onP2PDisconnected(String participantId);
}
