/*
 * Read-only record; every field carries @Expose so a Gson that requires that annotation still
 * fills it, as there are no setters.
 */
package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;

public class WeiZhang {

	/**
	 * Boxed types: a missing field stays null, so check before unboxing.
	 */
	@Expose
	private Double money;
	@Expose
	private Integer fen;
	@Expose
	private String handled;
	@Expose
	private String act;
	@Expose
	private String code;
	@Expose
	private String city_name;
	@Expose
	private String area;
	@Expose
	private String wzdate;

	public Double getMoney() {
		return money;
	}

	public Integer getFen() {
		return fen;
	}

	public String getHandled() {
		return handled;
	}

	public String getAct() {
		return act;
	}

	public String getCode() {
		return code;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getArea() {
		return area;
	}

	public String getWzdate() {
		return wzdate;
	}
}
