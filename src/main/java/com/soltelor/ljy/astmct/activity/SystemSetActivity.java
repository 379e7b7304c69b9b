/*
 * Settings screen. Field binding and click wiring come from the @ID annotations. layout fills in
 * the version text, and onClick routes the about row to AboutActivity and the logout button to a
 * confirmation dialog.
 */
package com.soltelor.ljy.astmct.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.view.AnimationDialog;

/**
 * 系统设置：关于、退出登录。商户首页和帮手首页的“更多”菜单进入。
 */
@LAYOUT(R.layout.activity_system_set)
public class SystemSetActivity extends BaseActivity {

    @ID(value = R.id.system_set_about_ly, isBindListener = true)
    private LinearLayout aboutLy;

    @ID(R.id.system_set_version_txt)
    private TextView versionTxt;

    @ID(value = R.id.system_set_logout_btn, isBindListener = true)
    private Button logoutBtn;

    private AnimationDialog logoutDialog;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("系统设置");
    }

    @Override
    protected void layout() {
        super.layout();
        // The version string comes from MyApplication at layout time.
        versionTxt.setText("版本号 " + MyApplication.instance().getAppVersion());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.system_set_about_ly:
                openActivity(AboutActivity.class);
                break;
            case R.id.system_set_logout_btn:
                logout();
                break;
        }
    }

    /**
     * 确认后退出登录，清除用户信息并回到登录页
     */
    private void logout() {
        // Kept in a field so the listener can dismiss it. The dialog closes on any choice, and
        // logout runs only when objects[0] is 1, that is, the "退出" button.
        logoutDialog = AnimationDialogFactory.creatSimpleSure(this, "确定退出当前账号?", "取消", "退出", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... objects) {
                logoutDialog.dismiss();
                if ((int) objects[0] == 1) {
                    UserManager.logout(SystemSetActivity.this, true, true);
                }
            }
        });
        logoutDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        logoutDialog.showDialog();
    }
}
