/*
 * Finds the title bar views inside a given root view by resource name, makes the back and right
 * buttons visible or gone, and binds click handlers to the buttons and their text views. Ids are
 * resolved at runtime by name in the app's own package, so any layout with views named
 * titleLayout, title, back, back_text, right and right_text can use it. Back taps go to actionImp
 * when it is set; otherwise they finish the activity, through finishBase for a BaseActivity. Right
 * taps go only to actionImp. The handlers read actionImp and activity at tap time, so setting
 * either after construction takes effect.
 */
package com.soltelor.ljy.frame.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TitleManager {

    private Button backBtn;// 左按钮
    private TextView backTxt;// 左文字
    private Button rightBtn; // 右按钮
    private TextView rightText;// 右文字
    private TextView titleText; // 标题
    private View titleManagerLy;// 标题栏
    private View superView; // 上级父View

    /**
     * Used only as the back fallback; when neither this nor actionImp is set, back taps do
     * nothing.
     */
    private Activity activity;

    private ActionImp actionImp;

    /**
     * Shows both the back and the right button.
     */
    public TitleManager(View pSuperView) {
        this(pSuperView, true, true);
    }

    public TitleManager(View pSuperView, boolean isBackBtn, boolean isRightBtn) {
        superView = pSuperView;

        // A missing view or a wrong view type throws and is only logged. For example, if "right"
        // is absent, rightBtn.setVisibility throws and initRight is skipped; the back views have
        // their listeners by then.
        try {
            titleManagerLy = superView.findViewById(superView.getContext().getResources()
                    .getIdentifier("titleLayout", "id", superView.getContext().getPackageName()));
            titleText = (TextView) superView.findViewById(superView.getContext().getResources()
                    .getIdentifier("title", "id", superView.getContext().getPackageName()));
            backBtn = (Button) superView.findViewById(superView.getContext().getResources()
                    .getIdentifier("back", "id", superView.getContext().getPackageName()));
            backTxt = (TextView) superView.findViewById(superView.getContext().getResources()
                    .getIdentifier("back_text", "id", superView.getContext().getPackageName()));

            // The flags change only the buttons; back_text and right_text keep their layout
            // visibility and still get click handlers.
            if (isBackBtn) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            // Runs after the back lookups because it dereferences both backBtn and backTxt.
            initBack();

            rightBtn = (Button) superView.findViewById(superView.getContext().getResources()
                    .getIdentifier("right", "id", superView.getContext().getPackageName()));
            rightText = (TextView) superView.findViewById(superView.getContext().getResources()
                    .getIdentifier("right_text", "id", superView.getContext().getPackageName()));

            if (isRightBtn) {
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.GONE);
            }

            initRight();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calling this again replaces the handlers on the current backBtn and backTxt.
     */
    public void initBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionImp != null) {
                    actionImp.backAction();
                } else {
                    if (activity != null) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).finishBase();
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
        });
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionImp != null) {
                    actionImp.backAction();
                } else {
                    if (activity != null) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).finishBase();
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
        });
    }

    public void initRight() {
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike back, right has no activity fallback, so right taps do nothing without
                // actionImp.
                if (actionImp != null) {
                    actionImp.rightAction();
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionImp != null) {
                    actionImp.rightAction();
                }
            }
        });
    }

    /**
     * Null-checked, so it does nothing when no title view was found.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public Button getBackBtn() {
        return backBtn;
    }

    /**
     * The setters only swap the stored reference; a new button gets no click handler until
     * initBack or initRight runs again.
     */
    public void setBackBtn(Button backBtn) {
        this.backBtn = backBtn;
    }

    public View getSuperView() {
        return superView;
    }

    public void setSuperView(View superView) {
        this.superView = superView;
    }

    public View getTitleManagerLy() {
        return titleManagerLy;
    }

    public void setTitleManagerLy(View titleManagerLy) {
        this.titleManagerLy = titleManagerLy;
    }

    public TextView getBackTxt() {
        return backTxt;
    }

    public void setBackTxt(TextView backTxt) {
        this.backTxt = backTxt;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(Button rightBtn) {
        this.rightBtn = rightBtn;
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setRightText(TextView rightText) {
        this.rightText = rightText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Needed for the back fallback when no actionImp is set; the constructor never sets it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ActionImp getActionImp() {
        return actionImp;
    }

    public void setActionImp(ActionImp actionImp) {
        this.actionImp = actionImp;
    }

    public interface ActionImp {
        void backAction();

        void rightAction();
    }

}
