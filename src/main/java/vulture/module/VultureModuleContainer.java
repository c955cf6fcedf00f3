/*
 * Registers modules by their tag and routes Android Message objects between them. sendMessage
 * hands a message to the module registered for one tag, and broadcastMessage hands a copy to each
 * registered module. The concurrent map lets modules register and be looked up from different
 * threads.
 */
package vulture.module;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import vulture.module.base.IValvirexModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class VultureModuleContainer implements IModuleContainer {

    private static final Logger logger = Logger.getLogger(VultureModuleContainer.class.getName());
    private Map<ModuleTag, IValvirexModule> mModuleMap = new ConcurrentHashMap<>();

    /**
     * A second module with the same tag replaces the first. A null module, or one without a tag,
     * is ignored.
     */
    public void addModule(IValvirexModule module) {
        if (module == null || module.getModuleTag() == null) {
            return;
        }
        // Set before the module is stored, so a module becomes reachable only once it can route
        // messages through this container.
        module.setContainer(this);
        mModuleMap.put(module.getModuleTag(), module);
    }

    public void destroyModules() {
        logger.info("Going to destroyModules");
        // Modules stay in the map after destroy, so findModule and sendMessage still reach them.
        for (IValvirexModule module : mModuleMap.values()) {
            module.destroy();
        }
    }

    @Override
    public IValvirexModule findModule(ModuleTag tag) {
        return mModuleMap.get(tag);
    }

    @Override
    public void sendMessage(ModuleTag from, ModuleTag to, Message message) {
        // A message for a tag with no registered module is dropped without a log line.
        IValvirexModule module = mModuleMap.get(to);
        if (module != null) {
            logger.info(String.format("send message from %s to %s, message what = %d", from, to,message.what));
            module.onMessage(from, message);
        }
    }

    @Override
    public void broadcastMessage(ModuleTag from,  Message message) {
        logger.info(String.format("send message from %s , message what = %d", from,message.what));
        // each module receives its own copy of the message
        for (IValvirexModule module : mModuleMap.values()) {
            // The caller's own Message is never delivered. Because the map's iteration is weakly
            // consistent, a module added during a broadcast may or may not receive it.
            module.onMessage(from, Message.obtain(message));
        }
    }
}
