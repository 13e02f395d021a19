// Stand-in for the Vitamio video view: it opens the given stream on a worker thread and reads it
// to its end, reporting prepared, buffering, completion or error; it decodes and draws nothing.
// While it fills its buffer (the first 64 KB, or the whole stream if shorter) it reports the info
// events MEDIA_INFO_BUFFERING_START, then MEDIA_INFO_DOWNLOAD_RATE_CHANGED with the kb/s of that
// read, then MEDIA_INFO_BUFFERING_END.
package io.vov.vitamio.widget;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {

	private static final int PREPARED = 0;
	private static final int BUFFERING = 1;
	private static final int COMPLETION = 2;
	private static final int ERROR = 3;
	private static final int BUFFER_BYTES = 64 * 1024;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	// Raised by each new stream; callbacks of an older stream are dropped.
	private volatile int mGeneration;
	private Uri mUri;
	private boolean mPlaying;
	private long mPosition;

	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		// Nothing is drawn, so the layout mode is not used.
	}

	public void setMediaController(MediaController controller) {
		// Nothing is drawn, so the controller is not shown.
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.fromFile(new File(path)));
	}

	public void setVideoURI(final Uri uri) {
		mUri = uri;
		mPlaying = false;
		mPosition = 0;
		final int generation = ++mGeneration;
		new Thread(new Runnable() {
			public void run() {
				readStream(uri, generation);
			}
		}).start();
	}

	public Uri getVideoURI() {
		return mUri;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void pause() {
		mPlaying = false;
	}

	public void start() {
		mPlaying = true;
	}

	public void seekTo(long ms) {
		mPosition = ms;
	}

	public long getCurrentPosition() {
		return mPosition;
	}

	// Worker thread: opens the stream, then reads it through without decoding.
	private void readStream(Uri uri, int generation) {
		InputStream in;
		long length;
		try {
			String scheme = uri.getScheme();
			if (scheme == null || "file".equals(scheme)) {
				File file = new File(uri.getPath());
				in = new FileInputStream(file);
				length = file.length();
			} else {
				URLConnection conn = new URL(uri.toString()).openConnection();
				in = conn.getInputStream();
				length = conn.getContentLengthLong();
			}
		} catch (IOException e) {
			post(generation, ERROR, 0);
			return;
		}
		post(generation, PREPARED, 0);
		post(generation, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		int event = COMPLETION;
		try {
			byte[] buf = new byte[8192];
			long start = System.currentTimeMillis();
			long read = 0;
			boolean filled = false;
			int percent = -1;
			int n;
			while (generation == mGeneration && (n = in.read(buf)) != -1) {
				read += n;
				if (length > 0 && (int) (read * 100 / length) != percent) {
					percent = (int) (read * 100 / length);
					post(generation, BUFFERING, percent);
				}
				if (!filled && read >= BUFFER_BYTES) {
					filled = true;
					bufferFilled(generation, read, start);
				}
			}
			if (!filled)
				bufferFilled(generation, read, start);
		} catch (IOException e) {
			event = ERROR;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		post(generation, event, 0);
	}

	private void bufferFilled(int generation, long read, long start) {
		long ms = Math.max(1, System.currentTimeMillis() - start);
		post(generation, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, (int) (read * 1000 / ms / 1024));
		post(generation, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
	}

	private void post(final int generation, final int event, final int value) {
		mHandler.post(new Runnable() {
			public void run() {
				if (generation == mGeneration)
					deliver(event, value);
			}
		});
	}

	// Main thread: the listeners are read here, so those set after setVideoURI are called too.
	private void deliver(int event, int value) {
		switch (event) {
		case PREPARED:
			mPlaying = true;
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mMediaPlayer);
			break;
		case BUFFERING:
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, value);
			break;
		case COMPLETION:
			mPlaying = false;
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mMediaPlayer);
			break;
		case ERROR:
			mPlaying = false;
			if (mOnErrorListener != null)
				mOnErrorListener.onError(mMediaPlayer, 1, 0);
			break;
		default:
			if (mOnInfoListener != null)
				mOnInfoListener.onInfo(mMediaPlayer, event, value);
		}
	}
}
