/*
 * Parses the example page source and small inline documents with XMLParser. The tests check names,
 * prefixes, attributes, lookups by id, CDATA values, comments, whitespace and serialisation. A
 * closing tag that does not match its opening tag makes parse return null.
 */
package com.wellebex.jmini.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellebex.jmini.core.ResourceLoader;

import org.junit.jupiter.api.Test;

public class XMLParserTest {

	@Test
	void parsesExamplePage() {
		Tag page = new XMLParser(ResourceLoader.getSourceString("/bfm/test/query.page.xml")).parse();
		assertEquals("page", page.getName());
		assertEquals("default", page.getAttribute("tpl"));
		// A prefixed name such as c:form splits into prefix c and name form.
		assertEquals("c", page.getChild(0).getPre());
		assertEquals("form", page.getChild(0).getNoPreName());
		assertEquals("sex", page.getAllChildById("queryForm").getChild(1).getAttribute("ref"));
	}

	@Test
	void readsAttributesCdataCommentsAndEmptyTags() {
		// The declaration and the comment are skipped, so a holds two children. An empty element
		// has null children, not an empty array.
		Tag root = new XMLParser("<?xml version=\"1.0\"?><a x=\"1\" y='2'><!-- note --><b id=\"k\"/><c><![CDATA[ <raw> ]]></c></a>").parse();
		assertEquals("1", root.getAttribute("x"));
		assertEquals("2", root.getAttribute("y"));
		assertEquals(2, root.getChilds().length);
		assertEquals("b", root.getChildById("k").getName());
		assertNull(root.getChildById("k").getChilds());
		assertEquals("<raw>", root.getChild("c").getValue());
		root.setAttribute("x", "3");
		// toString writes every element with an explicit end tag and a space after the attributes,
		// and writes CDATA content without its wrapper.
		assertEquals("<b id=\"k\" ></b>", root.getChild(0).toString());
		assertEquals("<a x=\"3\" y=\"2\" ><b id=\"k\" ></b><c ><raw></c></a>", root.toString());
	}

	@Test
	void keepsTextAndTreeAroundLineBreaksCommentsAndCdata() {
		assertEquals("1", new XMLParser("<a\n\tx=\"1\">t</a>").parse().getAttribute("x"));
		// c keeps its own text even after a CDATA section inside the preceding sibling.
		assertEquals("own", new XMLParser("<r><a><b/> <![CDATA[x]]> </a><c>own</c></r>").parse().getChild("c").getValue());
		assertEquals(1, new XMLParser("<r><a><b/><!-- n --></a></r>").parse().getChild("a").getChilds().length);
		// Text on both sides of a comment joins into one value.
		assertEquals("beforeafter", new XMLParser("<a>before<!-- n -->after<b/></a>").parse().getValue());
	}

	@Test
	void mismatchedEndTagGivesNull() {
		assertNull(new XMLParser("<a><b>text</c></a>").parse());
	}
}
