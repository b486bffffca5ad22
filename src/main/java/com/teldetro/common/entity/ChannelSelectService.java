package com.teldetro.common.entity;

import java.io.Serializable;

/** A hotel (type 51) or traffic (type 52) service chosen for an order, num of it. */
public class ChannelSelectService implements Serializable {
	private int id;
	private int num;
	private String name;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
