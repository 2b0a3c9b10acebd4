package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;

/** A server reply {flag, data} whose data is one T, filled by GsonUtils.json2Object. */
public class ObjectResultBean<T> {

	@Expose
	private boolean flag;
	@Expose
	private T data;
}
