/*
 * Loads SQL statement definitions from XML raw resources into one shared map keyed by statement
 * id. The first newInstance call constructs the object, and the constructor runs init. init parses
 * the "database" resource, reads the schema version and the namespace switch, then hands each
 * included resource to execute. execute builds one mapper per insert, delete, update, select or
 * script element and fills in its id, trimmed script text and type-specific attributes. getMapper
 * and getMappers then read the finished map.
 */
package com.briribex.common.dbutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.util.ResourcesUtil;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TAnalyzer {
	/**
	 * Static and overwritten by init; Integer.valueOf throws NumberFormatException when the root
	 * "version" attribute is not an integer, which aborts construction.
	 */
	public static int version = 0;
	private static TAnalyzer analyzer = null;
	
	private boolean namespaced;
	/**
	 * Keyed by the possibly namespaced id; put overwrites, so a later element with the same id
	 * replaces an earlier one, across all included files.
	 */
	private Map<String,SqlMaper> mappers = new HashMap<String, SqlMaper>();
	/**
	 * Order matters: each file is scanned tag by tag in this order, so for a duplicate id an
	 * element under a later tag wins.
	 */
	private static final String[] tags = {"insert","delete","update","select","script"};
	
	/**
	 * A failed parse is thrown, so no partly filled instance is kept and the next call parses
	 * again.
	 */
	private TAnalyzer() {
		try {
			init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private SqlMaper mapperFromTag(String tag){
		if ("insert".equals(tag)) {
			return new InsertMaper();
		} else if ("select".equals(tag)) {
			return new SelectMaper();
		} else if ("delete".equals(tag)) {
			return new DeleteMaper();
		} else if ("update".equals(tag)) {
			return new UpdateMaper();
		} else if ("script".equals(tag)) {
			return new ScriptMaper();
		} 
		return null;
	}
	
	public SqlMaper getMapper(String id){
		return mappers.get(id);
	}

	public Collection<SqlMaper> getMappers(){
		return mappers.values();
	}

	/**
	 * Only the first call parses resources; later calls return the cached instance and its map.
	 */
	public static TAnalyzer newInstance(){
		if (analyzer == null) {
			analyzer = new TAnalyzer();
		}
		return analyzer;
	}
	
	private void init() throws Exception{
		Context context = ApplicationBase.getInstance().getApplicationContext();
		InputStream is = context.getResources().openRawResource(ResourcesUtil.getRawId(context,"database"));
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance()
			    .newDocumentBuilder()
			    .parse(is)
			    .getDocumentElement();
		} finally {
			is.close();
		}
		version = Integer.valueOf(root.getAttribute("version"));
		namespaced = "true".equals(root.getAttribute("namespace"));
		// getElementsByTagName also matches nested include elements, not only direct children of
		// the root.
		NodeList includeList = root.getElementsByTagName("include");
		for (int i = 0; i < includeList.getLength(); i ++) {
			Element includeElement = (Element) includeList.item(i);
			String file = includeElement.getAttribute("file");
			String source = includeElement.getAttribute("source");
			// Resolves the include's "file" as the resource name and "source" as its type, e.g.
			// file="user" with source="raw".
			int resId = context.getResources().getIdentifier(file, source, context.getPackageName());
			execute(context.getResources().openRawResource(resId));
		}
	}
	
	private void execute(InputStream is) throws Exception {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance()
			    .newDocumentBuilder()
			    .parse(is)
			    .getDocumentElement();
		} finally {
			is.close();
		}
		String namespace = root.getAttribute("namespace");
		for (String tag : tags) {
			NodeList nodeList = root.getElementsByTagName(tag);
			if (nodeList == null || nodeList.getLength()==0) continue;
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				SqlMaper mapper = mapperFromTag(tag);
				if (mapper == null) continue;
				String id = element.getAttribute("id");
				// Ids are qualified as "namespace.id" when namespaces are enabled
				if (namespaced) id = namespace + "." + id;
				mapper.setId(id);
				String script = scriptOfMapper(element);
				mapper.setScript(script);
				// The type codes match the casts below: 6 select, 5 update, 3 insert, 4 delete, 9
				// script.
				switch (mapper.getType()) {
				case 6:
					((SelectMaper)mapper).setParameterClass(element.getAttribute("parameterClass"));
					((SelectMaper)mapper).setResultClass(element.getAttribute("resultClass"));
					((SelectMaper)mapper).setCached(element.hasAttribute("cached") && "true".equals(element.getAttribute("cached")));
					break;
				case 5:
					((UpdateMaper)mapper).setParameterClass(element.getAttribute("parameterClass"));
					break;
				case 3:
					((InsertMaper)mapper).setParameterClass(element.getAttribute("parameterClass"));
					break;
				case 4:
					((DeleteMaper)mapper).setParameterClass(element.getAttribute("parameterClass"));
					break;
				case 9:
					((ScriptMaper)mapper).setRegular(element.getAttribute("regular"));
					break;
				default:
					break;
				}
				mappers.put(mapper.getId(), mapper);
			}
		}
	}
	@SuppressLint("NewApi")
	private final static String scriptOfMapper(Node node){
		String script = "";
		// getTextContent() is unavailable before API 8, so scan the child nodes instead
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			Node textNode = node.getFirstChild();
			while (textNode != null) {
				script = textNode.getNodeValue();
				// Text children of 10 or fewer trimmed characters, such as indentation whitespace,
				// are skipped. If none qualify, the loop ends holding the last child's untrimmed
				// value.
				if (script != null && script.trim().length() > 10) {
					script = script.trim();
					return script;
				}
				textNode = textNode.getNextSibling();
			}
		} else {
			// Concatenates every descendant text and CDATA node, so nested markup text is
			// included.
			script = node.getTextContent().trim();
		}
		return script;
	}

}
