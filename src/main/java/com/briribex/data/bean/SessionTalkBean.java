package com.briribex.data.bean;

/**
 * A service chat session opened by the server: the KxUser it is with.
 */
public class SessionTalkBean extends KxUser {

	private static final long serialVersionUID = 1L;
}
