package vulture.module.base;

import android.os.Message;

/**
 *
 * For The Container which include ModuleContainer.
 */
public interface IModuleContainer {

    IValvirexModule findModule(ModuleTag to);

    /**
     * Routes msg from the module tagged from to the module tagged to.
     */
    void sendMessage(ModuleTag from, ModuleTag to, Message msg);

    void broadcastMessage(ModuleTag from, Message msg);

}
