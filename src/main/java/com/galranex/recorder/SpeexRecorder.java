/*
 * Records microphone audio into a WAV file on its own thread. The constructor truncates the file
 * and writes a 44-byte header with zero sizes. run blocks in waitForStart until
 * setRecording(true), then loops reading 100 ms frames, appending them as little-endian samples,
 * and posting a volume level and any new whole second to the main thread. When recording stops,
 * fails or never starts, finally rewrites the header with the real data size, closes the file and
 * sets exitThread. Callers coordinate only through setRecording and the volatile flags.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音线程：构造时创建录音文件，线程启动后等到 setRecording(true) 才开始从麦克风（AudioRecord）采集，
 * setRecording(false) 后停止、写完文件并让 isExitThread() 变为 true。
 * 没有可用的 Speex 编码器，文件内容是 8kHz、16 位、单声道 PCM 的 WAV（SpeexPlayer 读同样的格式）。
 * 音量（约 0–90 dB）与已录秒数通过 OnRecordVolumeListener 在主线程回调。
 */
public class SpeexRecorder implements Runnable {
	private static final String TAG = SpeexRecorder.class.getSimpleName();
	/**
	 * Package-visible; both the header and every duration calculation use this rate.
	 */
	static final int SAMPLE_RATE = 8000;
	/**
	 * Sample data always starts at this offset.
	 */
	static final int WAV_HEADER_SIZE = 44;
	/** 每次读取 100ms 的采样 */
	private static final int FRAME_SAMPLES = SAMPLE_RATE / 10;
	/** 线程启动后等待 setRecording(true) 的最长时间 */
	private static final long START_TIMEOUT_MS = 2000;

	private final String fileName;
	private final RandomAccessFile file;
	/**
	 * Used by waitForStart to wait and by setRecording to wake it.
	 */
	private final Object lock = new Object();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean isRecording;
	/**
	 * Set by setRecording(false) so a thread still waiting for the start gives up at once instead
	 * of waiting out the timeout.
	 */
	private volatile boolean stopRequested;
	private volatile boolean exitThread;
	/**
	 * Written only by the recording thread and read by getRecordTime from other threads, hence
	 * volatile.
	 */
	private volatile long recordedSamples;
	private volatile OnRecordVolumeListener onRecordVolumeListener;

	public SpeexRecorder(String fileName) throws IOException {
		this.fileName = fileName;
		this.file = new RandomAccessFile(fileName, "rw");
		// Discards any old content before the placeholder header. An unfinished file therefore
		// claims 0 data bytes, and SpeexPlayer's min(size, remaining) plays nothing from it.
		file.setLength(0);
		writeWavHeader(0);
	}

	@Override
	public void run() {
		AudioRecord audioRecord = null;
		try {
			// On timeout or an early stop, return still passes through finally, so the file gets a
			// valid empty header and exitThread becomes true.
			if (!waitForStart()) {
				return;
			}
			int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minBufferSize, FRAME_SAMPLES * 2 * 2));
			audioRecord.startRecording();

