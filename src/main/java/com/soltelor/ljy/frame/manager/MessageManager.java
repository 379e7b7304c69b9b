package com.soltelor.ljy.frame.manager;

import android.text.TextUtils;

import com.soltelor.ljy.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Process-wide message bus: listeners are registered per subject and run synchronously by
 * sendMessage. Every public method holds the manager's lock, except that sendMessage runs the
 * listeners after letting it go, so a listener may wait on another lock without a deadlock.
 */
public class MessageManager {

	private static MessageManager messageManager = null;

	private final Map<String, ArrayList<MessageAction>> actionMap = new TreeMap<String, ArrayList<MessageAction>>();

	private MessageManager() {

	}

	public static synchronized MessageManager manager() {

		if (messageManager == null) {
			messageManager = new MessageManager();
		}

		return messageManager;
	}

	public synchronized void registMessage(String subject, MessageAction action) {
		ArrayList<MessageAction> actionList = actionMap.get(subject);

		if (actionList == null) {
			actionList = new ArrayList<MessageAction>();
			actionMap.put(subject, actionList);

		}

		if (canAddAction(action, actionList)) {
			// The subject is recorded on the action so clearAction(MessageAction) can find it
			// later. An action that was never registered has no subject, and removing it does
			// nothing.
			action.setSubject(subject);
			actionList.add(action);

			// 按优先级从高到低排序
			Collections.sort(actionList, new Comparator<MessageAction>() {

				@Override
				public int compare(MessageAction compareAction, MessageAction otherAction) {

					// Highest priority first, e.g. high 1000, normal 750, low 250.
					// Collections.sort is stable, so equal priorities keep registration order.
					// Changing an action's priority later does not re-sort the list.
					return compareAction.getPriority() > otherAction.getPriority() ? -1 : compareAction.getPriority() == otherAction
							.getPriority() ? 0 : 1;
				}
			});
		}

	}

	// 移除同标题的旧action
	private boolean canAddAction(MessageAction action, ArrayList<MessageAction> actionList) {
		boolean can = true;

		// Removes at most one earlier action whose title matches, ignoring case, so registering a
		// title again replaces the old listener. The break stops iteration right after the
		// removal.
		for (MessageAction messageAction : actionList) {
			if (messageAction.getTitle().equalsIgnoreCase(action.getTitle())) {
				can = true;
				actionList.remove(messageAction);
				break;
			}
		}

		return can;
	}

	/**
	 * 正常发消息
	 *
	 * @param subject
	 * @param objects
	 */
	public void sendMessageCommon(String subject, Object... objects) {
		sendMessage(subject, false, objects);
	}

	/**
	 * 方法的参数是 subject消息标题,是否在发送完消息是被清除,objects描述
	 *
	 * @param subject
	 * @param isClear
	 * @param objects
	 */
	public void sendMessage(String subject, boolean isClear, Object... objects) {
		if (actionMap != null) {
			ArrayList<MessageAction> actions;
			synchronized (this) {
				actions = actionMap.get(subject) == null ? null : new ArrayList<MessageAction>(actionMap.get(subject));
			}

			if (actions != null && actions.size() > 0) {
				// Listeners run in list order on the caller's thread, from the list as it stood when sent.
				for (int i = 0; i < actions.size(); i++) {
					MessageAction messageAction = actions.get(i);
					if (messageAction != null) {
						if (messageAction.getListener() != null) {
							messageAction.getListener().actionMessage(objects);
						}
					}
				}
			}
			// Clearing happens only after every listener has run.
			if (isClear) {
				clearMessage(subject);
			}
		}
	}

	public synchronized void clearMessage(String subject) {
		clearActions(subject);

		// Keeps the key with a null list. registMessage creates a new list when it finds null.
		actionMap.put(subject, null);
	}

	public synchronized void clearMessages() {
		actionMap.clear();
	}

	public synchronized void clearActions(String subject) {
		ArrayList<MessageAction> actions = actionMap.get(subject);

		if (actions != null) {
			actions.clear();
		}
	}

	public synchronized void clearAction(String subject, String title) {
		ArrayList<MessageAction> actions = actionMap.get(subject);

		if (actions != null) {
			for (int i = 0; i < actions.size(); i++) {
				MessageAction messageAction = actions.get(i);
				if (messageAction.getTitle().equalsIgnoreCase(title)) {
					actions.remove(messageAction);
					break;
				}
			}
		}
	}

	public synchronized void clearAction(MessageAction messageAction) {

		String subject = messageAction.getSubject();

		if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(messageAction.getTitle())) {
			clearAction(subject, messageAction.getTitle());
		}
	}

	public static class MessageAction {

		private String title;
		private MessageActionListener listener;
		private int priority;
		private String subject;

		public interface MessageActionListener {
			public void actionMessage(Object... objects);
		}

		public static enum MessageActionPriorty {

			high(1000), normal(750), low(250),;
			private final int value;

			public int getValue() {
				return value;
			}

			MessageActionPriorty(int value) {
				this.value = value;
			}
		}

		public MessageAction(String title, MessageActionListener listener) {
			this(title, listener, MessageActionPriorty.high);
		}

		public MessageAction(MessageActionListener listener) {
			this(listener, MessageActionPriorty.high);
		}

		public MessageAction(MessageActionListener listener, MessageActionPriorty priorty) {
			// An action without an explicit title gets one from StringUtil.getUIID(). Constructors
			// without a priority use high.
			this(StringUtil.getUIID(), listener, priorty);
		}

		public MessageAction(String title, MessageActionListener listener, MessageActionPriorty priorty) {
			this.title = title;
			this.listener = listener;
			this.priority = priorty.getValue();

		}

		/**
		 * @return the priority
		 */
		public int getPriority() {
			return priority;
		}

		/**
		 * @param priority the priority to set
		 */
		public void setPriority(int priority) {
			this.priority = priority;
		}

		/**
		 * @return the listener
		 */
		public MessageActionListener getListener() {
			return listener;
		}

		/**
		 * @param listener the listener to set
		 */
		public void setListener(MessageActionListener listener) {
			this.listener = listener;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @param title the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * @return the subject
		 */
		public String getSubject() {
			return subject;
		}

		/**
		 * @param subject the subject to set
		 */
		public void setSubject(String subject) {
			this.subject = subject;
		}

	}
}
