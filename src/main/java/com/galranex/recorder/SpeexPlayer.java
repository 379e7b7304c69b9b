/*
 * Plays 16-bit PCM WAV files one at a time on a background thread. startPlay retires any running
 * Session, then starts a new Session thread; stopPlay only raises that session's stopped flag, and
 * the thread tears itself down. Each Session parses the header with readWavHeader and streams the
 * data chunk to an AudioTrack in 100 ms pieces, kept no more than MAX_AHEAD_MS ahead of wall-clock
 * time. It then waits for the tail to finish, frees the track and file, and calls onSessionEnd,
 * which decides whether the listener hears about it. current and lastFile are shared between
 * caller threads and playback threads and are guarded by the instance monitor.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 语音播放（单例）：在后台线程用 AudioTrack 播放 SpeexRecorder 录制的 WAV（PCM）文件，
 * 输出到通话音频流，听筒/扬声器由 AudioController 切换。
 * 一次播放结束（播完或被 stopPlay 停止）后在主线程回调 OnPlayListener.onPlayDone；
 * 被新的 startPlay 取代的播放不回调。
 */
public class SpeexPlayer {
	private static final String TAG = SpeexPlayer.class.getSimpleName();
	/** 写入 AudioTrack 的数据最多领先实际播放的时间 */
	private static final long MAX_AHEAD_MS = 500;

	/**
	 * Eagerly created, so getInstance needs no locking.
	 */
	private static final SpeexPlayer instance = new SpeexPlayer();

	/**
	 * Posts onPlayDone to the main looper, because sessions end on their own playback thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The session that is still wanted, or null when nothing is playing or the last one was
	 * stopped; onSessionEnd compares against it to tell natural end, stop and replacement apart.
	 */
	private Session current;
	/**
	 * Not cleared when playback ends, so isSameFile keeps answering for the most recent file.
	 */
	private String lastFile;
	/**
	 * Volatile because it is set from any thread and read inside the main-thread callback.
	 */
	private volatile OnPlayListener onPlayListener;

	public static SpeexPlayer getInstance() {
		return instance;
	}

	private SpeexPlayer() {
	}

	/**
	 * stopPlay runs first so the old thread sees its flag. current is assigned before the new
	 * thread starts, so when the old thread reaches onSessionEnd it finds a different non-null
	 * session and stays silent.
	 */
	public synchronized void startPlay(String path) {
		stopPlay();
		lastFile = path;
		current = new Session(path);
		new Thread(current, "SpeexPlayer").start();
	}

	/**
	 * Does not wait for the thread. It notices the flag at its next loop check, which comes after
	 * at most one write and a short sleep, or after a 50 ms slice during the tail wait. Because
	 * current is already null here, the ending session will still trigger onPlayDone.
	 */
	public synchronized void stopPlay() {
		if (current != null) {
			current.stopped = true;
			current = null;
		}
	}

	/**
	 * True from startPlay until stopPlay or a natural end; a stopped thread may still be releasing
	 * its AudioTrack after this returns false.
	 */
	public synchronized boolean isPlaying() {
		return current != null;
	}

