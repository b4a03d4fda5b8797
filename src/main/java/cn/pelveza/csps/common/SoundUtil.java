/*
 * Plays one notification sound through a SoundPool shared by the whole class and created when the
 * class loads. load must run before play, and play uses sample ID 1, so it relies on the ID that
 * load was given.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.pelveza.csps.R;

public class SoundUtil {
    private static SoundPool soundPool;

    static {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public static void load(Context context) {
        soundPool.load(context, R.raw.notile, 1);
    }

    public static void play() {
        soundPool.play(1, 1, 1, 0, 0, 1);
    }
}
