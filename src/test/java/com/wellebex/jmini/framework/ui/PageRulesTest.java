/*
 * Builds the page /bfm/test/rules with base path /jmini and checks the BaseNode tree made from it.
 * It covers generated ids, button links, attribute lookup, the validation script, the JSON form
 * and the bind tag output. JUnit creates a new instance for each test method, so the fields are
 * rebuilt every time and values set with put in one test never reach another.
 */
package com.wellebex.jmini.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wellebex.jmini.framework.ui.initial.BindTag;
import com.wellebex.jmini.framework.ui.initial.ValidateFunction;
import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.framework.ui.parser.Page;
import com.wellebex.jmini.tl.core.Context;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import org.junit.jupiter.api.Test;

/**
 * The rules the page job rests on, over the node tree of rules.page.xml.
 */
public class PageRulesTest {

	private Page page = new Page("/bfm/test/rules", null, "/jmini");
	/**
	 * box is the page's first child, and fields are its children.
	 */
	private BaseNode box = page.getChild().get(0);
	private List<BaseNode> fields = box.getChild();

	/**
	 * Builds a Context whose getVar returns node for every name, so a function or tag that reads a
	 * variable from the context sees this node.
	 */
	private static Context context(final BaseNode node) {
		return new Context(null) {
			public Object getVar(String name) {
				return node;
			}
		};
	}

	@Test
	void generatesIdsInBuildOrder() {
		// The ids gen0, gen1 and gen3 show one counter shared across the whole page, while field 1
		// keeps its own id code.
		assertEquals("gen0", fields.get(0).get("id"));
		assertEquals("code", fields.get(1).get("id"));
		assertEquals("gen1", page.getChild().get(1).get("id"));
		assertEquals("gen3", page.getChild().get(3).get("id"));
	}

	@Test
	void buttonLinksToPageOfItsDirectory() {
		// Link targets resolve against the page's directory under /jmini, and a query string is
		// kept.
		assertEquals("/jmini/bfm/test/edit.page", page.getChild().get(1).get("pageUrl"));
		assertEquals("/jmini/bfm/test/edit.page?id=1", page.getChild().get(2).get("pageUrl"));
	}

	@Test
	void looksUpVariableThenTagThenRefThenChildThenGlobal() {
		BaseNode field = fields.get(0);
		assertEquals("标签", field.get("label"));
		assertEquals("required:true,maxlength:20", field.get("rules"));
		assertEquals("name", field.get("name"));
		assertEquals("tag", box.get("own"));
		// A value set with put overrides the tag attribute read just before.
		box.put("own", "variable");
		assertEquals("variable", box.get("own"));
		// inner resolves to the third field node itself, not a copy.
		assertSame(fields.get(2), box.get("inner"));
		// color is not set on the field itself but is still found, while an unknown name such as
		// nothing gives null.
		assertEquals("red", field.get("color"));
		assertNull(field.get("nothing"));
	}

	@Test
	void validateCollectsRulesAndMessagesOfDescendants() {
		StringBuilder rules = new StringBuilder();
		StringBuilder messages = new StringBuilder();
		new ValidateFunction().createRuleAndMessage(box, rules, messages);
		// code has a digits rule but no message, so the messages list only name.
		assertEquals("name:{required:true,maxlength:20},code:{digits:true}", rules.toString());
		assertEquals("name:{required:'请输入标签'}", messages.toString());
		String script = (String) new ValidateFunction().call(new Object[0], context(box));
		assertEquals("$('#box').FValidate({errorModel:'qtip',\r\nrules:{" + rules + "},\r\nmessages:{" + messages
				+ "}\r\n});", script);
		// For the first field the function returns null instead of a script.
		assertNull(new ValidateFunction().call(new Object[0], context(fields.get(0))));
		// A label containing $1 must appear unchanged inside the message.
		fields.get(0).put("label", "金额$1");
		messages.setLength(0);
		new ValidateFunction().createRuleAndMessage(box, new StringBuilder(), messages);
		assertEquals("name:{required:'请输入金额$1'}", messages.toString());
	}

	@Test
	void nodeAttributesAsJson() throws Exception {
		JsonNode json = new ObjectMapper().readTree(box.toJson());
		assertEquals("box", json.get("id").getTextValue());
		assertEquals("true", json.get("validate").getTextValue());
		assertEquals("tag", json.get("own").getTextValue());
	}

	@Test
	void bindTagRendersBodyOnlyForBoundNode() {
		// The box gets the body back, while field code gets an empty string.
		assertEquals("body", bind(box));
		assertEquals("", bind(fields.get(1)));
	}

	private static String bind(final BaseNode node) {
		// The instance initializer sets the inherited ctx before setInput and getOutput run.
		BindTag tag = new BindTag() {
			{
				ctx = context(node);
			}
		};
		tag.setInput("body");
		return tag.getOutput();
	}
}
