/*
 * Shows a full-screen welcome screen with a version label and stores the manifest's UMENG_CHANNEL
 * value in ADControl.Channel. It then splits an online config value into Global.anzhishualiang and
 * starts DownloadService. A worker thread fills the shared static state in HtmlHelper, ADControl
 * and Global: type arrays, the no-ad map, the update flag, favourite names, per-type counts and
 * huikanMap. When that thread ends it messages splashHandler, which opens MainActivity and closes
 * this screen, so MainActivity starts only after those statics are set.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gqsjdszb.tv.R;
import com.umeng.analytics.MobclickAgent;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.AndroidTool;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.helper.HuiKanHelper;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.service.DownloadService;

public class TV_EntryActivity extends Activity{
	private TextView txtversiton;
	private long exitTime = 0;
	DBServices service=null;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		getWindow().setFlags(//设置当前窗体为全屏显示
        		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		try {
			// The GET_META_DATA flag is what makes appInfo.metaData available to read the channel
			// entry from.
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ADControl.Channel=appInfo.metaData.getString("UMENG_CHANNEL");
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txtversiton=(TextView)findViewById(R.id.txtversiton);
		try {
			// The version is looked up by a fixed package name; if the lookup throws, the error is
			// only logged and the label keeps its layout text.
			txtversiton.setText("版本:"+AndroidTool.getVersionName(this, "com.gqsjdszb.tv"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// This must be assigned before jump(), because the worker thread reads the favourites and
		// type counts through it.
		service=new DBServices(this);
		
		MobclickAgent.updateOnlineConfig( this );
		
		MyApplication.getInstance().addActivity(this);
		
		jump();
	}
	
	void jump()
	{
		//先从在线配置获得安智刷量
		String anzhishualiang="";
		// Makes up to ten attempts and stops at the first non-empty value; if all ten come back
		// empty, nothing is added below.
		for (int i = 0; i <10; i++)
		{   
			MobclickAgent.updateOnlineConfig( this );
			anzhishualiang=MobclickAgent.getConfigParams(this,"anzhishualiang");
			
			if(!anzhishualiang.equals(""))
			{
				break;
			}
		}
		if(!anzhishualiang.equals(""))
		{
			// A value such as "a,b" adds "a" and then "b", in the order they appear.
			for(String item:anzhishualiang.split(","))
			{
				Global.anzhishualiang.add(item);
			}
		}
		   
		//启动下载服务
		Intent intent1=new Intent(this,DownloadService.class);
		// DownloadService receives the "action" extra with the value 100.
		intent1.putExtra("action",100);
		this.startService(intent1);
		// Database reads and config setup run off the UI thread, in this order, and the splash
		// handler is signalled only at the end.
		Thread uploadthread=new Thread(new Runnable(){
		@Override 
		public void run() { 
			HtmlHelper.vediotypes=HtmlHelper.vediotypeStr.split(",");
			HtmlHelper.programtypes=HtmlHelper.programtypeStr.split(",");
			//添加不需要出现广告的频道
			ADControl.noaddMap=ADControl.GetNoaddMap(TV_EntryActivity.this);
			//是否需要更新本地节目数据
			ADControl.needUpdate=ADControl.IsNeedUpdate(TV_EntryActivity.this);
			//获得收藏节目的植
			Global.collectionNames=service.GetCollectTVNames();
			//获得各类型下的节目数量
			Global.positonTVCountArray=Global.GetTVCountMap(service);
			
			//初始化yugao节目列表
			for(int i=0;i<HuiKanHelper.huikanYUGAOArray.length;i++)
			{
				// Each entry is "key,value" and is stored both under the full key and under the
				// key's first space-separated word; for example, "A B,v" maps both "A B" and "A"
				// to v. Existing keys are never overwritten, so the earliest entry wins.
				String[] huikankey=HuiKanHelper.huikanYUGAOArray[i].split(",");
				String huikansubkey=huikankey[0].split(" ")[0].trim();
				if(!Global.huikanMap.containsKey(huikankey[0]))
				{
					Global.huikanMap.put(huikankey[0], huikankey[1]);
				}
				if(!Global.huikanMap.containsKey(huikansubkey))
				{
					Global.huikanMap.put(huikansubkey, huikankey[1]);
				}
			}
		    
			ADControl.InitUpdateProgramConfig(TV_EntryActivity.this);
			ADControl.InitADConfig(TV_EntryActivity.this);
			ADControl.GetShowADDuration(TV_EntryActivity.this);
			// Sent last, so the switch to MainActivity waits for every step above.
			Message msg = new Message();   
		    splashHandler.sendMessage(msg);  
			} });   
		uploadthread.start();
	
	}
	

	
	@Override    
	protected void onDestroy() {    
		super.onDestroy();    
	}
	
    //创建Handler对象  
    private Handler splashHandler = new Handler(){   
    	@Override
    	public void handleMessage(Message msg) {   
    	 Intent intent = new Intent(TV_EntryActivity.this,MainActivity.class);   
    	 TV_EntryActivity.this.startActivity(intent);      
    	 // Finishing removes the splash from the back stack, so Back from MainActivity does not
    	 // return here.
    	 TV_EntryActivity.this.finish();   
  
    	 super.handleMessage(msg);   
    	}   
    };       
}
