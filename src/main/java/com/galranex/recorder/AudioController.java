/*
 * Wraps the system AudioManager as a single process-wide instance that switches voice playback
 * between loudspeaker and earpiece and can put the routing back afterwards. The constructor and
 * init() record the current speakerphone flag and audio mode, and unInit() writes those recorded
 * values back. Focus is requested and abandoned with this object as the listener.
 */
package com.galranex.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioController implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager mAudioManager;
    private final AudioStatus originAudioStatus;
    private static AudioController instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. The application context
     * is what gets passed on, so the singleton does not hold on to a caller's activity.
     */
    public static synchronized AudioController getInstance(Context context) {
        if (instance == null) {
            instance = new AudioController(context.getApplicationContext());
        }
        return instance;
    }

    static class AudioStatus {
        boolean isSpeakerOn;
        int mode;
    }

    private AudioController(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        originAudioStatus = new AudioStatus();
        originAudioStatus.isSpeakerOn = mAudioManager.isSpeakerphoneOn();
        originAudioStatus.mode = mAudioManager.getMode();
    }

    /**
     * Takes a new snapshot so that unInit() restores the state from this call rather than from
     * construction. Call it before changeToSpeaker() or changeToReceiver().
     */
    public void init() {
        originAudioStatus.isSpeakerOn = mAudioManager.isSpeakerphoneOn();
        originAudioStatus.mode = mAudioManager.getMode();
    }

    /**
     * Writes back whatever the constructor or the latest init() recorded.
     */
    public void unInit() {
        mAudioManager.setMode(originAudioStatus.mode);
        mAudioManager.setSpeakerphoneOn(originAudioStatus.isSpeakerOn);
    }

    /**
     * Returns true only if the framework grants transient focus on the voice-call stream.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

    public void changeToSpeaker() {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    /**
     * API 11 and later use MODE_IN_COMMUNICATION and older versions use MODE_IN_CALL. After that
     * the speakerphone is turned off so sound goes to the earpiece.
     */
    public void changeToReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        mAudioManager.setSpeakerphoneOn(false);
    }

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

}
