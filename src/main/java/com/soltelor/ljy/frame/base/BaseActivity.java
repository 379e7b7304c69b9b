/*
 * Screen base class built as a fixed template. onCreate runs the subclass hooks in order, and
 * annotations declared on fields replace manual findViewById and intent-extra reading. Each screen
 * is registered with ActivityManager on creation, leaves it through finishBase on back, and is
 * cleared from it in onDestroy. isActive tracks resume and pause. Permission results and resumes
 * are forwarded to RunTimePermissionManager.
 */
package com.soltelor.ljy.frame.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.permission.RunTimePermissionManager;

import java.lang.reflect.Field;

/**
 * 页面基类：onCreate中依次 initFrontLayoutInflater → 设置@LAYOUT布局 → 注入@ID控件与@RESOURE参数 →
 * 加入ActivityManager → initTitleManager(有布局时) → layout → initData → event
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, TitleManager.ActionImp {

    private TitleManager titleManager;

    private View contentView;

    private String flowName;

    /**
     * True only between onResume and onPause.
     */
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. The layout must be set before injection, or findViewById finds
        // nothing. Injection runs before layout, initData and event, so those hooks can already
        // use the injected views and extras.
        initFrontLayoutInflater();
        layoutContentView();
        initComponent();

        ActivityManager.shareInstance().push(this);

        // TitleManager is built over the root view, so screens without a @LAYOUT get none and
        // getTitleManager returns null for them.
        if (contentView != null) {
            initTitleManager();
        }
        layout();
        initData();
        event();
    }

    /**
     * 设置布局之前调用，如设置软键盘模式
     */
    protected void initFrontLayoutInflater() {

    }

    private void layoutContentView() {
        LAYOUT layoutAnnatation = this.getClass().getAnnotation(LAYOUT.class);
        // -1 is the annotation's "no layout" marker; a screen without the annotation sets no
        // content here either.
        if (layoutAnnatation != null && layoutAnnatation.value() != -1) {
            setContentView(layoutAnnatation.value());
            // The first child of android.R.id.content is the root of the layout just inflated.
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
    }

    /**
     * 注入@ID控件和@RESOURE参数，包括父类(到BaseActivity为止)中声明的字段
     */
    protected void initComponent() {
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        // Walks from the concrete class up through its superclasses but stops before BaseActivity,
        // so fields declared in BaseActivity itself are never injected.
        for (Class<?> c = getClass(); c != BaseActivity.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ID idAnnotation = f.getAnnotation(ID.class);
                RESOURE resAnnotation = f.getAnnotation(RESOURE.class);
                if (idAnnotation == null && resAnnotation == null) {
                    continue;
                }
                // Needed so that private annotated fields can be written.
                f.setAccessible(true);
                try {
                    // @ID is honoured only on fields whose type is a View or a subclass of one;
                    // any other field type is skipped silently.
                    if (idAnnotation != null && View.class.isAssignableFrom(f.getType())) {
                        int id = idAnnotation.value();
                        // getIdentifier returns 0 when the name is not found, which is why 0 is
                        // rejected below as well as -1.
                        if (id == -1 && !TextUtils.isEmpty(idAnnotation.name())) {
                            id = getResources().getIdentifier(idAnnotation.name(), "id", getPackageName());
                        }
                        // If no view is found, the field keeps its previous value, usually null.
                        View view = (id != -1 && id != 0) ? findViewById(id) : null;
                        if (view != null) {
                            f.set(this, view);
                            // Clicks go to this activity's onClick, which subclasses override.
                            if (idAnnotation.isBindListener()) {
                                view.setOnClickListener(this);
                            }
                        }
                    }
                    if (resAnnotation != null && extras != null) {
                        Object value = extras.get(resAnnotation.value());
                        if (value != null) {
                            // Field.set throws if the extra's type does not fit the field. Because
                            // the try block wraps one field at a time, that field is only logged
                            // and the remaining fields are still injected.
                            f.set(this, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示返回按钮、隐藏右按钮；返回键默认结束页面(finishBase)，子类可setActionImp(this)接管
     */
    public void initTitleManager() {
        titleManager = new TitleManager(contentView, true, false);
        titleManager.setActivity(this);
    }

    public TitleManager getTitleManager() {
        return titleManager;
    }

    /**
     * 界面初始化
     */
    protected void layout() {

    }

    /**
     * 数据初始化
     */
    protected void initData() {

    }

    /**
     * 事件初始化
     */
    protected void event() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void backAction() {

    }

    @Override
    public void rightAction() {

    }

    /**
     * 从ActivityManager中移除并结束页面
     */
    public void finishBase() {
        // The screen is finished through ActivityManager, not by calling finish() directly.
        ActivityManager.shareInstance().pop(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key goes only through finishBase.
        finishBase();
    }

    public String getFlowName() {
        return flowName;
    }

    public boolean isActive() {
        return isActive;
    }

    public void showShortToast(String pMsg) {
        Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Lets the permission manager act on the result of a permission request once the screen is
        // visible again.
        RunTimePermissionManager.getInstance().permissionsOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RunTimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Removed from ActivityManager before the framework tears the activity down.
        ActivityManager.shareInstance().clearActivity(this);
        super.onDestroy();
    }
}
