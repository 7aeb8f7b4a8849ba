package cn.com.tx.aus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.MessageAdapter;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab3MessageActivity extends BaseActivity implements View.OnClickListener{
	
	MessageAdapter adapter;
	
	/**
	 * True shows user chats; false shows system chats.
	 */
	boolean switcher = true;
	
	TextView title;
	ListView list;
	View back;
	
	View userLayout;
	TextView userTitle;
	TextView userNews;
	View userBottomLine;
	View sysLayout;
	TextView sysTitle;
	TextView sysNews;
	View sysBottomLine;

	ChatDao chatDao;
	
	Handler handler;
	
	List<ChatFo> userChats;
	List<ChatFo> sysChats;
	
	/**
	 * Unread totals, summed from each conversation's news count.
	 */
	int iUserNews = 0;
	int iSysNews = 0;
	
	View tipLayout;
	TextView tip;
	View tipCancle;
	boolean closeTip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aus_message);

		initView();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Chats and badges are reloaded each time the activity returns to the foreground.
		refreshData();
		refreshView();
	}
	private void initView(){
		title = (TextView)findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		list = (ListView) findViewById(R.id.list);
		userLayout = findViewById(R.id.userLayout);
		userTitle = (TextView)findViewById(R.id.userTitle);
		userNews = (TextView)findViewById(R.id.userNews);
		userBottomLine = findViewById(R.id.userBottomLine);
		sysLayout = findViewById(R.id.sysLayout);
		sysTitle = (TextView)findViewById(R.id.sysTitle);
		sysNews = (TextView)findViewById(R.id.sysNews);
		sysBottomLine = findViewById(R.id.sysBottomLine);
		tipLayout = findViewById(R.id.tipLayout);
		tip = (TextView)findViewById(R.id.tip);
		tipCancle = findViewById(R.id.tipCancle);
	}
	private void initData(){
		title.setText("私聊");
		back.setVisibility(View.GONE);
		userNews.setVisibility(View.INVISIBLE);
		sysNews.setVisibility(View.INVISIBLE);

		chatDao = new ChatDao(this);
		adapter =  new MessageAdapter(this,new ArrayList<ChatFo>());
		handler = new Handler(Looper.myLooper());
		list.setAdapter(adapter);
		list.setAlwaysDrawnWithCacheEnabled(true);
		list.setDrawingCacheEnabled(true);
		sysLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
        tipCancle.setOnClickListener(this);
	}

	@Override
	public void receiveMessage(Object message) {
		if(message instanceof ChatDo){
			// The update is posted to handler, which was created on the onCreate thread's looper.
			// The views are therefore changed on that thread, whichever thread delivers the
			// message.
			handler.post(new Runnable(){
				@Override
				public void run() {
					refreshData();
					refreshView();
				}
			});
		}
	}
	
	public void refreshView(){
		// userChats and sysChats stay null until a chat list has been read, and are
		// passed to the adapter as they are.
		if(switcher){
			adapter.setData(userChats);
			adapter.notifyDataSetChanged();
		}else{
			adapter.setData(sysChats);
			adapter.notifyDataSetChanged();
		}
		// A zero count hides the badge with GONE, while initData starts it as INVISIBLE.
		if(iSysNews > 0){
			sysNews.setText(iSysNews+"");
			sysNews.setVisibility(View.VISIBLE);
		}else{
			sysNews.setVisibility(View.GONE);
		}
		if(iUserNews > 0){
			userNews.setText(iUserNews+"");
			userNews.setVisibility(View.VISIBLE);
		}else{
			userNews.setVisibility(View.GONE);
		}
	}
	
	public void refreshData(){
    	List<ChatFo> fos = chatDao.getChatFos();
    	Log.i("tab3",JsonUtil.Object2Json(fos));
    	// A null result returns early, so the previous lists and counts are kept. An empty one
    	// clears them.
    	if(fos == null){
    		return;
    	}
    	// New lists are filled and only then assigned, so the fields never hold a half-built
    	// split.
    	List<ChatFo> uc = new ArrayList<ChatFo>();
    	List<ChatFo> sc = new ArrayList<ChatFo>();
    	iUserNews = 0;
    	iSysNews = 0;
    	// uids below MAX_SYS_UID belong to system accounts
    	for(ChatFo fo : fos){
    		if(fo.getFuid() < F.MAX_SYS_UID){
    			sc.add(fo);
    			iSysNews += fo.getNews();
    		}else{
    			uc.add(fo);
    			iUserNews += fo.getNews();
    		}
    	}
    	this.userChats = uc;
    	this.sysChats = sc;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userLayout:
			// Tapping the tab that is already active does nothing.
			if(!switcher){
				this.setOnFocuse(userLayout, userTitle, userBottomLine);
				this.setOffFocuse(sysLayout, sysTitle, sysBottomLine);
				adapter.setData(userChats);
				adapter.notifyDataSetChanged();
				switcher = true;
			}
			break;
		case R.id.sysLayout:
			if(switcher){
				this.setOffFocuse(userLayout, userTitle, userBottomLine);
				this.setOnFocuse(sysLayout, sysTitle, sysBottomLine);
				adapter.setData(sysChats);
				adapter.notifyDataSetChanged();
				switcher = false;
			}
			break;
		case R.id.tipCancle:
			// closeTip is only ever set here.
			closeTip = true;
			tipLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	private void setOffFocuse(View lay,TextView title,View line){
		lay.setBackgroundColor(Color.argb(255, 227, 226, 226));
		title.setTextColor(Color.argb(255, 154, 154, 154));
		// INVISIBLE keeps the line's space, so the tab height does not change when focus moves.
		line.setVisibility(View.INVISIBLE);
	}
	private void setOnFocuse(View lay,TextView title,View line){
		lay.setBackgroundColor(Color.argb(255, 239, 239, 239));
		title.setTextColor(this.getResources().getColor(R.color.title_bg));
		line.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null ,new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 停止socket线程
					SocketManager.getInstance().stop();
					System.exit(0);
				}
				
			});
			ret = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			break;
		}
		return ret;
	}
}
