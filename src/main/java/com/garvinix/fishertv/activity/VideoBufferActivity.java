/*
 * Plays a live TV channel full-screen with the Vitamio VideoView and fails over between the
 * channel's stream addresses. onCreate reads the intent extras type, tv_name and index. It loads
 * the address list through Global.GetTVAdress and starts playback via SetRout. SetRout arms a
 * 10-second message on mPlayHandle; a successful prepare cancels it, while the timeout or a player
 * error moves currentIndex to the next address, wrapping modulo the list size. The fields
 * tvsourceList, index and currentIndex are the state shared by SetRout, both failover paths and
 * the channel and route lists. Overlay panels show the time, the current and next programme,
 * volume, screen-size, play and favourite controls, plus a category search for switching channels.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.helper.KeyManager;
import com.garvinix.fishertv.model.ProgrameTimeModel;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.service.DBServices;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.R;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own info, buffering-update and click listener; the play, voice, screen, left and
 * right buttons route to onClick.
 */
public class VideoBufferActivity extends Activity implements OnInfoListener,OnBufferingUpdateListener,OnClickListener {

	MediaController controller;

	private VideoView mVideoView;
	private Uri uri;

	/**
	 * True only while playback was paused by a buffering-start event, so buffering-end resumes
	 * only what that event paused.
	 */
	private boolean isStart;
	ProgressBar pb;
	TextView downloadRateView, loadRateView;

	protected static final int VIDEO_CONTROL = 1;

	
	private RelativeLayout lytStatue;
	private LinearLayout lytSearch;
	private Button btn_voice;
	private boolean isVoiceOn=true;
	private Button btn_screen;
	private SeekBar mVoiceProgress;
	private Button btn_paly;
	private Button btnCollect;
	private Button btnList;
	private Boolean isplay=true;
	private RelativeLayout rlOne;
	private RelativeLayout rlTwo;
	private RelativeLayout rlplayControl;
	private TextView txtCurrentTime;
	private EditText etSearch;
	private Button btn_left;
	private Button btn_right;
	private String tv_name;
	/**
	 * Position in tvsourceList where the current channel's failover cycle began; reaching it again
	 * means every address has been tried.
	 */
	private int index;
	private TextView txtOnshow;
	private TextView txtnextshow;
	private ListView lvRoutList;
	private ListView lvProgram;
	private TextView txt_currentconnect_rout;
	private TextView txt_mediatv_name;
	private List<String> tvnameList;
	private List<TVAdressModel> tvsourceList;
	private DBServices service;

	/**
	 * Message code shared by mHandler, mPlayHandle and currentconnect_routHandler; each handler
	 * gives it its own meaning.
	 */
	final int FADE_OUT=1;
	private long timeout=3000;
	private boolean IsShow=true;
	/**
	 * Category index into KeyManager.tv_types; the value 8 makes the search list the user's
	 * favourites instead of a category.
	 */
	private int type=8;
	/**
	 * Incremented on each screen-button press and used modulo 3 as the VideoView layout mode, so
	 * the first press gives mode 0.
	 */
	private int screensize=2;
	private AudioManager mAM;
	private LinearLayout lytrout;
	LinearLayout rlroutList;
	private Button btn_rout;
	/**
	 * Position in tvsourceList of the address now playing or connecting.
	 */
	private int currentIndex;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(com.gqsjdszb.tv.R.layout.videobuffer);
		// If Vitamio's native libraries are not ready, onCreate stops here and none of the views,
		// listeners or fields below are set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
       
		// getExtras() is used without a null check, so the launching intent must carry type,
		// tv_name and index.
		type =  this.getIntent().getExtras().getInt("type");

