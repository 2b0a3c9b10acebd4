/*
 * Generic {flag, data} server reply whose data is a list of T. data is null when the reply lacks
 * it, so check it before iterating.
 */
package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;
import java.util.List;

public class ListResultBean<T> {

	@Expose
	private boolean flag;
	@Expose
	private List<T> data;

	public boolean isFlag() {
		return flag;
	}

	public List<T> getData() {
		return data;
	}
}
