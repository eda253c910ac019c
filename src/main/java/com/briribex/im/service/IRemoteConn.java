/*
 * Defines the service-side Binder interface through which clients register and unregister
 * IRemoteConnCall callbacks and send Remote requests. Stub receives transactions inside the
 * service, checks the interface token, unmarshals the arguments and calls the matching method,
 * which in this code is Core's RemoteConn. Proxy runs in the client and writes the same arguments
 * in the same order, so the transaction codes and Parcel layouts on both sides must match.
 * register and unregister wait for a reply and rethrow service-side exceptions, while send is
 * one-way and returns before the service handles it.
 */
package com.briribex.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteConn extends IInterface {
    public static abstract class Stub extends Binder implements com.briribex.im.service.IRemoteConn {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact; a
         * mismatch makes the transaction fail.
         */
        private static final String DESCRIPTOR = "com.briribex.im.service.IRemoteConn";

        /**
         * These codes must be the same in Stub and Proxy, since they are the only key onTransact
         * switches on.
         */
        static final int TRANSACTION_register = 1;

        static final int TRANSACTION_unregister = 2;

        static final int TRANSACTION_send = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub itself and calls skip Parcel
         * marshalling; otherwise a Proxy wraps the binder. A null binder gives null.
         */
        public static com.briribex.im.service.IRemoteConn asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof com.briribex.im.service.IRemoteConn))) {
                return ((com.briribex.im.service.IRemoteConn) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Binder's built-in request for the interface name is answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder becomes a callback proxy; RemoteCallbackList matches entries by
                    // their binder, so unregister with the same client callback removes the entry
                    // register added.
                    IRemoteConnCall remoteConn = IRemoteConnCall.Stub.asInterface(data.readStrongBinder());
                    this.register(remoteConn);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteConnCall remoteConn = IRemoteConnCall.Stub.asInterface(data.readStrongBinder());
                    this.unregister(remoteConn);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    Remote remote = null;
                    // A leading int of 1 means Remote fields follow and 0 means null, mirroring
                    // Proxy.send.
                    if (data.readInt() != 0) {
                        remote = Remote.CREATOR.createFromParcel(data);
                    } else {
                        remote = null;
                    }
                    // No reply is written because Proxy.send uses FLAG_ONEWAY and passes no reply
                    // Parcel.
                    this.send(remote);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements com.briribex.im.service.IRemoteConn {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void register(IRemoteConnCall remoteConn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder, which Stub.asInterface turns back
                    // into null.
                    data.writeStrongBinder((remoteConn != null ? remoteConn.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
                    // Rethrows any exception the service wrote in place of writeNoException.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregister(IRemoteConnCall remoteConn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((remoteConn != null ? remoteConn.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void send(Remote remote) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (remote != null) {
                        data.writeInt(1);
                        remote.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting, so exceptions thrown by the service's
                    // send never reach this caller.
                    this.mRemote.transact(Stub.TRANSACTION_send, data, null,
                            IBinder.FLAG_ONEWAY);

                } finally {
                    data.recycle();
                }
            }
        }
    }

    public void register(IRemoteConnCall remoteConn) throws RemoteException;

    public void unregister(IRemoteConnCall remoteConn) throws RemoteException;

    public void send(Remote remote) throws RemoteException;
}