		lytStatue = (RelativeLayout) findViewById(com.gqsjdszb.tv.R.id.lytStatue);
		rlOne = (RelativeLayout) findViewById(com.gqsjdszb.tv.R.id.rlOne);
		rlTwo = (RelativeLayout) findViewById(com.gqsjdszb.tv.R.id.rlTwo);
		rlplayControl = (RelativeLayout) findViewById(com.gqsjdszb.tv.R.id.rlplayControl);
		txtOnshow = (TextView) findViewById(com.gqsjdszb.tv.R.id.txtOnshow);
		txtnextshow = (TextView) findViewById(com.gqsjdszb.tv.R.id.txtnextshow);
		txtCurrentTime = (TextView) findViewById(com.gqsjdszb.tv.R.id.txtCurrentTime);
		txt_mediatv_name = (TextView) findViewById(com.gqsjdszb.tv.R.id.txt_mediatv_name);
		txt_currentconnect_rout = (TextView) findViewById(com.gqsjdszb.tv.R.id.txt_currentconnect_rout);
		lytSearch = (LinearLayout) findViewById(com.gqsjdszb.tv.R.id.lytSearch);
		btn_left = (Button) findViewById(com.gqsjdszb.tv.R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(com.gqsjdszb.tv.R.id.btn_right);
		btn_right.setOnClickListener(this);
		etSearch = (EditText) findViewById(com.gqsjdszb.tv.R.id.etSearch);
		etSearch.setHint(KeyManager.tv_types[type]);
		this.mAM = ((AudioManager)getSystemService(AUDIO_SERVICE));
		lytrout = (LinearLayout) findViewById(com.gqsjdszb.tv.R.id.lytrout);
		lvRoutList = (ListView) findViewById(com.gqsjdszb.tv.R.id.lvRoutList);
		// Only a first listener: every SetRout call replaces it with one that switches to the
		// tapped route.
		lvRoutList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
				SetRout(tvsourceList, index, currentIndex);
				show();
			}
		});
		
		lvProgram = (ListView) findViewById(com.gqsjdszb.tv.R.id.lvProgram);
		lvProgram.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
				// Picking a channel from the search results restarts failover at address 0 of that
				// channel's list.
				tv_name = tvnameList.get(itemIndex);
				index = 0;
				currentIndex = 0;
				tvsourceList = Global.GetTVAdress(tv_name, service);
				SetRout(tvsourceList, index, currentIndex);
				show();
				SetBtnCollectStatu(tv_name);
			}
		});
		// Created before the GetTVAdress call below, which takes it as an argument.
		service = new DBServices(this);
		etSearch.addTextChangedListener(searchTextviewWatcher);

		tv_name = this.getIntent().getExtras().getString("tv_name").trim();
		index =  this.getIntent().getExtras().getInt("index");
		// Playback starts at the address passed in, so failover wraps around to it after trying
		// the others.
		currentIndex = index;
		
		tvsourceList = Global.GetTVAdress(tv_name, service);

		mVideoView = (VideoView) findViewById(com.gqsjdszb.tv.R.id.buffer);

		pb = (ProgressBar) findViewById(com.gqsjdszb.tv.R.id.probar);
		mVideoView.setVideoLayout(screensize, 0);

		// A portrait start requests landscape, which can make Android recreate the activity and
		// run onCreate again.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		downloadRateView = (TextView) findViewById(com.gqsjdszb.tv.R.id.download_rate);
		loadRateView = (TextView) findViewById(com.gqsjdszb.tv.R.id.load_rate);

		controller = new MediaController(this);
		
		SetRout(tvsourceList, index, currentIndex);
		
		

		mVideoView.setMediaController(controller);

		mVideoView.requestFocus();

		// listen for information from media player

		mVideoView.setOnInfoListener(this);

		mVideoView.setOnBufferingUpdateListener(this);

		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Resets the playback speed to normal each time a newly set URI finishes
				// preparing.
				mediaPlayer.setPlaybackSpeed(1.0f);
				// A successful prepare cancels the 10-second failover for this address.
				mPlayHandle.removeMessages(FADE_OUT);
				// Hides the "connecting" label that SetRout showed for this address.
				txt_currentconnect_rout.setVisibility(View.GONE);
			}
		});
		
		
		
		mVideoView.setOnErrorListener(errorListener);
		mVideoView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				show();
				return false;
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				System.out.println("完成了哦:");
			}
		});
		 this.btn_voice = ((Button)findViewById(com.gqsjdszb.tv.R.id.btn_voice));
		 btn_voice.setOnClickListener(this);
	    this.btn_screen = ((Button)findViewById(com.gqsjdszb.tv.R.id.btn_screen));
	    btn_screen.setOnClickListener(this);
	    this.btnList = ((Button)findViewById(com.gqsjdszb.tv.R.id.btnList));
	    btnList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lytSearch.setVisibility(View.VISIBLE);
				etSearch.setText("");
			}
		});
	    btn_paly = (Button)findViewById(com.gqsjdszb.tv.R.id.btn_paly);
	    btn_paly.setOnClickListener(this);
	    this.btnCollect = ((Button)findViewById(com.gqsjdszb.tv.R.id.btnCollect));
	    SetBtnCollectStatu(tv_name);
	    
	    btnCollect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the channel in the database favourites, shows a toast, then refreshes
				// the heart icon.
				if (!service.IsTVExistCollect(tv_name)) {
					service.AddCollectTV(tv_name);
					Toast.makeText(VideoBufferActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
				else {
					service.DeleteCollectTV(tv_name);
					Toast.makeText(VideoBufferActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
				}
				
				SetBtnCollectStatu(tv_name);
			}
		});
	    
	    mVoiceProgress = ((SeekBar) findViewById(com.gqsjdszb.tv.R.id.mediacontroller_voicebar));
	    // Guarded because the layout may lack the volume bar; the bar's range is set to the music
	    // stream's maximum, so progress equals volume.
	    if (mVoiceProgress != null)
	    {
	      mVoiceProgress.setOnSeekBarChangeListener(mVoiceListener);
	      mVoiceProgress.setThumbOffset(1);
	      int mMaxVoice = this.mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	      mVoiceProgress.setMax(mMaxVoice);
	      int voice = this.mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
	      mVoiceProgress.setProgress(voice);
	    }
	    
		show();
		MyApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Reads the field tv_name rather than its argument; every caller here passes tv_name, so the
	 * two agree.
	 */
	private void SetBtnCollectStatu(String tvname) {
		if (Global.collectionNames.contains(tv_name)) {
			btnCollect.setBackgroundResource(com.gqsjdszb.tv.R.drawable.heart);
		}
		else {
			btnCollect.setBackgroundResource(com.gqsjdszb.tv.R.drawable.heart_gray);
		}
	}
	
	/**
	 * On FADE_OUT hides the two info rows, the play controls and the route panel, and clears
	 * IsShow.
	 */
	private Handler mHandler = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	        switch (msg.what) {
	        case FADE_OUT:
	        	rlOne.setVisibility(View.GONE);
	        	rlTwo.setVisibility(View.GONE);
	        	rlplayControl.setVisibility(View.GONE);
	        	lytrout.setVisibility(View.GONE);
	        	IsShow=false;
	            break;
	        default:
	            break;
	        }
	    }
	    
	    
	};
	
	 /**
	  * Timeout half of failover: each FADE_OUT advances to the next address. With 3 addresses and
	  * index 1 it tries 1, then 2, then 0, and on returning to 1 it stops and shows a can't-play
	  * message instead of looping.
	  */
	 private Handler mPlayHandle = new Handler(){
		    public void handleMessage(android.os.Message msg) {
		        switch (msg.what) {
		        case FADE_OUT:
		        	currentIndex= currentIndex+ 1;
					currentIndex=	currentIndex% tvsourceList.size();
					if (currentIndex == index) {
						mPlayHandle.removeMessages(FADE_OUT);
						txt_currentconnect_rout.setText("抱歉，该节目无法播放,您可以在网络视频搜素直接播放");
					}
					else {
						// SetRout re-arms the 10-second timer, so the cycle continues until
						// prepare succeeds or the list wraps.
						SetRout(tvsourceList, index, currentIndex);
					}
		            break;
		        default:
		            break;
		        }
		    }
		 };
		 
		 /**
		  * Hides the route-status label when it gets FADE_OUT; SetRout drops any such pending
		  * message before showing the label again.
		  */
		 private Handler currentconnect_routHandler = new Handler(){
			    public void handleMessage(android.os.Message msg) {
			        switch (msg.what) {
			        case FADE_OUT:
			        	txt_currentconnect_rout.setVisibility(View.GONE);
			            break;
			        default:
			            break;
			        }
			    }
			 };
			 
			 /**
			  * Parameters shadow the fields of the same names; tvsourceList must hold an element
			  * at currentIndex, or get() throws.
			  */
			 private void SetRout(final List<TVAdressModel> tvsourceList,final int index,final int currentIndex) {
					 uri = Uri.parse(tvsourceList.get(currentIndex).url);
					// Cancels any pending failover and label-hide first, so only the new address's
					// timer is live.
					mPlayHandle.removeMessages(FADE_OUT);
				 	currentconnect_routHandler.removeMessages(FADE_OUT);
				 	// The displayed route number is one-based: currentIndex 0 shows as 1.
				 	txt_currentconnect_rout.setText("正在连接"+Global.addressName+(currentIndex+1));
					txt_currentconnect_rout.setVisibility(View.VISIBLE);
					
					// Switching the URI restarts loading; the message sent next arms the 10-second
					// failover that onPrepared cancels.
					mVideoView.setVideoURI(uri);
					//10秒后还没有播放成功，则换下个地址
					mPlayHandle.sendMessageDelayed(mPlayHandle.obtainMessage(FADE_OUT),10*1000);
					//设置路线列表
					VideoBufferActivity.this.tvsourceList = tvsourceList;
					// These assignments, together with the one just above, go through
					// VideoBufferActivity.this, because the bare names refer to the parameters;
					// the timeout and error handlers read these fields.
					VideoBufferActivity.this.index = index;
					VideoBufferActivity.this.currentIndex = currentIndex;
					RoutLineListListAdapter routAdapter = new RoutLineListListAdapter(VideoBufferActivity.this, tvsourceList, currentIndex);
					lvRoutList.setAdapter(routAdapter);
					// The new listener captures this call's list and start index, so tapping a
					// route keeps the cycle's starting point and changes only the address in use.
					lvRoutList.setOnItemClickListener(new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
							SetRout(tvsourceList, index, itemIndex);
							show();
						}
					});
					
						
			 }
			 
			 /**
			  * Toggles the status panel. The programme info is refreshed in both branches, so the
			  * panel shows it current.
			  */
			 private void show() {
				 // Marks the overlay as shown; mHandler's FADE_OUT is what clears this flag.
				 IsShow=true;
				 if (lytStatue.getVisibility()==View.VISIBLE) {
					lytStatue.setVisibility(View.GONE);
					InitStatue();
				 	}
				 else {
					 lytStatue.setVisibility(View.VISIBLE);
					 InitStatue();
				}
			}
			
			/**
			 * 搜索框控制事件
			 */
			private TextWatcher searchTextviewWatcher = new TextWatcher(){
				

				public void onTextChanged(CharSequence s, int start, int before,int count) {
					// Type 8 searches favourites by name; any other type filters channels by that
					// category's key list. Every keystroke queries the database again and rebuilds
					// the adapter.
					if (type == 8) {
						tvnameList = service.GetCollectTVNames(etSearch.getText().toString().trim());
					}else {
						tvnameList = service.GetTVNames(0, KeyManager.GetTVKeyList(type), etSearch.getText().toString().trim(), "");
					}
					
					System.out.println("count:"+tvnameList.size());
					lvProgram.setAdapter(new ProgramListAdapter(VideoBufferActivity.this, tvnameList));
				}
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				public void afterTextChanged(Editable s) {
				}
			};
			private MediaPlayer.OnErrorListener errorListener = new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					// Error half of failover, with the same modulo step as mPlayHandle; returning
					// true tells the player the error was handled.
					currentIndex= currentIndex+ 1;
					currentIndex=	currentIndex% tvsourceList.size();
					// When every address has failed, it plays a fallback stream instead of showing
					// a message.
					if (currentIndex == index) {
						mPlayHandle.removeMessages(FADE_OUT);
						// Picks one of the first ten entries of Global.ykidArray (0–9), so that
						// array needs at least ten elements.
						int ykindex = new Random().nextInt(10);
						String urlFormat = "http://v.youku.com/player/getRealM3U8/vid/%s/type/%s/ts/%s/useKeyframe/0/video.m3u8";
						String timeString = String.valueOf(new Date().getTime());
						
						// Drops the last three digits of the millisecond clock, giving whole
						// seconds: "1234567890123" becomes "1234567890".
						timeString = timeString.substring(0, timeString.length()-3);
						String path = String.format(urlFormat, Global.ykidArray[ykindex],"flv",timeString);
						uri = Uri.parse(path);
						mVideoView.setVideoURI(uri);
					}
					else {
						SetRout(tvsourceList, index, currentIndex);
					}
					
					return true;
				}
			};

			/**
			 * 音量条监听
			 */
			private OnSeekBarChangeListener mVoiceListener = new OnSeekBarChangeListener()
			{
			      public void onStartTrackingTouch(SeekBar bar)
			      {
			      }

			      public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
			      {
			      }

			      public void onStopTrackingTouch(SeekBar bar)
			      {
			        // Runs only when the drag ends, so volume changes once per gesture rather than
			        // on every progress step.
			        int max = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			        // Scales bar position to stream volume. onCreate sets the bar's max to the
			        // stream max, so this is normally 1:1, e.g. max 15 and progress 7 give 7.
			        int index = bar.getProgress() * max / bar.getMax();
			        // Sets the "on" icon when the level is above zero but leaves isVoiceOn
			        // unchanged.
			        if (index > 0)
			          btn_voice.setBackgroundResource(R.drawable.voice_on);
			        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
			      }
		};
	
			
			
			/**
			 * Fills the status panel from the first address's tv_key and the weekday, so every
			 * address of a channel shares one programme table.
			 */
			private void InitStatue() {
				txtCurrentTime.setText(HtmlHelper.DateToYYYYMMDDHHMMStr(HtmlHelper.GetCurrentDate()));
				txt_mediatv_name.setText(tv_name);
				
				// Clears both labels for a channel with no key, but still goes on to build a
				// lookup key from it.
				if (tvsourceList.get(0).tv_key.equals("")) {
					txtOnshow.setText("");
					txtnextshow.setText("");
				}
				
				// Cache key is the tv_key, a hyphen, "w" and the weekday plus one;
				// HtmlHelper.getCurrentWeek() returning 2 gives the suffix "-w3".
				String tvProgramKey = tvsourceList.get(0).tv_key+"-"+"w"+(HtmlHelper.getCurrentWeek()+1);
				List<ProgrameTimeModel> list;
				//如果内存中已存在当前传入的节目单表，则读取
				if(Global.tvProgramMap.containsKey(tvProgramKey)){
					{
						list = Global.tvProgramMap.get(tvProgramKey);
						// A result of -1 means no programme in the list matches the current time,
						// so both labels are cleared.
						int currentShowindex= HtmlHelper.GetOnShowingProgrameIndex(list);
						
								if (currentShowindex == -1) {
									txtOnshow.setText("");
								}else {
									txtOnshow.setText("正在播放:"+list.get(currentShowindex).program);
								}
								if (currentShowindex == -1) {
									txtnextshow.setText("");
								}else {
									// The next programme is the following list entry; at the last
									// entry the "coming up" label stays empty.
									int newShowindex =currentShowindex+ 1;
									if (newShowindex >=list.size()) {
										txtnextshow.setText("");
									}else {
										txtnextshow.setText("即将播放:"+list.get(newShowindex).program);
									}
								}
								return;
					}
				}else {
					//如果没有，重新获取最新的数据
					Thread threadProgram = new Thread(new Runnable() {
						
						// Fetches in the background and only fills Global.tvProgramMap; the labels
						// show the data on a later show() call, which finds the key cached.
						public void run() {
							try {
								String date = "w"+(HtmlHelper.getCurrentWeek()+1);
								if(Global.tvProgramMap.containsKey(tvsourceList.get(0).tv_key+"-"+date)){
									List<ProgrameTimeModel>  list= Global.tvProgramMap.get(tvsourceList.get(0).tv_key+"-"+date);
								}
								else{
									List<ProgrameTimeModel> list = HtmlHelper.GetProgrameModelList(tvsourceList.get(0).tv_key, date, HtmlHelper.GetCurrentDate());
									//读取到相关信息后。先判断当前表是否已填满，再判断当前节目表是否已存在。如果不存在则加入map
									if ((list!=null)&&(list.size()!=0)) {
										// Checks again before put, since another thread may have
										// stored this key during the fetch; empty or null results
										// are not cached, so a later show() fetches again.
										if ((!(Global.tvProgramMap.containsKey(tvsourceList.get(0).tv_key+"-"+date)))) {
											Global.tvProgramMap.put(tvsourceList.get(0).tv_key+"-"+date,list);
										}
									}
								}
							} catch (Exception e) {
							}
						}
					});
					// Fetch errors are swallowed inside run, leaving the map unchanged.
					threadProgram.start();
				}
			}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses and shows the progress bar and rate labels only if playback was running.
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
			// The rate arrives in the event's extra argument and is shown with a kb/s suffix.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");
	}

	public void onClick(View v) {
		// Category buttons cycle through the first tv_types.length minus 2 types. With 10 types
		// that is 8, so left from 0 gives 7 and right from 7 gives 0.
		int totalTypes = KeyManager.tv_types.length-2;
		switch (v.getId()) {
		case com.gqsjdszb.tv.R.id.btn_voice:
			// Muting sets the stream to zero; unmuting restores the level from the volume bar's
			// position scaled to the stream maximum.
			if(this.isVoiceOn==true){
				this.isVoiceOn=false;
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				btn_voice.setBackgroundResource(R.drawable.voice_off);
			}else{
				this.isVoiceOn=true;
				int max = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        int index = this.mVoiceProgress.getProgress() * max / this.mVoiceProgress.getMax();
		        btn_voice.setBackgroundResource(R.drawable.voice_on);
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
				
			}
			break;
		case com.gqsjdszb.tv.R.id.btn_screen:
			// The layout mode cycles 0, 1, 2 from the starting value of 2.
			screensize+=1;
			mVideoView.setVideoLayout(screensize%3, 0);
			
			
			break;
		case com.gqsjdszb.tv.R.id.btn_paly:
			// Each branch breaks on its own, so control never falls through into the left-button
			// case.
			if(mVideoView.isPlaying()){
				mVideoView.pause();
				btn_paly.setBackgroundResource(com.gqsjdszb.tv.R.drawable.mediacontroller_play_button);
				break;
			}else 
			{
				mVideoView.start();
				btn_paly.setBackgroundResource(com.gqsjdszb.tv.R.drawable.mediacontroller_pause_button);
				break;
			}
		case com.gqsjdszb.tv.R.id.btn_left:
			type = (type + totalTypes-1)%totalTypes;
			// Category 6 is skipped: stepping left onto it lands on 5 instead, and stepping right
			// lands on 7. Starting from the favourites type 8 with 8 categories, left gives 7.
			if (type == 6) {
				type = 6 -1;
			}
			etSearch.setHint(KeyManager.tv_types[type]);
			etSearch.setText("");
			
			break;
		case com.gqsjdszb.tv.R.id.btn_right:
			type = (type + totalTypes +1)%totalTypes;
			if (type == 6) {
				type = 6+ 1;
			}
			etSearch.setHint(KeyManager.tv_types[type]);
			etSearch.setText("");
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Only the failover handler is cleared; messages for the other two handlers can still
		// arrive after destruction.
		super.onDestroy();
		// A failover still pending for a screen that is gone would switch its stream.
		mPlayHandle.removeMessages(FADE_OUT);
	}
}
