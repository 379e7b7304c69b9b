package com.soltelor.ljy.frame.view.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to the empty view methods of a refreshable view.
 */
public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View newEmptyView);

	public abstract void setEmptyViewInternal(View newEmptyView);
}
