/*
 * Carries one message tied to a vehicle by id and code, with receive and send times, and orders
 * messages so the most recently received comes first.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.Date;

public class VhcMsg implements Serializable,Comparable<VhcMsg> {

	private int id;
	private int vhcId;
	private String vhcCode;
	private String msg;
	private Date reciveTime;
	private Date sendTime;
	
	public VhcMsg() {
		super();
	}
	
	public VhcMsg(int id, int vhcId, String vhcCode, String msg, Date reciveTime, Date sendTime) {
		super();
		this.id = id;
		this.vhcId = vhcId;
		this.vhcCode = vhcCode;
		this.msg = msg;
		this.reciveTime = reciveTime;
		this.sendTime = sendTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVhcId() {
		return vhcId;
	}

	public void setVhcId(int vhcId) {
		this.vhcId = vhcId;
	}

	public String getVhcCode() {
		return vhcCode;
	}

	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getReciveTime() {
		return reciveTime;
	}

	public void setReciveTime(Date reciveTime) {
		this.reciveTime = reciveTime;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/** 按接收时间倒序排列 */
	@Override
	public int compareTo(VhcMsg another) {
		// Compares raw millisecond values: if this was received at 2000 and another at 1000, the
		// first test fails and the second returns -1, so this sorts ahead; equal times give 0. A
		// null reciveTime on either side throws NullPointerException.
		return this.getReciveTime().getTime() < another.getReciveTime().getTime() ? 1 : this.getReciveTime().getTime() > another.getReciveTime().getTime() ? -1 : 0;
	}
}
