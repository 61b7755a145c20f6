package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play Games' message listener (Play services is not on any registry). */
public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
