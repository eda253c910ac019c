/*
 * Holds one server entry's settings as plain properties, each with a getter and a setter and no
 * parsing or checks. Until a setter runs, port is 0 and every text property is null.
 */
package com.briribex.data.cfg;

/**
 * One &lt;server&gt; entry of res/raw/config.
 */
public class Server {
	private String type;
	private String host;
	/**
	 * port is the only numeric property; the other settings are kept as text, whatever they hold.
	 */
	private int port;
	private String kxhearttime;
	private String kxheartcmdid;
	private String channleid;
	private String channlefirst;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getKxhearttime() {
		return kxhearttime;
	}

	public void setKxhearttime(String kxhearttime) {
		this.kxhearttime = kxhearttime;
	}

	public String getKxheartcmdid() {
		return kxheartcmdid;
	}

	public void setKxheartcmdid(String kxheartcmdid) {
		this.kxheartcmdid = kxheartcmdid;
	}

	public String getChannleid() {
		return channleid;
	}

	public void setChannleid(String channleid) {
		this.channleid = channleid;
	}

	public String getChannlefirst() {
		return channlefirst;
	}

	public void setChannlefirst(String channlefirst) {
		this.channlefirst = channlefirst;
	}
}
