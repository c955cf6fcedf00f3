package vulture.module.base;

/**
 * 模块的Tag标签
 */
public enum ModuleTag {

    /**
     * Each module reports one of these from getModuleTag, and the container finds and addresses
     * modules by it.
     */
    ACTIVITY_PROXY_MODULE,   // ActivityProxy 模块
    PUSH_MODULE,             // Push 模块
    CALL_MODULE,             // Call 模块
    NETWORK_MODULE,          // Network 模块
    FLOATING_WINDOW_MODULE,  // FloatingWindow 模块
    BUSINESS_MODULE,         // Business 模块
    AUDIO_MODULE,            // Audio 模块
    CAMERA_MODULE,           // AppCamera 模块
    PERIPHERAL_PROXY_MODULE, // PeripheralProxy 模块
    SYSTEM_STATE_MODULE,     // SystemState 模块
    NEMO_OPEN_API_MODULE,    // NemoOpenApi 模块

    // TEST START
    TEST_ENGINE,
    // TEST END

    SHARING_MODULE, // Sharing 模块

}
