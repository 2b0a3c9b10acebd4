/*
 * Five Gson-exposed strings with getters only. Gson fills them, and any key absent from the reply
 * leaves its field null.
 */
package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;

public class ChePaiTypeCheJiaHao {

	@Expose
	private String engineno;
	@Expose
	private String classno;
	@Expose
	private String city_name;
	@Expose
	private String hpzl;
	@Expose
	private String vhcName;

	public String getEngineno() {
		return engineno;
	}

	public String getClassno() {
		return classno;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getHpzl() {
		return hpzl;
	}

	public String getVhcName() {
		return vhcName;
	}
}
