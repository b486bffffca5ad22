package com.teldetro.common.entity;

/** An uploaded paper image: type 1 ID copy, 2 medical report, 3 certificate. */
public class RPaper {
	private int paperid;
	private int paper_type;
	private String paper_small;
	private String paper_big;

	public int getPaperid() {
		return paperid;
	}

	public int getPaper_type() {
		return paper_type;
	}

	public String getPaper_small() {
		return paper_small;
	}

	public String getPaper_big() {
		return paper_big;
	}
}
