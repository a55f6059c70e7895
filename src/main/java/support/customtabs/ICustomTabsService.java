/*
 * Binder interface for a custom tabs service, with a Stub that decodes incoming transactions and a
 * Proxy that encodes outgoing ones. Stub.asInterface returns the local object when the binder is
 * in the same process and otherwise wraps it in a Proxy. Each transaction carries the interface
 * token first, then the arguments in a fixed order, with nullable Parcelables preceded by an int
 * flag (0 for null, non-zero for present). Replies hold an exception header followed by the
 * result.
 */
package support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * This is the interface that the custom tabs service exposes to the clients.
 */
public interface ICustomTabsService extends IInterface {
    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle args,
                         List<Bundle> otherLikelyUris);

    boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle);

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean setOrigin(ICustomTabsCallback callback, Uri origin);

    boolean validateRelationship(ICustomTabsCallback callback,
                                 int relation,
                                 Uri origin,
                                 Bundle extras);

    int postMessage(ICustomTabsCallback callback,
                    String message,
                    Bundle extras);

    Bundle extraCommand(String commandName, Bundle args);

    /**
     * Internal boilerplate code needed to implement the interface.
     */
    abstract class Stub extends Binder implements ICustomTabsService {

        /**
         * Checked by enforceInterface and written by writeInterfaceToken; both sides must use the
         * identical string or calls are rejected.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Caller and callee must agree on each
         * number, so renumbering one breaks compatibility with the other side.
         */
        static final int CODE_WARMUP = FIRST_CALL_TRANSACTION + 1;
        static final int CODE_NEW_SESSION = FIRST_CALL_TRANSACTION + 2;
        static final int CODE_MAY_LAUNCH_URL = FIRST_CALL_TRANSACTION + 3;
        static final int CODE_EXTRA_COMMAND = FIRST_CALL_TRANSACTION + 4;
        static final int CODE_UPDATE_VISUAL = FIRST_CALL_TRANSACTION + 5;
        static final int CODE_SET_ORIGIN = FIRST_CALL_TRANSACTION + 6;
        static final int CODE_POST_MESSAGE = FIRST_CALL_TRANSACTION + 7;
        static final int CODE_VALIDATE_RELATIONSHIP = FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it for callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICustomTabsService asInterface(IBinder obj) {
            // A null binder yields null instead of a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process case: the implementation is returned directly and no parceling happens.
            if (iin != null && iin instanceof ICustomTabsService) {
                return (ICustomTabsService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // The framework's descriptor query, answered with DESCRIPTOR and no exception
                // header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case CODE_WARMUP: {
                    // enforceInterface throws SecurityException on a mismatched token before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The trailing underscore avoids clashing with the transaction's own flags
                    // parameter.
                    long flags_ = data.readLong();
                    boolean result = this.warmup(flags_);
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case CODE_NEW_SESSION: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is converted back through
                    // ICustomTabsCallback.Stub.asInterface.
                    ICustomTabsCallback callback = ICustomTabsCallback.Stub
                        .asInterface(data.readStrongBinder());
                    boolean result = this.newSession(callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case CODE_MAY_LAUNCH_URL: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback = ICustomTabsCallback.Stub
                        .asInterface(data.readStrongBinder());
                    Uri url = null;
                    // Presence flag for the Uri. The reads must follow the writer's order exactly,
                    // or every later field is misread.
                    if (data.readInt() != 0) {
                        url = Uri.CREATOR.createFromParcel(data);
                    }
                    Bundle extras = null;
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    // Other likely URLs arrive as a typed Bundle list, which is null if the writer
                    // wrote a null list.
                    List<Bundle> otherLikelyBundles = data.createTypedArrayList(Bundle.CREATOR);
                    boolean result =
                        this.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case CODE_EXTRA_COMMAND: {
                    data.enforceInterface(DESCRIPTOR);
                    String commandName = data.readString();
                    Bundle args = null;
                    if (data.readInt() != 0) {
                        args = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle result = extraCommand(commandName, args);
                    reply.writeNoException();
                    // A nullable return uses the same convention: 1 followed by the Bundle, or 0
                    // alone.
                    if (result != null) {
                        reply.writeInt(1);
                        // Marks the write as a return value.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case CODE_UPDATE_VISUAL: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback = ICustomTabsCallback.Stub
                        .asInterface(data.readStrongBinder());
                    Bundle extras = null;
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    boolean result = this.updateVisuals(callback, extras);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case CODE_SET_ORIGIN: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback =
                        ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    Uri origin = null;
                    if (data.readInt() != 0) {
                        origin = Uri.CREATOR.createFromParcel(data);
                    }
                    boolean result =
                        this.setOrigin(callback, origin);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case CODE_POST_MESSAGE: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback =
                            ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    String message = data.readString();
                    Bundle extras = null;
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    // postMessage yields an int result code, which is written unchanged rather
                    // than as a 1/0 flag.
                    int result = this.postMessage(callback, message, extras);
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case CODE_VALIDATE_RELATIONSHIP: {
                    data.enforceInterface(DESCRIPTOR);
                    ICustomTabsCallback callback =
                            ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    // relation is read before the origin flag, matching the parameter order.
                    int relation = data.readInt();
                    Uri origin = null;
                    if (data.readInt() != 0) {
                        origin = Uri.CREATOR.createFromParcel(data);
                    }

                    Bundle extras = null;
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }

                    boolean result =
                            this.validateRelationship(callback, relation, origin, extras);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                default:
                    // Unknown codes fall back to Binder.onTransact, which returns false for codes
                    // it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
            // Every handled case breaks to here and reports the transaction as handled.
            return true;
        }

        /**
         * Client-side wrapper that sends calls through the remote binder given to asInterface.
         */
        private static class Proxy implements ICustomTabsService {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback)
                throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the Stub's enforceInterface accepts the call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    IBinder callbackBinder = (callback != null) ? callback.asBinder() : null;
                    data.writeStrongBinder(callbackBinder);
                    // Flags 0 makes this a two-way call that blocks until the reply arrives.
                    this.binder.transact(Stub.CODE_NEW_SESSION, data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply header,
                    // before the result is read.
                    reply.readException();
                    boolean success = reply.readInt() != 0;
                    return success;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long to match the Stub's readLong.
                    data.writeLong(flags);
                    this.binder.transact(Stub.CODE_WARMUP, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Only newSession and warmup are sent over the binder by this proxy.
            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle args,
                                        List<Bundle> otherLikelyUris) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean setOrigin(ICustomTabsCallback callback, Uri origin) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean validateRelationship(ICustomTabsCallback callback, int relation,
                                                Uri origin, Bundle extras) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Bundle extraCommand(String commandName, Bundle args) {
                throw new UnsupportedOperationException();
            }
        }
    }
}
