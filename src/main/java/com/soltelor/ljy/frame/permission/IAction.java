/*
 * Links actions into a parent-child chain that runs from the root down. run() first runs the
 * parent chain and calls this action's call() only if no ancestor returned true, so running the
 * last child runs each link in order until one intercepts.
 */
package com.soltelor.ljy.frame.permission;

/**
 * 
 * android6.0动态权限管理类
 *
 */
public abstract class IAction {

	public final boolean run() {
		if (mParent != null) {
			if (mParent.run()) {
				return true;
			}
		}
		return call();
	}

	/**
	 * 用于处理页面的权限
	 * 
	 * @return true 当前Action 拦截流程, false 流程正常向下执行
	 */
	public abstract boolean call();

	/**
	 * 执行链上发生异常是调用
	 */
	public void onError() {
		if (getChild() != null) {
			getChild().onError();
		}
	}

	private IAction mChild;
	private IAction mParent;

	public IAction setParent(IAction parent) {
		this.mParent = parent;
		if (parent != null) {
			parent.setChild(this);
		}
		return this;
	}

	public final IAction getParent() {
		return mParent;
	}

	protected final void setChild(IAction mChild) {
		this.mChild = mChild;
	}

	public final IAction getChild() {
		return mChild;
	}

	public IAction getLastChild() {
		return mChild != null ? mChild.getLastChild() : this;
	}
}
