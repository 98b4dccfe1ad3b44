/*
 * Fills an Excel template with a map of beans through jXLS, either returning the workbook or
 * writing it to a file.
 */
package com.wellebex.jmini.excel.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import net.sf.jxls.transformer.XLSTransformer;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 用数据填充Excel模板
 */
public class XLSEngine {

	/**
	 * 填充模板并写入path
	 */
	public static void transformXLS(InputStream template, Map<String, Object> beans, String path)
			throws InvalidFormatException, IOException {
		// The file is created before the template is filled, so it exists even when the transform
		// fails. The template stream is never closed here; the caller owns it.
		OutputStream os = new FileOutputStream(path);
		try {
			transformXLS(template, beans).write(os);
		} finally {
			os.close();
		}
	}

	/**
	 * Package-private entry that ReportProcessor uses to stream the workbook instead of saving it.
	 */
	static Workbook transformXLS(InputStream template, Map<String, Object> beans) throws InvalidFormatException {
		return new XLSTransformer().transformXLS(template, beans);
	}
}
