/*
 * Wraps a bean in a Remote that carries its what and action codes: toRemote puts the serialized
 * bean in the body, and toLocal attaches the object itself.
 */
package com.briribex.im.bean;

import com.briribex.im.service.Remote;

public abstract class BeanAncestor  extends Ancestor {
	private static final long serialVersionUID = -7500306044372122233L;
	public abstract int getWhat();
	public abstract int getAction();
	
	public Remote toRemote() {
		Remote remote = makeRemote();
		remote.setBody(toBytes());
		return remote;
	}
	
	public Remote toLocal() {
		Remote remote = makeRemote();
		remote.setAttachment(this); 
		return remote;
	}
	
	private Remote makeRemote() {
		Remote remote = new Remote();
		remote.setWhat(getWhat());
		remote.setAction(getAction());
		return remote;
	}
	
}
