/*
 * Searches the local chat database as the user types and shows the hits in an expandable list with
 * a contacts group and a chat-records group. Each text change runs sureSearch, which combines
 * searchPerson (nickname match in IMIcon, then conversations in IMNearMsg) and searchRecord (text
 * messages in IMMsg) and hands the non-null groups and the query to the adapter. Both searches and
 * goChat depend on currentMcId, which layout() sets once. Tapping a row goes through the adapter
 * click listener to goChat, which sets ChatActivity's static bottom fragment and then starts
 * ChatActivity with the current and the other party's ids.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.SearchChatRecordAdapter;
import com.soltelor.ljy.astmct.bean.mc.Model.SearchChatRecordCategoryModel;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.fragment.NearIMMsgFragment;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.BaseExpandableListAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.db.sqlite.SqlInfo;
import com.soltelor.ljy.frame.db.table.DbModel;
import com.soltelor.ljy.frame.exception.DbException;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索联系人和聊天记录
 */
@LAYOUT(value = R.layout.activity_search_chat_record)
public class SearchChatRecordActivity extends BaseActivity {
    private static final String TAG = "SearchChatRecordActivit";

    @ID(R.id.search_chat_record_el)
    private ExpandableListView expandableListView;

    @ID(value = R.id.tv_title_sure, isBindListener = true)
    private TextView cancleTxt;

    @ID(R.id.et_search_content)
    private EditText contentEdt;

    @ID(value = R.id.iv_clear_content, isBindListener = true)
    private ImageView clearImg;

    /**
     * Id of the signed-in party, used as the userId in both searches and in the chat intents, so
     * it must be set before the first search runs.
     */
    private String currentMcId;

    /**
     * Created once in layout() and attached to the list again on every search or clear.
     */
    private SearchChatRecordAdapter searchChatRecordAdapter;

    @Override
    protected void layout() {
        super.layout();

        // A present merchant overrides the cached "MC_ID" value; for example, merchant id 42 gives
        // "B42".
        currentMcId = SPCache.manager(this).get("MC_ID");
        UserManager.User.Merchant merchant = UserManager.getUser(this).getUserControl().getMerchant();
        if (merchant != null) {
            currentMcId = "B" + merchant.getMerchantId();
        }

        cancleTxt.setText("取消");
        clearImg.setVisibility(View.GONE);

        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s, so the visibility check and sureSearch see the
                // same text.
                String searchContent = contentEdt.getText().toString();
                if (StringUtil.isNotEmpty(searchContent)) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }

