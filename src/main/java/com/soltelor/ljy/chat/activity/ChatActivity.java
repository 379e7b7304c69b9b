/*
 * Runs a one-to-one chat screen between userId and otherId. It loads stored messages page by page
 * from DBIMUtil into an IMAdapter-backed pull-to-refresh list, and shows new ones that arrive
 * through the MessageManager "PUSH_IM" action. Outgoing text, pictures, voice and orders go into
 * the list at once with Loading status; they are then uploaded and sent through HttpIMApiUtil, and
 * their status changes as callbacks arrive. The leading letters of otherId (B, C, C0, P, U) choose
 * the bottom panel, the title source, the welcome messages and the menu options. Read reports,
 * unread counts in IMNearMsg and proximity-based earpiece switching run across onResume, onPause
 * and the message callbacks.
 */
package com.soltelor.ljy.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.multipart.MultipartRequest;
import com.android.volley.toolbox.multipart.MultipartRequestParams;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.adapter.IMAdapter;
import com.soltelor.ljy.chat.bean.HttpAddBlacklistRspBean;
import com.soltelor.ljy.chat.bean.HttpAddBlacklistRsqBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.bean.HttpQueryNearbyMerchantWelcomeInfoRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryNearbyMerchantWelcomeInfoRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.GlideImageLoader;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.chat.common.IMMsgFactory;
import com.soltelor.ljy.chat.common.LibApplication;
import com.soltelor.ljy.chat.common.PullIMMsgManager;
import com.soltelor.ljy.chat.fragment.InputModeFragment;
import com.soltelor.ljy.chat.fragment.PlainInputFragment;
import com.soltelor.ljy.chat.mvc.IMCompletionAddressMsg;
import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg;
import com.soltelor.ljy.chat.mvc.IMMerchantsWelcomeMsg;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.IMPicturesMsg;
import com.soltelor.ljy.chat.mvc.IMTextMsg;
import com.soltelor.ljy.chat.mvc.IMVoiceMsg;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.db.sqlite.SqlInfo;
import com.soltelor.ljy.frame.db.table.DbModel;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.SingletonRequestQueue;
import com.soltelor.ljy.frame.net.upload.MultiPartStringRequest;
import com.soltelor.ljy.frame.util.FileProviderUtil;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.NetUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.soltelor.ljy.frame.view.NewXListView;
import com.galranex.recorder.AudioController;
import com.galranex.recorder.SpeexPlayer;
import com.galranex.view.RecorderButton;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.soltelor.ljy.chat.common.HttpRspCd;

