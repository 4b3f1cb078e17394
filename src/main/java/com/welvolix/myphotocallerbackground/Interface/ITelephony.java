/*
 * Defines a binder interface that uses the descriptor of the system telephony service and offers
 * answerRingingCall and endCall. Stub is the receiving side: it decodes incoming transactions by
 * code and calls its own abstract methods. Proxy is the calling side: it packs each call into a
 * Parcel and sends it through an IBinder. asInterface chooses between the two. Both sides rely on
 * the same descriptor and transaction constants, so changing either one breaks calls across
 * processes.
 */
package com.welvolix.myphotocallerbackground.Interface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    void answerRingingCall() throws RemoteException;

    boolean endCall() throws RemoteException;


    abstract class Stub extends Binder implements ITelephony {

        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /**
         * Stub.onTransact and Proxy use these same codes. If caller and receiver disagree on a
         * code, a call reaches the wrong method.
         */
        public static final int TRANSACTION_answerRingingCall = 2;

        public static final int TRANSACTION_endCall = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process and implements
         * ITelephony, it returns that object itself; otherwise it returns a Proxy that forwards
         * each call.
         */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn == null || !(iIn instanceof ITelephony)) {
                return new Proxy(obj);
            } else {
                return (ITelephony) iIn;
            }

        }


        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query that Binder callers use to check which
                // interface they have reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_endCall: {
                    // Rejects a parcel whose interface token, which Proxy writes before any
                    // arguments, does not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.endCall();
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for true and 0 for false, and Proxy.endCall
                    // reads it back.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_answerRingingCall: {
                    data.enforceInterface(DESCRIPTOR);
                    this.answerRingingCall();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ITelephony {

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void answerRingingCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // The finally block recycles both parcels even when transact or readException
                // throws, and the RemoteException still reaches the caller.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_answerRingingCall, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Unlike answerRingingCall, this method catches any Throwable, including a
             * RemoteException rethrown by readException. It recycles both parcels and returns
             * false, so a failed call looks the same as a remote reply of false.
             */
            @Override
            public boolean endCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_endCall, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    reply.recycle();
                    data.recycle();
                    return result != 0;

                } catch (Throwable throwable) {
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }
        }


    }

}
