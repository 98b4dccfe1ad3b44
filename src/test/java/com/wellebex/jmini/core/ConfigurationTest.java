/*
 * Checks that Configuration for module bfm/test returns page ext with title attribute extended.
 */
package com.wellebex.jmini.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ConfigurationTest {

	@Test
	void pageComesFromTheModuleExtends() {
		assertEquals("extended", new Configuration("bfm/test").getPage("ext").getAttribute("title"));
	}
}
