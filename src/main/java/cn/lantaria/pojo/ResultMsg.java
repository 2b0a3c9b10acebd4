package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;

/** A server reply {flag, msg}, filled by Gson. */
public class ResultMsg {

	@Expose
	public boolean flag;
	@Expose
	public String msg;
}