	/** path 是正在播放（或最近一次播放）的文件 */
	public synchronized boolean isSameFile(String path) {
		return path != null && path.equals(lastFile);
	}

	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}

	/**
	 * 播放结束：自然结束时清除当前播放；没有被新的播放取代时回调监听。
	 */
	private void onSessionEnd(Session session) {
		// The session is current on a natural end, so it is cleared and reported. A null current
		// means stopPlay ended it, which is also reported. Any other session means startPlay
		// replaced it, so return silently. The lock is released before posting.
		synchronized (this) {
			if (current == session) {
				current = null;
			} else if (current != null) {
				return;
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnPlayListener listener = onPlayListener;
				if (listener != null) {
					listener.onPlayDone();
				}
			}
		});
	}

	private class Session implements Runnable {
		private final String path;
		/**
		 * Written by the thread calling stopPlay, read by the playback thread, hence volatile.
		 */
		private volatile boolean stopped;

		Session(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			AudioTrack audioTrack = null;
			RandomAccessFile file = null;
			try {
				file = new RandomAccessFile(path, "r");
				WavInfo info = readWavHeader(file);
				// Any channel count other than 2 is played as mono.
				int channelConfig = info.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
				// Samples are always treated as 16-bit; only channels and sample rate come from
				// the header.
				int frameBytes = info.channels * 2;
				int minBufferSize = AudioTrack.getMinBufferSize(info.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
				// The track buffer holds at least 100 ms of audio; for 8000 Hz mono that is 8000 *
				// 2 / 10 = 1600 bytes, or the platform minimum if larger.
				int bufferSize = Math.max(minBufferSize, info.sampleRate * frameBytes / 10);
				audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, info.sampleRate, channelConfig,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
				audioTrack.play();

				byte[] buffer = new byte[info.sampleRate * frameBytes / 10];
				// 16000 bytes per second for 8000 Hz mono; used to turn written byte counts into
				// milliseconds.
				long bytesPerSecond = (long) info.sampleRate * frameBytes;
				long remaining = info.dataSize;
				long written = 0;
				long startNanos = System.nanoTime();
				while (!stopped && remaining > 0) {
					// Bounded by remaining so bytes after the data chunk are never played; the
					// cast is safe since the value is at most buffer.length.
					int n = file.read(buffer, 0, (int) Math.min(buffer.length, remaining));
					if (n <= 0) {
						break;
					}
					remaining -= n;
					audioTrack.write(buffer, 0, n);
					written += n;
					// Milliseconds of audio written minus milliseconds elapsed. With 16000 B/s,
					// after 9600 bytes (600 ms) written and 50 ms elapsed, aheadMs is 550, so the
					// thread sleeps 50 ms. This keeps stop latency near half a second.
					long aheadMs = written * 1000 / bytesPerSecond - (System.nanoTime() - startNanos) / 1000000;
					if (aheadMs > MAX_AHEAD_MS) {
						Thread.sleep(aheadMs - MAX_AHEAD_MS);
					}
				}
				// 等最后写入的数据播完
				long leftMs = written * 1000 / bytesPerSecond - (System.nanoTime() - startNanos) / 1000000;
				while (!stopped && leftMs > 0) {
					// Sleeps in slices of at most 50 ms so a stop is honoured quickly; leftMs is
					// reduced by the nominal 50 rather than re-measured.
					Thread.sleep(Math.min(leftMs, 50));
					leftMs -= 50;
				}
			} catch (Exception e) {
				Log.e(TAG, "play error:" + path, e);
			} finally {
				if (audioTrack != null) {
					try {
						// stop can throw IllegalStateException on a track that never initialized;
						// release still runs after it.
						audioTrack.stop();
					} catch (IllegalStateException e) {
						Log.e(TAG, "stop error", e);
					}
					audioTrack.release();
				}
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						Log.e(TAG, "close error", e);
					}
				}
				// Called last, so any onPlayDone arrives only after the track and file are
				// released.
				onSessionEnd(this);
			}
		}
	}

	private static class WavInfo {
		int sampleRate;
		int channels;
		/**
		 * Byte count of playable PCM, already clipped to what the file really holds.
		 */
		long dataSize;
	}

	/**
	 * 读 RIFF/WAVE 头，找到 fmt 与 data 块，文件指针停在 data 数据开头。
	 */
	private static WavInfo readWavHeader(RandomAccessFile file) throws IOException {
		byte[] id = new byte[4];
		file.readFully(id);
		if (!"RIFF".equals(new String(id, "US-ASCII"))) {
			throw new IOException("not a RIFF file");
		}
		readIntLE(file);
		file.readFully(id);
		if (!"WAVE".equals(new String(id, "US-ASCII"))) {
			throw new IOException("not a WAVE file");
		}
		WavInfo info = new WavInfo();
		while (true) {
			try {
				file.readFully(id);
			} catch (EOFException e) {
				throw new IOException("no data chunk");
			}
			String chunk = new String(id, "US-ASCII");
			long size = readIntLE(file) & 0xffffffffL;
			if ("fmt ".equals(chunk)) {
				long next = file.getFilePointer() + size;
				readShortLE(file);					// 格式
				info.channels = readShortLE(file);
				info.sampleRate = readIntLE(file);
				file.seek(next);
			} else if ("data".equals(chunk)) {
				if (info.sampleRate <= 0) {
					throw new IOException("no fmt chunk");
				}
				info.dataSize = Math.min(size, file.length() - file.getFilePointer());
				return info;
			} else {
				file.seek(file.getFilePointer() + size);
			}
		}
	}

	private static int readIntLE(RandomAccessFile file) throws IOException {
		// read returns -1 at end of file and 0–255 otherwise, so OR-ing the four values is
		// negative only if one of them hit EOF. Bytes 40 1F 00 00 (hex) assemble to 8000.
		int b0 = file.read();
		int b1 = file.read();
		int b2 = file.read();
		int b3 = file.read();
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	private static int readShortLE(RandomAccessFile file) throws IOException {
		// Same EOF test for two bytes; the result is unsigned, 0–65535.
		int b0 = file.read();
		int b1 = file.read();
		if ((b0 | b1) < 0) {
			throw new EOFException();
		}
		return b0 | (b1 << 8);
	}

	public interface OnPlayListener {
		void onPlayDone();
	}
}
