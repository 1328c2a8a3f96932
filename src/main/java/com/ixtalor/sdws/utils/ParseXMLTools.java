package com.ixtalor.sdws.utils;

import com.ixtalor.sdws.pojo.AnnouncementBean;
import com.ixtalor.sdws.pojo.XMLHeaderBean;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the server's answers:
 * &lt;response&gt;&lt;header&gt;&lt;code&gt;100&lt;/code&gt;&lt;/header&gt;&lt;contents&gt;&lt;content&gt;...&lt;/content&gt;&lt;/contents&gt;&lt;/response&gt;.
 * Each content becomes one bean whose fields are filled from the child elements of the same name.
 */
public class ParseXMLTools {
	/** The header code of the last TNTResolveXML call, or "no_code" when it had none. */
	public static String resultSet = "no_code";

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Fills the header and returns the contents as beans of the given class.
	 */
	public static <T> List<T> TNTResolveXML(XMLHeaderBean header, Class<T> cls, String xml) {
		String code = getAppointParam(xml, "code").get("code");
		resultSet = code == null ? "no_code" : code;
		header.setCode(code);
		return TNTOBJResolveXML(cls, xml);
	}

	/**
	 * Returns the contents as beans of the given class, without reading the header.
	 */
	public static <T> List<T> TNTOBJResolveXML(Class<T> cls, String xml) {
		List<T> list = new ArrayList<T>();
		try {
			NodeList contents = parse(xml).getElementsByTagName("content");
			for (int i = 0; i < contents.getLength(); i++) {
				T bean = cls.newInstance();
				for (Node child = contents.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element) {
						try {
							Field field = cls.getDeclaredField(child.getNodeName());
							field.setAccessible(true);
							field.set(bean, child.getTextContent());
						} catch (NoSuchFieldException e) {
							// an element the bean doesn't keep
						}
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}

	public static Map<String, String> getResultCode(String xml) {
		return getAppointParam(xml, "code");
	}

	/**
	 * Maps name to the text of the first element of that name; an empty map when there is none.
	 */
	public static Map<String, String> getAppointParam(String xml, String name) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			NodeList nodes = parse(xml).getElementsByTagName(name);
			if (nodes.getLength() > 0) {
				map.put(name, nodes.item(0).getTextContent());
			}
		} catch (Exception e) {
			// unreadable text: no value
		}
		return map;
	}

	public static List<AnnouncementBean> getAnnounLists(String xml) {
		return TNTOBJResolveXML(AnnouncementBean.class, xml);
	}
}
