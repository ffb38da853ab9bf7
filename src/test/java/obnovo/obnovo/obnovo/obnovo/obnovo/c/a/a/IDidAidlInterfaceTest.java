/*
 * Checks the AIDL binding of IDidAidlInterface under Robolectric by reaching a local Service, a
 * subclass of the Stub with fixed answers, in three ways: through Stub.Proxy, through a raw
 * INTERFACE_TRANSACTION, and through Stub.asInterface. The proxy wraps the Service object itself
 * as its binder, so every call goes through Parcels and the Stub's transaction handling. A
 * mismatched transaction code or field order therefore shows up as a wrong value.
 */
package obnovo.obnovo.obnovo.obnovo.obnovo.c.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDidAidlInterfaceTest {
    /**
     * Must equal the name the Stub writes back for INTERFACE_TRANSACTION;
     * stubAnswersTheDescriptorQuery compares the two directly.
     */
    private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";

    /** Stands in for the device's ID service. */
    private static class Service extends IDidAidlInterface.Stub {
        private final boolean supported;

        Service(boolean supported) {
            this.supported = supported;
        }

        public boolean isSupported() {
            return supported;
        }

        public String getIdA() {
            return "oaid-a";
        }

        public String getIdB() {
            return "vaid-b";
        }

        public String getIdC() {
            // Returning null lets the proxy test confirm that a null string survives the trip
            // through the Parcel.
            return null;
        }

        public String getIdD() {
            return "udid-d";
        }
    }

    @Test
    public void eachCallCrossesTheBinder() throws Exception {
        IDidAidlInterface proxy = new IDidAidlInterface.Stub.Proxy(new Service(true));
        assertTrue(proxy.isSupported());
        assertEquals("oaid-a", proxy.getIdA());
        assertEquals("vaid-b", proxy.getIdB());
        assertNull(proxy.getIdC());
        assertEquals("udid-d", proxy.getIdD());
        // A second Service built with false shows that the boolean is carried across, not fixed at
        // true.
        assertFalse(new IDidAidlInterface.Stub.Proxy(new Service(false)).isSupported());
    }

    @Test
    public void stubAnswersTheDescriptorQuery() throws Exception {
        Service service = new Service(true);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION reads no request data, so the empty data Parcel is enough; true
        // means the Stub handled the code.
        assertTrue(service.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        // Rewinds the reply, since writing left its position after the descriptor and readString
        // would read past it.
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
    }

    @Test
    public void asInterfaceGivesNullTheLocalObjectOrAProxy() {
        Service service = new Service(true);
        assertNull(IDidAidlInterface.Stub.asInterface(null));
        // Given the Stub itself, asInterface returns that same local object, not a proxy.
        assertSame(service, IDidAidlInterface.Stub.asInterface(service));
        // A plain Binder holds no local IDidAidlInterface, so asInterface must wrap it in a Proxy
        // whose asBinder returns it.
        Binder remote = new Binder();
        IDidAidlInterface proxy = IDidAidlInterface.Stub.asInterface(remote);
        assertTrue(proxy instanceof IDidAidlInterface.Stub.Proxy);
        assertSame(remote, proxy.asBinder());
    }
}
