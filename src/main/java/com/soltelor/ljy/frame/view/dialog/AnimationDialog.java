/*
 * Shows a dialog whose window size, gravity and enter/exit animation all come from a PullStyle,
 * which defaults to sliding in from the bottom. The constructor builds the content view through
 * the DialogView's creatView() and then sizes the window. setPullStyle() reapplies the window
 * using the last explicit size, so a style change also affects a dialog that has already been
 * built.
 */
package com.soltelor.ljy.frame.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.soltelor.ljy.frame.R;
import com.soltelor.ljy.frame.util.MathUtil;

/**
 * 带有动画的对话框
 */
public class AnimationDialog extends Dialog{

	/**
	 * 拉伸的样式
	 *
	 */
	public static enum PullStyle{
		
		PULL_STYLE_FROM_BOTTOM,
		PULL_STYLE_FROM_TOP,
		PULL_STYLE_FROM_LEFT,
		PULL_STYLE_FROM_RIGHT,
		PULL_STYLE_FROM_CENTER
		
	}
	
	private View view;
	private DialogView dialogView;
	private PullStyle pullStyle;
	private int windowW,windowH;
	
	public AnimationDialog(Context context,DialogView dialogView) {
		// A dialog style of 0 from the DialogView is treated as unset, and R.style.MyDialog is
		// used instead.
		this(context,dialogView.getDialogStyle()!=0?dialogView.getDialogStyle():R.style.MyDialog);
		// Must run before setWindow(), because switching on a null pullStyle throws
		// NullPointerException.
		init();
		setDialogView(dialogView);
		setView(getDialogView().creatView());
		setContentView(getView());
		// windowW and windowH are still 0 at this point, so this first call uses the default size.
		setWindow(windowW,windowH);
	}
	
	private AnimationDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private void init(){
		pullStyle = PullStyle.PULL_STYLE_FROM_BOTTOM;
	}
	
	/**
	 * The size is stored for setPullStyle() to reuse. An explicit size replaces the default only
	 * when both values are nonzero, so (600, 0) still gives the default width and height.
	 */
	public void setWindow(int w,int h){
		//初始化数据
		windowW = w;
		windowH = h;
		int value[] = getDefaultWindowSize();
		if(w!=0&&h!=0){
			value[0] = w;
			value[1] = h;
		}
		Window window = getWindow();
		window.setLayout(value[0], value[1]);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = getGravity();
		getWindow().setAttributes(params);
		//设置动画
		int anim = getAnimation();
		getWindow().setWindowAnimations(anim);
	}

	/**
	 * Needs the view already set, since it is measured here. For example, FROM_BOTTOM on a
	 * 1080x1920 screen with a view measuring 500x300 gives 1080x300, while FROM_CENTER gives
	 * 500x300.
	 */
	private int[] getDefaultWindowSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int sizeW = dm.widthPixels;
		int sizeH = dm.heightPixels;
		switch (pullStyle) {
		case PULL_STYLE_FROM_BOTTOM:
		case PULL_STYLE_FROM_TOP:
			sizeW = dm.widthPixels;
			sizeH = MathUtil.getMeasureSize(getView())[1];
			break;
		case PULL_STYLE_FROM_LEFT:
		case PULL_STYLE_FROM_RIGHT:
			sizeH = dm.heightPixels;
			sizeW = MathUtil.getMeasureSize(getView())[0];
			break;
		case PULL_STYLE_FROM_CENTER:
			int x[] = MathUtil.getMeasureSize(getView());
			sizeW = x[0];
			sizeH = x[1];
			break;
		default:
			break;
		}
		return new int[]{sizeW,sizeH};
	}
	
	/**
	 * FROM_CENTER matches no case and keeps Gravity.CENTER.
	 */
	private int getGravity(){
		int re = Gravity.CENTER;
		switch (pullStyle) {
		case PULL_STYLE_FROM_BOTTOM:
			re = Gravity.BOTTOM;
			break;
		case PULL_STYLE_FROM_TOP:
			re = Gravity.TOP;
			break;
		case PULL_STYLE_FROM_LEFT:
			re = Gravity.LEFT;
			break;
		case PULL_STYLE_FROM_RIGHT:
			re = Gravity.RIGHT;
			break;
		}
		return re;
	}
	
	/**
	 * FROM_CENTER matches no case and returns -1.
	 */
	private int getAnimation(){
		int re = -1;
		switch (pullStyle) {
		case PULL_STYLE_FROM_BOTTOM:
			re = R.style.AnimationPushFromButtom;
			break;
		case PULL_STYLE_FROM_TOP:
			re = R.style.AnimationPushFromTop;
			break;
		case PULL_STYLE_FROM_LEFT:
			re = R.style.AnimationPushFromLeft;
			break;
		case PULL_STYLE_FROM_RIGHT:
			re = R.style.AnimationPushFromRight;
			break;
		}
		return re;
	}

	/**
	 * 显示dialog
	 */
	public void showDialog(){
		show();
	}
	
	/**
	 * 关闭dialog
	 */
	public void closeDialog(){
		dismiss();
	}

	public DialogView getDialogView() {
		return dialogView;
	}

	public void setDialogView(DialogView dialogView) {
		this.dialogView = dialogView;
	}

	public PullStyle getPullStyle() {
		return pullStyle;
	}

	public void setPullStyle(PullStyle pullStyle) {
		this.pullStyle = pullStyle;
		setWindow(windowW, windowH);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
}
