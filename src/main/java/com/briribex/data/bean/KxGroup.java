package com.briribex.data.bean;

/**
 * A newly created group (reply data): a KxTeam.
 */
public class KxGroup extends KxTeam {

	private static final long serialVersionUID = 1L;
}
