/*
 * Supplies the pull-to-refresh container with a WebView that passes each scroll-position change on
 * to an optional listener. The listener is read on every scroll event, so it can be set or cleared
 * at any time, and a null listener means no callback.
 */
package com.soltelor.ljy.frame.view.pulltorefresh.widge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 带有监听器的实现webview
 */
public class PullToRefreshScrollWebView extends PullToRefreshWebView {
	
	private OnScrollChangeListener onScrollChangeListener;

	public PullToRefreshScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollWebView(Context context) {
		super(context);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView;
		// Both branches override onScrollChanged the same way and call super first. Only the
		// InternalWebViewSDK9 branch receives attrs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webView = new WebView(context){
				@Override
				protected void onScrollChanged(int l, int t, int oldl,
						int oldt) {
					super.onScrollChanged(l, t, oldl, oldt);
					if(onScrollChangeListener!=null){
						onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
					}
				}
			};
		} else {
			webView = new InternalWebViewSDK9(context, attrs){
				@Override
				protected void onScrollChanged(int l, int t, int oldl,
						int oldt) {
					super.onScrollChanged(l, t, oldl, oldt);
					if(onScrollChangeListener!=null){
						onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
					}
				}
			};
		}

		return webView;
	}
	
	public void setScrollChangeListener(OnScrollChangeListener listener) {
		onScrollChangeListener = listener;
	}
	
	/**
	 * The current and previous scroll offsets are passed on exactly as the WebView reports them.
	 */
	public static interface OnScrollChangeListener{
		
		/**
		 * 滚动监听事件
		 * @param l 当前X坐标
		 * @param t	当前Y坐标
		 * @param oldl	上一次的x坐标
		 * @param oldt	上一次的y坐标
		 */
		public abstract void onScrollChanged(int l, int t, int oldl, int oldt);
		
	}

}
