package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.adapter.TagUserAdapter;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.RecommendHandler;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.runnable.RecommendRefreshRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class Tab1RecommendActivity extends BaseActivity implements View.OnClickListener{
	
	RecommendHandler handler;
	
	TagUserAdapter adapter;
	
	List<UserDo> data;
	
	PropertiesUtil prop;
	
	RecommendDao recommendDao;
	
	TextView title;
	XListView mListView;
	View back;
	int pg = 0;
	volatile Boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aus_recommend);

		initView();
		initData();
	}
	@SuppressLint("InlinedApi")
	private void initView(){

		title = (TextView)findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.recommed);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load(true);
			}
			@Override
			public void onLoadMore() {
				// one next page at a time; nextPage clears loading
				if(!loading){
					loading = true;
					ThreadUtil.execute(new RecommendLoadRunnable(++pg, handler));
				}
			}
		});
		Button leftBtn = (Button)findViewById(R.id.title_work);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText("求爱筛选");
		leftBtn.setOnClickListener(this);
	}
	private void initData(){
		title.setText("求爱");
		back.setVisibility(View.GONE);
		prop = PropertiesUtil.getInstance();
		recommendDao = new RecommendDao(this);
		// Looper.myLooper() here is the looper of the thread running onCreate, so handler
		// callbacks such as refresh and nextPage run on that thread.
		handler = new RecommendHandler(Looper.myLooper(), this);
		// Page 0 of the cached list is shown at once. A null cache becomes an empty list so later
		// addAll calls have a target.
		data = recommendDao.getRecommendCache(pg);
		if(data == null){
			data = new ArrayList<UserDo>();
		}
		adapter = new TagUserAdapter(this);
		adapter.setData(data);
		mListView.setAlwaysDrawnWithCacheEnabled(true);
		mListView.setDrawingCacheEnabled(true);
		mListView.setAdapter(adapter);
		load(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	private void load(boolean force){
		if(!force){
			// A stored time of 0 means no refresh has succeeded yet, and that always forces a
			// network load.
			long old = prop.getLong(PropertiesUtil.SpKey.recommendCacheTime, 0);
			if(old >0){
				// cached list is reused for up to a day
				long t = System.currentTimeMillis() - old;
				// Integer division truncates to whole days, so t<=1 accepts any age under 48
				// hours; for example, 47 hours gives 1.
				t = t/1000/60/60/24;
				// An empty cache is never reused, even when it is fresh.
				if(t<=1 && data != null && data.size()>0){
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					resetList(1);
					return ;
				}
			}
		}
		// The refresh runs off the UI thread, and its results come back through handler.
		ThreadUtil.execute(new RecommendRefreshRunnable(handler));
	}
	

	public void resetList(int type) {
		switch (type) {
		case 1:
			mListView.stopSuccess();
			break;
		case 2:
			mListView.stopSuccess();
			break;
		default:
			break;
		}
	}

	public void refresh(List<UserDo> newData) {
		mListView.stopRefresh();
		if(newData != null){
			// Only a non-null result restarts the cache age; a failed refresh keeps the old
			// timestamp.
			prop.setLong(PropertiesUtil.SpKey.recommendCacheTime, System.currentTimeMillis());
			pg = 0;
			data = new ArrayList<UserDo>(newData);
			adapter.setData(newData);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null page counts as empty, so the load-more footer still stops and loading is cleared.
	 */
	public void nextPage(List<UserDo> nextData) {
		List<UserDo> addData = nextData;
		if (addData == null) {
			addData = new ArrayList<UserDo>();
		}
		mListView.stopLoadMore();
		data.addAll(addData);
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		loading = false;
	}

	@Override
	public void receiveMessage(Object message) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean ret = false;
		switch (keyCode) {
		// Returning true consumes the back key, so the activity stays open unless exit is
		// confirmed. The socket is stopped before the process ends.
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
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_work:
			break;
		}
	}

}
