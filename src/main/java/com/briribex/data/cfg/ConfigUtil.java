/*
 * Parses the raw config XML on the first newInstance call and keeps the result in one shared
 * instance. Every later call returns that same instance, so the maps and shape values are fixed
 * for the life of the process. The getters only read these fields, returning empty strings, a
 * fresh empty Server or null where an entry is missing.
 */
package com.briribex.data.cfg;

import android.content.Context;

import com.briribex.common.util.ResourcesUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads res/raw/config once per process: link heads (&lt;link type head/&gt;), servers (&lt;server
 * type host port .../&gt;), the split sign and the image shape.
 */
public class ConfigUtil {
	/**
	 * The one shared instance; once set, it is never replaced, even when parsing failed.
	 */
	private static ConfigUtil config;

	private Map<String, String> links = new HashMap<String, String>();
	private Map<String, Server> servers = new HashMap<String, Server>();
	private String splitSign = "";
	private int shapeType;
	private float shapeRadius;
	private int shapeBgResid;

	/**
	 * Synchronized, so two threads making the first call cannot both parse. Keeping the
	 * application context stops the singleton from holding on to an Activity.
	 */
	public static synchronized ConfigUtil newInstance(Context context) {
		if (config == null) {
			config = new ConfigUtil(context.getApplicationContext());
		}
		return config;
	}

	private ConfigUtil(Context context) {
		try {
			// Looks the raw resource up by its name.
			InputStream is = context.getResources().openRawResource(ResourcesUtil.getRawId(context, "config"));
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
			is.close();
			NodeList list = root.getElementsByTagName("link");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				// A DOM getAttribute gives "" for a missing attribute, so a link without head maps
				// to "". When two links share a type, the later one wins.
				links.put(e.getAttribute("type"), e.getAttribute("head"));
			}
			list = root.getElementsByTagName("server");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Server server = new Server();
				server.setType(e.getAttribute("type"));
				server.setHost(e.getAttribute("host"));
				// Port is parsed only when present, so an absent one leaves Server's own default.
				// A port that is not a number throws NumberFormatException, which the catch below
				// takes, and that ends the whole parse there.
				if (e.hasAttribute("port")) {
					server.setPort(Integer.parseInt(e.getAttribute("port")));
				}
				server.setKxhearttime(e.getAttribute("kxhearttime"));
				server.setKxheartcmdid(e.getAttribute("kxheartcmdid"));
				server.setChannleid(e.getAttribute("channleid"));
				server.setChannlefirst(e.getAttribute("channlefirst"));
				// Keyed by type, so a repeated type keeps only the last server read.
				servers.put(server.getType(), server);
			}
			list = root.getElementsByTagName("splitsign");
			// Without a splitsign element, splitSign stays "".
			if (list.getLength() > 0) {
				splitSign = ((Element) list.item(0)).getAttribute("value");
			}
			list = root.getElementsByTagName("shape");
			if (list.getLength() > 0) {
				Element e = (Element) list.item(0);
				// An absent type or radius is "" here and fails to parse, ending the parse with
				// shapeType and shapeRadius still 0.
				shapeType = Integer.parseInt(e.getAttribute("type"));
				shapeRadius = Float.parseFloat(e.getAttribute("radius"));
				// getIdentifier returns 0 when no drawable has that name, so shapeBgResid is 0
				// then.
				shapeBgResid = context.getResources().getIdentifier(e.getAttribute("bg"), "drawable",
						context.getPackageName());
			}
		} catch (Exception e) {
			// The exception is swallowed: the instance is still built with whatever was read
			// before the failure, and no later call parses again.
			e.printStackTrace();
		}
	}

	/**
	 * "" for an unknown type.
	 */
	public String getLinkUrlHeadByType(String type) {
		String head = links.get(type);
		return head == null ? "" : head;
	}

	/**
	 * Never null: an unknown type gives an empty entry.
	 */
	public Server getServerByType(String type) {
		Server server = servers.get(type);
		// An unknown type gets a new Server on every call, so values set on it are not kept.
		return server == null ? new Server() : server;
	}

	/**
	 * null when the config has no heartbeat entry.
	 */
	public Server getKxHeartServer() {
		// Reads the map directly, so unlike getServerByType it can return null.
		return servers.get("kxheart");
	}

	public Server getChannle() {
		// Goes through getServerByType, so it never returns null.
		return getServerByType("channel");
	}

	public String getSplitSign() {
		return splitSign;
	}

	/**
	 * 0 = images are not cut, 1 = rounded corners of getShapeRadius() pixels.
	 */
	public int getShapeType() {
		return shapeType;
	}

	public float getShapeRadius() {
		return shapeRadius;
	}

	/**
	 * The frame drawn round circular head images.
	 */
	public int getShapeBgResid() {
		return shapeBgResid;
	}
}
