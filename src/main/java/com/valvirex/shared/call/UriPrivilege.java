package com.valvirex.shared.call;

/**
 * URI  privilege.
 */
public class UriPrivilege {

    /**
     * uri is invisible.
     */
    public final static int INVISIBLE = 1;

    /**
     * uri can call to.
     */
    public final static int CALL = 1 << 1;

    /**
     * uri can watch.
     */
    public final static int WATCH = 1 << 2;

    /**
     * uri is managed.
     */
    public final static int MANAGED = 1 << 3;

    /**
     * Combines the given privilege flags into one bit mask.
     */
    public static int getPrivilege(int... privileges) {
        // A null or empty argument list yields 0, meaning no flag is set.
        if (privileges == null || privileges . length == 0) {
            return 0;
        }
        
        int result = 0;
        for (int privilege : privileges) {
            // OR makes repeated flags harmless; CALL and WATCH give 2 | 4 = 6.
            result = result | privilege;
        }
        
        return result;
    }
    
}
