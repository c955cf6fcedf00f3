/*
 * Contract for a module: its tag, its container, incoming messages, and teardown.
 */
package vulture.module.base;

import android.os.Message;

/**
 * For Valvirex Module
 */
public interface IValvirexModule {

    ModuleTag getModuleTag();

    void setContainer(IModuleContainer container);

    void onMessage(ModuleTag from, Message msg);

    void destroy();

}
