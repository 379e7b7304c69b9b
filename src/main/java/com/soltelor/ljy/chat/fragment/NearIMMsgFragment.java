/*
 * Shows the list of recent conversation entries read from the local IM database, with entries for
 * the current area first, then other area entries, then the rest by newest message time.
 * getNearIMMsgs reads the rows on a background thread, hands the sorted list to the adapter on the
 * main thread and publishes the total unread count, then requests any icons not yet stored and
 * redraws once they are saved. A "PUSH_NEAR_IM" message reloads the list while the fragment is
 * resumed, or sets a flag that onResume acts on later. Tapping an entry opens ChatActivity with a
 * bottom fragment chosen by the related id's prefix, taken from static slots filled by
 * setChatBottomFragment.
 */
package com.soltelor.ljy.chat.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.adapter.NearIMAdapter;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.chat.common.IMKey;
import com.soltelor.ljy.chat.common.PullIMMsgManager;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.pay.view.DialogFactory;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 即时通讯近场信息主界面
 */

public class NearIMMsgFragment extends Fragment implements NewXListView.IXListViewListener{
    private static final String TAG = "NearIMMsgFragment";
    private NewXListView nearImmsgLv;
    private NearIMAdapter nearIMAdapter;

    /**
     * Lifecycle markers stored in lifeStatus: onResume sets ACTIVE, onPause and onStop set SLEEP,
     * onDestroy sets DIE; only ACTIVE makes isActive true.
     */
    private static final String ACTIVE= "active";
    private static final String SLEEP= "sleep";
    private static final String DIE= "die";
    /**
     * Stays null until the first onResume, so isActive is false before then and pushes arriving
     * earlier are deferred.
     */
    private String lifeStatus;

    /**
     * Set when a push arrives while the fragment is not active; onResume clears it and reloads
     * once, so several pushes during a pause lead to a single reload.
     */
    private boolean isNearMsgRefresh;

    /**
     * Null when the no-argument constructor is used; chat taps then skip this callback.
     */
    private ClickNearIMMsgListener clickNearIMMsgListener;
    private AnimationDialog deleteImmsgDialog;

