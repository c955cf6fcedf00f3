package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * The state of a callee, filled by Gson from the engine's JSON.
 */
public class CalleeStateInfo implements Serializable {

    private static final long serialVersionUID = -2630185614786151294L;
}
