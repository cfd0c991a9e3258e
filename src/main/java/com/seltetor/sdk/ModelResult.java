package com.seltetor.sdk;

import java.util.List;

/**
 * A parsed reply: obj for a JSON object, list for a JSON array; raw is the body as received.
 */
public class ModelResult<T> {
	private T obj;
	private List<T> list;
	private String raw;

	public ModelResult(T obj, List<T> list, String raw) {
		this.obj = obj;
		this.list = list;
		this.raw = raw;
	}

	public T getObj() { return obj; }
	public List<T> getList() { return list; }
	public String getRaw() { return raw; }
}
