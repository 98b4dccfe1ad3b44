/*
 * Builds a parameter map holding two decimal values and a "list" of two row maps with keys aa and
 * bb, then passes the classpath template /a.xls and these parameters to XLSEngine.transformXLS,
 * naming d.xls in the classpath root directory as the output path; any exception is only printed.
 */
import com.wellebex.jmini.excel.core.XLSEngine;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class Test {
	public static void main(String args[]) {
		Map<String, Object> beanParams = new HashMap<String, Object>();
		beanParams.put("aaa", 252453.540782);
		beanParams.put("bbb", 95502.386497);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> bb = new HashMap<String, Object>();
		bb.put("aa", "中国");
		bb.put("bb", 10);
		list.add(bb);
		bb = new HashMap<String, Object>();
		bb.put("aa", "中国");
		bb.put("bb", 15);
		list.add(bb);
		beanParams.put("list", list);
		try {
			// Decoding turns percent escapes in the classpath root URL, such as %20 for a space,
			// back into plain characters so the result works as a file path.
			String path = URLDecoder.decode(Test.class.getResource(
					"/").getPath()
					+ "d.xls", "UTF-8");
			XLSEngine.transformXLS(Test.class.getResourceAsStream("/a.xls"),
					beanParams, path);
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
