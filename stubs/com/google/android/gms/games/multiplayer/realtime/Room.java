/*
 * Holds a room's id, variant, capacity and participants; getParticipants returns a copy,
 * getParticipantId a player's participant id or null.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/** Stand-in for a Play Games room (Play services is not on any registry). */
public class Room {
    private final String roomId;
    private final int variant;
    private final int capacity;
    private final ArrayList<Participant> participants = new ArrayList<>();

    public Room(String roomId, int variant, int capacity) {
        this.roomId = roomId;
        this.variant = variant;
        this.capacity = capacity;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getVariant() {
        return variant;
    }

    public int getCapacity() {
        return capacity;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public void addParticipant(Participant p) {
        participants.add(p);
    }

    public void removeParticipant(Participant p) {
        participants.remove(p);
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }
}
