/*
 * Checks the container end to end. Added modules learn their container, are found by tag and
 * receive broadcasts and routed messages tagged with their sender. All of them are destroyed
 * together. A null module is added to show it is tolerated, and a lookup of an unregistered tag
 * yields null. The network module's state, released by advancing the main looper, reaches both
 * recording modules as the same object under what 2000.
 */
package vulture.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import vulture.module.base.ModuleTag;
import vulture.module.network.NetworkModule;

@RunWith(RobolectricTestRunner.class)
public class VultureModuleContainerTest {

    @Test
    public void modulesAreFoundAndTalkThroughTheContainer() {
        Context context = RuntimeEnvironment.getApplication();
        VultureModuleContainer container = new VultureModuleContainer();
        RecordingModule proxy = new RecordingModule(ModuleTag.ACTIVITY_PROXY_MODULE);
        RecordingModule business = new RecordingModule(ModuleTag.BUSINESS_MODULE);
        NetworkModule network = new NetworkModule(context);
        container.addModule(proxy);
        container.addModule(business);
        container.addModule(network);
        container.addModule(null);

        assertSame(container, proxy.container);
        assertSame(network, container.findModule(ModuleTag.NETWORK_MODULE));
        assertNull(container.findModule(ModuleTag.CALL_MODULE));

        // the network module broadcasts its state to every module
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(network.getLastState(), proxy.await(2000).obj);
        assertSame(network.getLastState(), business.await(2000).obj);
        assertEquals(ModuleTag.NETWORK_MODULE, business.sender(2000));

        Message message = Message.obtain();
        message.what = 1234;
        container.sendMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
        // Nothing is registered under the sharing tag here; a fresh copy is sent because the first
        // message was already handed over, and the count check shows it does not come back to the
        // sender.
        container.sendMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.SHARING_MODULE, Message.obtain(message));
        assertEquals(ModuleTag.BUSINESS_MODULE, proxy.sender(1234));
        assertEquals(0, business.count(1234));

        // destroyModules reaches every registered module's destroy, which sets the recorders'
        // flags.
        container.destroyModules();
        assertTrue(proxy.destroyed && business.destroyed);
    }
}
