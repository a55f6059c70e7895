/*
 * Exercises the custom-tabs Binder interfaces in two ways. Calls go through ICustomTabsService's
 * Proxy on a binder that forwards to a local Stub, and raw transactions built by call(), one per
 * transaction code, go straight to each Stub. Both Stubs are anonymous classes that pass their
 * arguments to record. Since record keeps only the latest call in seen, each assert right after a
 * call checks how the Stub unpacked that parcel.
 */
package support.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.customtabs.ICustomTabsService.Stub.*;
import static support.customtabs.IPostMessageService.Stub.*;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alnorel.wordfindlib.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The custom-tabs binder interfaces: the callback's Stub, calls through the service's Proxy, and
 * every transaction code of both Stubs fed a parcel written in the order the Stub reads it.
 */
@RunWith(AppTestRunner.class)
public class CustomTabsBinderTest {
    /**
     * These are the interface tokens that call() writes at the head of each parcel, matching the
     * descriptor an AIDL Stub expects to read first.
     */
    private static final String SERVICE = "android.support.customtabs.ICustomTabsService";
    private static final String POST = "android.support.customtabs.IPostMessageService";

    /** The last call a Stub received: its name and arguments (a Bundle as its "k" value). */
    private final List<Object> seen = new ArrayList<Object>();
    /**
     * Overrides nothing. It serves as a local callback object whose binder is passed in service
     * calls and should come back as this same object.
     */
    private final ICustomTabsCallback callback = new ICustomTabsCallback.Stub() {
    };
    private final Uri uri = Uri.parse("https://a.example/page");
    /**
     * Stays empty until the transaction test puts k = v into it, so the "v" each method reads back
     * shows the bundle crossed the parcel.
     */
    private final Bundle extras = new Bundle();

    /**
     * Every method returns true through record, so boolean calls report success. postMessage turns
     * that into 7, and extraCommand sends back the bundle it got, which gives replies the test can
     * read.
     */
    private final ICustomTabsService.Stub service = new ICustomTabsService.Stub() {
        public boolean mayLaunchUrl(ICustomTabsCallback c, Uri u, Bundle b, List<Bundle> more) {
            return record("mayLaunchUrl", c, u, b.getString("k"), more.get(0).getString("k"));
        }
        public boolean updateVisuals(ICustomTabsCallback c, Bundle b) { return record("updateVisuals", c, b.getString("k")); }
        public boolean warmup(long flags) { return record("warmup", flags); }
        public boolean newSession(ICustomTabsCallback c) { return record("newSession", c); }
        public boolean setOrigin(ICustomTabsCallback c, Uri origin) { return record("setOrigin", c, origin); }
        public boolean validateRelationship(ICustomTabsCallback c, int relation, Uri origin, Bundle b) {
            return record("validateRelationship", c, relation, origin, b.getString("k"));
        }
        public int postMessage(ICustomTabsCallback c, String message, Bundle b) {
            return record("postMessage", c, message, b.getString("k")) ? 7 : 0;
        }
        public Bundle extraCommand(String name, Bundle b) { return record("extraCommand", name, b.getString("k")) ? b : null; }
    };

    private final IPostMessageService.Stub post = new IPostMessageService.Stub() {
        public void onMessageChannelReady(ICustomTabsCallback c, Bundle b) { record("ready", c, b.getString("k")); }
        public void onPostMessage(ICustomTabsCallback c, String message, Bundle b) { record("post", c, message, b.getString("k")); }
    };

    /**
     * Clears first so seen holds only this call, never a mix with the one before.
     */
    private boolean record(Object... call) {
        seen.clear();
        seen.addAll(Arrays.asList(call));
        return true;
    }

