/*
 * Plays the payment beep through a one-stream SoundPool on the music channel. The sound is loaded
 * once in the constructor, and each playSound call plays it once at full volume.
 */
package com.soltelor.ljy.astmct.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.soltelor.ljy.astmct.R;

/**
 * 收款提示音
 */
public class SoundController {

    private final SoundPool soundPool;
    private final int soundId;

    public SoundController(Context context) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context.getApplicationContext(), R.raw.beep, 1);
    }

    public void playSound() {
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