    public NearIMMsgFragment(ClickNearIMMsgListener clickNearIMMsgListener) {
        this.clickNearIMMsgListener = clickNearIMMsgListener;
    }
    public NearIMMsgFragment(){

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_near_immsg, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        nearImmsgLv = (NewXListView) view.findViewById(R.id.near_immsg_lv);
        // For role "U" the list gets a zero-height white divider; other roles keep the layout's
        // divider.
        if(SPCache.manager(getContext()).get("USER_ROLE").equalsIgnoreCase("U")){
            nearImmsgLv.setDividerHeight(MathUtil.diptopx(getContext(), 0));
            nearImmsgLv.setDivider(new ColorDrawable(Color.WHITE));
        }
        nearImmsgLv.setPullRefreshEnable(true);
        // Load-more is off, which is why onLoadMore does nothing; only pull-to-refresh is used.
        nearImmsgLv.setPullLoadEnable(false,false);
        nearImmsgLv.setXListViewListener(this);

        nearIMAdapter = new NearIMAdapter();
        nearIMAdapter.setContext(getActivity());
        nearImmsgLv.setAdapter(nearIMAdapter);

        // Registration comes before the first load, so a push that arrives while the initial read
        // is still running triggers another reload instead of being lost.
        registPushIMMsg();

        getNearIMMsgs();
        
        nearIMAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... parames) {
                 // The adapter passes an action flag in parames[0] and the tapped entry in
                 // parames[1]; unknown flags fall through the switch and nothing happens.
                 String flg = (String) parames[0];
                 final IMNearMsg imNearMsg = (IMNearMsg) parames[1];
                switch (flg){
                    case "chat":
                        // Stored in a static field on ChatActivity before the activity starts so
                        // the new screen can pick it up; it is null if the prefix matched no slot
                        // or the slots were never set.
                        ChatActivity.bottomFragment = getChatBottomFragment(imNearMsg);
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("userId",imNearMsg.getUserId());
                        intent.putExtra("otherId", imNearMsg.getRelatedId());
                        getContext().startActivity(intent);
                        if(clickNearIMMsgListener !=null){
                            clickNearIMMsgListener.clickNearIMMsg(imNearMsg);
                        }
                        // Sent after the activity is started, carrying the related id of the
                        // opened conversation.
                        MessageManager.manager().sendMessageCommon("chatAnalysis", getContext(), imNearMsg.getRelatedId());
                        break;
                    case "redPacket":
                        MessageManager.manager().sendMessageCommon("redPacket", getContext());
                        break;
                    case "delete":
                        // Only entries whose related id starts with "B" can be deleted; a delete
                        // action on any other prefix is ignored.
                        boolean isBusiness = imNearMsg.getRelatedId().startsWith("B");
                        if(isBusiness){
                            deleteNearIMMsg(imNearMsg);
                        }

                        break;
                }
                return false;
            }
        });

    }

    private void deleteNearIMMsg(final IMNearMsg imNearMsg) {
        deleteImmsgDialog = DialogFactory.creatSimpleSure(getContext(), "确定删除消息？", "取消", "确定", new DialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View v, Object... parames) {
                deleteImmsgDialog.dismiss();
                // Button index 1 is taken as confirmation; any other index only closes the dialog.
                int indexButton = (Integer) parames[0];
                if(indexButton == 1){
                    // The database row is removed before the adapter entry, so a reload started
                    // afterwards cannot bring the entry back.
                    DBIMUtil.deleteIMNearMsg(getContext(), imNearMsg.getUserId(), imNearMsg.getRelatedId());
                    nearIMAdapter.delectData(imNearMsg);
                    nearIMAdapter.notifyDataSetChanged();
                }
            }
        });
        deleteImmsgDialog.showDialog();
    }

    /**
     * 注册推送即时消息
     */
    private void registPushIMMsg() {
        MessageManager.manager().registMessage("PUSH_NEAR_IM", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... parames) {
               // While paused, stopped or destroyed the reload is deferred through
               // isNearMsgRefresh rather than run.
               if(!isActive()){
                   isNearMsgRefresh = true;
                   return;
               }
                getNearIMMsgs();
            }
        }));
    }
    private void getNearIMMsgs(){
       // The database read runs on a new thread per call; overlapping calls can finish in any
       // order, and whichever posts last sets the list shown.
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   String seachId = IMKey.getMeId(getContext());
                   final List<IMNearMsg> nearIMMsgs = DBIMUtil.findIMNearMsg(getContext(), seachId);
                   // A null result leaves the shown list untouched and sends no icon request.
                   if(nearIMMsgs!=null){
                       // The copy is needed because sortNearIMMsg reorders nearIMMsgs in place on
                       // the main thread while getIMIcon iterates on this thread; iterating the
                       // copy keeps the two apart.
                       final List<IMNearMsg> iconMsgs = new ArrayList<IMNearMsg>(nearIMMsgs);
                       new Handler(Looper.getMainLooper()).post(new Runnable() {
                           @Override
                           public void run() {
                               nearIMAdapter.setList(sortNearIMMsg(nearIMMsgs));
                               nearIMAdapter.notifyDataSetChanged();
                               // Runs in the same posted task, after setList, so the count is
                               // taken from the list just shown.
                               MessageManager.manager().sendMessageCommon("PUSH_IMPAY_UNREAD_COUNT", getUnreadTotalCount());
                           }
                       });
                       // Runs on the background thread and may start before the posted sort has
                       // executed.
                       getIMIcon(iconMsgs);
                   }
               } catch (Exception e) {
                   Log.e(TAG, "getNearIMMsgs: ", e);
               }
           }
       }).start();

    }


    /**
     * 请求本地尚未缓存的头像并写入数据库
     */
    private void getIMIcon(List<IMNearMsg> nearIMMsgs) {
        if (nearIMMsgs != null) {
            // Collects one request entry per conversation whose icon is not yet stored; getIcons
            // returns null for the rest.
            HttpQueryIconListRsqBean rspBean = new HttpQueryIconListRsqBean();
            for (int i = 0; i< nearIMMsgs.size(); i++) {
                IMNearMsg fromMsg = nearIMMsgs.get(i);
                HttpQueryIconListRsqBean.IMIcon icon = getIcons(fromMsg);
                if(icon!=null){
                    rspBean.addIMIcon(icon);
                }
            }
            //对于需要获取的头像列表，如果为空，则无需进行获取
            if(rspBean.getQueryIconList() !=null && rspBean.getQueryIconList().size()>0){
                // The endpoint is read from SPCache at request time rather than fixed in code.
                String url = SPCache.manager(getContext()).get("QUERY_ICON_LIST_URL");
                JsonBeanRequestEngine<HttpQueryIconListRspBean> engine = new JsonBeanRequestEngine.Builder<HttpQueryIconListRspBean>(getContext(), url, HttpQueryIconListRspBean.class).setReqEntity(rspBean).create();
                engine.asyncRequest(new IJsonBeanListenerImpl<HttpQueryIconListRspBean>(getContext(),false) {
                    @Override
                    public void onError(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error.getCause());
                    }

                    @Override
                    public void onResponse(HttpQueryIconListRspBean response) {
                        try {
                            // A null or empty item list stores nothing and causes no redraw.
                            if (response.getItems() != null && response.getItems().size() > 0) {
                                DBIMUtil.asynInsertIMIcons(getContext(), response.getItems(), new HttpIMApiUtil.HttpIMMsgOptListener() {
                                    @Override
                                    public void optIMMsg(Object... parames) {
                                        // The insert callback's thread is not controlled here, so
                                        // the redraw is posted to the main looper before touching
                                        // the adapter.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(nearIMAdapter!=null){
                                                    nearIMAdapter.notifyDataSetChanged();
                                                }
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
    }
    /**
     * Returns a request entry only for ids starting with "B", "U" or "P" whose icon is missing
     * from the database for the matching type; every other case gives null. Example: "B123" is
     * stripped to "123" and looked up as Merchant; if nothing is found, IMIcon("123", Merchant) is
     * returned.
     */
    private HttpQueryIconListRsqBean.IMIcon getIcons(IMNearMsg fromMsg) {
        String relatedId = fromMsg.getRelatedId();
        if(relatedId.startsWith("B") || relatedId.startsWith("U") || relatedId.startsWith("P")){
            if(relatedId.startsWith("B")){
                HttpQueryIconListRspBean.IMIcon icon = DBIMUtil.findIMIcon(getContext(), filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
                if(icon==null){
                    return new HttpQueryIconListRsqBean.IMIcon(filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
                }
            }
            else if(relatedId.startsWith("U")){
                HttpQueryIconListRspBean.IMIcon icon = DBIMUtil.findIMIcon(getContext(), filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
                if(icon==null){
                    return new HttpQueryIconListRsqBean.IMIcon(filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
                }
            }
            else if(relatedId.startsWith("P")){
                HttpQueryIconListRspBean.IMIcon icon = DBIMUtil.findIMIcon(getContext(), filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.PMerchant.toString());
                if(icon==null){
                    return new HttpQueryIconListRsqBean.IMIcon(filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.PMerchant.toString());
                }
            }
        }
        else{
            return null;
        }
        return null;
    }
    /**
     * Sorts the list in place and returns the same list, or null for null input. Order:
     * current-area entries, then other area entries, then newest message first. Example with
     * AreaId "12": "C12" comes before "C34", which comes before "B9"; "B9" and "U5" are ordered by
     * created time.
     */
    private List<IMNearMsg> sortNearIMMsg(final List<IMNearMsg> nearIMMsgs){
        if(nearIMMsgs!=null){
            Collections.sort(nearIMMsgs, new Comparator<IMNearMsg>() {
                @Override
                public int compare(IMNearMsg o1, IMNearMsg o2) {
                    if(isCurrentArea(o1.getRelatedId()) && !isCurrentArea(o2.getRelatedId())){
                        return -1;
                    }
                    if(!isCurrentArea(o1.getRelatedId()) && isCurrentArea(o2.getRelatedId())){
                        return 1;
                    }

                    if(isArea(o1.getRelatedId()) && !isArea(o2.getRelatedId())){
                        return -1;
                    }
                    if(!isArea(o1.getRelatedId()) && isArea(o2.getRelatedId())){
                        return 1;
                    }

                    // If reading times throws, the pair is treated as equal instead of breaking
                    // the sort.
                    try {
                        long o1CreateTime = getCreateTime(o1);
                        long o2CreateTime = getCreateTime(o2);
                        if(o1CreateTime>o2CreateTime){
                            return -1;
                        }
                        if(o1CreateTime<o2CreateTime){
                            return 1;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "compare: ", e);
                    }
                    return 0;
                }
            });
           return nearIMMsgs;
        }
        return null;

    }
    /**
     * Entries with no related message, or a time that does not parse as a long, get Long.MIN_VALUE
     * and so sink below every entry with a valid time.
     */
    private long getCreateTime(IMNearMsg msg){
        if(msg.getRelatedMsg()==null){
            return Long.MIN_VALUE;
        }
        try {
            return Long.valueOf(msg.getRelatedMsg().getCreatedTime());
        } catch (Exception e) {
            Log.e(TAG, "getCreateTime: ", e);
            return Long.MIN_VALUE;
        }
    }
    /**
     * True only for "C" ids whose stripped part equals, ignoring case, the "AreaId" stored in
     * SPCache; "C12" matches when AreaId is "12".
     */
    private boolean isCurrentArea(String relatedId){
        String currentArea = filterImID(relatedId);
        if(relatedId.startsWith("C") && currentArea.equalsIgnoreCase(SPCache.manager(getContext()).get("AreaId"))){
            return true;
        }
        return false;
    }
    /**
     * True for ids beginning with "C0".
     */
    private boolean isSqbj(String relatedId){
        if(relatedId.startsWith("C0")){
            return true;
        }
        return false;
    }
    /**
     * Area entries are "C" ids excluding those starting with "C0", so a "C0" id that is not the
     * current area sorts by time with the others.
     */
    private boolean isArea(String relatedId){
        if(relatedId.startsWith("C") && !relatedId.startsWith("C0")){
            return true;
        }
        return false;
    }
    /**
     * Strips everything up to and including the first occurrence of the first letter found,
     * checked in the order B, U, C, P, anywhere in the id. Examples: "U88" gives "88", "C12" gives
     * "12", "C1B2" gives "2" because B is checked first; an id containing none of these letters is
     * returned unchanged.
     */
    public String filterImID(String relatedId) {
        String imId = "";

        int index = 0;
        index = relatedId.indexOf("B");
        if (-1 != index) {
            imId = relatedId.substring(index + 1);
            return imId;
        }

        index = relatedId.indexOf("U");
        if (-1 != index) {
            imId = relatedId.substring(index + 1);
            return imId;
        }

        index = relatedId.indexOf("C");
        if (-1 != index) {
            imId = relatedId.substring(index + 1);
            return imId;
        }
        index = relatedId.indexOf("C0");
        if (-1 != index) {
            imId = relatedId.substring(index + 1);
            return imId;
        }

        index = relatedId.indexOf("P");
        if (-1 != index) {
            imId = relatedId.substring(index + 1);
            return imId;
        }

        return relatedId;
    }

    /**
     * Sums getUnreadCount over the adapter's current list; returns 0 when the adapter or its list
     * is null, e.g. before init has run.
     */
    public int getUnreadTotalCount() {
        int total = 0;
        if (nearIMAdapter != null && nearIMAdapter.getList() != null) {
            for (int i = 0; i < nearIMAdapter.getList().size(); i++) {
                IMNearMsg nearChatMsg = (IMNearMsg) nearIMAdapter.getList().get(i);
                total = total + nearChatMsg.getUnreadCount();
            }
        }
        return total;
    }

    /**
     * Maps the prefix to a slot: "U" to b_u_Fragment, "B" to u_b_Fragment, "C0" to u_s_Fragment,
     * other "C" to u_c_Fragment. "C0" is tested before "C" because every "C0" id also starts with
     * "C". Null, empty or other ids give null.
     */
    private Fragment getChatBottomFragment(IMNearMsg nearMsg) {
        Fragment fg = null;
        if(nearMsg !=null && !StringUtil.isEmpty(nearMsg.getRelatedId())){
            if(nearMsg.getRelatedId().startsWith("U")){
                fg = b_u_Fragment;
            }
            else if(nearMsg.getRelatedId().startsWith("B")){
                fg = u_b_Fragment;
            }
            else if(nearMsg.getRelatedId().startsWith("C0")){
                fg = u_s_Fragment;
            }
            else if(nearMsg.getRelatedId().startsWith("C")){
                fg = u_c_Fragment;
            }
        }
        return fg;
    }

    /**
     * Called after ChatActivity is started for a tapped entry, with the entry as first argument;
     * no extra parameters are passed from here.
     */
    public static interface ClickNearIMMsgListener{
        void clickNearIMMsg(IMNearMsg nearIMMsg, Object... parames);
    }

    /**
     * Static, so shared by every instance of this fragment; each stays null until
     * setChatBottomFragment is called.
     */
    public static Fragment b_u_Fragment = null;
    public static Fragment u_b_Fragment = null;
    public static Fragment u_c_Fragment = null;
    public static Fragment u_s_Fragment = null;

    public static void setChatBottomFragment(Fragment b_u, Fragment u_b, Fragment u_c, Fragment u_s){
        b_u_Fragment = b_u;
        u_b_Fragment = u_b;
        u_c_Fragment = u_c;
        u_s_Fragment = u_s;
    }
    @Override
    public void onRefresh() {
        // The spinner is stopped by a fixed 1500 ms delay, not by completion of the pull, so it
        // can close before or after new data arrives.
        new PullIMMsgManager.PullNotObtainIMMsgPolicy().pullEvent(getContext());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                nearImmsgLv.stopRefresh();
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume: ");
        super.onResume();
        // Marked active before checking the flag, so pushes arriving from here on reload directly.
        lifeStatus = ACTIVE;
        if(isNearMsgRefresh){
            isNearMsgRefresh =false;
            getNearIMMsgs();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause: ");
        super.onPause();
        // Both onPause and onStop mark the fragment as sleeping, so pushes during either state are
        // deferred to the next onResume.
        lifeStatus = SLEEP;
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop: ");
        super.onStop();
        lifeStatus = SLEEP;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
        lifeStatus = DIE;
    }

    /**
     * ACTIVE.equalsIgnoreCase(null) is false, so a fragment that has never resumed is not active.
     */
    public boolean isActive(){
       return  ACTIVE.equalsIgnoreCase(lifeStatus);
    }
}
