/*
 * Defines a two-call Binder interface that delivers a login request's result across processes:
 * success with a Bundle, or an error code with a Bundle. The receiving side implements Stub, which
 * unpacks incoming transactions. A remote caller gets a Proxy from asInterface, and the Proxy
 * packs the same fields in the same order. Both sides must agree on DESCRIPTOR and on the
 * transaction codes.
 */
package com.lanretix.android.ast;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder through which the login screen (possibly in the parent app) answers a request. */
public interface ILoginResponse extends IInterface {
    void onSuccess(String loginRequest, Bundle info) throws RemoteException;

    void onError(String loginRequest, int errorCode, Bundle info) throws RemoteException;

    abstract class Stub extends Binder implements ILoginResponse {
        private static final String DESCRIPTOR = "com.lanretix.android.ast.ILoginResponse";
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local Stub is returned and calls are direct; otherwise every
            // call goes through a Proxy over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILoginResponse) {
                return (ILoginResponse) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    // Rejects a parcel written for another interface before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The Bundle is read with this class's loader, which is used to resolve any
                    // Parcelable classes stored inside it.
                    onSuccess(data.readString(), data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString(), data.readInt(), data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILoginResponse {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(String loginRequest, Bundle info) throws RemoteException {
                transact(TRANSACTION_onSuccess, loginRequest, null, info);
            }

            @Override
            public void onError(String loginRequest, int errorCode, Bundle info) throws RemoteException {
                transact(TRANSACTION_onError, loginRequest, errorCode, info);
            }

            private void transact(int code, String loginRequest, Integer errorCode, Bundle info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(loginRequest);
                    // onSuccess passes null here, so its parcel is the string then the bundle,
                    // which is what onTransact reads for TRANSACTION_onSuccess; onError puts the
                    // int between them.
                    if (errorCode != null) {
                        data.writeInt(errorCode);
                    }
                    data.writeBundle(info);
                    // Flag 0 makes the call synchronous, so it blocks until the other side
                    // replies; readException then rethrows any exception the other side reported.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
