/*
 * Static wrappers for two newer platform calls: reading the music stream's minimum volume and
 * switching an ImageDecoder to its low-RAM memory policy.
 */
package compat;

import android.graphics.ImageDecoder;
import android.media.AudioManager;

public final class AudioImageCompat {
    // AudioManager.getStreamMinVolume
    public static int getMinVolume(AudioManager am) {
        return am.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    // ImageDecoder.setMemorySizePolicy
    public static void useLowRamMemoryPolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
