/*
 * Plays a video full screen in landscape through the Vitamio video view, building an m3u8 playlist
 * request from the id and stream type passed in the intent. When the player reports a buffering
 * start, onInfo pauses playback and shows a progress bar plus download-rate and percent labels. At
 * the buffering end it resumes and hides them, and onBufferingUpdate keeps the percent label
 * current. The isStart flag links the two buffering events, so only a pause made here is undone.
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

import com.gqsjdszb.tv.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController_video;
import io.vov.vitamio.widget.YouKuVideoView;

import java.util.Date;

public class YouKuVideoBufferActivity extends Activity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    TextView downloadRateView, loadRateView;
    ProgressBar pb;
    /**
     * True only between a buffering start that paused playing video and the matching buffering
     * end.
     */
    private boolean isStart;
 
    private YouKuVideoView mVideoView;
    private String path = "";
    private Uri uri;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // When the Vitamio library check fails, setup stops here and no layout is set.
        if (!LibsChecker.checkVitamioLibs(this))
          return;
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.youkuvideobuffer);
        mVideoView = (YouKuVideoView) findViewById(R.id.buffer);
        pb = (ProgressBar) findViewById(R.id.probar);
 
        // video layout mode 2
        mVideoView.setVideoLayout(2, 0);
        // Landscape is requested only when the activity starts in portrait.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
 
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        // Both extras come from the video list's play dialog, which always puts id and playFlag.
        String id = getIntent().getExtras().getString("id");
 
        String playflag = getIntent().getExtras().getString("playFlag");
        
        System.out.println("playflag："+playflag);
        // The stream type hd is requested as flv; every other type passes through unchanged.
        if(playflag.equals("hd"))
        	playflag = "flv";
        // timestamp in seconds
        String timesString = String.valueOf(new Date().getTime());
        // Dropping the last three digits turns the millisecond time into whole seconds; 12345678
        // ms becomes 12345.
        timesString = timesString.substring(0,timesString.length() - 3);
        String formatString = "http://pl.youku.com/playlist/m3u8?ts=%s&keyframe=0&vid=%s&type=%s";
        // The format fills the timestamp, video id and stream type, in that order.
        path = String.format(formatString, timesString,id,playflag);
        uri = Uri.parse(path);
        
        mVideoView.setVideoURI(uri);
        mVideoView.setMediaController(new MediaController_video(this));
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mediaPlayer) {
            // Playback speed is set to normal once the media is prepared.
            mediaPlayer.setPlaybackSpeed(1.0f);
          }
        });
    }

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		 // Returns true for every info code, marking each as handled.
		 switch (what) {
         case MediaPlayer.MEDIA_INFO_BUFFERING_START:
           // Playback is paused only if video is already playing, so a buffering start before
           // playback leaves isStart false and the matching end starts nothing.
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
           // extra carries the download rate, shown with a kb/s suffix.
           downloadRateView.setText("" + extra + "kb/s" + "  ");
           break;
       }
       return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share reported by the player.
		loadRateView.setText(percent + "%");
	}
}
