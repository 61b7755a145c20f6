package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a Play Games invitation (Play services is not on any registry): an invitation to
 * join a room, named by its id.
 */
public class Invitation implements Parcelable {
    private final String invitationId;

    public Invitation(String invitationId) {
        this.invitationId = invitationId;
    }

    public String getInvitationId() {
        return invitationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invitationId);
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString());
        }

        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
