/*
 * Its builder gathers the listeners, invitees, auto-match criteria, variant (default -1) and
 * invitation id, and build hands them to the config, sharing the builder's invitee list. Games
 * sizes rooms from the criteria's MAX_AUTOMATCH entry and joins the room named by the invitation
 * id.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Games' room settings (Play services is not on any registry). */
public final class RoomConfig {
    public static final String MIN_AUTOMATCH = "min_automatch_players";
    public static final String MAX_AUTOMATCH = "max_automatch_players";
    public static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    final RoomUpdateListener roomUpdateListener;
    final RealTimeMessageReceivedListener messageListener;
    final RoomStatusUpdateListener statusListener;
    final List<String> invitees;
    final Bundle autoMatchCriteria;
    final int variant;
    final String invitationId;

    private RoomConfig(Builder b) {
        roomUpdateListener = b.roomUpdateListener;
        messageListener = b.messageListener;
        statusListener = b.statusListener;
        invitees = b.invitees;
        autoMatchCriteria = b.autoMatchCriteria;
        variant = b.variant;
        invitationId = b.invitationId;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle b = new Bundle();
        b.putInt(MIN_AUTOMATCH, minAutoMatchPlayers);
        b.putInt(MAX_AUTOMATCH, maxAutoMatchPlayers);
        b.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return b;
    }

    public RoomUpdateListener getRoomUpdateListener() { return roomUpdateListener; }
    public RealTimeMessageReceivedListener getMessageReceivedListener() { return messageListener; }
    public RoomStatusUpdateListener getRoomStatusUpdateListener() { return statusListener; }
    public List<String> getInvitedPlayerIds() { return invitees; }
    public Bundle getAutoMatchCriteria() { return autoMatchCriteria; }
    public int getVariant() { return variant; }
    public String getInvitationId() { return invitationId; }

    public static final class Builder {
        private final RoomUpdateListener roomUpdateListener;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener statusListener;
        private final List<String> invitees = new ArrayList<>();
        private Bundle autoMatchCriteria;
        private int variant = -1;
        private String invitationId;

        private Builder(RoomUpdateListener listener) {
            roomUpdateListener = listener;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener l) {
            messageListener = l;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener l) {
            statusListener = l;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