                // Searches on every edit, so emptying the field also clears the list through the
                // else branch of sureSearch.
                sureSearch();
            }
        });


        searchChatRecordAdapter = new SearchChatRecordAdapter(expandableListView);
        searchChatRecordAdapter.setContext(this);
        searchChatRecordAdapter.setAdapterClickListener(new BaseExpandableListAdapter.AdapterClickListener() {
            @Override
            public void adapterClick(Object... params) {
                // The adapter is expected to pass the group model first and the row model second;
                // any other types make these casts throw ClassCastException.
                SearchChatRecordCategoryModel searchChatRecordCategoryModel = (SearchChatRecordCategoryModel) params[0];
                SearchChatRecordCategoryModel.SearchChatRecordModel searchChatRecordModel = (SearchChatRecordCategoryModel.SearchChatRecordModel) params[1];
                goChat(searchChatRecordCategoryModel, searchChatRecordModel);
            }
        });

        // Waits 500 ms after layout before making the field focusable, focusing it and asking the
        // input method to show the keyboard.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdt.setFocusable(true);
                contentEdt.setFocusableInTouchMode(true);
                contentEdt.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdt, 0);

            }
        }, 500);

    }

    /**
     * Opens the conversation for a tapped row; only the PERSON and RECORD group types launch a
     * chat.
     */
    private void goChat(SearchChatRecordCategoryModel searchChatRecordCategoryModel, SearchChatRecordCategoryModel.SearchChatRecordModel searchChatRecordModel) {

        switch (searchChatRecordCategoryModel.getType()) {
            case "PERSON": {
                // ChatActivity.bottomFragment is a static field, so each path here assigns it just
                // before starting ChatActivity.
                ChatActivity.bottomFragment = getChatBottomFragment(searchChatRecordModel.getRelationId());

                Intent intent = new Intent(SearchChatRecordActivity.this, ChatActivity.class);
                intent.putExtra("userId", currentMcId);
                intent.putExtra("otherId", searchChatRecordModel.getRelationId());

                startActivity(intent);

                break;
            }
            case "RECORD": {
                // A count above 1 means several matching messages share this contact, so the chat
                // opens without pointing at one message; a single match also passes that message's
                // clientId as pointClientId.
                if (searchChatRecordModel.getCount() > 1) {
                    ChatActivity.bottomFragment = getChatBottomFragment(searchChatRecordModel.getRelationId());

                    Intent intent = new Intent(SearchChatRecordActivity.this, ChatActivity.class);
                    intent.putExtra("userId", currentMcId);
                    intent.putExtra("otherId", searchChatRecordModel.getRelationId());

                    startActivity(intent);
                } else {
                    ChatActivity.bottomFragment = getChatBottomFragment(searchChatRecordModel.getRelationId());

                    Intent intent = new Intent(SearchChatRecordActivity.this, ChatActivity.class);
                    intent.putExtra("userId", currentMcId);
                    intent.putExtra("otherId", searchChatRecordModel.getRelationId());
                    intent.putExtra("pointClientId", searchChatRecordModel.getPointClientId());

                    startActivity(intent);
                }
                break;
            }
            // Any other group type does nothing.
            default: {

                break;
            }
        }
    }

    private Fragment getChatBottomFragment(String relatedId) {
        // Picks the bottom fragment from the id prefix; "C0" must be tested before "C", so "C012"
        // gets u_s_Fragment while "C5" gets u_c_Fragment, and ids with none of these prefixes give
        // null.
        return (relatedId.startsWith("U")) ? NearIMMsgFragment.b_u_Fragment : (relatedId.startsWith("B")) ? NearIMMsgFragment.u_b_Fragment : (relatedId.startsWith("C0")) ? NearIMMsgFragment.u_s_Fragment : (relatedId.startsWith("C")) ? NearIMMsgFragment.u_c_Fragment : null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_title_sure: {
                finishBase();
                break;
            }
            // Clearing the text fires afterTextChanged, which hides this icon and empties the
            // results.
            case R.id.iv_clear_content: {
                clearContent();
                break;
            }
        }
    }

    private void sureSearch() {
        String searchContent = contentEdt.getText().toString();
        if (StringUtil.isNotEmpty(searchContent)) {
            // The contacts group, if any, is added before the records group, which fixes the order
            // of the sections in the list.
            ArrayList<SearchChatRecordCategoryModel> searchChatRecordCategoryModels = new ArrayList();
            SearchChatRecordCategoryModel personSearchChatRecordCategoryModel = searchPerson(searchContent);
            SearchChatRecordCategoryModel recordSearchChatRecordCategoryModel = searchRecord(searchContent);
            if(personSearchChatRecordCategoryModel != null) {
                searchChatRecordCategoryModels.add(personSearchChatRecordCategoryModel);
            }
            if(recordSearchChatRecordCategoryModel != null) {
                searchChatRecordCategoryModels.add(recordSearchChatRecordCategoryModel);
            }
            searchChatRecordAdapter.setSearchContent(searchContent);
            searchChatRecordAdapter.setSections(searchChatRecordCategoryModels);
            // The adapter is set again after its sections change, and setExpand then opens the
            // groups.
            expandableListView.setAdapter(searchChatRecordAdapter);
            searchChatRecordAdapter.setExpand();
        } else {
            clearData();
        }
    }

    /**
     * Returns a PERSON group of the current user's conversations whose partner nickname contains
     * the text, or null when no nickname matches, no conversation exists, or a query throws.
     */
    private SearchChatRecordCategoryModel searchPerson(String searchContent) {
        SearchChatRecordCategoryModel searchChatRecordCategoryModel = null;

        // 转义单引号，避免输入内容破坏SQL语句
        String escapedContent = searchContent.replace("'", "''");
        String sql = "select * from IMIcon where nickname like '%" + escapedContent + "%'";
        try {
            List<DbModel> lds = DBIMUtil.createDBUtils(SearchChatRecordActivity.this).findDbModelAll(new SqlInfo(sql));
            if (lds != null && lds.size() > 0) {
                ArrayList<String> relationIds = new ArrayList<>();
                for (int i = 0; i < lds.size(); i++) {
                    DbModel dbModel = lds.get(i);
                    String id = dbModel.getString("id");
                    String iconRequestType = dbModel.getString("iconRequestType");
                    String relationId = id;
                    // Turns the icon id into the prefixed id used by conversations: a Merchant
                    // with id "17" becomes "B17", a User "U17" and a Community "C17", while
                    // System, RedPacketAst and any other type keep the bare id.
                    switch(iconRequestType) {
                        case "User": {
                            relationId = "U" + id;
                            break;
                        }
                        case "Merchant": {
                            relationId = "B" + id;
                            break;
                        }
                        case "Community": {
                            relationId = "C" + id;
                            break;
                        }
                        case "System": {
                            relationId = id;
                            break;
                        }
                        case "RedPacketAst": {
                            relationId = id;
                            break;
                        }
                    }
                    relationIds.add(relationId);
                }

                // Builds a quoted IN list; for the ids U5 and B17 the result is ('U5','B17').
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("(");
                for(int i=0; i<relationIds.size(); i++) {
                    sqlBuffer.append(quoteSqlString(relationIds.get(i)));
                    if(i != relationIds.size() - 1) {
                        sqlBuffer.append(",");
                    }
                }
                sqlBuffer.append(")");

                // Restricts the matches to conversations that belong to currentMcId.
                String sqlStr = "select * from IMNearMsg where userId = " + quoteSqlString(currentMcId) + " and relatedId in " + sqlBuffer.toString();
                lds = DBIMUtil.createDBUtils(SearchChatRecordActivity.this).findDbModelAll(new SqlInfo(sqlStr));

                if (lds != null && lds.size() > 0) {
                    ArrayList<SearchChatRecordCategoryModel.SearchChatRecordModel> searchChatRecordModels = new ArrayList<>();
                    for (int i = 0; i < lds.size(); i++) {
                        DbModel dbModel = lds.get(i);
                        String relatedId = dbModel.getString("relatedId");
                        SearchChatRecordCategoryModel.SearchChatRecordModel searchChatRecordModel = new SearchChatRecordCategoryModel.SearchChatRecordModel();
                        searchChatRecordModel.setRelationId(relatedId);

                        searchChatRecordModels.add(searchChatRecordModel);
                    }
                    // Several IMNearMsg rows may share one relatedId, so the list is reduced to
                    // one entry per contact.
                    searchChatRecordCategoryModel = filterSearchContactPerson(searchChatRecordModels);
                }
            }

        } catch (Exception ex) {
            // Any failure is only logged, and the method returns whatever group has been built so
            // far, normally null.
            Log.i(TAG, "searchPerson: " + ex.toString());
        }

        return searchChatRecordCategoryModel;
    }

    /**
     * Returns a RECORD group with one entry per chat partner whose text messages contain the
     * query, or null when nothing matches.
     */
    private SearchChatRecordCategoryModel searchRecord(String searchContent) {
        SearchChatRecordCategoryModel searchChatRecordCategoryModel = null;

        String mcId = currentMcId;
        // 转义单引号，避免输入内容破坏SQL语句
        String escapedContent = searchContent.replace("'", "''");
        // LIKE runs over the raw businessContent, so this query only narrows the candidates; the
        // msg check below makes the final decision.
        String sql = "select * from IMMsg where businessId = 'IMText' and businessContent like '%" + escapedContent + "%' and (sendId = " + quoteSqlString(mcId) + " or receiveId = " + quoteSqlString(mcId) + ")";
        try {
            List<DbModel> lds = DBIMUtil.createDBUtils(SearchChatRecordActivity.this).findDbModelAll(new SqlInfo(sql));
            if (lds != null && lds.size() > 0) {
                ArrayList<SearchChatRecordCategoryModel.SearchChatRecordModel> searchChatRecordModels = new ArrayList<>();
                for (int i = 0; i < lds.size(); i++) {
                    DbModel dbModel = lds.get(i);
                    String pointClientId = dbModel.getString("clientId");
                    String sendId = dbModel.getString("sendId");
                    String receiveId = dbModel.getString("receiveId");
                    String businessContent = dbModel.getString("businessContent");
                    String msgText = null;
                    try {
                        // A body that is not JSON or has no msg field leaves msgText null, and the
                        // row is skipped.
                        msgText = JsonUtil.getJsonString(new JSONObject(businessContent), "msg");
                    } catch (Exception ej) {
                        ej.printStackTrace();
                    }
                    // Keeps only rows whose msg field itself contains the query, ignoring case;
                    // matches that lie only in other JSON fields or keys are dropped.
                    if (msgText == null || !msgText.toLowerCase().contains(searchContent.toLowerCase())) {
                        continue;
                    }
                    SearchChatRecordCategoryModel.SearchChatRecordModel searchChatRecordModel = new SearchChatRecordCategoryModel.SearchChatRecordModel();
                    // The partner is the side other than currentMcId; the sender is tested first,
                    // so a message sent to oneself yields the receiveId.
                    if (sendId.equalsIgnoreCase(currentMcId)) {
                        searchChatRecordModel.setRelationId(receiveId);
                    } else if (receiveId.equalsIgnoreCase(currentMcId)) {
                        searchChatRecordModel.setRelationId(sendId);
                    } else {
                        continue;
                    }
                    // True while no earlier entry has the same partner; a repeat partner only
                    // increments that entry's count.
                    boolean flat = true;
                    for (int j = 0; j < searchChatRecordModels.size(); j++) {
                        SearchChatRecordCategoryModel.SearchChatRecordModel temp = searchChatRecordModels.get(j);
                        if (temp.getRelationId().equalsIgnoreCase(searchChatRecordModel.getRelationId())) {
                            int count = temp.getCount() + 1;
                            temp.setCount(count);
                            flat = false;
                            break;
                        }
                    }
                    // Only the first matching message per partner supplies the clientId and
                    // preview text used by goChat and the adapter.
                    if(flat) {
                        searchChatRecordModel.setPointClientId(pointClientId);
                        if (StringUtil.isNotEmpty(businessContent)) {
                            try {
                                JSONObject jsonObject = new JSONObject(businessContent);
                                String text = JsonUtil.getJsonString(jsonObject, "msg");
                                searchChatRecordModel.setContent(text);
                            }catch(Exception ej){
                                ej.printStackTrace();
                            }
                        }

                        searchChatRecordModels.add(searchChatRecordModel);
                    }
                }

                // Rows can all be skipped above, so an empty result still returns null.
                if(searchChatRecordModels.size() > 0) {
                    searchChatRecordCategoryModel = new SearchChatRecordCategoryModel();
                    searchChatRecordCategoryModel.setType("RECORD");
                    searchChatRecordCategoryModel.setDesc("聊天记录");
                    searchChatRecordCategoryModel.setSearchChatRecordModels(searchChatRecordModels);
                }
            }
        } catch (DbException e) {
            // Only DbException is caught here.
            e.printStackTrace();
        }

        return searchChatRecordCategoryModel;
    }

    /**
     * Removes duplicate relation ids, comparing them without case, keeps the first of each in its
     * original order, and wraps the result in a PERSON group; the result is never null.
     */
    private SearchChatRecordCategoryModel filterSearchContactPerson(ArrayList<SearchChatRecordCategoryModel.SearchChatRecordModel> searchChatRecordModels) {
        ArrayList<SearchChatRecordCategoryModel.SearchChatRecordModel> copySearchChatRecordModels = new ArrayList<>();
        for(int i=0; i<searchChatRecordModels.size(); i++) {
            SearchChatRecordCategoryModel.SearchChatRecordModel searchChatRecordModel = searchChatRecordModels.get(i);
            boolean flat = true;
            for(int j=0; j<copySearchChatRecordModels.size(); j++) {
                SearchChatRecordCategoryModel.SearchChatRecordModel copySearchChatRecordModel = copySearchChatRecordModels.get(j);
                if(copySearchChatRecordModel.getRelationId().equalsIgnoreCase(searchChatRecordModel.getRelationId())) {
                    flat = false;
                    break;
                }
            }
            if(flat) {
                copySearchChatRecordModels.add(searchChatRecordModel);
            }
        }

        SearchChatRecordCategoryModel searchChatRecordCategoryModel = new SearchChatRecordCategoryModel();
        searchChatRecordCategoryModel.setType("PERSON");
        searchChatRecordCategoryModel.setDesc("联系人");
        searchChatRecordCategoryModel.setSearchChatRecordModels(copySearchChatRecordModels);

        return searchChatRecordCategoryModel;
    }

    /**
     * Wraps a value in single quotes and doubles any quote inside it: O'Neil becomes 'O''Neil',
     * and a null value becomes 'null' through String.valueOf.
     */
    private static String quoteSqlString(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private void clearContent() {
        contentEdt.setText("");
    }

    /**
     * Sets empty sections rather than null, so the adapter keeps working for the next search.
     */
    private void clearData() {
        searchChatRecordAdapter.setSections(new ArrayList<SearchChatRecordCategoryModel>());
        expandableListView.setAdapter(searchChatRecordAdapter);
    }
}
