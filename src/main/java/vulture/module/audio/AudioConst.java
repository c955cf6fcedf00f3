/*
 * Bit flags for audio engine processing features; each constant is one distinct bit, so several
 * combine with bitwise OR, for example AGC with NS as 0x2 | 0x4 = 0x6.
 */
package vulture.module.audio;

public final class AudioConst {
	private AudioConst() {
	}

	// ------------------------AM->AudioEngine
	public static final class AudioAEFeatures {
		private AudioAEFeatures() {
		}

		public static final int AUDIO_AE_AGC = 0x2;
		public static final int AUDIO_AE_NS = 0x4;
		public static final int AUDIO_AE_ECHO_CLIP = 0x8;
		public static final int AUDIO_AE_VOICE_DETECT = 0x10;
		public static final int AUDIO_AE_NOISE_CONTROL = 0x20;
		public static final int AUDIO_AE_DRC = 0x40;
		public static final int AUDIO_AE_HOWLING_DETECT = 0x80;
		public static final int AUDIO_AE_STREAM_ALIGNMENT = 0x100;
		public static final int AUDIO_AE_ENABLE_TIMESTAMP = 0x200;
        public static final int AUDIO_AE_ECHO_SUPPRESS = 0x800;
	}
}
