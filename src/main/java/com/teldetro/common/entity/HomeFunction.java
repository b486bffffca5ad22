package com.teldetro.common.entity;

import java.util.Arrays;
import java.util.List;

import com.teldetro.R;

/** A home page tile and the event filter it presets (null = no filter); see ListFilterEventRQ. */
public class HomeFunction {
	private String title;
	private int image;
	private String time_type;
	private String time_value;
	private String site_type;
	private String site_value;
	private String category_type;
	private String category_value;
	private String fun_type;

	public HomeFunction() {
	}

	private HomeFunction(String title, String category_value, String fun_type) {
		this.title = title;
		this.image = R.drawable.event_small_logo;
		this.category_type = category_value == null ? null : "category";
		this.category_value = category_value;
		this.fun_type = fun_type;
	}

	/** The tiles: three categories, then a fun type (its label keeps the default filter names). */
	public List<HomeFunction> getList() {
		return Arrays.asList(new HomeFunction("全程马拉松", "full", null),
				new HomeFunction("半程马拉松", "half", null),
				new HomeFunction("越野跑", "trail", null),
				new HomeFunction("夜跑", null, "night"));
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}

	public String getTime_type() {
		return time_type;
	}

	public String getTime_value() {
		return time_value;
	}

	public String getSite_type() {
		return site_type;
	}

	public String getSite_value() {
		return site_value;
	}

	public String getCategory_type() {
		return category_type;
	}

	public String getCategory_value() {
		return category_value;
	}

	public String getFun_type() {
		return fun_type;
	}
}
