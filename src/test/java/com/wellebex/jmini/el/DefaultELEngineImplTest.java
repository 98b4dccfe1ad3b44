/*
 * Evaluates expressions through DefaultELEngineImpl against a variable map. It checks dotted
 * access into a nested map, string comparison with Chinese text, and integer addition: bb is 10,
 * so bb + 5 gives the Integer 15.
 */
package com.wellebex.jmini.el;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellebex.jmini.el.core.DefaultELEngineImpl;
import com.wellebex.jmini.el.core.JMiniELParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DefaultELEngineImplTest {

	@Test
	void evaluatesOverNestedMaps() {
		JMiniELParser parser = new DefaultELEngineImpl();
		Map<String, Object> cc = new HashMap<String, Object>();
		cc.put("aa", "中国");
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("cc", cc);
		vars.put("bb", 10);
		assertEquals(true, parser.eval("cc.aa=='中国'", vars));
		assertEquals(false, parser.eval("cc.aa=='日本'", vars));
		assertEquals(15, parser.eval("bb + 5", vars));
	}
}
