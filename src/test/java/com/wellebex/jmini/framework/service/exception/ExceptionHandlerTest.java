/*
 * Checks buildErrorMsg in each mode. The JSP mode turns spaces into &nbsp; and line breaks into
 * <br>. The console mode keeps plain text with stack lines indented by four spaces. Mode 2 begins
 * with the class name and a newline, and mode 0 gives an empty string.
 */
package com.wellebex.jmini.framework.service.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ExceptionHandlerTest {

	@Test
	void buildsMessageForPageAndConsole() {
		Exception e = new IllegalStateException("bad value\nhere");
		String html = ExceptionHandler.buildErrorMsg(e, ExceptionHandler.BUILD_MOOD_JSP);
		assertTrue(html.startsWith("java.lang.IllegalStateException:&nbsp;bad&nbsp;value<br>here<br>&nbsp;&nbsp;&nbsp;&nbsp;"), html);
		String console = ExceptionHandler.buildErrorMsg(e, ExceptionHandler.BUILD_MOOD_CONSOLE);
		assertTrue(console.startsWith("java.lang.IllegalStateException: bad value\nhere\n    " + e.getStackTrace()[0]), console);
		assertEquals("java.lang.RuntimeException\n", ExceptionHandler.buildErrorMsg(new RuntimeException(), 2).substring(0, 27));
		assertEquals("", ExceptionHandler.buildErrorMsg(e, 0));
	}
}
