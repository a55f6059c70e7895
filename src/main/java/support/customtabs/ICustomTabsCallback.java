package support.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a client's custom tabs session callback. It is passed to the service only
 * to identify the session, so it declares no calls.
 */
public interface ICustomTabsCallback extends IInterface {

    /**
     * Our implementation of IInterface.
     */
    abstract class Stub extends Binder implements ICustomTabsCallback {
        /**
         * Must equal the interface token the peer writes.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
         * it directly to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder in this process it returns the object
         * itself. Otherwise it returns a Proxy holding the remote binder.
         */
        public static ICustomTabsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICustomTabsCallback) {
                return (ICustomTabsCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only the descriptor query is answered; other codes get Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stands for a callback in another process; asBinder hands back its binder.
         */
        private static class Proxy implements ICustomTabsCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }
        }
    }
}
