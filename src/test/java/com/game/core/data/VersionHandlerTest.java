/*
 * Tests VersionHandler by feeding it XML strings through a namespace-aware SAX parser and checking
 * the name/value pairs it leaves in the static VersionList.entries.
 */
package com.game.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;

public class VersionHandlerTest {

	private static void parse(VersionHandler handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Before
	public void clear() {
		// The entries list is static and outlives each test, so it is emptied first; otherwise the
		// counts below would include earlier pairs.
		VersionList.entries.clear();
	}

	@Test
	public void onePairPerVersionInDocumentOrder() throws Exception {
		// Each version and description becomes one entry, with its name from the version and its
		// value from the description, in document order; the escaped ampersand must come back as a
		// single &.
		parse(new VersionHandler(), "<versions><entry><version>1.1</version><description>More snow &amp; ice</description></entry>"
				+ "<entry><version>1.2</version><description>New hills</description></entry></versions>");
		assertEquals(2, VersionList.entries.size());
		assertEquals("1.1", VersionList.entries.get(0).getName());
		assertEquals("More snow & ice", VersionList.entries.get(0).getValue());
		assertEquals("1.2", VersionList.entries.get(1).getName());
		assertEquals("New hills", VersionList.entries.get(1).getValue());
	}

	@Test
	public void aNewParseStartsClean() throws Exception {
		VersionHandler handler = new VersionHandler();
		parse(handler, "<versions><version>1.1</version><description>More snow</description></versions>");
		VersionList.entries.clear();
		// This document has no version element, so the single entry with a null name shows that a
		// reused handler does not carry over the version read in the earlier parse.
		parse(handler, "<versions><description>No version</description></versions>");
		assertEquals(1, VersionList.entries.size());
		assertNull(VersionList.entries.get(0).getName());
		assertEquals("No version", VersionList.entries.get(0).getValue());
	}
}
