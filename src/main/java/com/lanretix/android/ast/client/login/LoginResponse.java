/*
 * Wraps the requester's ILoginResponse binder so that it can travel in an intent extra.
 * writeToParcel writes the binder, and the Parcel constructor turns it back into a proxy with
 * Stub.asInterface. onSuccess and onError forward to that proxy; a RemoteException, such as from a
 * requesting process that has died, goes to LogUtil instead of being thrown.
 */
package com.lanretix.android.ast.client.login;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lanretix.android.ast.ILoginResponse;
import com.lanretix.android.ast.client.LogUtil;

/** Carries the requester's ILoginResponse binder in an intent extra ("loginResponse"). */
public class LoginResponse implements Parcelable {
    private final ILoginResponse mResponse;

    public LoginResponse(ILoginResponse response) {
        mResponse = response;
    }

    private LoginResponse(Parcel in) {
        // A null binder read back gives a null mResponse.
        mResponse = ILoginResponse.Stub.asInterface(in.readStrongBinder());
    }

    public void onSuccess(String loginRequest, Bundle info) {
        try {
            mResponse.onSuccess(loginRequest, info);
        } catch (RemoteException e) {
            LogUtil.printStackTrace(e);
        }
    }

    public void onError(String loginRequest, int errorCode, Bundle info) {
        try {
            mResponse.onError(loginRequest, errorCode, info);
        } catch (RemoteException e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null response is written as a null binder, so it comes back as null after the round
        // trip.
        dest.writeStrongBinder(mResponse == null ? null : mResponse.asBinder());
    }

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