			short[] frame = new short[FRAME_SAMPLES];
			byte[] bytes = new byte[FRAME_SAMPLES * 2];
			long startNanos = System.nanoTime();
			int lastSecond = 0;
			while (isRecording) {
				int read = audioRecord.read(frame, 0, FRAME_SAMPLES);
				// Negative values are AudioRecord error codes and end the recording; 0 means no
				// data yet.
				if (read < 0) {
					Log.e(TAG, "AudioRecord read error:" + read);
					break;
				}
				if (read == 0) {
					continue;
				}
				double sum = 0;
				for (int i = 0; i < read; i++) {
					// Splits each sample into low byte then high byte, which is WAV's
					// little-endian order.
					bytes[i * 2] = (byte) frame[i];
					bytes[i * 2 + 1] = (byte) (frame[i] >> 8);
					sum += (double) frame[i] * frame[i];
				}
				file.write(bytes, 0, read * 2);
				recordedSamples += read;
				double meanSquare = sum / read;
				// Converts mean square to decibels. A steady amplitude of 100 gives 10 *
				// log10(10000) = 40 dB; full scale 32767 gives about 90.3 dB. At or below 1 it
				// reports 0, which avoids log10(0) being negative infinity.
				postVolume(meanSquare > 1 ? 10 * Math.log10(meanSquare) : 0);
				// For example, 8800 samples gives second 1; each whole second is posted once, when
				// it first changes.
				int second = (int) (recordedSamples / SAMPLE_RATE);
				if (second != lastSecond) {
					lastSecond = second;
					postDuration(second);
				}
				keepRealTime(startNanos);
			}
		} catch (Exception e) {
			Log.e(TAG, "record error", e);
		} finally {
			if (audioRecord != null) {
				try {
					// stop is only called while recording, since the read loop may have ended in
					// any state.
					if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						audioRecord.stop();
					}
				} catch (IllegalStateException e) {
					Log.e(TAG, "stop record error", e);
				}
				audioRecord.release();
			}
			try {
				// A 3 s recording writes 24000 samples, which is 48000 data bytes, into the
				// header.
				writeWavHeader(recordedSamples * 2);
				file.close();
			} catch (IOException e) {
				Log.e(TAG, "close file error", e);
			}
			// Set after the file is closed, so a caller polling isExitThread can safely open the
			// file.
			exitThread = true;
		}
	}

	private boolean waitForStart() throws InterruptedException {
		// Uses a fixed deadline so spurious or early wakeups do not extend the 2000 ms limit.
		long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
		synchronized (lock) {
			while (!isRecording && !stopRequested) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				lock.wait(left);
			}
		}
		// Returns false when the wait ended through setRecording(false).
		return isRecording;
	}

	/**
	 * 麦克风的 read 本身按实时返回；若数据源返回得比实时快，则等到墙钟追上，录音时长始终等于实际经过的时间。
	 */
	private void keepRealTime(long startNanos) throws InterruptedException {
		// For example, 1600 samples recorded is 200 ms; with 150 ms elapsed it sleeps 50 ms.
		long recordedMs = recordedSamples * 1000 / SAMPLE_RATE;
		long elapsedMs = (System.nanoTime() - startNanos) / 1000000;
		if (recordedMs > elapsedMs) {
			Thread.sleep(recordedMs - elapsedMs);
		}
	}

	/**
	 * Sizes are filled in from dataSize: 48000 data bytes put 48036 at offset 4 and 48000 at
	 * offset 40. The byte rate is 16000 and each frame is 2 bytes. Afterwards the pointer returns
	 * to where it was, but never below 44. The constructor's call therefore leaves it at the start
	 * of the sample data, and later calls leave it at the end of the data.
	 */
	private void writeWavHeader(long dataSize) throws IOException {
		byte[] header = new byte[WAV_HEADER_SIZE];
		putAscii(header, 0, "RIFF");
		putInt(header, 4, (int) (dataSize + WAV_HEADER_SIZE - 8));
		putAscii(header, 8, "WAVE");
		putAscii(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1);				// PCM
		putShort(header, 22, 1);				// 单声道
		putInt(header, 24, SAMPLE_RATE);
		putInt(header, 28, SAMPLE_RATE * 2);	// 每秒字节数
		putShort(header, 32, 2);				// 每帧字节数
		putShort(header, 34, 16);				// 位深
		putAscii(header, 36, "data");
		putInt(header, 40, (int) dataSize);
		long position = file.getFilePointer();
		file.seek(0);
		file.write(header);
		file.seek(Math.max(position, WAV_HEADER_SIZE));
	}

	private static void putAscii(byte[] b, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			// Keeps only the low byte of each char, so this is only meaningful for ASCII tags.
			b[offset + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int offset, int v) {
		// Least significant byte first, matching WAV's little-endian fields.
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
		b[offset + 2] = (byte) (v >> 16);
		b[offset + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int offset, int v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
	}

	private void postVolume(final double volume) {
		// One post per 100 ms frame; the listener is read when the post runs, so one set to null
		// by then receives nothing.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnRecordVolumeListener listener = onRecordVolumeListener;
				if (listener != null) {
					listener.onRecordVolume(volume);
				}
			}
		});
	}

	private void postDuration(final int second) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnRecordVolumeListener listener = onRecordVolumeListener;
				if (listener != null) {
					listener.onRecordDuration(second);
				}
			}
		});
	}

	public void setRecording(boolean isRecording) {
		// true wakes a waiting thread. false also sets stopRequested, so a thread still waiting
		// exits without recording and a running loop ends after its current frame. Calling true
		// after the thread has given up has no effect.
		synchronized (lock) {
			this.isRecording = isRecording;
			if (!isRecording) {
				stopRequested = true;
			}
			lock.notifyAll();
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	/** run() 已结束、文件已写完 */
	public boolean isExitThread() {
		return exitThread;
	}

	/** 已录制的整秒数 */
	public int getRecordTime() {
		// Truncates to whole seconds: 8800 samples returns 1.
		return (int) (recordedSamples / SAMPLE_RATE);
	}

	public String getFileName() {
		return fileName;
	}

	public void setOnRecordVolumeListener(OnRecordVolumeListener onRecordVolumeListener) {
		this.onRecordVolumeListener = onRecordVolumeListener;
	}

	public interface OnRecordVolumeListener {
		void onRecordVolume(double volume);

		void onRecordDuration(int second);
	}
}
