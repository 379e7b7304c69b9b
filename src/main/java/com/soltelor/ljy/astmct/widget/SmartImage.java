/*
 * Declares a single operation that turns a Context into a Bitmap.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 显示图片
 * 
 */
public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
