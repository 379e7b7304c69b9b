/*
 * Test screen with three buttons, each bound to onClick through its @ID annotation with
 * isBindListener set. One button opens JsTestActivity on a page named in a Bundle. One runs a
 * fixed sequence of message database calls through DBIMUtil and logs when each part ends. One
 * starts ChatActivity. The click handler forwards each click to VdsAgent and to the base class
 * before switching on the view id.
 */
package com.soltelor.ljy.astmct;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.IMPicturesMsg;
import com.soltelor.ljy.chat.mvc.IMTextMsg;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.js.JsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@LAYOUT(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ID(value = R.id.main_jump_btn,isBindListener = true)
    private Button jumpBtn;

    @ID(value = R.id.main_db_btn,isBindListener = true)
    private Button dbBtn;

    @ID(value = R.id.main_lib_activity,isBindListener = true)
    private Button main_lib_activity;

    @Override
    protected void layout() {
        super.layout();
    }

    @Override
    protected void event() {
        super.event();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_jump_btn:
                // The "path" and "pathType" keys pass "a.html" and the name of the assets path
                // type constant to the opened activity.
                Bundle bundle = new Bundle();
                bundle.putString("path","a.html");
                bundle.putString("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
                openActivity(JsTestActivity.class,bundle);
                break;

            case R.id.main_db_btn:
                // Three messages from two senders: the first is inserted, the other two go through
                // updateIMMsg, then findIMMsg is called with 0 and 10.
                IMMsg imMsg1 = new IMTextMsg();
                imMsg1.setId("1");
                imMsg1.setSendId("11");
                imMsg1.setReceiveId("22");
                imMsg1.setContent("imMsg1");
                DBIMUtil.insertIMMsg(this,imMsg1);

                IMMsg imMsg2 = new IMPicturesMsg();
                imMsg2.setId("2");
                imMsg2.setSendId("11");
                imMsg2.setReceiveId("12");
                imMsg2.setContent("imMsg2");
                DBIMUtil.updateIMMsg(this,imMsg2);

                IMMsg imMsg3 = new IMTextMsg();
                imMsg3.setId("3");
                imMsg3.setSendId("22");
                imMsg3.setReceiveId("11");
                imMsg3.setContent("imMsg3");
                DBIMUtil.updateIMMsg(this,imMsg3);
                DBIMUtil.findIMMsg(this,0,10);

                // Marks the end of the message part in the log before the near-record part starts.
                Log.i("test end", "IMMsg test end");


                // Both near records use user id "1" and point at imMsg3. Only the first gets an
                // explicit id, and findIMNearMsg is then called with the same "1".
                IMNearMsg imNearMsg1 = new IMNearMsg();
                imNearMsg1.setId(1);
                imNearMsg1.setUserId("1");
                imNearMsg1.setRelatedId("2");
                imNearMsg1.setRelatedMsg(imMsg3);
                DBIMUtil.insertIMNearMsg(this,imNearMsg1);

                IMNearMsg imNearMsg2 = new IMNearMsg();
                imNearMsg2.setUserId("1");
                imNearMsg2.setRelatedId("3");
                imNearMsg2.setRelatedMsg(imMsg3);
                DBIMUtil.insertIMNearMsg(this,imNearMsg2);

                DBIMUtil.findIMNearMsg(this,"1");

                Log.i("test end", "IMNearMsg test end");
                break;
            case R.id.main_lib_activity:
                // Opens ChatActivity with no extras.
                Intent intent = new Intent(this,ChatActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }
}
