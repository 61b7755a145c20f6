package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a Play Games peer message (Play services is not on any registry). */
public class RealTimeMessage {
    private final String senderParticipantId;
    private final byte[] messageData;

    public RealTimeMessage(String senderParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData.clone();
    }

    public byte[] getMessageData() {
        return messageData;
    }

    public String getSenderParticipantId() {
        return senderParticipantId;
    }
}
