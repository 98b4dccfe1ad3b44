/*
 * Value and prompt pair, both set once in the constructor and exposed only through getters.
 */
package com.wellebex.bfm.domain.bean.pub;

public class Dict {
	private String val;
	private String prompt;

	public Dict(String val, String prompt) {
		this.val = val;
		this.prompt = prompt;
	}

	public String getVal() {
		return val;
	}

	public String getPrompt() {
		return prompt;
	}
}
