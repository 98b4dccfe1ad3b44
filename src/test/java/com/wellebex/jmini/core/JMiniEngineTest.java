/*
 * Drives one shared JMiniEngine and checks four kinds of answer: static files with their
 * modification time, rendered .page templates, JSON from .jservice calls, and spreadsheet or HTML
 * reports from .xlsr and .htmlr. Requests are built by Web.get and answers are captured in a
 * Web.Response. The helper get sends a request and returns the captured answer, and json parses
 * its body. The helper write puts a file under the classpath root so the engine can serve it.
 * Every test relies on the engine having been initialised from Web.config() before it runs.
 */
package com.wellebex.jmini.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellebex.jmini.Web;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web jobs as the container runs them: JMiniEngine with its processors.
 */
public class JMiniEngineTest {

	/**
	 * Static so the BeforeAll hook can initialise it once before any test sends a request.
	 */
	private static JMiniEngine engine = new JMiniEngine();

	@BeforeAll
	static void init() throws Exception {
		engine.init(Web.config());
	}

	/**
	 * Hands response.servlet to the engine as the servlet response; the returned Web.Response is
	 * then read for body, headers and status.
	 */
	private static Web.Response get(String uri, String... params) throws Exception {
		Web.Response response = new Web.Response();
		engine.service(Web.get(uri, params), response.servlet);
		return response;
	}

	private static JsonNode json(String uri, String... params) throws Exception {
		return new ObjectMapper().readTree(get(uri, params).text());
	}

	/**
	 * Writes the text as UTF-8 under the directory that getResource("/") resolves to, creating
	 * parent directories first. It returns the file so a test can change its timestamp afterwards.
	 */
	private static File write(String path, String text) throws Exception {
		File file = new File(ResourceLoader.class.getResource("/").getPath(), path);
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		os.write(text.getBytes(StandardCharsets.UTF_8));
		os.close();
		return file;
	}

	@Test
	void servesStaticFileWithLastModified() throws Exception {
		File file = write("static-test.txt", "static");
		Web.Response response = get("/static-test.txt");
		assertEquals("static", response.text());
		assertNotNull(response.headers.get("Last-Modified"));
		assertEquals(response.headers.get("Last-Modified"), engine.getLastModified(Web.get("/static-test.txt")));
		// Setting the file time back by 60000 ms and comparing again shows that getLastModified
		// follows the file's current time rather than the first value.
		file.setLastModified(file.lastModified() - 60000);
		assertEquals(file.lastModified(), engine.getLastModified(Web.get("/static-test.txt")));
		// The file under WEB-INF exists, yet requesting it gives an empty body.
		write("WEB-INF/static-test.txt", "private");
		assertEquals("", get("/WEB-INF/static-test.txt").text());
	}

	@Test
	void rendersExamplePage() throws Exception {
		String html = get("/bfm/test/query.page").text();
		assertTrue(html.contains("<form id=\"queryForm\" action=\"/jmini/bfm/test/TestService.query.jservice\">"), html);
		assertTrue(html.contains("<label for=\"gen0\">名称</label>"), html);
		for (int i = 1; i <= 4; i++)
			assertTrue(html.contains("<option value=\"" + i + "\">测试" + i + "</option>"), html);
		assertTrue(html.contains("<div id=toolbar><a id=\"gen2\" href=\"/jmini/bfm/test/edit.page\">新增</a>"), html);
		assertTrue(html.contains("<table id=\"grid\" data-url=\"/jmini/bfm/test/TestService.query.jservice\""), html);
		assertTrue(html.contains("<div id=\"gridDialog\""), html);
		assertTrue(html.contains("$('#queryForm').FValidate({errorModel:'qtip',\r\nrules:{name:{required:true,maxlength:20}},\r\n"
				+ "messages:{name:{required:'请输入名称'}}"), html);
		assertTrue(html.contains("$.FUI.addLayout('grid','H')"), html);
		assertTrue(html.contains("$.FUI.addLayout('grid','V')"), html);
		assertTrue(html.contains("function queryFormBindFn(data)"), html);
		assertTrue(html.contains("onSelect: function(data) {\nqueryFormBindFn(data);"), html);
		// The form markup must come before the first script element.
		assertTrue(html.indexOf("</form>") < html.indexOf("<script"), html);
		// A second request must give identical HTML, so repeated rendering neither adds nor loses
		// output.
		assertEquals(html, get("/bfm/test/query.page").text());
	}

	@Test
	void answersServicesAsJson() throws Exception {
		JsonNode config = json("/bfm/test/TestService.config.jservice");
		assertEquals(0, config.get("returnCode").getIntValue());
		assertEquals("JMini示例", config.get("data").get("title").getTextValue());
		assertEquals("hello", json("/bfm/test/TestService.echo.jservice", "x", "hello").get("data").get("x").getTextValue());
		JsonNode remote = json("/bfm/test/TestService.remote.jservice", "a", "1").get("data");
		assertEquals(1, remote.size());
		assertEquals("1", remote.get(0).get("a").getTextValue());
		// An unknown service still answers as JSON, with returnCode -1 and an error text.
		JsonNode missing = json("/bfm/test/Nothing.query.jservice");
		assertEquals(-1, missing.get("returnCode").getIntValue());
		assertEquals("service not found", missing.get("errorInfo").getTextValue());
	}

	@Test
	void answersReports() throws Exception {
		Web.Response xls = get("/bfm/test/report.xlsr", "title", "abc");
		// The body bytes must parse as an HSSF workbook, and the title parameter lands in row 0,
		// cell 1 of the first sheet.
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls.body.toByteArray()));
		assertEquals("abc", wb.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
		assertTrue(get("/bfm/test/report.htmlr", "title", "abc").text().contains(">abc</td>"));
		// A report name with no template answers with status 404.
		assertEquals(404, get("/bfm/test/nothing.xlsr").status);
	}
}
