/*
 * Serves as the base for dialog content: a subclass builds the content view in creatView and may
 * return a theme, and the listener carries user actions out as a variable argument list whose
 * meaning each subclass defines.
 */
package com.soltelor.ljy.frame.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * AnimationDialog 显示的内容：子类创建视图，并通过 DialogViewListener 把操作交给调用者
 */
public abstract class DialogView {

    private final Context context;
    private DialogViewListener dialogViewListener;

    public DialogView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 创建对话框的内容视图
     */
    public abstract View creatView();

    /**
     * 对话框的主题；0 表示使用 AnimationDialog 的默认主题
     */
    public int getDialogStyle() {
        return 0;
    }

    public DialogViewListener getDialogViewListener() {
        return dialogViewListener;
    }

    public void setDialogViewListener(DialogViewListener dialogViewListener) {
        this.dialogViewListener = dialogViewListener;
    }

    /**
     * 对话框中的操作事件，参数由各个DialogView约定（一般第一个是事件名）
     */
    public interface DialogViewListener {
        /**
         * The number and meaning of the arguments depend on the DialogView subclass that sends
         * them.
         */
        void dialogViewOptEvent(Object... parames);
    }
}
