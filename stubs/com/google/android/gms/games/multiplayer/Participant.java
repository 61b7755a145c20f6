package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for a Play Games room participant (Play services is not on any registry): one player
 * in a room, with the status the room gives it.
 */
public class Participant {
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final String playerId;
    private int status;

    public Participant(String participantId, String playerId, int status) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The stand-in serves no icons. */
    public String getIconImageUrl() {
        return null;
    }
}
