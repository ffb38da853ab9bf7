/*
 * Defines a Binder IPC contract for asking a remote service whether it is supported and for four
 * string identifiers. A caller turns a service IBinder into this interface through
 * Stub.asInterface, which returns either the in-process object or a Proxy. Each Proxy method
 * writes the interface token, sends a numbered transaction and reads the reply. On the service
 * side, Stub.onTransact checks the token, dispatches on the same numbers to the abstract methods
 * and writes each result back, so the codes and descriptor must match on both ends.
 */
package obnovo.obnovo.obnovo.obnovo.obnovo.c.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDidAidlInterface extends IInterface {

    public static abstract class Stub extends Binder implements IDidAidlInterface {

        /**
         * Token that every Proxy call writes first and that onTransact checks with
         * enforceInterface; a peer using a different descriptor makes enforceInterface throw a
         * SecurityException instead of running the method.
         */
        private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";

        /**
         * Codes shared by Proxy and onTransact; changing a number on one side only sends the call
         * to the wrong method, for example code 2 reaching getIdB.
         */
        public static final int TRANSACTION_isSupported = 1;
        public static final int TRANSACTION_getIdA = 2;
        public static final int TRANSACTION_getIdB = 3;
        public static final int TRANSACTION_getIdC = 4;
        public static final int TRANSACTION_getIdD = 5;

        /**
         * A null binder yields null. A binder living in this process returns the Stub itself from
         * queryLocalInterface, so calls skip parceling; any other binder is wrapped in a Proxy.
         */
        public static IDidAidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IDidAidlInterface) {
                return (IDidAidlInterface) localInterface;
            }
            return new Proxy(iBinder);
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactCode, Parcel parcel, Parcel reply, int flag) throws RemoteException {
            switch (transactCode) {
                // Framework query for the descriptor, answered without a token check because the
                // caller is asking which interface this is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isSupported: {
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean isSupported = this.isSupported();
                    // The no-exception marker must precede the value, because Proxy calls
                    // readException before it reads the result.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(isSupported ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getIdA: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String idA = this.getIdA();
                    reply.writeNoException();
                    reply.writeString(idA);
                    return true;
                }
                case TRANSACTION_getIdB: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String idB = this.getIdB();
                    reply.writeNoException();
                    reply.writeString(idB);
                    return true;
                }
                case TRANSACTION_getIdC: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String idC = this.getIdC();
                    reply.writeNoException();
                    reply.writeString(idC);
                    return true;
                }
                case TRANSACTION_getIdD: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String idD = this.getIdD();
                    reply.writeNoException();
                    reply.writeString(idD);
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(transactCode, parcel, reply, flag);
        }

        public static class Proxy implements IDidAidlInterface {

            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so reply is filled when transact
                    // returns; a dead remote process surfaces as a RemoteException here.
                    remote.transact(Stub.TRANSACTION_isSupported, parcel, reply, 0);
                    // Rethrows any exception the service wrote in place of a result, so the value
                    // is only read on success.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Parcels obtained from the pool are returned in finally, even when transact
                    // or readException throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getIdA() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getIdA, parcel, reply, 0);
                    reply.readException();
                    // May be null if the service wrote a null string.
                    String oaid = reply.readString();
                    return oaid;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getIdB() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getIdB, parcel, reply, 0);
                    reply.readException();
                    String vaid = reply.readString();
                    return vaid;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getIdC() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getIdC, parcel, reply, 0);
                    reply.readException();
                    String aaid = reply.readString();
                    return aaid;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getIdD() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getIdD, parcel, reply, 0);
                    reply.readException();
                    String udid = reply.readString();
                    return udid;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Implemented by service-side Stub subclasses and by Proxy; across processes each call may
     * throw RemoteException.
     */
    String getIdB() throws RemoteException;

    String getIdC() throws RemoteException;

    String getIdA() throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getIdD() throws RemoteException;
}
