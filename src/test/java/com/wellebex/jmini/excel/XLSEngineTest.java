/*
 * Fills the a.xls template resource through XLSEngine.transformXLS and reads the written file back
 * with POI. The single values aaa and bbb land in column 1 of the first two rows. The three-entry
 * list fills rows 3 to 5 in list order, one row per entry.
 */
package com.wellebex.jmini.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellebex.jmini.excel.core.XLSEngine;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

public class XLSEngineTest {

	/**
	 * Builds one list entry, with a string under aa and an integer under bb.
	 */
	private static Map<String, Object> row(String aa, int bb) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("aa", aa);
		row.put("bb", bb);
		return row;
	}

	@Test
	void fillsTemplateAndRepeatsListRow() throws Exception {
		Map<String, Object> beans = new HashMap<String, Object>();
		beans.put("aaa", 1.5);
		beans.put("bbb", 2.5);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(row("中国", 10));
		list.add(row("日本", 15));
		list.add(row("美国", 20));
		beans.put("list", list);
		// The output goes to a fixed path under target and is overwritten on each run.
		File out = new File("target/xls-test.xls");
		XLSEngine.transformXLS(XLSEngineTest.class.getResourceAsStream("/a.xls"), beans, out.getPath());
		Sheet sheet = new HSSFWorkbook(new FileInputStream(out)).getSheetAt(0);
		assertEquals(1.5, sheet.getRow(0).getCell(1).getNumericCellValue());
		assertEquals(2.5, sheet.getRow(1).getCell(1).getNumericCellValue());
		for (int i = 0; i < 3; i++) {
			assertEquals(list.get(i).get("aa"), sheet.getRow(3 + i).getCell(0).getStringCellValue());
			// bb is 10, 15 and 20 for rows 3, 4 and 5, read back as doubles because spreadsheet
			// cells store numbers as double.
			assertEquals(10.0 + 5 * i, sheet.getRow(3 + i).getCell(1).getNumericCellValue());
		}
	}
}
