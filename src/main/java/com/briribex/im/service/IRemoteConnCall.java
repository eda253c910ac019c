/*
 * Defines the client-side callback interface through which the service delivers Remote objects.
 * Core.respond calls it through Proxy for each registered client, and Stub in the client process
 * unmarshals each transaction and calls the client's receive or receiveBlocked. receive is sent
 * one-way, so the service does not wait, while receiveBlocked waits for the client's reply and
 * rethrows an exception it returns. Both sides must use the same codes and the same
 * presence-flag-then-Remote Parcel layout.
 */
package com.briribex.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteConnCall extends IInterface {
    public static abstract class Stub extends Binder implements IRemoteConnCall {
        /**
         * Checked by enforceInterface on every incoming receive and receiveBlocked.
         */
        private static final String DESCRIPTOR = "com.briribex.im.service.IRemoteConnCall";

        static final int TRANSACTION_receive = 1;

        static final int TRANSACTION_receiveBlocked = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when caller and callback share a process, otherwise a Proxy; null
         * gives null.
         */
        public static IRemoteConnCall asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof IRemoteConnCall))) {
                return ((IRemoteConnCall) iin);
            }

            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_receive: {
                    data.enforceInterface(DESCRIPTOR);
                    Remote remote = null;
                    // The presence flag lets a null Remote cross the process boundary as null.
                    if (data.readInt() != 0) {
                        remote = Remote.CREATOR.createFromParcel(data);
                    } else {
                        remote = null;
                    }
                    // No reply follows because Proxy.receive sends this one-way with no reply
                    // Parcel.
                    this.receive(remote);
                    return true;
                }
                case TRANSACTION_receiveBlocked: {
                    data.enforceInterface(DESCRIPTOR);
                    Remote remote = null;
                    if (data.readInt() != 0) {
                        remote = Remote.CREATOR.createFromParcel(data);
                    } else {
                        remote = null;
                    }
                    this.receiveBlocked(remote);
                    // Confirms success so that readException in Proxy.receiveBlocked returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteConnCall {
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

            public void receive(Remote remote) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (remote != null) {
                        data.writeInt(1);
                        remote.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: Core.respond's loop continues at once without waiting for the
                    // client to handle the Remote.
                    this.mRemote.transact(Stub.TRANSACTION_receive, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void receiveBlocked(Remote remote) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (remote != null) {
                        data.writeInt(1);
                        remote.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call, so the service thread waits until the
                    // client's receiveBlocked returns.
                    this.mRemote.transact(Stub.TRANSACTION_receiveBlocked, data, _reply, 0);
                    // Rethrows an exception the client wrote in the reply, which Core.respond
                    // catches as a RemoteException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void receive(Remote remote) throws RemoteException;

    void receiveBlocked(Remote remote) throws RemoteException;
}