    @Test
    public void callbackStubAndServiceProxy() throws Exception {
        assertNull(ICustomTabsCallback.Stub.asInterface(null));
        // A Stub is its own binder with its interface attached, so asInterface finds it locally
        // and returns the same object.
        assertSame(callback, ICustomTabsCallback.Stub.asInterface(callback.asBinder()));
        Binder foreign = new Binder();
        // A plain Binder has no attached interface, so asInterface wraps it, and the wrapper's
        // asBinder gives that Binder back.
        assertSame(foreign, ICustomTabsCallback.Stub.asInterface(foreign).asBinder());

        // a binder of another process: no local interface, so the service is reached through its Proxy
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards each transaction to the local Stub, so the Proxy's writing of arguments
                // meets the Stub's reading of them without the Stub being found locally.
                return service.transact(code, data, reply, flags);
            }
        };
        ICustomTabsService proxy = ICustomTabsService.Stub.asInterface(remote);
        assertSame(remote, proxy.asBinder());
        assertTrue(proxy.warmup(42L));
        assertEquals(Arrays.asList("warmup", 42L), seen);
        assertTrue(proxy.newSession(callback));
        assertEquals(Arrays.asList("newSession", callback), seen);
    }

    @Test
    public void eachTransactionCodeReadsItsArgumentsInOrder() throws Exception {
        extras.putString("k", "v");
        // warmup's boolean result comes back as the int 1 once call() has read past the reply
        // header.
        assertEquals(1, call(service, SERVICE, CODE_WARMUP, 5L).readInt());
        assertEquals(Arrays.asList("warmup", 5L), seen);
        call(service, SERVICE, CODE_NEW_SESSION, callback);
        assertEquals(Arrays.asList("newSession", callback), seen);
        call(service, SERVICE, CODE_MAY_LAUNCH_URL, callback, uri, extras, Arrays.asList(extras));
        assertEquals(Arrays.asList("mayLaunchUrl", callback, uri, "v", "v"), seen);
        // extraCommand returns the bundle it got, so the reply holds the presence flag 1 and then
        // the bundle itself.
        Parcel reply = call(service, SERVICE, CODE_EXTRA_COMMAND, "cmd", extras);
        assertEquals(Arrays.asList("extraCommand", "cmd", "v"), seen);
        assertEquals(1, reply.readInt());
        assertEquals("v", Bundle.CREATOR.createFromParcel(reply).getString("k"));
        call(service, SERVICE, CODE_UPDATE_VISUAL, callback, extras);
        assertEquals(Arrays.asList("updateVisuals", callback, "v"), seen);
        call(service, SERVICE, CODE_SET_ORIGIN, callback, uri);
        assertEquals(Arrays.asList("setOrigin", callback, uri), seen);
        // postMessage's result, 7 from the anonymous service, is the first int in the reply.
        assertEquals(7, call(service, SERVICE, CODE_POST_MESSAGE, callback, "hi", extras).readInt());
        assertEquals(Arrays.asList("postMessage", callback, "hi", "v"), seen);
        // The relation 2 is written as an int by call()'s Integer branch, between the callback and
        // the origin.
        call(service, SERVICE, CODE_VALIDATE_RELATIONSHIP, callback, 2, uri, extras);
        assertEquals(Arrays.asList("validateRelationship", callback, 2, uri, "v"), seen);

        call(post, POST, TRANSACTION_onMessageChannelReady, callback, extras);
        assertEquals(Arrays.asList("ready", callback, "v"), seen);
        call(post, POST, TRANSACTION_onPostMessage, callback, "hi", extras);
        assertEquals(Arrays.asList("post", callback, "hi", "v"), seen);
    }

    /**
     * Sends one transaction: the token, then each argument in the order given (a nullable
     * parcelable as the presence flag 1 and the object); returns the reply past its header.
     */
    @SuppressWarnings("unchecked")
    private static Parcel call(Binder stub, String descriptor, int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            // Checked before the other types: a callback is written as its binder, so the
            // receiving Stub can turn it back into the same callback.
            if (arg instanceof IInterface) {
                data.writeStrongBinder(((IInterface) arg).asBinder());
            } else if (arg instanceof Long) {
                data.writeLong((Long) arg);
            } else if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof String) {
                data.writeString((String) arg);
            } else if (arg instanceof List) {
                // A list of bundles goes through writeTypedList: the count, then each element with
                // its own presence flag.
                data.writeTypedList((List<Bundle>) arg);
            } else {
                // Anything else is taken to be a Parcelable, such as the Uri or a Bundle, and
                // written as a non-null value: flag 1, then the object.
                data.writeInt(1);
                ((Parcelable) arg).writeToParcel(data, 0);
            }
        }
        // On a local Binder, transact runs onTransact on this thread; false means the Stub did not
        // handle the code.
        assertTrue(stub.transact(code, data, reply, 0));
        // Reads the header the Stub writes ahead of any result and throws if it carries an
        // exception, leaving the reply at the first result value.
        reply.readException();
        return reply;
    }
}