/**
 * Implements five listener interfaces, so click, pull-refresh, plain-text input, voice recording
 * and proximity-sensor callbacks all arrive on this activity and share the fields below.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        NewXListView.IXListViewListener, PlainInputFragment.OnPlainTextListener,
        RecorderButton.OnRecordListener, SensorEventListener {
    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Set to this in init and cleared in onDestroy; being static, it refers to the chat screen
     * initialised most recently.
     */
    public static ChatActivity instance;
    /**
     * Fragment used as the order panel. Nothing in this class gives it a non-null value; while it
     * is null the switch icon is hidden and switchFragment ignores ORDER_PANEL. onDestroy resets
     * it to null.
     */
    public static Fragment bottomFragment;
    /**
     * Keys the adapter passes as objects[0] to the item listener set in init; IM_MSG_REPEAT comes
     * with the message to resend as objects[1].
     */
    public static final String IM_MSG_REPEAT = "IM_MSG_REPEAT";
    public static final String IM_ADAPTER_TYPE_AREA_AUTHENTICATION = "IM_ADAPTER_TYPE_AREA_AUTHENTICATION";
    /**
     * Chat pair read from the intent extras in init; the leading letters of otherId select most of
     * the screen's behaviour.
     */
    private String userId;
    private String otherId;
    /**
     * Client id of a message to scroll to after the first page loads; when empty, the list scrolls
     * to the bottom instead.
     */
    private String pointClientId;
    private NewXListView listView;
    private IMAdapter imAdapter;
    private View titleBar;
    private ImageView backImg;
    private ImageView moreImg;
    private TextView titleTxt;
    private TextView checkoutShopTxt;
    private ImageView mode_panel_swtich;
    private RelativeLayout bottomBarRl;
    /**
     * Holds Flag.INPUT_PANEL or Flag.ORDER_PANEL as last set by switchFragment; onClick reads it
     * to flip to the other panel.
     */
    private int currentFlag;
    private PopupWindow popupWindow;
    /**
     * True from onStartRecord until onDone or onUserCancel; onSensorChanged does nothing while it
     * is set, so recording never switches audio output.
     */
    private boolean isRecording;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Paging state for DBIMUtil.findIMMsg: init resets it to page 0 of size 10, and addPageIndex
     * advances it.
     */
    private int pageIndex;
    private int pageSize;


    /**
     * Integer ids of the two panels that can fill fragment_container.
     */
    private static class Flag {
        private static final int INPUT_PANEL = 1;
        private static final int ORDER_PANEL = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard shows, keeping the list and the
        // input panel above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_chat);

        init();

        // Runs after init and only configures the shared ImagePicker singleton that is used later
        // when pictures are chosen.
        initImagePicker();
    }

    /**
     * ImagePicker.getInstance() is process-wide, so these settings stay in force for any later use
     * of the picker until something reconfigures it.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setMultiMode(true);                      //多选模式
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(9);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Binds views and state for the current intent and starts loading. onNewIntent also calls it;
     * each run makes a fresh IMAdapter and resets paging, so the list is rebuilt from scratch.
     */
    private void init() {
        Log.i(TAG, "init time:" + System.currentTimeMillis());

        instance = this;

        isRecording = false;

        // The proximity sensor is registered in onResume and unregistered in onPause;
        // onSensorChanged uses it to switch voice playback between earpiece and speaker.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // A missing key yields an empty string, and an empty id matches none of the prefix checks
        // below.
        userId = getIntent().getExtras().getString("userId", "");
        otherId = getIntent().getExtras().getString("otherId", "");
        pointClientId = getIntent().getExtras().getString("pointClientId", "");

        titleBar = findViewById(R.id.chat_title_bar);
        backImg = findViewById(R.id.chat_back_img);
        backImg.setOnClickListener(this);

        moreImg = findViewById(R.id.chat_more_img);
        // The more menu is hidden for U, P and C0 partners and when the local user has a B id.
        if (otherId.startsWith("U") || otherId.startsWith("P") || userId.startsWith("B") || otherId.startsWith("C0")) {
            moreImg.setVisibility(View.GONE);
        } else {
            moreImg.setVisibility(View.VISIBLE);
        }
        moreImg.setOnClickListener(this);
        moreImg.setVisibility(View.GONE);


        titleTxt = findViewById(R.id.chat_title_txt);

        mode_panel_swtich = findViewById(R.id.mode_panel_swtich);
        mode_panel_swtich.setOnClickListener(this);
        // The switch icon appears only when an order panel exists to switch to.
        if (bottomFragment == null) {
            mode_panel_swtich.setVisibility(View.GONE);
        } else {
            mode_panel_swtich.setVisibility(View.VISIBLE);
        }

        listView = findViewById(R.id.rotate_header_list_view);
        listView.setXListViewListener(this);
        // Only pull-down refresh is enabled; it loads the next older page through onRefresh.
        listView.setPullLoadEnable(false, false);
        listView.setPullRefreshEnable(true);
        imAdapter = new IMAdapter(this);
        // The adapter calls back with a key in objects[0]. The result is true except when
        // areaAuthentication refuses, which tells the adapter whether to go on.
        imAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                boolean b = true;
                switch (objects[0].toString()) {
                    case IM_MSG_REPEAT:
                        repeatMsg(objects[1]);
                        break;

                    case IM_ADAPTER_TYPE_AREA_AUTHENTICATION:
                        b = areaAuthentication();
                        break;
                }

                return b;
            }
        });
        listView.setAdapter(imAdapter);

        checkoutShopTxt = findViewById(R.id.chat_checkout_shop_txt);
        checkoutShopTxt.setOnClickListener(this);

        bottomBarRl = findViewById(R.id.chat_bottom_bar);
        // C and C0 chats start on the order panel when one exists. P chats hide the bottom bar and
        // show the checkout link instead. Every other case, including a C chat without
        // bottomFragment, gets the input panel.
        if ((otherId.startsWith("C") || otherId.startsWith("C0")) && bottomFragment != null) {
            bottomBarRl.setVisibility(View.VISIBLE);
            checkoutShopTxt.setVisibility(View.GONE);
            switchFragment(Flag.ORDER_PANEL);
        } else if (otherId.startsWith("P")) {
            bottomBarRl.setVisibility(View.GONE);
            checkoutShopTxt.setVisibility(View.VISIBLE);
        } else {
            bottomBarRl.setVisibility(View.VISIBLE);
            checkoutShopTxt.setVisibility(View.GONE);
            switchFragment(Flag.INPUT_PANEL);
        }

        // The remaining steps depend on their order: paging is reset before getIMMsgs loads page
        // 0, and getSqbjWelcome looks at the adapter after that load to decide whether the chat is
        // empty.
        registPushIMMsg();

        pageIndex = 0;
        pageSize = 10;

        // Zeroes this conversation's unread count, because opening the chat shows its messages.
        clearIMNearMsg();

        getIcons();

        getIMMsgs(false);

        getMerchantsWelcome();

        getSqbjWelcome();

        setOnPlayListener();
    }

    /**
     * When a voice message finishes, audio focus is released and output goes back to the
     * loudspeaker, undoing any earpiece switch made by onSensorChanged.
     */
    private void setOnPlayListener() {
        SpeexPlayer.getInstance().setOnPlayListener(new SpeexPlayer.OnPlayListener() {
            @Override
            public void onPlayDone() {
                AudioController.getInstance(ChatActivity.this).abandonFocus();
                AudioController.getInstance(ChatActivity.this).changeToSpeaker();
            }
        });
    }

    /**
     * Subscribes this screen to two MessageManager events: new messages, and read-status updates
     * for sent messages.
     */
    private void registPushIMMsg() {
        MessageManager.manager().registMessage("PUSH_IM", new MessageManager.MessageAction("chat", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... obj) {
                // A message is accepted only if it goes between userId and otherId in either
                // direction, compared ignoring case. A null message, or one for another chat, is
                // ignored.
                final IMMsg imMsg = (IMMsg) obj[0];
                boolean flag = false;
                if (imMsg != null) {
                    if ((imMsg.getSendId().equalsIgnoreCase(otherId) && imMsg.getReceiveId().equalsIgnoreCase(userId)) ||
                            (imMsg.getSendId().equalsIgnoreCase(userId) && imMsg.getReceiveId().equalsIgnoreCase(otherId))) {
                        flag = true;
                    }
                }

                if (flag) {
                    // Incoming messages are reported read at once only when the app is in front
                    // and the screen is on. Voice messages are left out here, matching the filter
                    // in signRead.
                    if (!imMsg.isMeSend(ChatActivity.this) && LibApplication.instance().isAppOnForeground() &&
                            LibApplication.instance().isScreenOn(ChatActivity.this)) {
                        if (!imMsg.getBusinessId().equalsIgnoreCase(MessageBusinessId.IMVoice.toString())) {
                            HttpIMApiUtil.signReadIMMsg(ChatActivity.this, imMsg.getId(), new HttpIMApiUtil.HttpIMMsgOptListener() {
                                @Override
                                public void optIMMsg(Object... obj) {
                                    // After the server accepts the read report, the local copy is
                                    // stored with Receive status.
                                    imMsg.setReceiveStatus(ReceiveStatus.Receive.toString());
                                    DBIMUtil.insertIMMsg(ChatActivity.this, imMsg);
                                }
                            });
                        }
                    }

                    // The message is added on the main thread 500 ms later. addPageIndex counts
                    // the new row so paging stays aligned, and the redraw and scroll are skipped
                    // while the activity is not active.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imAdapter.add(imMsg);
                            Log.i(TAG, "push msgId:" + imMsg.getId() + "\n");
                            addPageIndex();
                            boolean b = isActive();
                            Log.i(TAG, "run isActive:" + b);
                            if (b) {
                                imAdapter.notifyDataSetChanged();
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setSelection(listView.getBottom());
                                    }
                                }, 250);
                            }
                        }
                    }, 500);

                    // Each pushed message for this pair lowers the stored unread count by one,
                    // never below zero. PUSH_NEAR_IM is broadcast only if the database update
                    // succeeds.
                    IMNearMsg imNearMsg = DBIMUtil.findIMNearMsg(ChatActivity.this, userId, otherId);
                    if (imNearMsg != null) {
                        if (imNearMsg.getUnreadCount() > 0) {
                            imNearMsg.setUnreadCount(imNearMsg.getUnreadCount() - 1);
                            if (DBIMUtil.updateIMNearMsg(ChatActivity.this, imNearMsg)) {
                                MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM");
                            }
                        }
                    }
                }
            }
        }));

        MessageManager.manager().registMessage("PULL_IMMSG_STATUS", new MessageManager.MessageAction("pullIMMsgStatus", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... obj) {
                // The sender wraps the String[] as the single element of the arguments.
                String[] idList = (String[]) obj[0];
                // Marks the listed ids as received in both the list and the database.
                updateIMMsgStatus(idList);
            }
        }));
    }

    @Override
    protected void onResume() {
        // Redraws and scrolls 250 ms later, so the list reflects any rows added while the screen
        // was away.
        super.onResume();
        if (imAdapter != null) {
            imAdapter.notifyDataSetChanged();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getBottom());
                }
            }, 250);
        }
        // Listening starts here and stops in onPause, so the sensor runs only while the chat is
        // visible.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);

        // Reports pending reads, then switches the pull manager to status polling; finishBase
        // restarts the manager's loop on exit.
        signRead();

        pullIMMsgStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below, and the ones in init, read the new extras.
        setIntent(intent);

        try {
            String userId_ = getIntent().getExtras().getString("userId", "");
            String otherId_ = getIntent().getExtras().getString("otherId", "");

            Log.i(TAG, "onNewIntent userId:" + userId_);
            Log.i(TAG, "onNewIntent otherId:" + otherId_);

            // Both ids are needed to reopen a chat; an intent missing either one leaves the
            // current conversation as it is.
            if (!StringUtil.isNotEmpty(userId_) || !StringUtil.isNotEmpty(otherId_)) {
                return;
            }

            init();
        } catch (Exception e) {
            Log.e(TAG, "onNewIntent: ", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops playback and sensor listening on leaving the screen; failures are only logged,
            // so pause always completes.
            if (SpeexPlayer.getInstance().isPlaying()) {
                SpeexPlayer.getInstance().stopPlay();
            }

            mSensorManager.unregisterListener(this);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Loads the page that the current pageIndex points to.
     */
    private void getIMMsgs(boolean pullDown) {
        getIMMsgs(pageIndex, pageSize, pullDown);
    }

    /**
     * Fetches one page from the database, adds it through addForArray, then advances pageIndex.
     * pullDown is true for pull-to-refresh, which keeps the user's place. Otherwise, 250 ms later
     * the list jumps to the message with pointClientId, or to the bottom.
     */
    private void getIMMsgs(int pageIndex, int pageSize, boolean pullDown) {
        Log.i(TAG, "getIMMsgs time:" + System.currentTimeMillis());
        try {
            // Ends the refresh spinner before the query, so it stops even when loading throws.
            listView.stopRefresh();
            final List<IMMsg> imMsgs = DBIMUtil.findIMMsg(ChatActivity.this, userId, otherId, pageIndex, pageSize);
            // A null result adds nothing and leaves pageIndex unchanged.
            if (imMsgs != null) {
                imAdapter.addForArray(imMsgs);
                imAdapter.notifyDataSetChanged();
                addPageIndex();

                if (!pullDown) {
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtil.isNotEmpty(pointClientId)) {
                                // The target row is counted from the end of the page: with 10
                                // messages and a match at i = 2, row 7 is selected.
                                for (int i = 0; i < imMsgs.size(); i++) {
                                    if (imMsgs.get(i).getClientId().equalsIgnoreCase(pointClientId)) {
                                        listView.setSelection(imMsgs.size() - 1 - i);
                                        return;
                                    }
                                }

                                // No match in this page, so the next page is loaded and searched
                                // the same way.
                                getIMMsgs(false);
                            }else{
                                listView.setSelection(listView.getBottom());
                            }
                        }
                    }, 250);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findIMMsg error ", e);
        }
    }

    /**
     * Sends one read report for every stored unread message from otherId except voice, then marks
     * the matching list items Receive and saves them.
     */
    private void signRead() {// IM消息已读上报
        try {
            List<DbModel> lds;
            // sqlEscapeString quotes otherId, so a quote inside the id cannot end the literal; the
            // other conditions are fixed text.
            String sql = "select DISTINCT id from IMMsg where receiveStatus = 'UnReceive' and sendId = " + DatabaseUtils.sqlEscapeString(otherId)
                    + " and businessId != 'IMVoice'";
            lds = DBIMUtil.createDBUtils(ChatActivity.this).findDbModelAll(new SqlInfo(sql));
            if (lds != null && lds.size() > 0) {

                // Drops rows with empty ids; the i-- re-checks the slot the next row moved into.
                // With ids a, empty, b: the row at index 1 is removed, i goes back to 0, and the
                // loop next checks b at index 1.
                for (int i = 0; i < lds.size(); i++) {
                    if (StringUtil.isEmpty(lds.get(i).getString("id"))) {
                        lds.remove(i--);
                    }
                }

                if (lds != null && lds.size() > 0) {
                    final String[] idList = new String[lds.size()];
                    for (int i = 0; i < lds.size(); i++) {
                        idList[i] = lds.get(i).getString("id");
                    }
                    // Only items loaded in the adapter are updated after the report; unread rows
                    // outside the loaded pages keep their stored status.
                    HttpIMApiUtil.signReadIMMsg(ChatActivity.this, idList, new HttpIMApiUtil.HttpIMMsgOptListener() {
                        @Override
                        public void optIMMsg(Object... obj) {
                            for (int i = 0; i < idList.length; i++) {
                                for (int j = 0; j < getImAdapter().getList().size(); j++) {
                                    IMMsg msg = getImAdapter().getList().get(j);
                                    if (StringUtil.isNotEmpty(msg.getId()) && msg.getId().equalsIgnoreCase(idList[i])) {
                                        msg.setReceiveStatus(ReceiveStatus.Receive.toString());
                                        DBIMUtil.insertIMMsg(ChatActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next page only when the list holds more rows than the pages counted so far.
     * With pageSize 10: after page 0 loads 10 rows, 10 > 0 gives pageIndex 1; after 10 more, 20 >
     * 10 gives 2; if a query adds nothing, 20 > 20 fails and the index stays at 2. A pushed
     * message also counts: 21 > 20 gives 3.
     */
    private void addPageIndex() {
        int size = getImAdapter().getList().size();
        if (size > pageIndex * pageSize) {
            pageIndex++;
        }
    }

    /**
     * For merchant chats only, shows the welcome card at most once per calendar day for each pair.
     * The day is kept in SPCache under userId + "to" + otherId + "welcome_time".
     */
    private void getMerchantsWelcome() {
        if (!otherId.startsWith("B")) {
            return;
        }

        try {
            String welComeTime = SPCache.manager(ChatActivity.this).get(userId + "to" + otherId + "welcome_time");
            // The same year, month and day as the stored time means the welcome was already shown
            // today. The method then only rebuilds a missing conversation entry from the first
            // list item and returns without a request.
            if (StringUtil.isNotEmpty(welComeTime)) {
                Date oldDate = TimeUtil.getInstance().formatString(welComeTime, TimeUtil.DATE_PATTERN_6);
                Date newDate = new Date();
                if (oldDate.getYear() == newDate.getYear() && oldDate.getMonth() == newDate.getMonth() && oldDate.getDate() == newDate.getDate()) {
                    IMNearMsg imNearMsg = DBIMUtil.findIMNearMsg(ChatActivity.this, userId, otherId);
                    if (imNearMsg == null && getImAdapter().getList().size() > 0) {
                        IMNearMsg newImNearMsg = IMMsgFactory.createIMNearMsg(getImAdapter().getList().get(0), userId.equalsIgnoreCase(getImAdapter().getList().get(0).getSendId()));
                        if (newImNearMsg != null) {
                            DBIMUtil.insertIMNearMsg(ChatActivity.this, newImNearMsg);
                            MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM");
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // If the stored time cannot be read, the error is logged and the welcome is fetched
            // again below.
            Log.e(TAG, "getMerchantsWelcome: ", e);
        }

        HttpQueryNearbyMerchantWelcomeInfoRsqBean httpQueryNearbyMerchantWelcomeInfoRsqBean = new HttpQueryNearbyMerchantWelcomeInfoRsqBean();
        // filterImID strips the prefix, so the request carries the bare merchant id.
        httpQueryNearbyMerchantWelcomeInfoRsqBean.setMerchantId(filterImID(otherId));
        JsonBeanRequestEngine jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder(ChatActivity.this, SPCache.manager(ChatActivity.this).get(
                "MERCHANTS_WELCOME_INFO_URL"), HttpQueryNearbyMerchantWelcomeInfoRspBean.class)
                .setReqEntity(httpQueryNearbyMerchantWelcomeInfoRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpQueryNearbyMerchantWelcomeInfoRspBean>(ChatActivity.this) {
            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onResponse(HttpQueryNearbyMerchantWelcomeInfoRspBean httpQueryNearbyMerchantWelcomeInfoRspBean) {
                try {
                    // Only a SUCCESS response code creates messages. onError and other codes leave
                    // the chat unchanged and save no day, so the next opening tries again.
                    if (httpQueryNearbyMerchantWelcomeInfoRspBean.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        IMMerchantsWelcomeMsg imMerchantsWelcomeMsg = new IMMerchantsWelcomeMsg();
                        imMerchantsWelcomeMsg.setBusinessContent(new Gson().toJson(httpQueryNearbyMerchantWelcomeInfoRspBean));
                        imMerchantsWelcomeMsg.setSendId(otherId);
                        imMerchantsWelcomeMsg.setReceiveId(userId);
                        imMerchantsWelcomeMsg.setCreatedTime("" + new Date().getTime());
                        imMerchantsWelcomeMsg.setUpdatedTime(imMerchantsWelcomeMsg.getCreatedTime());
                        imMerchantsWelcomeMsg.setHttpQueryNearbyMerchantWelcomeInfoRspBean(httpQueryNearbyMerchantWelcomeInfoRspBean);

                        IMTextMsg imTextMsg = new IMTextMsg();
                        imTextMsg.setBusinessContent(imTextMsg.textConvertBusinessContent("您可以试试与我聊天购物哦"));
                        imTextMsg.setSendId(otherId);
                        imTextMsg.setReceiveId(userId);
                        // Created times are one millisecond apart (t, t + 1, t + 2), so the card,
                        // the text and the optional address prompt keep this order.
                        imTextMsg.setCreatedTime("" + (Long.parseLong(imMerchantsWelcomeMsg.getCreatedTime()) + 1));
                        imTextMsg.setUpdatedTime(imTextMsg.getCreatedTime());

                        IMCompletionAddressMsg imCompletionAddressMsg = null;
                        // The address prompt is added whenever deliveryState is not "1".
                        if (!httpQueryNearbyMerchantWelcomeInfoRspBean.getDeliveryState().equalsIgnoreCase("1")) {

                            imCompletionAddressMsg = new IMCompletionAddressMsg("ADDRESS_UPDATE");
                            imCompletionAddressMsg.setSendId(otherId);
                            imCompletionAddressMsg.setReceiveId(userId);
                            imCompletionAddressMsg.setCreatedTime("" + (Long.parseLong(imTextMsg.getCreatedTime()) + 1));
                            imCompletionAddressMsg.setUpdatedTime(imCompletionAddressMsg.getCreatedTime());
                        }

                        // The day is saved before the inserts, so a later failure in this block
                        // still does not bring a second welcome today.
                        SPCache.manager(ChatActivity.this).save(userId + "to" + otherId + "welcome_time", TimeUtil.getInstance().formatDate(new Date(), TimeUtil
                                .DATE_PATTERN_6));
                        // Each message is stored with its client id and gets its own conversation
                        // entry. The PUSH_IM events at the end reach the listener from
                        // registPushIMMsg, which puts them on screen.
                        DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, imMerchantsWelcomeMsg);
                        IMNearMsg imNearMsg0 = IMMsgFactory.createIMNearMsg(imMerchantsWelcomeMsg, userId.equalsIgnoreCase(imMerchantsWelcomeMsg.getSendId()));
                        if (imNearMsg0 != null) {
                            DBIMUtil.insertIMNearMsg(ChatActivity.this, imNearMsg0);
                        }
                        DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, imTextMsg);
                        IMNearMsg imNearMsg1 = IMMsgFactory.createIMNearMsg(imTextMsg, userId.equalsIgnoreCase(imTextMsg.getSendId()));
                        if (imNearMsg1 != null) {
                            DBIMUtil.insertIMNearMsg(ChatActivity.this, imNearMsg1);
                        }
                        if (imCompletionAddressMsg != null) {
                            DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, imCompletionAddressMsg);
                            IMNearMsg imNearMsg2 = IMMsgFactory.createIMNearMsg(imCompletionAddressMsg, userId.equalsIgnoreCase(imCompletionAddressMsg.getSendId()));
                            if (imNearMsg2 != null) {
                                DBIMUtil.insertIMNearMsg(ChatActivity.this, imNearMsg2);
                            }
                        }
                        MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM");
                        MessageManager.manager().sendMessageCommon("PUSH_IM", imMerchantsWelcomeMsg);
                        MessageManager.manager().sendMessageCommon("PUSH_IM", imTextMsg);
                        if (imCompletionAddressMsg != null) {
                            MessageManager.manager().sendMessageCommon("PUSH_IM", imCompletionAddressMsg);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                }
            }
        });
    }

    /**
     * Adds a local welcome text for community and service-centre chats (C and C0 ids), but only
     * when no stored messages were loaded, so it appears once per empty conversation.
     */
    private void getSqbjWelcome() {
        if (imAdapter == null) {
            return;
        }

        if (imAdapter.getList().size() > 0) {
            return;
        }

        if (otherId.startsWith("C0") || otherId.startsWith("C")) {
            String text;

            IMNearMsg oldImNearMsg = DBIMUtil.findIMNearMsg(ChatActivity.this, userId, otherId);
            // A saved description on the conversation entry is reused. Otherwise the text is built
            // from the cached icon's nickname, or from otherId when no icon is cached.
            if (oldImNearMsg != null && StringUtil.isNotEmpty(oldImNearMsg.getDescription())) {
                text = oldImNearMsg.getDescription();
            } else {
                String currentAreaDesc = "小区！在这里，你可以查看物业公告、物业风采、联系方式、历史消息，完成认证后可随时反馈任何你想说的、想问的。";
                String areaDesc = "小区！在这里，你可以查看物业公告、物业风采、联系方式、历史消息，以及随时反馈任何你想说的、想问的。";
                String sqbjDesc = "服务中心！在这里，你可以查看帮助中心内容、了解社区半径，同时欢迎将你想说的、想问的随时反馈给我们。";
                String name = "";
                if (otherId.startsWith("C0")) {
                    HttpQueryIconListRspBean.IMIcon imIcon = DBIMUtil.findIMIcon(ChatActivity.this, otherId, HttpQueryIconListRsqBean.IMIcon.IconRequestType
                            .System.toString());
                    name = otherId;
                    if (imIcon != null) {
                        name = imIcon.getNickname();
                    }
                    text = "欢迎进入" + name + sqbjDesc;
                } else {
                    HttpQueryIconListRspBean.IMIcon imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType
                            .Community.toString());
                    name = otherId;
                    if (imIcon != null) {
                        name = imIcon.getNickname();
                    }
                    // The wording with the authentication hint is used only when this community
                    // matches the cached AreaId.
                    if (filterImID(otherId).equalsIgnoreCase(SPCache.manager(ChatActivity.this).get("AreaId"))) {
                        text = "欢迎进入" + name + currentAreaDesc;
                    } else {
                        text = "欢迎进入" + name + areaDesc;
                    }
                }
            }
            // A local user with a B id always gets the merchant-helper text, whatever was chosen
            // above.
            if (userId.startsWith("B")) {
                text = "欢迎来到半径商服，我是你的商服小助手。你可以随时向我反馈问题和意见，反馈问题最好附上截图，以便我了解你的情况。你也可以查看“帮助中心”，里面有常见问题及操作指南，可能会对你有帮助哦";
            }
            IMTextMsg imTextMsg = new IMTextMsg();
            imTextMsg.setBusinessContent(imTextMsg.textConvertBusinessContent(text));
            imTextMsg.setSendId(otherId);
            imTextMsg.setReceiveId(userId);
            imTextMsg.setCreatedTime("" + new Date().getTime());
            imTextMsg.setUpdatedTime(imTextMsg.getCreatedTime());

            // Stored and announced like a received message; PUSH_IM brings it into the list
            // through the listener from registPushIMMsg.
            DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, imTextMsg);
            IMNearMsg newImNearMsg = IMMsgFactory.createIMNearMsg(imTextMsg, userId.equalsIgnoreCase(imTextMsg.getSendId()));
            if (newImNearMsg != null) {
                DBIMUtil.insertIMNearMsg(ChatActivity.this, newImNearMsg);
            }

            MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", newImNearMsg);
            MessageManager.manager().sendMessageCommon("PUSH_IM", imTextMsg);
        }
    }

    /**
     * Returns false only for a community chat (C but not C0) whose id matches the cached AreaId,
     * that has a conversation entry, and whose entry content is not "YES" ignoring case. In that
     * case it first sends PUSH_IMPAY_AUTHORIZE_AREA with this activity and the pair. Every other
     * case returns true.
     */
    private boolean areaAuthentication() {
        if (otherId.startsWith("C") && !otherId.startsWith("C0")) {
            if (filterImID(otherId).equalsIgnoreCase(SPCache.manager(this).get("AreaId"))) {
                IMNearMsg imNearMsg = DBIMUtil.findIMNearMsg(ChatActivity.this, userId, otherId);
                if (imNearMsg != null) {
                    String isAuthorize = imNearMsg.getBusinessContent();
                    Log.i(TAG, "areaAuthentication: " + isAuthorize);
                    if (StringUtil.isNotEmpty(isAuthorize)) {
                        if (isAuthorize.equalsIgnoreCase("YES")) {
                            return true;
                        }
                    }

                    MessageManager.manager().sendMessageCommon("PUSH_IMPAY_AUTHORIZE_AREA", ChatActivity.this, userId, otherId);

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Resends a failed message chosen in the adapter. Nothing happens for a null object, for a
     * type not listed, or when there is no network connection.
     */
    private void repeatMsg(Object obj) {
        IMMsg imMsg;
        if (obj != null) {
            if (!NetUtil.getInstance().isOpenNetwork(this)) {
                showShortToast("网络未连接");
                return;
            }

            if (obj instanceof IMTextMsg) {
                imMsg = ((IMTextMsg) obj);
                imTextRepeat((IMTextMsg) imMsg);
            } else if (obj instanceof IMPicturesMsg) {
                imMsg = ((IMPicturesMsg) obj);
                imPicturesRepeat((IMPicturesMsg) imMsg);
            } else if (obj instanceof IMVoiceMsg) {
                imMsg = ((IMVoiceMsg) obj);
                imVoiceRepeat((IMVoiceMsg) imMsg);
            } else if (obj instanceof IMCreateOrderMsg) {
                imMsg = ((IMCreateOrderMsg) obj);
                imCreateOrderRepeat((IMCreateOrderMsg) imMsg);
            }
        }
    }

    /**
     * Shows the spinner again and resends. On "success" in obj[1], the message moves to the end of
     * the list by being removed and re-added; the list is redrawn either way.
     */
    private void imTextRepeat(final IMTextMsg imTextMsg) {
        imTextMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imAdapter.notifyDataSetChanged();
        // Every resend path passes "1" here, while onCreateOrder passes "0" for a first send.
        HttpIMApiUtil.sendIMMsg(ChatActivity.this, imTextMsg, "1", new HttpIMApiUtil.HttpIMMsgOptListener() {
            @Override
            public void optIMMsg(Object... obj) {
                if (((String) obj[1]).equalsIgnoreCase("success")) {
                    imAdapter.getList().remove(imTextMsg);
                    imAdapter.add(imTextMsg);
                }
                imAdapter.notifyDataSetChanged();
            }
        });
    }

    private void imPicturesRepeat(final IMPicturesMsg imPicturesMsg) {
        imPicturesMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imAdapter.notifyDataSetChanged();

        // A picture that already has a remote URL is only resent; otherwise the local file at
        // getPath() is uploaded first.
        if (StringUtil.isNotEmpty(imPicturesMsg.getImgUrl())) {
            HttpIMApiUtil.sendIMMsg(ChatActivity.this, imPicturesMsg, "1", new HttpIMApiUtil.HttpIMMsgOptListener() {
                @Override
                public void optIMMsg(Object... obj) {
                    if (((String) obj[1]).equalsIgnoreCase("success")) {
                        imAdapter.getList().remove(imPicturesMsg);
                        imAdapter.add(imPicturesMsg);
                    }
                    imAdapter.notifyDataSetChanged();
                }
            });
        } else {
            HttpIMApiUtil.updateFile(ChatActivity.this, imPicturesMsg.getPath(), new MultiPartStringRequest.FileUpLoadResult() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The upload reply is JSON whose data array holds the URL first. An empty
                        // URL or a parse failure goes to onError, which sets Fail status and saves
                        // the message.
                        String url = jsonObject.getJSONArray("data").getString(0);
                        if (StringUtil.isNotEmpty(url)) {
                            Log.i(TAG, "updateFile: " + url);

                            imPicturesMsg.setBusinessContent(imPicturesMsg.textConvertBusinessContent(url));
                            HttpIMApiUtil.sendIMMsg(ChatActivity.this, imPicturesMsg, "1", new HttpIMApiUtil.HttpIMMsgOptListener() {
                                @Override
                                public void optIMMsg(Object... obj) {
                                    if (((String) obj[1]).equalsIgnoreCase("success")) {
                                        imAdapter.getList().remove(imPicturesMsg);
                                        imAdapter.add(imPicturesMsg);
                                    }

                                    imAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            onError(null);
                        }
                    } catch (Exception e) {
                        onError(new VolleyError(e.getMessage()));
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    imPicturesMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                    DBIMUtil.insertIMMsg(ChatActivity.this, imPicturesMsg);
                    imAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Two-stage resend for voice. A stored URL is reused; otherwise the recording is uploaded as
     * multipart field "resources" with path "goodsimgs" to UPLOAD_RESOURCE_URL, using the cached
     * TOKEN.
     */
    private void imVoiceRepeat(final IMVoiceMsg imVoiceMsg) {
        imVoiceMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imAdapter.notifyDataSetChanged();
        if (StringUtil.isNotEmpty(imVoiceMsg.getUrl())) {
            HttpIMApiUtil.sendIMMsg(ChatActivity.this, imVoiceMsg, "1", new HttpIMApiUtil.HttpIMMsgOptListener() {
                @Override
                public void optIMMsg(Object... obj) {
                    if (((String) obj[1]).equalsIgnoreCase("success")) {
                        imAdapter.getList().remove(imVoiceMsg);
                        imAdapter.add(imVoiceMsg);
                    }
                    imAdapter.notifyDataSetChanged();
                }
            });
        } else {
            MultipartRequestParams params = new MultipartRequestParams();
            params.put("path", "goodsimgs");
            File voice = new File(imVoiceMsg.getPath());
            Log.i(TAG, "path:" + imVoiceMsg.getPath() + " ========== file len:" + String.valueOf(voice.length()));
            params.put("resources", voice);

            String url = SPCache.manager(this).get("UPLOAD_RESOURCE_URL");
            String accessToken = SPCache.manager(this).get("TOKEN");

            SingletonRequestQueue.getInstance(this).addToRequestQueue(new MultipartRequest(accessToken, Request.Method.POST, params, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i(TAG, "upload file onResponse:" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String url = jsonObject.getJSONArray("data").getString(0);
                        if (StringUtil.isNotEmpty(url)) {
                            Log.i(TAG, "updateFile: " + url);

                            imVoiceMsg.setBusinessContent(imVoiceMsg.textConvertBusinessContent(url));
                            HttpIMApiUtil.sendIMMsg(ChatActivity.this, imVoiceMsg, "1", new HttpIMApiUtil.HttpIMMsgOptListener() {
                                @Override
                                public void optIMMsg(Object... obj) {
                                    if (((String) obj[1]).equalsIgnoreCase("success")) {
                                        imAdapter.getList().remove(imVoiceMsg);
                                        imAdapter.add(imVoiceMsg);
                                    }
                                    imAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // An empty URL, a bad reply and a network error all end with Fail
                            // status written to the database.
                            imVoiceMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                            DBIMUtil.insertIMMsg(ChatActivity.this, imVoiceMsg);
                            imAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "send message error:" + e.getMessage());

                        imVoiceMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                        DBIMUtil.insertIMMsg(ChatActivity.this, imVoiceMsg);
                        imAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, "upload file onErrorResponse");
                    imVoiceMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                    DBIMUtil.insertIMMsg(ChatActivity.this, imVoiceMsg);
                    imAdapter.notifyDataSetChanged();
                }
            }));
        }
    }

    /**
     * The body sent is a JSON object that holds only orderNumber. A JSON error is logged and
     * leaves the message in Loading status.
     */
    private void imCreateOrderRepeat(final IMCreateOrderMsg imCreateOrderMsg) {
        imCreateOrderMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imAdapter.notifyDataSetChanged();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", imCreateOrderMsg.getOrder().getOrderNumber());
            HttpIMApiUtil.sendIMMsg(ChatActivity.this, imCreateOrderMsg, jsonObject.toString(), "1", new HttpIMApiUtil.HttpIMMsgOptListener() {
                @Override
                public void optIMMsg(Object... obj) {
                    if (((String) obj[1]).equalsIgnoreCase("success")) {
                        imAdapter.getList().remove(imCreateOrderMsg);
                        imAdapter.add(imCreateOrderMsg);
                    }
                    imAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onCreateOrder: ", e);
        }
    }

    /**
     * For each id, the first list item with that id (ignoring case) becomes Receive and is saved;
     * ids not in the list are skipped. The list is redrawn once, after all ids.
     */
    private void updateIMMsgStatus(String[] idList) {
        for (int i = 0; i < idList.length; i++) {
            String pullIMMsgId = idList[i];
            IMMsg pullIMMsg;
            for (int j = 0; j < getImAdapter().getList().size(); j++) {
                pullIMMsg = getImAdapter().getList().get(j);
                if (pullIMMsgId.equalsIgnoreCase(pullIMMsg.getId())) {
                    pullIMMsg.setReceiveStatus(ReceiveStatus.Receive.toString());
                    DBIMUtil.insertIMMsg(ChatActivity.this, pullIMMsg);
                    break;
                }
            }
        }

        getImAdapter().notifyDataSetChanged();
    }

    /**
     * Puts the shared pull manager into status mode while the chat is visible; finishBase restarts
     * its main loop on exit.
     */
    private void pullIMMsgStatus() {
        PullIMMsgManager.instance().switchPullModel(this, "PullIMMsgStatus");
    }

    /**
     * Writes and broadcasts only when there were unread messages, so an already cleared
     * conversation sends no PUSH_NEAR_IM.
     */
    private void clearIMNearMsg() {
        IMNearMsg imNearMsg = DBIMUtil.findIMNearMsg(ChatActivity.this, userId, otherId);
        if (imNearMsg != null) {
            if (imNearMsg.getUnreadCount() > 0) {
                imNearMsg.setUnreadCount(0);
                if (DBIMUtil.updateIMNearMsg(ChatActivity.this, imNearMsg)) {
                    MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM");
                }
            }
        }
    }

    /**
     * Looks up cached icons for both sides and adds a request entry for each one missing. The icon
     * type follows the id prefix: U user, B merchant, C community, P PMerchant. A cached nickname
     * sets the title; an empty nickname falls back to otherId.
     */
    private void getIcons() {
        String url = SPCache.manager(this).get("QUERY_ICON_LIST_URL");
        HttpQueryIconListRsqBean httpQueryIconListRsqBean = new HttpQueryIconListRsqBean();
        HttpQueryIconListRspBean.IMIcon imIcon;
        if (userId.startsWith("U")) {
            imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(userId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
            if (imIcon == null) {
                httpQueryIconListRsqBean.addIMIcon(new HttpQueryIconListRsqBean.IMIcon(filterImID(userId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString()));
            }
        } else if (userId.startsWith("B")) {
            imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(userId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
            if (imIcon == null) {
                httpQueryIconListRsqBean.addIMIcon(new HttpQueryIconListRsqBean.IMIcon(filterImID(userId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString()));
            }
        }

        if (otherId.startsWith("U")) {
            imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
            if (imIcon == null) {
                httpQueryIconListRsqBean.addIMIcon(new HttpQueryIconListRsqBean.IMIcon(filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString()));
            } else {
                titleTxt.setText(StringUtil.isEmpty(imIcon.getNickname()) ? otherId : imIcon.getNickname());
            }
        } else if (otherId.startsWith("B")) {
            imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
            if (imIcon == null) {
                httpQueryIconListRsqBean.addIMIcon(new HttpQueryIconListRsqBean.IMIcon(filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString()));
            } else {
                titleTxt.setText(StringUtil.isEmpty(imIcon.getNickname()) ? otherId : imIcon.getNickname());
            }
        } else if (otherId.startsWith("C")) {
            imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Community.toString());
            if (imIcon == null) {
                httpQueryIconListRsqBean.addIMIcon(new HttpQueryIconListRsqBean.IMIcon(filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Community.toString()));
            } else {
                titleTxt.setText(StringUtil.isEmpty(imIcon.getNickname()) ? otherId : imIcon.getNickname());
            }
            // Community chats always end with this fixed title, replacing any nickname set just
            // above.
            titleTxt.setText("在线留言");
        } else if (otherId.startsWith("P")) {
            imIcon = DBIMUtil.findIMIcon(ChatActivity.this, filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.PMerchant.toString());
            if (imIcon == null) {
                httpQueryIconListRsqBean.addIMIcon(new HttpQueryIconListRsqBean.IMIcon(filterImID(otherId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.PMerchant.toString()));
            } else {
                titleTxt.setText(StringUtil.isEmpty(imIcon.getNickname()) ? otherId : imIcon.getNickname());
            }
        }

        // A request goes out only when something is missing. After the returned icons are saved,
        // getIcons runs again on the main thread to apply nicknames and redraw the list; an empty
        // reply or an error stops here.
        if (httpQueryIconListRsqBean.getQueryIconList() != null && httpQueryIconListRsqBean.getQueryIconList().size() > 0) {
            JsonBeanRequestEngine jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(ChatActivity.this, url, HttpQueryIconListRspBean.class)
                    .setReqEntity(httpQueryIconListRsqBean).create();
            jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpQueryIconListRspBean>(ChatActivity.this) {
                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public void onResponse(HttpQueryIconListRspBean httpQueryIconListRspBean) {
                    try {
                        if (httpQueryIconListRspBean.getItems() != null && httpQueryIconListRspBean.getItems().size() > 0) {
                            DBIMUtil.asynInsertIMIcons(ChatActivity.this, httpQueryIconListRspBean.getItems(), new HttpIMApiUtil.HttpIMMsgOptListener() {
                                @Override
                                public void optIMMsg(Object... obj) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (imAdapter != null) {
                                                imAdapter.notifyDataSetChanged();
                                            }

                                            getIcons();
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: ", e);
                    }
                }
            });
        }
    }

    /**
     * Removes everything up to and including the first prefix found, looking for B, then U, then
     * C0, then C, then P anywhere in the id. For example, B1001 gives 1001 and U42 gives 42; an id
     * with none of them comes back unchanged.
     */
    public String filterImID(String imId) {
        String tempImId = imId;
        int index = imId.indexOf("B");
        if (-1 != index) {
            tempImId = imId.substring(index + 1);
        } else {
            index = imId.indexOf("U");
            if (-1 != index) {
                tempImId = imId.substring(index + 1);
            } else {
                index = imId.indexOf("C0");
                if (-1 != index) {
                    tempImId = imId.substring(index + 1);
                } else {
                    index = imId.indexOf("C");
                    if (-1 != index) {
                        tempImId = imId.substring(index + 1);
                    } else {
                        index = imId.indexOf("P");
                        if (-1 != index) {
                            tempImId = imId.substring(index + 1);
                        }
                    }
                }
            }
        }

        return tempImId;
    }

    @Override
    public void onClick(View v) {
        // The panel switch runs only if areaAuthentication agrees; it hides the keyboard and flips
        // to the panel other than currentFlag.
        if (v.getId() == R.id.mode_panel_swtich) {
            if (areaAuthentication()) {
                closeKeyboard();
                switchFragment(currentFlag == Flag.INPUT_PANEL ? Flag.ORDER_PANEL : Flag.INPUT_PANEL);
            }
        } else if (v.getId() == R.id.chat_back_img) {
            finishBase();
        } else if (v.getId() == R.id.chat_more_img) {
            more();
        } else if (v.getId() == R.id.chat_checkout_shop_txt) {
            // The checkout text sends CHAT_ICON_GOTOACTIVITY with this activity and otherId.
            MessageManager.manager().sendMessageCommon("CHAT_ICON_GOTOACTIVITY", ChatActivity.this, otherId);
        }
    }

    /**
     * Replaces the contents of fragment_container and updates the switch icon. ORDER_PANEL is
     * ignored when bottomFragment is null, leaving currentFlag unchanged. Each switch to input
     * creates a new InputModeFragment, passed false for C ids and true for all others.
     */
    private void switchFragment(int flag) {
        if (flag == Flag.ORDER_PANEL && bottomFragment == null) {
            return;
        }

        mode_panel_swtich.setImageResource(flag == Flag.INPUT_PANEL ? R.mipmap.tabar_im_icon_1 : R.mipmap.tabar_im_icon_5);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, flag == Flag.INPUT_PANEL ? new InputModeFragment(!otherId.startsWith("C") && !otherId.startsWith("C0")) : bottomFragment);
        ft.commit();
        currentFlag = flag;
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a drop-down under the title bar with one visible option: history for C ids, blocking
     * through unReceiveMessage for all others. Each option closes the popup before it acts.
     */
    private void more() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_chat_more, null);
        View historyMsgLy = contentView.findViewById(R.id.chat_more_history_immsg_ly);
        historyMsgLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                getHistoryMessage();
            }
        });
        View unReceiveMsgLy = contentView.findViewById(R.id.chat_more_unreceive_immsg_ly);
        unReceiveMsgLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                unReceiveMessage();
            }
        });

        if (otherId.startsWith("C") || otherId.startsWith("C0")) {
            historyMsgLy.setVisibility(View.VISIBLE);
            unReceiveMsgLy.setVisibility(View.GONE);
        } else {
            historyMsgLy.setVisibility(View.GONE);
            unReceiveMsgLy.setVisibility(View.VISIBLE);
        }

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(titleBar);
    }

    private void getHistoryMessage() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("otherId", otherId);
        openActivity(HistoryIMMsgActivity.class, bundle);
    }

    /**
     * Adds the merchant to the blacklist. When a response arrives, the conversation entry is
     * deleted, the list is notified and the screen closes; an error only hides the progress
     * dialog.
     */
    private void unReceiveMessage() {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(ChatActivity.this, "操作中");
        progressDialogUtil.show();
        HttpAddBlacklistRsqBean httpAddBlacklistRsqBean = new HttpAddBlacklistRsqBean();
        httpAddBlacklistRsqBean.setMerchantId(filterImID(otherId));
        String url = SPCache.manager(this).get("ADD_BLACK_LIST_URL");
        JsonBeanRequestEngine jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder(ChatActivity.this, url, HttpAddBlacklistRspBean.class)
                .setReqEntity(httpAddBlacklistRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAddBlacklistRspBean>(ChatActivity.this) {
            @Override
            public void onError(VolleyError volleyError) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpAddBlacklistRspBean httpAddBlacklistRspBean) {
                try {
                    progressDialogUtil.dismiss();
                    DBIMUtil.deleteIMNearMsg(ChatActivity.this, userId, otherId);
                    MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM");
                    showShortToast("操作成功");
                    finishBase();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    showShortToast("操作失败");
                }
            }
        });
    }

    /**
     * Shows the text at once with Loading status and hands it to sendIMMsg. Unlike the picture and
     * voice paths, nothing is inserted into the database or the conversation list in this method.
     */
    @Override
    public void onPlainText(String text) {
        Log.i(TAG, "text input..." + text);

        if (imAdapter == null) {
            return;
        }

        final IMTextMsg imTextMsg = new IMTextMsg();
        imTextMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imTextMsg.setProcessStatus(ProcessStatus.Process.toString());
        imTextMsg.setBusinessContent(imTextMsg.textConvertBusinessContent(text));
        imTextMsg.setSendId(userId);
        imTextMsg.setReceiveId(otherId);
        imTextMsg.setCreatedTime("" + new Date().getTime());
        imTextMsg.setUpdatedTime(imTextMsg.getCreatedTime());

        imAdapter.add(imTextMsg);
        imAdapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        HttpIMApiUtil.sendIMMsg(ChatActivity.this, imTextMsg, new HttpIMApiUtil.HttpIMMsgOptListener() {
            @Override
            public void optIMMsg(Object... obj) {
                imAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates, shows and stores a Loading picture message with empty content, adds its
     * conversation entry, and returns it for upIMPicturesMsg to upload. It returns null when there
     * is no adapter.
     */
    public IMPicturesMsg onPlainPicture(String path) {
        if (imAdapter == null) {
            return null;
        }

        IMPicturesMsg imPicturesMsg = new IMPicturesMsg(path);
        imPicturesMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imPicturesMsg.setProcessStatus(ProcessStatus.Process.toString());
        imPicturesMsg.setSendId(userId);
        imPicturesMsg.setReceiveId(otherId);
        imPicturesMsg.setCreatedTime("" + new Date().getTime());
        imPicturesMsg.setUpdatedTime(imPicturesMsg.getCreatedTime());

        imAdapter.add(imPicturesMsg);
        imAdapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        // Content is set to empty before the insert because no URL exists yet; the upload callback
        // fills it in.
        imPicturesMsg.setBusinessContent(imPicturesMsg.textConvertBusinessContent(""));
        DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, imPicturesMsg);
        IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imPicturesMsg, true);
        DBIMUtil.insertIMNearMsg(ChatActivity.this, imNearMsg);

        MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);

        return imPicturesMsg;
    }


    /**
     * Callback base that carries its picture message through a setter, so the anonymous subclass
     * in upIMPicturesMsg reads it with getImPicturesMsg. Its own onSuccess and onError do nothing.
     */
    public static class FileUpLoadResultByPicture implements MultiPartStringRequest.FileUpLoadResult {
        private IMPicturesMsg imPicturesMsg;

        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void onError(VolleyError volleyError) {
        }

        public IMPicturesMsg getImPicturesMsg() {
            return imPicturesMsg;
        }

        public void setImPicturesMsg(IMPicturesMsg imPicturesMsg) {
            this.imPicturesMsg = imPicturesMsg;
        }
    }

    /**
     * Uploads one picture, then sends it with the URL returned. An empty URL or any exception goes
     * through onError, which sets Fail status and saves the message.
     */
    private void upIMPicturesMsg(final IMPicturesMsg imPicturesMsg) {

        Log.i(TAG, "upIMPicturesMsg clientId: " + imPicturesMsg.getClientId());

        FileUpLoadResultByPicture fileUpLoadResultByPicture = new FileUpLoadResultByPicture() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "onSuccess clientId: " + getImPicturesMsg().getClientId());
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String url = jsonObject.getJSONArray("data").getString(0);
                    if (StringUtil.isNotEmpty(url)) {
                        Log.i(TAG, "updateFile: " + url);

                        getImPicturesMsg().setBusinessContent(getImPicturesMsg().textConvertBusinessContent(url));
                        HttpIMApiUtil.sendIMMsg(ChatActivity.this, getImPicturesMsg(), new HttpIMApiUtil.HttpIMMsgOptListener() {
                            @Override
                            public void optIMMsg(Object... obj) {
                                imAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        onError(null);
                    }
                } catch (Exception e) {
                    onError(new VolleyError(e.getMessage()));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                Log.i(TAG, "onError clientId: " + getImPicturesMsg().getClientId());

                getImPicturesMsg().setReceiveStatus(ReceiveStatus.Fail.toString());
                DBIMUtil.insertIMMsg(ChatActivity.this, getImPicturesMsg());
                imAdapter.notifyDataSetChanged();
            }
        };
        // The message must be set before updateFile, because both the file path passed here and
        // the callbacks read it from the holder.
        fileUpLoadResultByPicture.setImPicturesMsg(imPicturesMsg);
        HttpIMApiUtil.updateFile(ChatActivity.this, fileUpLoadResultByPicture.getImPicturesMsg().getPath(), fileUpLoadResultByPicture);
    }

    /**
     * Creates one message per file, in order, then uploads all files in a single request. The
     * reply's data array is matched to the messages by index: with 3 files and data u1, empty, u3,
     * messages 0 and 2 are sent, while the empty entry calls onError, which marks every message in
     * the batch Fail.
     */
    public void onPlainPicture(List<File> files) {
        if (imAdapter == null) {
            return;
        }

        final List<IMPicturesMsg> imPicturesMsgs = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            IMPicturesMsg imPicturesMsg = new IMPicturesMsg(files.get(i).getPath());
            imPicturesMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
            imPicturesMsg.setProcessStatus(ProcessStatus.Process.toString());
            imPicturesMsg.setSendId(userId);
            imPicturesMsg.setReceiveId(otherId);
            imPicturesMsg.setCreatedTime("" + new Date().getTime());
            imPicturesMsg.setUpdatedTime(imPicturesMsg.getCreatedTime());

            imPicturesMsgs.add(imPicturesMsg);

            imAdapter.add(imPicturesMsg);
            imAdapter.notifyDataSetChanged();
            listView.setSelection(listView.getBottom());

            imPicturesMsg.setBusinessContent(imPicturesMsg.textConvertBusinessContent(""));
            DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, imPicturesMsg);
            IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imPicturesMsg, true);
            DBIMUtil.insertIMNearMsg(ChatActivity.this, imNearMsg);

            MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);
        }

        HttpIMApiUtil.updateFile(ChatActivity.this, files, new MultiPartStringRequest.FileUpLoadResult() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.getString(i);
                        if (StringUtil.isNotEmpty(url)) {
                            Log.i(TAG, "updateFile: " + url);

                            imPicturesMsgs.get(i).setBusinessContent(imPicturesMsgs.get(i).textConvertBusinessContent(url));
                            HttpIMApiUtil.sendIMMsg(ChatActivity.this, imPicturesMsgs.get(i), new HttpIMApiUtil.HttpIMMsgOptListener() {
                                @Override
                                public void optIMMsg(Object... obj) {
                                    imAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            onError(null);
                        }
                    }
                } catch (Exception e) {
                    onError(new VolleyError(e.getMessage()));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                for (int i = 0; i < imPicturesMsgs.size(); i++) {
                    imPicturesMsgs.get(i).setReceiveStatus(ReceiveStatus.Fail.toString());
                    DBIMUtil.insertIMMsg(ChatActivity.this, imPicturesMsgs.get(i));
                    imAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called when a recording ends, with its file path and length. The message is shown and stored
     * as Loading, then uploaded the same way as in imVoiceRepeat and sent with the URL returned.
     */
    @Override
    public void onDone(String path, int time) {
        isRecording = false;

        if (imAdapter == null) {
            return;
        }
        final IMVoiceMsg voiceMsg = new IMVoiceMsg(path, "" + time);
        voiceMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        voiceMsg.setProcessStatus(ProcessStatus.Process.toString());
        voiceMsg.setSendId(userId);
        voiceMsg.setReceiveId(otherId);
        voiceMsg.setCreatedTime("" + new Date().getTime());
        voiceMsg.setUpdatedTime(voiceMsg.getCreatedTime());

        imAdapter.add(voiceMsg);
        imAdapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        voiceMsg.setBusinessContent(voiceMsg.textConvertBusinessContent(""));
        DBIMUtil.insertIMMsgBindClientId(ChatActivity.this, voiceMsg);
        IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(voiceMsg, true);
        DBIMUtil.insertIMNearMsg(ChatActivity.this, imNearMsg);

        MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);

        MultipartRequestParams params = new MultipartRequestParams();
        params.put("path", "goodsimgs");
        File voice = new File(path);
        Log.i(TAG, "path:" + path + " ========== file len:" + String.valueOf(voice.length()));
        params.put("resources", voice);

        String url = SPCache.manager(this).get("UPLOAD_RESOURCE_URL");
        String accessToken = SPCache.manager(this).get("TOKEN");

        SingletonRequestQueue.getInstance(this).addToRequestQueue(new MultipartRequest(accessToken, Request.Method.POST, params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "upload file onResponse:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String url = jsonObject.getJSONArray("data").getString(0);
                    if (StringUtil.isNotEmpty(url)) {
                        Log.i(TAG, "updateFile: " + url);

                        voiceMsg.setBusinessContent(voiceMsg.textConvertBusinessContent(url));
                        HttpIMApiUtil.sendIMMsg(ChatActivity.this, voiceMsg, new HttpIMApiUtil.HttpIMMsgOptListener() {
                            @Override
                            public void optIMMsg(Object... obj) {
                                imAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        voiceMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                        DBIMUtil.insertIMMsg(ChatActivity.this, voiceMsg);
                        imAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "send message error:" + e.getMessage());

                    voiceMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                    DBIMUtil.insertIMMsg(ChatActivity.this, voiceMsg);
                    imAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "upload file onErrorResponse");
                voiceMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                DBIMUtil.insertIMMsg(ChatActivity.this, voiceMsg);
                imAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Parses the order message first, shows it as Loading, then sends it with a JSON body holding
     * only orderNumber and "0". No sender or receiver id is set in this method.
     */
    public void onCreateOrder(final IMCreateOrderMsg imCreateOrderMsg) {
        if (imAdapter == null) {
            return;
        }

        imCreateOrderMsg.parser();
        imCreateOrderMsg.setReceiveStatus(ReceiveStatus.Loading.toString());
        imCreateOrderMsg.setProcessStatus(ProcessStatus.Process.toString());
        imCreateOrderMsg.setCreatedTime("" + new Date().getTime());
        imCreateOrderMsg.setUpdatedTime(imCreateOrderMsg.getCreatedTime());

        imAdapter.add(imCreateOrderMsg);
        imAdapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", imCreateOrderMsg.getOrder().getOrderNumber());
            HttpIMApiUtil.sendIMMsg(this, imCreateOrderMsg, jsonObject.toString(), "0", new HttpIMApiUtil.HttpIMMsgOptListener() {
                @Override
                public void optIMMsg(Object... obj) {
                    imAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onCreateOrder: ", e);
        }
    }

    @Override
    public void onUserCancel() {
        // Clearing the flag lets onSensorChanged switch audio output again.
        isRecording = false;
        Log.i(TAG, "user cancel record voice");
    }

    /**
     * Stops any voice message that is playing, and the flag blocks sensor-driven output switching
     * until the recording ends.
     */
    @Override
    public void onStartRecord() {
        isRecording = true;
        SpeexPlayer.getInstance().stopPlay();
    }

    /**
     * Creates only the last folder in filePath, because mkdir does not create missing parent
     * folders; any failure is ignored.
     */
    public void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Crop target created when the camera result arrives (request 1) and read when the crop result
     * arrives (request 170), so it has to persist between the two results.
     */
    File cropTempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: " + requestCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1004 carries the chosen images under extra_result_items. Each image is sent
        // as its own message and upload, not as a batch.
        if (resultCode == 1004) {
            if (data != null) {
                //返回已选择的图片数据
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                for (int i = 0; i < images.size(); i++) {
                    File file = new File(images.get(i).path);
                    Log.e(TAG, "imagesize ＝  " + images.get(i).size + " realSize" + file.length() / 1024);
                    IMPicturesMsg imPicturesMsg = onPlainPicture(images.get(i).path);
                    upIMPicturesMsg(imPicturesMsg);
                }

            }
        } else {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        // Request 100 sends only the first image from the same extra.
                        IMPicturesMsg imPicturesMsg = onPlainPicture(((ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items")).get(0).path);
                        upIMPicturesMsg(imPicturesMsg);
                    }
                    break;

                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // The camera photo is read from chatimg.jpg in the LeHomeApp folder on
                            // external storage. The crop goes to a new png there with a generated
                            // name, and clipPic is given 170, the value the case below handles.
                            File camerTemFile = new File(Environment.getExternalStorageDirectory().toString() + "/LeHomeApp/" + "chatimg.jpg");
                            makeRootDirectory(FileUtil.getSDPath() + "/LeHomeApp/");
                            cropTempFile = new File(FileUtil.getSDPath() + "/LeHomeApp/" + StringUtil.getFileNameByUIID() + ".png");
                            if (!cropTempFile.exists()) {
                                try {
                                    cropTempFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            ShowUtil.clipPic(ChatActivity.this, MathUtil.diptopx(ChatActivity.this, 300), MathUtil.diptopx(this, 300), 170,
                                    FileProviderUtil.getImageContentUri(ChatActivity.this, camerTemFile), Uri.fromFile(cropTempFile));

                        } else {
                            Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case 10:
                    if (data != null) {
                        // Forwards the pay_result string through PUSH_IMPAY_UNIONPAY_RESULT.
                        String str = data.getExtras().getString("pay_result");
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_UNIONPAY_RESULT", str);
                    }
                    break;

                case 170:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            IMPicturesMsg imPicturesMsg = onPlainPicture(cropTempFile.getPath());
                            upIMPicturesMsg(imPicturesMsg);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * While a voice message plays and no recording is in progress, a reading below the sensor's
     * maximum range means something is near, so output goes to the earpiece; a reading at maximum
     * range returns it to the speaker. For a sensor with range 5.0, a value of 0 selects the
     * earpiece and 5.0 the speaker.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isRecording) {
            return;
        }

        if (SpeexPlayer.getInstance().isPlaying()) {
            Log.i(TAG, "values:" + event.values[0]);
            if (event.values[0] < mSensor.getMaximumRange()) {
                AudioController.getInstance(ChatActivity.this).changeToReceiver();
            } else {
                AudioController.getInstance(ChatActivity.this).changeToSpeaker();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Clears both static fields and stops playback. The null checks only skip assignments that
     * would change nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomFragment != null) {
            bottomFragment = null;
        }

        if (instance != null) {
            instance = null;
        }

        if (SpeexPlayer.getInstance() != null) {
            SpeexPlayer.getInstance().stopPlay();
        }
    }

    /**
     * Pull-down loads the next older page with pullDown set to true, so the scroll position is not
     * moved.
     */
    @Override
    public void onRefresh() {
        Log.i(TAG, "onRefresh time:" + System.currentTimeMillis());
        getIMMsgs(true);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * After the screen closes, the pull manager's loop restarts with its additional runnable,
     * following the switch to status mode made in onResume.
     */
    @Override
    public void finishBase() {
        super.finishBase();

        PullIMMsgManager.instance().startLoop(getApplicationContext(), PullIMMsgManager.instance().getAdditionalRunnable());
    }

    public String getChatUserId() {
        return userId;
    }

    /**
     * Changing the ids through these setters does not reload the list or re-register listeners;
     * init reads the ids only from the intent.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public IMAdapter getImAdapter() {
        return imAdapter;
    }

    /**
     * Replacing the adapter here does not attach it to listView; the list keeps the adapter set in
     * init.
     */
    public void setImAdapter(IMAdapter imAdapter) {
        this.imAdapter = imAdapter;
    }
}
