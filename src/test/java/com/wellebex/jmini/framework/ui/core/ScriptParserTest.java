/*
 * Checks that ScriptParser.Parse rewrites each @name into $I('name'), including at the end of
 * input, and turns null into an empty string.
 */
package com.wellebex.jmini.framework.ui.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ScriptParserTest {

	@Test
	void turnsIdReferencesIntoLookups() {
		assertEquals("$I('id').val(\"1\");", ScriptParser.Parse("@id.val(\"1\");"));
		assertEquals("if($I('a')+$I('b')) x", ScriptParser.Parse("if(@a+@b) x"));
		assertEquals("", ScriptParser.Parse(null));
		assertEquals("x=$I('id')", ScriptParser.Parse("x=@id"));
	}
}
