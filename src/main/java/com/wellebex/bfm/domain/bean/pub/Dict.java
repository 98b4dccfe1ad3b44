package com.wellebex.bfm.domain.bean.pub;

public class Dict {
	private String v;
	private String p;

	public Dict(String v, String p) {
		this.v = v;
		this.p = p;
	}

	public String getVal() {
		return v;
	}

	public String getPrompt() {
		return p;
	}
}
