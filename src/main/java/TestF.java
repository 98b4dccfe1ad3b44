/*
 * Evaluates an expression against map bb with the default EL engine and prints the result; the
 * expression names cc, which is put into bb as a nested map holding aa.
 */
import com.wellebex.jmini.el.core.DefaultELEngineImpl;
import com.wellebex.jmini.el.core.JMiniELParser;

import java.util.HashMap;
import java.util.Map;

public class TestF {
	public static void main(String[] args) {
		JMiniELParser elParser = new DefaultELEngineImpl();
		Map<String, Object> bb = new HashMap<String, Object>();
		bb.put("aa", "中国");
		bb.put("bb", 10);
		Map<String, Object> cc = new HashMap<String, Object>();
		cc.put("aa", "中国");
		cc.put("bb", 10);
		bb.put("cc", cc);
		Object v = elParser.eval("cc.aa=='中国'", bb);
		System.out.println(v);
	}
}
