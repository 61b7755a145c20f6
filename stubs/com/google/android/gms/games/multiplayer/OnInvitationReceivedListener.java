package com.google.android.gms.games.multiplayer;

/** Stand-in for Play Games' invitation listener (Play services is not on any registry). */
public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);
    void onInvitationRemoved(String invitationId);
}
