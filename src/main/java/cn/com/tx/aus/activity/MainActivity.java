/*
 * Hosts the app's five-tab main screen and routes incoming chat events into local storage and
 * on-screen alerts. onCreate builds the tab host, loads data access objects and tab intents,
 * registers for XG push, and starts auto-login, the location upload, and the price and update
 * checks; it may also schedule an exchange-phone prompt. receiveMessage stores each incoming
 * ChatDo, vibrates and lights the message badge. Unless the message tab is showing, it also queues
 * a slide-up tip through myHandler. pushMessage and pushPressMessage space those tips on one
 * timeline kept in the static lastTime. initTips inflates each tip into the window's root frame,
 * and the tip is removed when its exit animation ends, while newHandler drives the delayed
 * exchange-phone dialog flow.
 */
package cn.com.tx.aus.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.activity.widget.dialog.ExchangePhoneDialog;
import cn.com.tx.aus.activity.widget.dialog.PerfectDataDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.handler.AutoLoginHandler;
import cn.com.tx.aus.handler.GetAllPriceHandler;
import cn.com.tx.aus.handler.SaysnsHandler;
import cn.com.tx.aus.handler.UploadLocationHandler;
import cn.com.tx.aus.manager.ReplayStrategyManager;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.runnable.AutoLoginRunnable;
import cn.com.tx.aus.runnable.CheckUpdateRunnable;
import cn.com.tx.aus.runnable.GetAllPriceRunnable;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.runnable.SaysnsRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; true marks a launch right after registration, which initData handles.
     */
    public static final String REGISTER = "reg";

    /**
     * Tags are used to add the tabs in initData, to switch them in onTab1 to onTab5, and to
     * compare in isCurrentTab.
     */
    public static final String TAB_TAG_1 = "tab_tag_1";
    public static final String TAB_TAG_2 = "tab_tag_2";
    public static final String TAB_TAG_3 = "tab_tag_3";
    public static final String TAB_TAG_4 = "tab_tag_4";
    public static final String TAB_TAG_5 = "tab_tag_5";

    TabHost tabHost;
    RelativeLayout tab1;
    RelativeLayout tab2;
    RelativeLayout tab3;
    RelativeLayout tab4;
    RelativeLayout tab5;
    View tabNow;
    /**
     * Holds tab1 to tab5 in order so setTab can clear every selection before marking one.
     */
    ArrayList<View> tabLayoutList = new ArrayList<View>();
    /**
     * Text labels recoloured by setCurrentTip, numbered 1 to 5 to match the values stored in
     * preCurrent.
     */
    TextView tip1;
    TextView tip2;
    TextView tip3;
    TextView tip4;
    TextView tip5;
    ImageView mTab1;
    ImageView mTab2;
    ImageView mTab3;
    ImageView mTab4;
    ImageView mTab5;
    /**
     * Unread-message badge; most callers change it through handler-posted runnables, so they need
     * not be on the main thread.
     */
    ImageView messageNew;
    ImageView phoneNew;
    Intent tab1Intent;
    Intent tab2Intent;
    Intent tab3Intent;
    Intent tab4Intent;
    Intent tab5Intent;
    Intent tab6Intent;

    Random random = new Random();

    /**
     * tv, header, layoutParams and frameLayout are overwritten by every initTips call, so they
     * always refer to the newest tip view; the tip handlers read them right after calling
     * initTips.
     */
    TextView tv;
    /**
     * Local face path from the LOCALFACE extra, kept until RefreshFace copies it into F.user.
     */
    String face = null;
    ImageView header;
    /**
     * Id under which the custom notification builder is registered with the push library.
     */
    public final static int NOTIFY = 1001;

    RoundedCornerImageView sayhello_face;

    TextView sayhello_name;

    Button sayhello_btn;

    UserDo sayhello_user;
    /**
     * Number of the tab last opened through an onTabN method, or -1 before any; 3 marks the
     * message tab, where chat tips are suppressed.
     */
    int preCurrent = -1;

    FrameLayout frameLayout;

    FrameLayout.LayoutParams layoutParams;

    LayoutInflater lf;

    /**
     * Created on the main thread in initData; posts the badge changes and is passed to
     * CheckUpdateRunnable.
     */
    private Handler handler;

    UserDao userDao;

    ChatDao chatDao;

    PropertiesUtil props;

    UserDo userEx;

    /**
     * SHOW_ONE_TIPS and SHOW_PRESS_TIPS are handled by myHandler, SHOW_EXCHANGEPHONE by
     * newHandler.
     */
    private final int SHOW_ONE_TIPS = 1;

    private final int SHOW_PRESS_TIPS = 2;

    private final int SHOW_EXCHANGEPHONE = 3;

    private final int SHOW_SAYHELLO = 4;

    LayoutInflater lf_sayhello;

    /**
     * Static uptime of the latest scheduled tip, shared by pushMessage and pushPressMessage so
     * both kinds of tip queue on one timeline; initView resets it to 0.
     */
    public static long lastTime;

    /**
     * Scratch copy of the current uptime, written by the scheduling methods before they compare it
     * with lastTime.
     */
    public static long currentTime;

    private static ArrayList<ChatDo> tipsList = new ArrayList<ChatDo>();

    SaysnsHandler saysnsHandler;

    List<String> textSayHello;

    private boolean isJpay = true;

    private static View tip;

    /**
     * Order matters: initView must run before initData, which adds tabs to tabHost and reads
     * messageNew, and initData creates props and handler before checkUpdate and checkIDcard use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Log.v(MainActivity.class.getSimpleName(), "" + this);
        initView();
        initData();
        XGPushInit();
        initLogin();
        setlocation();

        // Fetches prices in the background, passing the last stored NewPriceTime (0 when never
        // stored) and a handler on this looper for the result.
        ThreadUtil.execute(new GetAllPriceRunnable(PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.NewPriceTime, 0),
                new GetAllPriceHandler(Looper.myLooper(), this)));

        checkUpdate();
        checkIDcard();
        // Schedules the exchange-phone prompt only for users who are neither coin nor monthly
        // members, and only when the ask-phone preference allows it.
        if (!VipUtil.isCoinUser(F.user.getCoin()) && !VipUtil.isMonthUser(F.user.getVip()) && PropertiesUtil.getInstance().isAskPhone()) {// 弹起互换通讯录
            exchangePhone();
        }
    }

    // XGPush  初始化
    private void XGPushInit() {
        Context context = this.getApplicationContext();
        // Binds the device to the account id as a string; both callbacks only log, so a failed
        // registration leaves the screen working without push.
        XGPushManager.registerPush(context, F.user.getUid() + "", new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("Main-XG-Push", "Success:" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("Main-XG-Push", "Fail:" + data);
            }
        });
        // Installs the custom notification layout right after the registration call.
        initCustomPushNotificationBuilder(mContext);
    }

    /**
     * Opens SayHelloActivity; checkIDcard decides when.
     */
    private void starthello() {
        Intent intent = new Intent(this, SayHelloActivity.class);
        startActivity(intent);
    }

    /**
     * Converts dp to pixels, rounding to nearest: 54 dp at density 2.0 gives 108 + 0.5 = 108.5,
     * truncated to 108.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Setup with the local activity manager is needed because each tab's content is an Intent
        // to a separate activity.
        tabHost.setup(this.getLocalActivityManager());
        tab1 = (RelativeLayout) findViewById(R.id.tab_recent);
        tab2 = (RelativeLayout) findViewById(R.id.tab_friends);
        tab3 = (RelativeLayout) findViewById(R.id.tab_sns);
        tab4 = (RelativeLayout) findViewById(R.id.tab_forum);
        tab5 = (RelativeLayout) findViewById(R.id.tab_love);

        // Marks the first layout selected on start, matching the tab host's default current tab,
        // the first one added.
        tab1.setSelected(true);
        tabLayoutList.add(tab1);
        tabLayoutList.add(tab2);
        tabLayoutList.add(tab3);
        tabLayoutList.add(tab4);
        tabLayoutList.add(tab5);

        tip1 = (TextView) findViewById(R.id.tip1);
        tip2 = (TextView) findViewById(R.id.tip2);
        tip3 = (TextView) findViewById(R.id.tip3);
        tip4 = (TextView) findViewById(R.id.tip4);
        tip5 = (TextView) findViewById(R.id.tip5);

        mTab1 = (ImageView) findViewById(R.id.img_recent);
        mTab2 = (ImageView) findViewById(R.id.img_friends);
        mTab3 = (ImageView) findViewById(R.id.img_sns);
        mTab4 = (ImageView) findViewById(R.id.img_forum);
        mTab5 = (ImageView) findViewById(R.id.img_love);
        messageNew = (ImageView) findViewById(R.id.sns_img_new);
        phoneNew = (ImageView) findViewById(R.id.phone_new);

        // Clears the static tip timeline so the first tip of a new instance passes the lastTime +
        // 8000 < now test and shows at once.
        lastTime = 0;
    }

    private void initData() {
        userDao = new UserDao(this);
        chatDao = new ChatDao(this);
        props = PropertiesUtil.getInstance();
        // Tab 3 hosts Tab3MessageActivity, which is why preCurrent 3 suppresses chat tips.
        tab1Intent = new Intent(this, Tab1RecommendActivity.class);
        tab2Intent = new Intent(this, Tab2SearchActivity.class);
        tab3Intent = new Intent(this, Tab3MessageActivity.class);
        tab4Intent = new Intent(this, NewMeActivity.class);
        tab5Intent = new Intent(this, OnlineActivity.class);

        // Every tab gets the same label and icon; only the tag and intent differ.
        tabHost.addTab(buildTabSpec(TAB_TAG_1, R.string.app_name, R.drawable.icon, tab1Intent));
        tabHost.addTab(buildTabSpec(TAB_TAG_2, R.string.app_name, R.drawable.icon, tab2Intent));
        tabHost.addTab(buildTabSpec(TAB_TAG_3, R.string.app_name, R.drawable.icon, tab3Intent));
        tabHost.addTab(buildTabSpec(TAB_TAG_4, R.string.app_name, R.drawable.icon, tab4Intent));
        tabHost.addTab(buildTabSpec(TAB_TAG_5, R.string.app_name, R.drawable.icon, tab5Intent));

        // The initial badge state comes from the stored unread count.
        if (chatDao.getUnreadMessages() > 0) {
            messageNew.setVisibility(View.VISIBLE);
        } else {
            messageNew.setVisibility(View.INVISIBLE);
        }

        // After registration the stored password is set to the user id string.
        boolean isRegister = getIntent().getBooleanExtra(REGISTER, false);
        if (isRegister) {
            PropertiesUtil.getInstance().setPassWord(F.user.getUid().toString());
        }
        // Only when both the register extra and the stored register flag are set, a local system
        // chat from uid 1 with mid 1 and trans type 3, stating the account and password, is
        // broadcast as JSON from a background thread.
        if (isRegister && PropertiesUtil.getInstance().isRegister()) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    TransChatDo chat = new TransChatDo();
                    chat.setCtime(System.currentTimeMillis());
                    chat.setContent("您的账号为" + F.user.getUid() + "，密码为" + F.user.getPassword() + "，请妥善保管");
                    chat.setFuid(1);
                    chat.setMid(1);
                    chat.setRead(false);
                    chat.setTransType((byte) 3);
                    chat.setTuid(F.user.getUid());
                    BaseActivity.sendBroadcast(JsonUtil.Object2JsonObject(chat));
                }
            });
        }
        // handler and saysnsHandler are bound to this main-thread looper.
        handler = new Handler();
        saysnsHandler = new SaysnsHandler(Looper.myLooper(), this);
    }

    /**
     * Starts auto-login in the background with the current user and the optional local face path
     * from the launch intent.
     */
    private void initLogin() {
        Log.d("TxMainActivity", "initLogin");
        Intent intent = getIntent();
        face = intent.getStringExtra("LOCALFACE");
        ThreadUtil.execute(new AutoLoginRunnable(F.user, new AutoLoginHandler(Looper.myLooper(), this), face));
    }

    /**
     * Copies the face path saved by initLogin into F.user and clears the field, so it is applied
     * once; a second call sets null.
     */
    public void RefreshFace() {
        F.user.setFaceLocal(face);
        face = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds one tab spec whose content is the given activity intent.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
    }

    /**
     * Handles one socket event. For a ChatDo it makes sure a non-system sender exists locally,
     * advances the message sync time, stores the chat, reacts to its type and alerts the user. For
     * a TransMessageReceive it marks the stored chat with that mid as delivered at the receipt
     * time. Other objects are ignored.
     */
    @Override
    public void receiveMessage(Object msg) {
        if (msg instanceof ChatDo) {
            ChatDo chat = (ChatDo) msg;
            if (!Protocol.isSysMessage(chat.getFuid())) {
                // 检查是否为空，若为空则为新增朋友，添加朋友。
                if (userDao.getUserSo(chat.getFuid()) == null) {
                    // Unknown senders are fetched from the server; a server error or a failed
                    // insert (negative row id) returns early, so the message is neither stored nor
                    // alerted.
                    AusResultDo rst = SnsService.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(), chat.getFuid());
                    if (rst.isError()) {
                        return;
                    }
                    UserDo su = JsonUtil.Json2T(rst.getResut().toString(), UserDo.class);
                    if (userDao.addUser(su) < 0) {
                        return;
                    }
                }
            }
            // Keeps messageSync at the newest chat time. With a stored value of 1000, a chat at
            // ctime 1500 updates both the in-memory user and the row to 1500, while a chat at 900
            // leaves it unchanged.
            if (NumericUtil.isNullOr0(F.user.getMessageSync()) || F.user.getMessageSync() < chat.getCtime()) {
                UserDo update = new UserDo();
                update.setUid(F.user.getUid());
                update.setMessageSync(chat.getCtime());
                F.user.setMessageSync(chat.getCtime());
                userDao.updateUser(update);
            }
            // The row id from the insert is written back onto the chat object.
            long _id = chatDao.addChat(chat);
            chat.set_id(_id);
            JSONObject content = JsonUtil.json2JsonObject(chat.getContent());
            int i;
            // Content that does not parse as JSON counts as type 1; otherwise chatType is read
            // from the object.
            if (content == null) {
                i = 1;
            } else {
                i = content.getInteger("chatType");
            }
            Log.e("main-type", i + "");
            // Type 4 starts SaysnsRunnable at most once per sender, since the sender is recorded
            // in props before the task starts.
            if (i == 4 && !props.isHelloReplyed(chat.getFuid())) {
                props.addHelloReplyed(chat.getFuid());
                ThreadUtil.execute(new SaysnsRunnable(chat.getFuid(), saysnsHandler));
            }
            // Vibration is on unless the preference is stored as false; it lasts 200 ms.
            if (props.getBoolean(PropertiesUtil.SpKey.vibrator, true)) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
            showMessageNew();
            // No tip is shown while the message tab (3) is showing, but the badge is still set.
            if (preCurrent != 3) {
                pushMessage(chat);
            }

        } else if (msg instanceof TransMessageReceive) {
            TransMessageReceive receive = (TransMessageReceive) msg;
            ChatDo chatReceive = new ChatDo();
            chatReceive.setState(true);
            chatReceive.setCtime(receive.getCtime());
            // Only state and ctime are set on the update object, which is applied to the chat with
            // the receipt's message id.
            chatDao.updateChatState(receive.getMid(), chatReceive);
        }

    }

    /**
     * Runs only when both percent and fuid are non-zero; each reply that ReplayStrategyManager
     * returns for this pair is sent by its own delayed task.
     */
    public void sendhello(int fuid, int percent) {
        Log.d("MainActivity", "fuid+percent:" + fuid + " | " + percent);
        if (percent != 0) {
            if (fuid != 0) {
                textSayHello = ReplayStrategyManager.getInstance().getStrategies(fuid, F.user.getUid(), percent);
                if (textSayHello != null && textSayHello.size() > 0) {
                    for (String reply : textSayHello) {
                        begin(fuid, reply);
                    }
                }
            }
        }
    }

    /**
     * Waits 10 s in doInBackground, then calls sayHello2 from onPostExecute on the main thread; an
     * interrupt cuts the wait short, but the reply is still sent.
     */
    private void begin(final int f, final String reply) {
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                ChatService.getInstance().sayHello2(f, reply);
            }
        };
        task.execute("");
    }

    /**
     * Runs the exchange-phone flow: SHOW_EXCHANGEPHONE starts a recommend load with newHandler as
     * its target, and what 2 expects an AusResultDo under the key KR. The value 2 here is separate
     * from SHOW_PRESS_TIPS because the two handlers receive different messages.
     */
    private Handler newHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                AusResultDo loadAprd = (AusResultDo) msg.getData().getSerializable("KR");
                if (!loadAprd.isError() && loadAprd.getResut() != null) {
                    List<UserDo> data = JsonUtil.Json2List(loadAprd.getResut().toString(), UserDo.class);
                    if (data != null && data.size() > 0) {
                        // Picks one user uniformly: Math.random() * size is truncated, so with 5
                        // users the index is 0 to 4.
                        userEx = data.get((int) (Math.random() * data.size()));
                        String s = "他";
                        // The pronoun in the prompt is chosen from the current user's sex; sex 1
                        // selects the other form, per the inline note.
                        if (F.user.getSex() == 1) { // 女生
                            s = "她";
                        }
                        new ExchangePhoneDialog(MainActivity.this).builder().setUser(userEx).setMsg(userEx.getNick() + "貌似对你很感兴趣哦，是否要和" + s + "互换手机号码以便进一步了解？").setPositiveButton("互换手机号码", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Non-SVIP users are offered only the purchase screen. SVIP users
                                // without a stored phone get a dialog asking for one, with the
                                // target uid set; SVIP users with a phone send the request in the
                                // background.
                                if (!VipUtil.isSvipUser(F.user.getVip())) {
                                    new ExchangePhoneDialog(MainActivity.this).builder().setMsg("开通SVIP才能互换手机号码哦~").setNegativeButton("开通SVIP", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            Intent goBuy = new Intent(MainActivity.this, BuySvipActivity.class);
                                            startActivity(goBuy);
                                        }
                                    }).show();
                                } else {
                                    if (StringUtil.isBlank(F.user.getPhone())) {
                                        new ExchangePhoneDialog(MainActivity.this).builder().setMsg("请输入您的电话号码，该信息不对外公开").setTuid(userEx.getUid()).show();
                                    } else {
                                        ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(MainActivity.this), userEx.getUid()));
                                    }
                                }
                            }
                        }).show();
                    }
                }
                break;
            case SHOW_EXCHANGEPHONE:
                // Loads page 1 of recommendations, passing newHandler so a result can be posted
                // here.
                ThreadUtil.execute(new RecommendLoadRunnable(1, newHandler));
                break;
            }
        }
    };

    /**
     * Shows the two kinds of slide-up tip. Each runs a 1.5 s enter animation, then a 1.5 s exit
     * animation that starts 2 s after the enter ends, and then removes the view, about 5 s in all;
     * that fits inside the 8 s spacing that pushMessage sets.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_ONE_TIPS:
                // The message tab may have been opened between queueing and delivery, so the check
                // is repeated here.
                if (preCurrent != 3) {
                    ChatDo chat = (ChatDo) msg.obj;
                    UserDao userDao = new UserDao(getApplicationContext());
                    final UserSo userSo = userDao.getUserSo(chat.getFuid());
                    // The tip shows the sender's nick and face, so a sender not stored locally,
                    // such as a system account, gets no tip.
                    if (userSo == null) {
                        break;
                    }
                    String content;

                    // initTips adds a new invisible tip to the window root and points tv, header,
                    // frameLayout and layoutParams at it.
                    final View tip = initTips();

                    if (frameLayout != null) {
                        JSONObject content_json = JsonUtil.json2JsonObject(chat.getContent());
                        int type;
                        if (content_json == null) {
                            type = 1;
                        } else {
                            type = content_json.getInteger("chatType");
                        }
                        // Types 4, 2 and 3 get fixed wording with the sender's nick; any other
                        // type shows the text itself.
                        switch (type) {
                        case 4:
                            content = "砰~" + userSo.getNick() + "对你心动了，赶紧回复吧！";
                            break;
                        case 2:
                            content = userSo.getNick() + "发给你了一张图片，记得查看哦！";
                            break;
                        case 3:
                            content = userSo.getNick() + "发给你了一段语音，记得收听哦！";
                            break;
                        default:
                            // 非 JSON 内容按纯文本显示
                            content = content_json == null ? String.valueOf(chat.getContent()) : content_json.getString("content");
                            break;
                        }
                        if (header != null && userSo != null) {
                            ImageUtil.setImageFast(userSo.getFace(), header, ImageUtil.PhotoType.SMALL);
                            tv.setText("" + content);
                            // Starts offset downward by the bottom margin plus the tip height and
                            // slides to its laid-out position; fillAfter keeps the end state.
                            TranslateAnimation tranAni = new TranslateAnimation(0, 0, layoutParams.bottomMargin + tip.getHeight(), 0);
                            tranAni.setDuration(1500);
                            tranAni.setFillAfter(true);
                            tip.setAnimation(tranAni);
                            tip.bringToFront();
                            frameLayout.forceLayout();
                            frameLayout.invalidate();

                            tranAni.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The tip stays invisible until the animation actually begins,
                                    // avoiding a flash at its final place.
                                    tip.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Once the tip has slid in, tapping it opens ChatActivity with
                                    // a UserDo built from the stored sender under the kf extra.
                                    tip.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent sm = new Intent(MainActivity.this, ChatActivity.class);
                                            UserDo user = new UserDo();
                                            user.setUid(userSo.getUid());
                                            user.setNick(userSo.getNick());
                                            user.setFace(userSo.getFace());
                                            sm.putExtra("kf", user);
                                            startActivity(sm);
                                        }

                                    });
                                    TranslateAnimation goneAni = new TranslateAnimation(0, 0, 0, layoutParams.bottomMargin + tip.getHeight());
                                    goneAni.setDuration(1500);
                                    goneAni.setFillAfter(true);
                                    // clearAnimation detaches the finished enter animation before
                                    // the exit one is attached.
                                    tip.clearAnimation();
                                    tip.setAnimation(goneAni);
                                    // A start time 2 s ahead holds the tip in place before it
                                    // slides back down.
                                    goneAni.setStartTime(SystemClock.uptimeMillis() + 2000);
                                    goneAni.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // Removing the view when the exit ends keeps tips from
                                            // piling up in the root frame; the parent check skips
                                            // a view already detached.
                                            if (tip.getParent() != null) {
                                                ((FrameLayout) tip.getParent()).removeView(tip);
                                            }
                                        }
                                    });
                                }
                            });
                            tranAni.start();
                        }
                    }
                }
                break;
            case SHOW_PRESS_TIPS:
                // The value 1 shows the post-approved text; any other value shows the SVIP
                // promotion.
                final Integer integer = (Integer) msg.obj;
                String content;

                final View pressTip = initTips();

                if (frameLayout != null) {
                    if (integer.intValue() == 1) {
                        content = "您的帖子已经审核通过，已在相亲树挂起来咯";
                    } else {
                        content = "SVIP用户独享，征婚信息全网触达。仅限一次！";
                    }
                    tv.setText("" + content);
                    // System tips have no sender, so the avatar is hidden.
                    header.setVisibility(View.GONE);
                    TranslateAnimation tranAni = new TranslateAnimation(0, 0, layoutParams.bottomMargin + pressTip.getHeight(), 0);
                    tranAni.setDuration(1500);
                    tranAni.setFillAfter(true);
                    pressTip.setAnimation(tranAni);
                    pressTip.bringToFront();
                    frameLayout.forceLayout();
                    frameLayout.invalidate();

                    tranAni.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            pressTip.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            TranslateAnimation goneAni = new TranslateAnimation(0, 0, 0, layoutParams.bottomMargin + pressTip.getHeight());
                            goneAni.setDuration(1500);
                            goneAni.setFillAfter(true);
                            pressTip.clearAnimation();
                            pressTip.setAnimation(goneAni);
                            goneAni.setStartTime(SystemClock.uptimeMillis() + 2000);
                            goneAni.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (pressTip.getParent() != null) {
                                        ((FrameLayout) pressTip.getParent()).removeView(pressTip);
                                    }
                                }
                            });
                        }
                    });
                    tranAni.start();
                }
            }
        }
    };

    /**
     * Queues a system tip on the shared timeline: it shows now if the last tip was scheduled more
     * than 10 s ago, otherwise 8 s after the last. For example, with lastTime 100000 and now
     * 105000, 110000 is not below now, so the tip is posted at 108000 and lastTime becomes 108000.
     */
    public void pushPressMessage(Integer integer) {
        Message msg = new Message();
        msg.what = SHOW_PRESS_TIPS;
        msg.obj = integer;
        currentTime = SystemClock.uptimeMillis();
        if (lastTime + 10000 < currentTime) {
            myHandler.sendMessage(msg);
            lastTime = currentTime;
        } else {
            myHandler.sendMessageAtTime(msg, lastTime + 8000);
            lastTime += 8000;
        }
    }

    /**
     * Uses the same timeline with an 8 s threshold. With lastTime 100000, a tip at now 109000
     * shows at once and sets lastTime to 109000. A tip at now 103000 is instead posted at 108000,
     * and a third at 104000 at 116000, so tips come 8 s apart.
     */
    private void pushMessage(ChatDo chat) {
        Message msg = new Message();
        msg.what = SHOW_ONE_TIPS;
        msg.obj = chat;
        currentTime = SystemClock.uptimeMillis();
        if (lastTime + 8000 < currentTime) {
            myHandler.sendMessage(msg);
            lastTime = currentTime;
        } else {
            myHandler.sendMessageAtTime(msg, lastTime + 8000);
            lastTime += 8000;
        }
    }

    /**
     * Fires SHOW_EXCHANGEPHONE on newHandler 50 s of uptime from now, unless onDestroy removes it
     * first.
     */
    private void exchangePhone() {
        Message msg = new Message();
        msg.what = SHOW_EXCHANGEPHONE;
        currentTime = SystemClock.uptimeMillis();
        newHandler.sendMessageAtTime(msg, currentTime + 50000);
    }

    /**
     * Uses a timestamp key per user. The first run stores now and opens SayHelloActivity; later
     * runs open it again once more than 24 h (86400000 ms) have passed since that stored time,
     * which this method does not rewrite.
     */
    private void checkIDcard() {
        long lastCheck = props.getLong(PropertiesUtil.SpKey.CheckIDcard + F.user.getUid().toString(), 0);
        if (lastCheck == 0) {
            PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckIDcard + F.user.getUid().toString(), System.currentTimeMillis());
            starthello();
        } else if ((System.currentTimeMillis() - lastCheck) > 86400000L) {
            starthello();
        }
    }

    /**
     * Builds a tip view as wide as the screen minus 10 px, anchored bottom-centre 54 dp above the
     * bottom (108 px at density 2.0), and attaches it to the decor view's root, cast to
     * FrameLayout. Each call adds another child and overwrites the shared tv, header, layoutParams
     * and frameLayout fields.
     */
    private View initTips() {
        lf = LayoutInflater.from(this.getBaseContext());
        View tip = lf.inflate(R.layout.tips, null);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = wm.getDefaultDisplay().getWidth() - 10;// 手机屏幕宽度-10px
        layoutParams.bottomMargin = dip2px(this.getApplicationContext(), 54);
        tip.setLayoutParams(layoutParams);
        tv = (TextView) tip.findViewById(R.id.text);
        header = (ImageView) tip.findViewById(R.id.header);
        frameLayout = (FrameLayout) this.getWindow().getDecorView()
                .getRootView();
        frameLayout.addView(tip);
        frameLayout.bringChildToFront(tip);
        frameLayout.invalidate();
        // The tip is kept invisible until its enter animation starts.
        tip.setVisibility(View.INVISIBLE);
        tip.requestFocus();
        return tip;
    }

    /**
     * Each onTabN method switches the tab host, marks its layout selected, recolours the old and
     * new labels and records preCurrent; setCurrentTip must run before preCurrent changes so the
     * previous label is reset.
     */
    public void onTab1(View v) {
        tabHost.setCurrentTabByTag(TAB_TAG_1);
        setTab(v);
        setCurrentTip(preCurrent, 1);
        preCurrent = 1;
    }

    public void onTab2(View v) {
        tabHost.setCurrentTabByTag(TAB_TAG_2);
        setTab(v);
        setCurrentTip(preCurrent, 2);
        preCurrent = 2;
    }

    public void onTab3(View v) {
        tabHost.setCurrentTabByTag(TAB_TAG_3);
        setTab(v);
        setCurrentTip(preCurrent, 3);
        preCurrent = 3;
    }

    public void onTab4(View v) {
        tabHost.setCurrentTabByTag(TAB_TAG_4);
        setTab(v);
        setCurrentTip(preCurrent, 4);
        preCurrent = 4;
        // The profile-completion dialog appears only the first time tab 4 is opened; the flag is
        // stored right after it is shown.
        if (!props.getBoolean(PropertiesUtil.SpKey.PerfectDataDialog, false)) {
            new PerfectDataDialog(MainActivity.this).showDialog();
            props.setBoolean(PropertiesUtil.SpKey.PerfectDataDialog, true);
        }
    }

    public void onTab5(View v) {
        tabHost.setCurrentTabByTag(TAB_TAG_5);
        setTab(v);
        setCurrentTip(preCurrent, 5);
        preCurrent = 5;
    }

    /**
     * Clears every tab layout, then selects v, so exactly one stays selected when v is one of
     * them.
     */
    void setTab(View v) {
        for (View view : tabLayoutList) {
            view.setSelected(false);
        }
        v.setSelected(true);
    }

    /**
     * pre gets the inactive colour and cur the active one; values outside 1 to 5, such as the
     * initial -1, change nothing. If pre equals cur, the label ends active because cur is applied
     * second.
     */
    public void setCurrentTip(int pre, int cur) {
        switch (pre) {
        case 1:
            tip1.setTextColor(Color.parseColor("#8d97a0"));
            break;
        case 2:
            tip2.setTextColor(Color.parseColor("#8d97a0"));
            break;
        case 3:
            tip3.setTextColor(Color.parseColor("#8d97a0"));
            break;
        case 4:
            tip4.setTextColor(Color.parseColor("#8d97a0"));
            break;
        case 5:
            tip5.setTextColor(Color.parseColor("#8d97a0"));
            break;
        }
        switch (cur) {
        case 1:
            tip1.setTextColor(Color.parseColor("#0081ff"));
            break;
        case 2:
            tip2.setTextColor(Color.parseColor("#0081ff"));
            break;
        case 3:
            tip3.setTextColor(Color.parseColor("#0081ff"));
            break;
        case 4:
            tip4.setTextColor(Color.parseColor("#0081ff"));
            break;
        case 5:
            tip5.setTextColor(Color.parseColor("#0081ff"));
            break;
        }
    }

    public boolean isCurrentTab(String tag) {
        // Compares the host's current tag with tag, so only one of the TAB_TAG constants can
        // match.
        return tabHost.getCurrentTabTag().equals(tag);
    }

    public void openTabNew() {
        // Posts only when the badge is not already visible and handler exists, which it does after
        // initData.
        if (messageNew.getVisibility() != View.VISIBLE && handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    messageNew.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Unlike the other badge methods, this sets GONE directly rather than posting, so it must be
     * called on the main thread.
     */
    public void closeTabNew() {
        messageNew.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers held in BaseActivity fields, each only when it was set.
        if (screenActionReceiver != null) {
            screenActionReceiver.unRegisterScreenActionReceiver(this);
        }
        if (networkChangeReceive != null) {
            networkChangeReceive.unregisterReceiver(this);
        }
        if (sdReceiver != null) {
            sdReceiver.unregisterWatchingExternalStorage(this);
        }
        // Drops queued chat and system tips and the delayed exchange message, so they do not run
        // against a destroyed window.
        myHandler.removeMessages(SHOW_ONE_TIPS);
        myHandler.removeMessages(SHOW_PRESS_TIPS);
        newHandler.removeMessages(SHOW_EXCHANGEPHONE);
    }

    /**
     * Back is consumed (true) and opens an exit confirmation; all other keys return false without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainActivity", "keydown:" + keyCode);
        boolean keep = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Log.d("MainActivity", "按下返回键");
            showConfirmDialog(null, "你确定退出寻爱吗？", null, null, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Confirming stops the socket connection and kills the process.
                    SocketManager.getInstance().stop();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.exit(0);
                }
            });
            keep = true;
            break;
        default:
            break;
        }
        return keep;
    }

    /**
     * Posted through handler so receiveMessage and other callers may use it from any thread.
     */
    public void showMessageNew() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                messageNew.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * INVISIBLE keeps the badge's space in the layout, unlike the GONE used by closeTabNew.
     */
    public void hiddenMessageNew() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                messageNew.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Hides the phone badge and stores the phone flag as false in the same main-thread runnable.
     */
    public void hiddenPhoneNew() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                phoneNew.setVisibility(View.GONE);
                props.setBoolean(PropertiesUtil.SpKey.phone, false);
            }
        });
    }

    /**
     * 请求APP的版本信息
     */
    private void checkUpdate() {
        // Checks at most once every 3 days (259200000 ms) from the stored CheckUpdate time; the
        // time defaults to 0 when absent, so the first launch checks.
        long lastCheck = props.getLong(PropertiesUtil.SpKey.CheckUpdate, 0);
        if ((System.currentTimeMillis() - lastCheck) > 259200000L) {
            PackageInfo packageInfo;
            try {
                packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                // The installed version code is passed along with handler and this activity.
                ThreadUtil.execute(new CheckUpdateRunnable(packageInfo.versionCode, handler, this));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a partial user with only uid and xy set, where xy lists longitude at index 0 and
     * latitude at index 1, both from AusApplication; the separate longitude and latitude fields
     * are set to null.
     */
    private void setlocation() {
        UserDo userDo = new UserDo();
        List<Double> xy = new ArrayList<Double>();
        xy.add(0, AusApplication.getInstance().mLongitude);// 经度
        xy.add(1, AusApplication.getInstance().mLatitude);// 纬度
        Log.i("xy经纬度", "mLongitude:" + AusApplication.getInstance().mLongitude + "   " + AusApplication.getInstance().mLatitude);
        userDo.setUid(F.user.getUid());
        userDo.setXy(xy);
        userDo.setLongitude(null);
        userDo.setLatitude(null);
        ThreadUtil.execute(new AmUserInfoRunnable(userDo, null, null, new UploadLocationHandler(Looper.myLooper(), this)));
    }

    /**
     * Required by View.OnClickListener; no click is handled here.
     */
    @Override
    public void onClick(View arg0) {
    }

    // 自定义通知栏
    private void initCustomPushNotificationBuilder(Context context) {
        // Uses the device's default notification sound and sets FLAG_NO_CLEAR, so a clear-all on
        // the notification shade does not remove these notifications.
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION)).setFlags(Notification.FLAG_NO_CLEAR);

        // 设置通知栏布局
        build.setLayoutId(R.layout.notification);
        // Maps the layout's view ids to the content, title and icon slots that the builder fills.
        build.setLayoutTextId(R.id.notify_content);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(R.drawable.logo);
        build.setIcon(R.drawable.icon);

        // 设置显示通知栏时间的布局id
        build.setLayoutTimeId(R.id.time);
        // Registers the builder under NOTIFY (1001).
        XGPushManager.setPushNotificationBuilder(this, NOTIFY, build);
    }
}
