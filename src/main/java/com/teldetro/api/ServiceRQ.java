package com.teldetro.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of every request: its service id (the int the callbacks compare), its form fields and the
 * class its answer is parsed into. The path is "<api package>/<class name less RQ>", e.g. user/Login.
 */
public abstract class ServiceRQ {
	private final int serviceId;
	private final Class<? extends ServiceRS> rsClass;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	protected ServiceRQ(int serviceId, Class<? extends ServiceRS> rsClass) {
		this.serviceId = serviceId;
		this.rsClass = rsClass;
	}

	/** Adds a form field; a null value is left out. */
	protected void put(String name, Object value) {
		if (value != null) {
			fields.put(name, String.valueOf(value));
		}
	}

	public int getServiceId() {
		return serviceId;
	}

	public Class<? extends ServiceRS> getRSClass() {
		return rsClass;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public String getPath() {
		String pkg = getClass().getPackage().getName();
		String name = getClass().getSimpleName();
		return pkg.substring(pkg.lastIndexOf('.') + 1) + "/" + name.substring(0, name.length() - 2);
	}
}
