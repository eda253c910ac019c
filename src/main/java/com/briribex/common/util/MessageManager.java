package com.briribex.common.util;

import com.briribex.data.bean.KxMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sent messages still waiting for their acknowledgement (2002), keyed by msgkey. A chat screen
 * marks those waiting too long as failed; the acknowledgement removes the entry.
 */
public class MessageManager {

	private static final MessageManager instance = new MessageManager();

	private final Map<String, KxMessage> history = new ConcurrentHashMap<String, KxMessage>();

	public static MessageManager getInstance() {
		return instance;
	}

	public Map<String, KxMessage> getHistory() {
		return history;
	}

	public void sendMessageToManager(KxMessage message) {
		if (message != null && message.getMsgkey() != null) {
			history.put(message.getMsgkey(), message);
		}
	}

	public KxMessage getMessage(String msgkey) {
		return msgkey == null ? null : history.get(msgkey);
	}

	public boolean isContain(String msgkey) {
		return msgkey != null && history.containsKey(msgkey);
	}

	/** The message with this msgkey was acknowledged: it is no longer in flight. */
	public void updataMessage(String msgkey) {
		if (msgkey != null) {
			history.remove(msgkey);
		}
	}
}
