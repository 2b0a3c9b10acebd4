/*
 * Serializable command with an id, the id of its mobile type, text fields and a list of
 * OrderParams. paramsCount is stored separately, and nothing here ties it to the list's size.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int mobileId;
	private String mean;
	/**
	 * pass has only a setter, so it can't be read back through this class.
	 */
	private String pass;
	/**
	 * mask is boxed and may be null, unlike the int fields.
	 */
	private Integer mask;
	private String description;
	private int paramsCount;
	/**
	 * Starts null, unlike the pre-filled lists in Group. setParamsList stores the caller's list
	 * itself, so later changes to that list show up here.
	 */
	private List<OrderParams> paramsList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMobileId() {
		return mobileId;
	}

	public void setMobileId(int mobileId) {
		this.mobileId = mobileId;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public Integer getMask() {
		return mask;
	}

	public void setMask(Integer mask) {
		this.mask = mask;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getParamsCount() {
		return paramsCount;
	}

	public void setParamsCount(int paramsCount) {
		this.paramsCount = paramsCount;
	}

	public List<OrderParams> getParamsList() {
		return paramsList;
	}

	public void setParamsList(List<OrderParams> paramsList) {
		this.paramsList = paramsList;
	}
}
