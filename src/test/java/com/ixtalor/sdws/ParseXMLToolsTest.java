/*
 * Plain JUnit checks, with no Android runtime, of the XML helpers and of the phone and email
 * checks. They cover the header code and content beans read from a response, the empty-contents
 * marker, text that is not XML, and accepted and rejected inputs.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtalor.sdws.pojo.ChoiceCulumnBean;
import com.ixtalor.sdws.pojo.XMLHeaderBean;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.Verification;

import java.util.List;

import org.junit.Test;

public class ParseXMLToolsTest {

	@Test
	public void headerAndBeansAreRead() {
		XMLHeaderBean header = new XMLHeaderBean();
		// An extra tag such as other does not stop the parse, and a content without columnName
		// leaves that field null.
		List<ChoiceCulumnBean> list = ParseXMLTools.TNTResolveXML(header, ChoiceCulumnBean.class,
				"<response><header><code>100</code></header><contents><content><columnID>7</columnID>"
						+ "<columnName>新闻</columnName><other>x</other></content><content><columnID>8</columnID></content></contents></response>");
		assertEquals("100", header.getCode());
		// resultSet is static and holds the code of the latest parse.
		assertEquals("100", ParseXMLTools.resultSet);
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getColumnID());
		assertEquals("新闻", list.get(0).getColumnName());
		assertNull(list.get(1).getColumnName());
		// getAppointParam finds the named tag however deeply it is nested.
		assertEquals("8", ParseXMLTools.getAppointParam("<a><b><columnID>8</columnID></b></a>", "columnID").get("columnID"));
	}

	@Test
	public void emptyMarkerAndUnreadableText() {
		XMLHeaderBean header = new XMLHeaderBean();
		assertTrue(ParseXMLTools.TNTResolveXML(header, ChoiceCulumnBean.class,
				"<response><header><code>100</code></header><contents>empty</contents></response>").isEmpty());
		assertEquals("100", ParseXMLTools.getResultCode("<response><header><code>100</code></header></response>").get("code"));

		// Unreadable text gives an empty list, sets resultSet to no_code and clears the 100 that
		// the parse above put on the same header.
		assertTrue(ParseXMLTools.TNTResolveXML(header, ChoiceCulumnBean.class, "fail").isEmpty());
		assertEquals("no_code", ParseXMLTools.resultSet);
		assertNull(header.getCode());
		assertTrue(ParseXMLTools.getResultCode("fail").isEmpty());
	}

	@Test
	public void phonesAndAddresses() {
		Verification verification = new Verification();
		assertTrue(verification.Verification_phone("13800138000"));
		// These are rejected: a leading 2, ten digits, twelve digits and a letter.
		for (String bad : new String[] { "23800138000", "1380013800", "138001380001", "1380013800a" }) {
			assertTrue(bad, !verification.Verification_phone(bad));
		}
		assertTrue(verification.Verification_emal("li.ming@mail.example.cn"));
		for (String bad : new String[] { "li.ming", "li@", "@mail.cn", "li ming@mail.cn", "li@mail" }) {
			assertTrue(bad, !verification.Verification_emal(bad));
		}
	}
}
