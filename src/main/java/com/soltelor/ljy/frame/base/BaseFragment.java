/*
 * Base fragment that builds its view from annotations and then runs a fixed sequence of hooks.
 * onCreateView inflates the layout named by the class's LAYOUT annotation. When there is one, it
 * binds ID-annotated View fields, creates a TitleManager over the view and calls layout; otherwise
 * the view returned by layout becomes the content view. onAttach keeps the activity as the
 * context, and also as the listener if it implements OnHeadlineSelectedListener. onActivityCreated
 * then calls dataInit on a fresh start or dataRestore with the saved state, followed by
 * eventDispose.
 */
package com.soltelor.ljy.frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment implements View.OnClickListener, TitleManager.ActionImp {

    private String pageTitle = ""; // 页签文字
    private OnHeadlineSelectedListener listener;
    private String originTitle;

    /**
     * Set in onAttach and returned by the overridden getContext, so it is null before attach
     * unless setContext is called.
     */
    private Context context;

    public OnHeadlineSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnHeadlineSelectedListener listener) {
        this.listener = listener;
    }

    private TitleManager titleManager;

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = this.layoutContentView(inflater);

        // Without a LAYOUT annotation, no fields are bound and no TitleManager exists, so
        // getTitleManager returns null. With one, initComponent and initTitleManager need
        // contentView set first, and the value layout returns is discarded.
        if (contentView == null) {
            contentView = this.layout(inflater);
        } else {
            this.initComponent();
            this.initTitleManager();
            this.layout(inflater);
        }

        return contentView;
    }

    public void initTitleManager() {
        // Shows the back button, hides the right button, and routes both actions to this fragment,
        // whose backAction and rightAction do nothing until overridden.
        titleManager = new TitleManager(contentView, true, false);
        titleManager.setActionImp(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (activity instanceof OnHeadlineSelectedListener) {
            listener = (OnHeadlineSelectedListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means the fragment is being created fresh rather than restored from saved
        // state.
        if (savedInstanceState == null) {
            dataInit();
        } else {
            dataRestore(savedInstanceState);
        }
        eventDispose();
    }

    public interface OnHeadlineSelectedListener {

        void onArticleSelected(Object[] objs);

        void back();
    }

    private View layoutContentView(LayoutInflater inflater) {
        View view = null;
        LAYOUT layoutAnnatation = this.getClass().getAnnotation(LAYOUT.class);
        if (layoutAnnatation != null) {
            int resId = layoutAnnatation.value();
            // -1 means no layout. Inflating with a null parent ignores the root element's XML
            // layout parameters.
            if (resId != -1) {
                view = inflater.inflate(resId, null);
            }
        }

        return view;
    }

    /**
     * 组件初始化 也可以说是界面元素初始化
     */
    @SuppressWarnings("unchecked")
    protected void initComponent() {
        Class<? extends BaseFragment> classes = (Class<? extends BaseFragment>) this.getClass();

        // getDeclaredFields returns only the runtime subclass's own fields, so annotated fields
        // declared in an intermediate superclass are not bound.
        Field[] fieldArray = classes.getDeclaredFields();
        for (Field f : fieldArray) {
            f.setAccessible(true);

            Class<?> typeClass = f.getType();
            if (View.class.isAssignableFrom(typeClass)) {
                ID idAnnotation = f.getAnnotation(ID.class);

                if (idAnnotation != null) {
                    int id = idAnnotation.value();
                    // An id of -1, or an id not found in the view, leaves the field unchanged and
                    // raises no error.
                    if (id != -1 && contentView != null) {
                        View view = contentView.findViewById(id);
                        if (view != null) {
                            try {
                                f.set(this, view);

                                // When isBindListener is set, taps on the view go to this
                                // fragment's onClick.
                                if (idAnnotation.isBindListener()) {
                                    view.setOnClickListener(this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * layout里面的初始化
     */
    public View layout(LayoutInflater inflater) {
        return contentView;
    }

    public void onSelect() {

    }

    public void onUnSelect() {

    }

    /**
     * 界面数据初始化
     */
    public void dataInit() {

    }

    /**
     * 界面数据恢复
     *
     * @param savedInstanceState
     */
    public void dataRestore(Bundle savedInstanceState) {

    }

    /**
     * 事件初始化
     */
    public void eventDispose() {

    }

    /**
     * activity返回事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 刷新
     */
    public void refresh() {

    }

    /**
     * The framework does not call this on a Fragment; the host must forward key events to it. It
     * returns true for every key, and it calls listener.back only on a back-key press-down when a
     * listener is set.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.back();
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void backAction() {

    }

    @Override
    public void rightAction() {

    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setOriginTitle(String pOriginTitle) {
        originTitle = pOriginTitle;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public TitleManager getTitleManager() {
        return titleManager;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 拦截所有触摸事件，返回 true 若消费掉相应事件
     *
     * @param ev
     * @return 默认 false 不拦截
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Relies on the context stored by onAttach or setContext.
     */
    public void showShortToast(String pMsg) {
        Toast.makeText(getContext(), pMsg, Toast.LENGTH_SHORT).show();
    }

}
