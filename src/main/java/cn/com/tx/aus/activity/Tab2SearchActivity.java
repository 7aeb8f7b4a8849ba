package cn.com.tx.aus.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.TagUserAdapter;
import cn.com.tx.aus.activity.pullrefresh.PullToRefreshView;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SearchHandler;
import cn.com.tx.aus.runnable.SearchLoadRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

@SuppressLint("NewApi")
@TargetApi(11)
public class Tab2SearchActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	SearchHandler handler;
	
	TagUserAdapter adapter;
	
	TextView title;
	XListView mListView;
	View back;
	int pg = 0;
	
	TextView option;
	View searchNone;
	
	List<UserDo> data;
	PropertiesUtil prop;
	
	SearchDo search;
	
	/**
	 * True while results are limited to the city. A short result clears the city once and sets
	 * this to false.
	 */
	boolean isCity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aus_search);

		initView();
		initData();
	}

	@SuppressLint("NewApi")
	private void initView(){
		title = (TextView)findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		searchNone = findViewById(R.id.searchNone);
		mListView = (XListView) findViewById(R.id.list);
		option = (TextView) findViewById(R.id.more);
		mListView.setCacheColorHint(0);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh starts again in city mode and picks up any option saved since
				// the last load.
				isCity = true;
				SearchDo os = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption,null),SearchDo.class);
				if(os != null){
					search = os;
					refresh();
				}
				refresh();
			}
			@Override
			public void onLoadMore() {
				onFooterRefresh(null);
			}
		});
	}
	private void initData(){
		// Spins the title once, over 5 seconds.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title, "rotation", 0f,360f);
		objectAnimator.setDuration(5000);
		objectAnimator.start();
		title.setText("求爱");
		option.setVisibility(View.VISIBLE);
		option.setText("求爱筛选");
		back.setVisibility(View.GONE);
		option.setOnClickListener(this);

		prop = PropertiesUtil.getInstance();
		handler = new SearchHandler(Looper.myLooper(), this);
		data = new ArrayList<UserDo>();
		adapter = new TagUserAdapter(this);
		adapter.setData(data);
		mListView.setAlwaysDrawnWithCacheEnabled(true);
		mListView.setDrawingCacheEnabled(true);
		mListView.setAdapter(adapter);
		search = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption,null), SearchDo.class);
		if(search == null){
			// default search: opposite sex in the user's province
			search = new  SearchDo();
			search.setSex(F.user.getSex() == 1?(byte)2:(byte)1);
			search.setLocate(F.user.getProvince());
			// The default is saved so that later refreshes and onActivityResult read the same
			// option.
			prop.setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
		}
		mListView.setAdapter(adapter);
		// The dialog is dismissed only when a result is actually displayed.
		showClipLoadingDialog("加载中...");
		refresh();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; the alert only informs and does not stop loading.
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(this);
		if(netState == NetworkUtil.NetState.NONE){
			DialogUtil.newAlertDialog(this,"网络连接异常,请确认您已经连入互联网");
		}
	}

	@Override
	public void receiveMessage(Object message) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			Intent intent = new Intent(this, SearchOptionActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The chosen option is read back from preferences, not from the returned intent. A
			// cancelled screen leaves the search unchanged.
			SearchDo os = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption,null),SearchDo.class);
			if(os != null){
				this.search = os;
				refresh();
			}
		}
	}
 
	private void refresh(){
		ThreadUtil.execute(new SearchLoadRunnable(0, search, handler));
	}
	

	public void resetList(int type) {
		switch (type) {
		case 1:
			mListView.stopRefresh();
			break;
		case 2:
			mListView.stopLoadMore();
			break;
		default:
			break;
		}
	}

	public void refresh(List<UserDo> newData) {
	    List<UserDo> resData = newData;
		if (resData == null) {
			resData = new ArrayList<UserDo>();
			// Null shows the empty-state view and leaves the current list and spinner as they are.
			searchNone.setVisibility(View.VISIBLE);
		}else if(resData.size() < 25 && isCity){
			// too few results in the city: widen the search beyond it
			data = new ArrayList<UserDo>(resData);
			// In city mode, fewer than 25 results are kept in data but not displayed. The city is
			// set to 0 and isCity turns false, so the next short result is shown instead of
			// widening again. Until then, the list and the loading dialog stay in their refreshing
			// state while the widened search loads.
			search.setCity(0);
			isCity = false;
			refresh();
		}else{
			searchNone.setVisibility(View.GONE);
			// pg restarts at 0 so the next footer load asks for page 1.
			pg = 0;
			data = new ArrayList<UserDo>(resData);
			adapter.setData(resData);
			adapter.notifyDataSetChanged();
			mListView.stopRefresh();
			dismissLoadingDialog();
			toTop();
		}
	}
	private void toTop(){
		 // new Handler() binds to the current thread's looper. The 100 ms delay places the scroll
		 // after the adapter change made just before.
		 new Handler().postDelayed(new Runnable(){
		        @Override
		        public void run() {
		            mListView.setSelection(0);
		        }
		    }, 100);
	}
	public void nextPage(List<UserDo> nextData) {
		List<UserDo> addData = nextData;
		if (addData == null) {
			addData = new ArrayList<UserDo>();
		}
		// The same rule as refresh applies: a short page in city mode is appended to data but not
		// shown, and the footer spinner keeps running while the page loads again widened.
		if(addData.size() < 25 && isCity){
			data.addAll(addData);
			search.setCity(0);
			isCity = false;
			ThreadUtil.execute(new SearchLoadRunnable(pg, search, handler));
		}else{
			data.addAll(addData);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			dismissLoadingDialog();
		}
	}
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


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pre-increment, so the first footer load after a refresh requests page 1, not page 0.
		ThreadUtil.execute(new SearchLoadRunnable(++pg, search, handler));
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh();
		
	}
}
