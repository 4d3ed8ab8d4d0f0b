/*
 * Defines a Binder interface with one call, setVisibility(packageName, accountType), which returns
 * an int across processes. On the client side, asInterface hands back either the local object or a
 * Proxy that packs the arguments into a Parcel and sends transaction code 1. On the service side,
 * Stub.onTransact unpacks that Parcel and calls the concrete setVisibility. A process-wide default
 * implementation can be registered once; the Proxy uses it when the remote side does not handle
 * the call.
 */
package com.lanretix.android.ast.account.visibility;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuoneidSettingAccountVisibility extends IInterface {
    /**
     * Callers must expect RemoteException, because the call may cross a process boundary. The int
     * result is whatever the service's implementation returns.
     */
    int setVisibility(String packageName, String accountType) throws RemoteException;

    public static abstract class Stub extends Binder implements IAuoneidSettingAccountVisibility {
        /**
         * The client writes this string as the interface token and the service checks it with
         * enforceInterface, so both processes must use exactly the same value.
         */
        private static final String DESCRIPTOR = "com.lanretix.android.ast.account.visibility.IAuoneidSettingAccountVisibility";
        /**
         * Value 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code that is free for user
         * calls. Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_setVisibility = 1;

        private static class Proxy implements IAuoneidSettingAccountVisibility {
            /**
             * A static field, so one value is shared by every Proxy in the process. It is written
             * only through setDefaultImpl and read through getDefaultImpl.
             */
            public static IAuoneidSettingAccountVisibility sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Writes the token, then packageName, then accountType. onTransact reads them back in
             * that same order, so both sides must change together.
             */
            public int setVisibility(String packageName, String accountType) throws RemoteException {
                // Both Parcels come from the system pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(accountType);
                    // transact returns false when the remote Binder does not handle the code. In
                    // that case, if a default implementation is registered, the call is sent to it
                    // instead. If none is registered, the reply is read as usual.
                    if (this.mRemote.transact(Stub.TRANSACTION_setVisibility, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // Reads the status header the service wrote with writeNoException and
                        // rethrows any exception the service sent back, before the int result is
                        // read.
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    return Stub.getDefaultImpl().setVisibility(packageName, accountType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * A null binder yields null rather than a Proxy.
         */
        public static IAuoneidSettingAccountVisibility asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the Binder lives in this process, queryLocalInterface returns the Stub
            // registered by attachInterface, so calls go to it directly without Parcel
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IAuoneidSettingAccountVisibility)) {
                return new Proxy(obj);
            }
            return (IAuoneidSettingAccountVisibility) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * TRANSACTION_setVisibility runs setVisibility and returns its int result.
         * IBinder.INTERFACE_TRANSACTION is answered with DESCRIPTOR. Every other code goes to Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_setVisibility) {
                // Throws SecurityException when the caller's interface token is not DESCRIPTOR, so
                // a Parcel meant for another interface is never decoded.
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the first readString becomes
                // packageName and the second becomes accountType.
                int _result = setVisibility(data.readString(), data.readString());
                // The status header has to come before the int, because the Proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets asInterface find it
            // through queryLocalInterface in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static boolean setDefaultImpl(IAuoneidSettingAccountVisibility impl) {
            // The default can be set only once per process: a second call throws, and a null
            // argument is ignored and returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IAuoneidSettingAccountVisibility getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0 from setVisibility and null from asBinder without doing any work. It can serve as
     * the object passed to setDefaultImpl.
     */
    public class Default implements IAuoneidSettingAccountVisibility {
        public IBinder asBinder() {
            return null;
        }

        public int setVisibility(String packageName, String accountType) throws RemoteException {
            return 0;
        }
    }
}
