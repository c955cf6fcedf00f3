package vulture.module.push;

/**
 * Holds a key string shared by the push package's code.
 */
public interface PushConst {
	String KEY_PUSH_UNIQUE = "common.def.unique.key";
}
