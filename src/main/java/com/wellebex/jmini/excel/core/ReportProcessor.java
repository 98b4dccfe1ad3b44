/*
 * Serves a report: the request URI, minus the context path and the extension, names a template
 * <path>.xls. XLSEngine fills that template with the request parameters. The workbook is then sent
 * as an .xls download, or converted to HTML when type is "htmlr". A missing template answers 404.
 * I/O errors are printed, and any other failure is rethrown unchecked.
 */
package com.wellebex.jmini.excel.core;

import com.wellebex.jmini.core.ResourceLoader;
import com.wellebex.jmini.core.WebProcessor;
import com.wellebex.jmini.framework.service.core.ServiceProcessor;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hssf.converter.ExcelToHtmlConverter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 报表：/<dir>/<name>.xlsr 以请求参数填充模板 <dir>/<name>.xls 并下载，.htmlr 以HTML显示
 */
public class ReportProcessor implements WebProcessor {

	public void init(ServletConfig config) {
	}

	public void prosess(HttpServletRequest request, HttpServletResponse response, String type) {
		// With context /jmini, the URI /jmini/a/b.xlsr becomes /a/b.xlsr here, then /a/b on the
		// next line, and the template looked up is /a/b.xls.
		String path = request.getRequestURI().replace(request.getContextPath(), "");
		path = path.substring(0, path.lastIndexOf("."));
		InputStream is = ResourceLoader.getSourceStream(path + ".xls");
		try {
			if (is == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			Workbook wb;
			try {
				wb = XLSEngine.transformXLS(is, ServiceProcessor.getMapFromRequest(request));
			} finally {
				// The template stream is closed whether or not filling succeeds.
				is.close();
			}
			if ("htmlr".equals(type)) {
				ExcelToHtmlConverter converter = new ExcelToHtmlConverter(
						DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
				// The cast needs the filled workbook to be an HSSFWorkbook. Anything else throws a
				// ClassCastException, which the final catch turns into an IllegalStateException.
				converter.processWorkbook((HSSFWorkbook) wb);
				response.setContentType("text/html;charset=UTF-8");
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				t.setOutputProperty(OutputKeys.METHOD, "html");
				t.transform(new DOMSource(converter.getDocument()), new StreamResult(response.getOutputStream()));
			} else {
				response.setContentType("application/vnd.ms-excel");
				response.setHeader("Content-Disposition",
						"attachment; filename=" + path.substring(path.lastIndexOf("/") + 1) + ".xls");
				wb.write(response.getOutputStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getName() {
		return "report";
	}
}
