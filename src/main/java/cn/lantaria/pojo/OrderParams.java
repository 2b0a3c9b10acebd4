/*
 * Serializable parameter of an Order. Name, type and value can be read back, while paramsId, size
 * and needPwd only have setters.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

public class OrderParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private int paramsId;
	private String paramsName;
	/**
	 * size is held as a String, and nothing here parses it as a number.
	 */
	private String size;
	private String type;
	private String value;
	private boolean needPwd;

	public void setParamsId(int paramsId) {
		this.paramsId = paramsId;
	}

	public String getParamsName() {
		return paramsName;
	}

	public void setParamsName(String paramsName) {
		this.paramsName = paramsName;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setNeedPwd(boolean needPwd) {
		this.needPwd = needPwd;
	}
}
