/*
 * Plays a downloaded video stored as several consecutive files as if it were one timeline, using
 * the Vitamio VideoView. The seek bar's range is the model's total seconds. setvideo loads the
 * file at index and then advances index, so while a file plays, index is one past it. A one-second
 * timer posts to handler, which adds the current file's position to the lengths of the earlier
 * files to move the bar and the time label, and dragging the bar maps the chosen second back to a
 * file and an offset. Each finished file loads the next, and buffering info pauses and resumes
 * playback while the progress views are shown.
 */
package com.garvinix.fishertv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.model.download.YouKuVideoDownloadModel;
import com.garvinix.fishertv.service.DBServices;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LocalVedioBuffer  extends Activity implements MediaPlayer.OnInfoListener,
 MediaPlayer.OnBufferingUpdateListener,View.OnClickListener
{
	  private String path = "";
	  private YouKuVideoDownloadModel downloadModel;
	  private Uri uri;
	  private   VideoView mVideoView;	  
	  private Button btn_screen;
	  private Button btn_paly;
	  
	  private MediaController controller; 
	  private Timer timer;
	  
	  private SeekBar mPlayProgress;
	  private TextView txtCurrentTime;
	  private TextView txtTotaltime;
	  private RelativeLayout lytStatue;
	  
	  /**
	   * Index of the next file setvideo will load; after a load, the playing file is at index-1.
	   */
	  int index = 0;
	  final int FADE_OUT = 1;
	  private long timeout = 3000;
	  private boolean IsShow = true;
	  /**
	   * Hides the status layout when the delayed FADE_OUT message posted by show arrives.
	   */
	  private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case FADE_OUT:
	                	lytStatue.setVisibility(View.GONE);
	                    IsShow = false;
	                    break;
	            }
	        }
	    };
	    
	    /**
	     * Runs on the timer's own thread, so it only posts a message and handler does the UI work.
	     * Updates are skipped while isDraging is set, which covers both a user drag and the gap
	     * between loading a file and its onPrepared.
	     */
	    TimerTask task = new TimerTask() {  
		    @Override  
		    public void run() {   
		 	
		        Message message = new Message();      
		        message.what = 1;       
		        if(!isDraging)
		        handler.sendMessage(message);    
		    }  
		
		};  
		 
		final Handler handler = new Handler()
		{

			 public void handleMessage(Message msg) {     
				 switch (msg.what) {    
				    case 1: 
				    	// total elapsed seconds = position in the current file plus the lengths of the files before it
				    	int currentSecond = (int) (mVideoView.getCurrentPosition()/1000);
				    	// Sums files 0 to index-2, which are all the files before the playing one.
				    	// Example: with lengths 100, 200 and 150, the second file playing (index
				    	// 2) at 30 s gives 30+100 = 130.
				    	for(int i = 0;i<index-1;i++)
				    			currentSecond+= downloadModel.videoFileList.get(i).seconds;
				    	
				    	mPlayProgress.setProgress(currentSecond);
				    	txtCurrentTime.setText(GetTimeStr(currentSecond));
				   		  
				    	break;    
				    }     
				    super.handleMessage(msg);    
			 } 
		};
	    
	  private SeekBar.OnSeekBarChangeListener mPlayListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
	
				isDraging = true;
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress,
					boolean frominput) {
				
				if (frominput) {
					    System.out.println("进度"+progress);
						// Example with file lengths 100, 200 and 150: progress 250 falls in file
						// 1, because 250 is not below 100 but is below 300.
						int newindex = GetNewCurrentIndex(progress);
						System.out.println("新的索引"+newindex);
						
						// Reloads only when the target file differs from the playing one
						// (index-1); setvideo then leaves index at newindex+1.
						if(newindex != index-1){
						index= newindex;
						setvideo();
						}

							mVideoView.start();
							// Offset inside the target file in milliseconds; for progress 250
							// above, this is (250-100)*1000.
							mVideoView.seekTo(GetNewCurrentVideoViewPosition(progress)*1000);
						
					
					
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				isDraging = false;
			}
		};	  
	  
	  void setvideo()
	  {
		  // Reaching the list size means every file has played, so nothing more is loaded.
		  if(index == downloadModel.videoFileList.size())
		  {
			  Toast.makeText(this, "该视频已经播放完毕", Toast.LENGTH_LONG).show();
		  }
		  else{
			  // Holds back timer updates until onPrepared clears the flag, so the bar does not
			  // jump while the new file has no valid position.
			  isDraging = true;
			  // The post-increment keeps index one past the file just loaded, which the timer and
			  // seek code depend on.
			  mVideoView.setVideoPath(downloadModel.videoFileList.get(index++).GetFilePath());
			  
		  }

		
	  }
	  
	  /**
	   * Restarts the hide countdown each time, so every touch keeps the status layout visible for
	   * another timeout milliseconds.
	   */
	  private void show() {
	        IsShow = true;
	        lytStatue.setVisibility(View.VISIBLE);
	        mHandler.removeMessages(FADE_OUT);
	        mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
	    }	
	  
	  
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without the Vitamio libraries, the activity returns before setting a layout or creating
        // the timer.
        if (!LibsChecker.checkVitamioLibs(this))
        {
        return;
        }
        else      
        {
        	requestWindowFeature(Window.FEATURE_NO_TITLE); 
          	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.localvideobuffer);
            
            lytStatue = (RelativeLayout)findViewById(R.id.lytStatue);
            txtCurrentTime = (TextView)findViewById(R.id.txtCurrentTime);
            txtTotaltime = (TextView)findViewById(R.id.txtTotaltime);
            
            mVideoView = (VideoView) findViewById(R.id.buffer);
            pb = (ProgressBar) findViewById(R.id.probar);
           
            // Starts in layout mode 2, the same value screensize starts from, so the first
            // screen-button press moves to mode 0.
            mVideoView.setVideoLayout(2, 0);
           
            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) 
            {  
            	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
            	}
            downloadRateView = (TextView) findViewById(R.id.download_rate);
            loadRateView = (TextView) findViewById(R.id.load_rate);
            String id = this.getIntent().getExtras().getString("id");
            int type = this.getIntent().getExtras().getInt("type");
            DBServices service = new DBServices(this);
            // Only the first matching download record is used; its file list and total seconds
            // drive the seek bar and the labels.
            downloadModel = service.GetKuVideoDownloadList(id, type).get(0);
            
            txtTotaltime.setText(GetTimeStr((int)downloadModel.totalseconds));
            
            controller = new MediaController(this);
            mVideoView.setMediaController(controller);
             
            mVideoView.requestFocus();
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            // Each finished file chains straight into the next one through setvideo.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {

				@Override
				public void onCompletion(MediaPlayer mp) {

					setvideo();
					
				}
              	
            });
            
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    
                		show();
                	
                    // Returning false lets the touch continue to the view's other handling after
                    // the status layout is shown.
                    return false;
                }
            });    
                    
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					
					
					// Any playback error shows a message and closes the activity.
					Toast.makeText(LocalVedioBuffer.this, "当前节目无法回放该时段电视,请把时间调前!", Toast.LENGTH_LONG).show();
			    	  
		              finish();
						return true;
				}
            	
            });
            
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

              
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackSpeed(1.0f);
                    // Re-enables the timer-driven progress updates that setvideo suspended.
                    isDraging = false;
                }
            });
       
            mPlayProgress = (SeekBar)findViewById(R.id.mediacontroller_voicebar);
           	
           	// The bar counts seconds across all files, not milliseconds of one file.
           	mPlayProgress.setMax((int)downloadModel.totalseconds);
           	mPlayProgress.setOnSeekBarChangeListener(mPlayListener);
           	
           	// Loads file 0 and moves index to 1.
           	setvideo();
            
           	btn_screen = (Button)findViewById(R.id.btn_screen);
            btn_screen.setOnClickListener(this);
            
            btn_paly = (Button)findViewById(R.id.btn_paly);
            btn_paly.setOnClickListener(this);
            
            timer = new Timer(true);
 			// The first tick comes after one second and then every second; the daemon timer is
 			// cancelled in onDestroy.
 			timer.schedule(task,1000, 1000);
        }
   
                   
    }
    
    /**
     * Formats seconds as [h:]mm:ss, with hours unpadded and shown only when nonzero. Example: 3725
     * gives 1, 2 and 5, so "1:02:05"; 65 gives "01:05".
     */
    String GetTimeStr(int Totalseconds)
    {
    	String ret = "";
    	
    	int hour = Totalseconds / 3600;
		
		int minute = (Totalseconds % 3600) / 60;
		
		int second = (Totalseconds % 3600) % 60;
		if (hour > 0) {
			ret += hour + ":";
		}

		if (minute < 10)
			ret += "0";
		ret += minute + ":";
		if (second < 10)
			ret += "0";
		ret += second;
    	
    	return ret;
    }
   
    
    ProgressBar pb;    
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            // Pauses only playback that was running, and isStart records this so that
            // BUFFERING_END resumes only what this code paused.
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
        	// extra carries the rate shown in kb/s.
        	downloadRateView.setText("" + extra + "kb/s" + "  ");
            break;
        }
        return true;
      }

      TextView downloadRateView, loadRateView;
      private boolean isStart;
      protected boolean isDraging;
	    
      @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        	loadRateView.setText(percent + "%");
        }
      
      @Override
      protected void onResume() {
              super.onResume();
      }     
      
      /**
       * Returns the first file whose running end time exceeds progress; a progress at or past the
       * total falls to the last file.
       */
      private int GetNewCurrentIndex(int progress)
      {
    	  int value = 0;
    	  int size = downloadModel.videoFileList.size();
    	  for(int i = 0;i<size;i++)
    	  {
    		  value += downloadModel.videoFileList.get(i).seconds;
    		  if(progress<value)
    		  {
    			  return i;
    		  }
    	  }
    	  
    	  return size -1;
      }
      
      /**
       * Subtracts the lengths of all files before the chosen one to get the seconds into that
       * file.
       */
      private int GetNewCurrentVideoViewPosition(int progress)
      {
    	  int currentindex = GetNewCurrentIndex(progress);
    	  int value = 0;
    	  for(int i = 0;i<currentindex;i++)
    	  {
    		  value += downloadModel.videoFileList.get(i).seconds;
    	
    	  }
    	  
    	  return progress -value;
      }
      
      @Override
      protected void onRestart() {
          super.onRestart(); 
          // Seeks back to the position saved in onPause before resuming playback.
          mVideoView.seekTo(currentposition);
          mVideoView.start();
      }
      
      @Override
      protected void onDestroy() {
    	  super.onDestroy();
    	  if (timer != null)
    		  timer.cancel();
      }

      @Override
      protected void onStop() {
    	  super.onStop();
    
    
           }
      
      @Override
      protected void onPause() {
    	  // The position is saved before pausing so onRestart can return to it.
    	  currentposition = mVideoView.getCurrentPosition();
    	  mVideoView.pause();
    	  super.onPause();
    
    
           }
      
      long currentposition;
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		
		case R.id.btn_paly:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				btn_paly.setBackgroundResource(R.drawable.mediacontroller_play_button);
			}
			else {
				mVideoView.start();
				btn_paly.setBackgroundResource(R.drawable.mediacontroller_pause_button);
			}
			break;
		case R.id.btn_screen:
			// screensize%3 cycles the layout through modes 0, 1 and 2, starting after the initial
			// mode 2.
			screensize++;
			mVideoView.setVideoLayout(screensize%3, 0);
			break;
		}
	}
	private int screensize = 2;
      
}
