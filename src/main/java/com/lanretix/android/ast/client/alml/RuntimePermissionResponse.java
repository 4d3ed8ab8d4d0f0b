/*
 * Wraps a ResultReceiver so a permission answer can be sent back from another component or
 * process. The requester builds it with a Listener and parcels it. Whoever holds the parcel calls
 * onGrant or onDeny, and the answer reaches the requester's listener.
 */
package com.lanretix.android.ast.client.alml;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/** Carries the requester's answer channel to ALMLRuntimePermissionActivity: granted or denied. */
public class RuntimePermissionResponse implements Parcelable {
    public interface Listener {
        void onGrant();

        void onDeny();
    }

    private static final int GRANT = 0;
    private static final int DENY = 1;
    private final ResultReceiver mReceiver;

    public RuntimePermissionResponse(final Listener listener) {
        // With no Handler, the listener runs on whichever thread delivers the result.
        mReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == GRANT) {
                    listener.onGrant();
                } else {
                    listener.onDeny();
                }
            }
        };
    }

    private RuntimePermissionResponse(Parcel in) {
        // A copy rebuilt from a parcel has no listener of its own; its sends go back to the
        // original receiver.
        mReceiver = ResultReceiver.CREATOR.createFromParcel(in);
    }

    public void onGrant() {
        mReceiver.send(GRANT, null);
    }

    public void onDeny() {
        mReceiver.send(DENY, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        mReceiver.writeToParcel(dest, flags);
    }

    public static final Creator<RuntimePermissionResponse> CREATOR = new Creator<RuntimePermissionResponse>() {
        @Override
        public RuntimePermissionResponse createFromParcel(Parcel in) {
            return new RuntimePermissionResponse(in);
        }

        @Override
        public RuntimePermissionResponse[] newArray(int size) {
            return new RuntimePermissionResponse[size];
        }
    };
}
