/*
 * Reports the outcome of account-visibility setup back to the requester. The requester wraps its
 * Listener in a ResultReceiver and parcels it. The other side calls onSuccess or onError on the
 * unparcelled copy, and the call is delivered to the original listener.
 */
package com.lanretix.android.ast.client.alml;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/** Carries the requester's answer channel to ALMLSetupAccountVisibilityService: done, or an error code. */
public class SetupAccountVisibilityResponse implements Parcelable {
    public interface Listener {
        void onSuccess();

        void onError(int errorCode);
    }

    private static final String KEY_ERROR = "errorCode";
    private final ResultReceiver mReceiver;

    public SetupAccountVisibilityResponse(final Listener listener) {
        // With no Handler, the listener runs on whichever thread delivers the result.
        mReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Success and failure are told apart by whether a Bundle arrived, not by the
                // result code: onSuccess sends no Bundle, and onError always sends one.
                if (resultData == null) {
                    listener.onSuccess();
                } else {
                    // A Bundle without the key gives error code 0.
                    listener.onError(resultData.getInt(KEY_ERROR));
                }
            }
        };
    }

    private SetupAccountVisibilityResponse(Parcel in) {
        mReceiver = ResultReceiver.CREATOR.createFromParcel(in);
    }

    public void onSuccess() {
        mReceiver.send(0, null);
    }

    public void onError(int errorCode) {
        Bundle data = new Bundle();
        data.putInt(KEY_ERROR, errorCode);
        mReceiver.send(1, data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        mReceiver.writeToParcel(dest, flags);
    }

    public static final Creator<SetupAccountVisibilityResponse> CREATOR = new Creator<SetupAccountVisibilityResponse>() {
        @Override
        public SetupAccountVisibilityResponse createFromParcel(Parcel in) {
            return new SetupAccountVisibilityResponse(in);
        }

        @Override
        public SetupAccountVisibilityResponse[] newArray(int size) {
            return new SetupAccountVisibilityResponse[size];
        }
    };
}
