/*
 * Binder interface of a post message service, which receives two calls: a message channel becoming
 * ready and an incoming message, each tied to a callback and optional extras. The abstract Stub
 * checks the interface token, decodes the arguments in order and dispatches to the subclass's
 * implementations. Both methods return nothing, so replies carry only the exception header.
 */
package support.customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the post message service.
 */
public interface IPostMessageService extends IInterface {
    void onMessageChannelReady(ICustomTabsCallback sessionId,
                               Bundle extras) throws RemoteException;

    void onPostMessage(ICustomTabsCallback sessionId, String message,
                       Bundle extras) throws RemoteException;

    /**
     * Our implementation of IInterface.
     */
    abstract class Stub extends Binder implements IPostMessageService {
        /**
         * Must match the token the sender writes, or enforceInterface rejects the call.
         */
        static final String DESCRIPTOR = "android.support.customtabs.IPostMessageService";

        /**
         * Codes start at FIRST_CALL_TRANSACTION + 1, and the sending side must use the same
         * numbers.
         */
        static final int TRANSACTION_onMessageChannelReady = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onPostMessage = (FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object so queryLocalInterface finds it for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Handles an incoming call.
         *
         * @param code Code of the service call to execute, one of
         *             {@link Stub#TRANSACTION_onMessageChannelReady},
         *             {@link Stub#TRANSACTION_onPostMessage}.
         * @param data {@link Parcel} holding the service parameters.
         * @param reply {Parcel} holding the return value.
         * @param flags Flags for the invocation, not used here.
         * @return true for success, false for error.
         * @throws RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The descriptor query is answered without an exception header.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMessageChannelReady: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback;
                    callback
                            = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    Bundle extras;
                    // A non-zero flag means a Bundle follows; zero leaves extras null.
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extras = null;
                    }
                    this.onMessageChannelReady(callback, extras);
                    // The method is void, so only the exception header is written back.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPostMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback;
                    callback
                            = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    String message;
                    // The message string sits between the callback and the extras flag, the order
                    // the writer must follow.
                    message = data.readString();
                    Bundle extras;
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extras = null;
                    }
                    this.onPostMessage(callback, message, extras);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder object.
            return this;
        }
    }
}
