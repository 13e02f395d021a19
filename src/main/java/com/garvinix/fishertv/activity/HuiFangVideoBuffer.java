/*
 * Plays a recorded TV channel full-screen in landscape, starting at the channel key and Date
 * passed in the intent extras. HuiKanHelper.GetUrl turns that key and date into a stream URL. Each
 * time a piece finishes, the completion listener moves playdate five minutes ahead and loads the
 * next URL, so playback runs on from piece to piece. Buffering info events pause the video and
 * show the spinner and rate labels until buffering ends. onPause and onRestart save and restore
 * the position, and any player error shows a toast and closes the activity.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.helper.HuiKanHelper;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController_video;
import io.vov.vitamio.widget.YouKuVideoView;

import java.util.Date;

public class HuiFangVideoBuffer extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
	private YouKuVideoView mVideoView;

	TextView downloadRateView, loadRateView;
	private Date playdate;
	ProgressBar pb;

	private boolean isStart;
	private String tv_key;
	private Uri uri;

    /**
     * Position in milliseconds saved by onPause and sought back to by onRestart.
     */
    long currentposition;
    
	private String path = "";
    private MediaController_video controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Vitamio libraries are not ready this returns before any view or listener is set
		// up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.youkuvideobuffer);
		mVideoView = (YouKuVideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		mVideoView.setVideoLayout(2, 0);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		// Both extras must be present: "key" as a String and "playdate" as a Date, which is used
		// right away below.
		tv_key = this.getIntent().getExtras().getString("key");
		playdate = (Date)this.getIntent().getExtras().get("playdate");
        // Playback is handled as five-minute pieces, so minute % 5 is the offset into the current
        // piece.
        int minute = playdate.getMinutes();
        
		path = HuiKanHelper.GetUrl(tv_key, playdate);
		uri = Uri.parse(path);
		mVideoView.setVideoURI(uri);
        
        
        if(minute % 5 > 0)
        {
        	// For example, a playdate of 10:13 gives 13 % 5 = 3, so it seeks 180000 ms, three
        	// minutes into the piece. An offset of 0 starts the piece at its beginning.
        	mVideoView.seekTo(60000 * (minute % 5));
        }
        
        controller = new MediaController_video(this);
        mVideoView.setMediaController(controller);
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Moves on one piece, for example from 10:13 to 10:18. No seek is made here, so
				// each later piece plays from its start.
				playdate = HtmlHelper.MiniuteAdd(playdate, 5);
		        path = HuiKanHelper.GetUrl(tv_key, playdate);
		        uri = Uri.parse(path);
				mVideoView.setVideoURI(uri);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(HuiFangVideoBuffer.this, "当前节目无法回放该时段电视,请把时间调前!", Toast.LENGTH_LONG).show();
				HuiFangVideoBuffer.this.finish();
				// Returning true reports the error as handled after the activity is finished.
				return true;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses only if the video was playing. isStart records that this listener paused it,
			// so BUFFERING_END restarts only playback paused here.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				isStart = true;
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (isStart) {
				mVideoView.start();
				isStart = false;
				pb.setVisibility(View.GONE);
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// For this event extra carries the download rate, shown with a kb/s suffix.
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		// Reports every info code as handled, including codes that are ignored.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is how far buffering has got, shown in the load label.
		loadRateView.setText(percent + "%");
	}

    @Override
    protected void onResume() {
        super.onResume();

    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    	// onRestart runs only after onStop, so the seek happens only when the activity comes back
    	// from being hidden. It uses the position onPause stored.
    	mVideoView.seekTo(currentposition);
        mVideoView.start();
    }	  
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// The position is read before pause so that onRestart can resume from the same point.
		currentposition = mVideoView.getCurrentPosition();
		mVideoView.pause();
		super.onPause();
	}
}
