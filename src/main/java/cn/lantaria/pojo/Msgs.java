/*
 * Message row whose id is the xUtils primary key. uid has only a setter, and the other fields have
 * get/set pairs.
 */
package cn.lantaria.pojo;

import com.lidroid.xutils.db.annotation.Id;

/** A received alarm or broadcast message, stored with xUtils DbUtils in msg.db. */
public class Msgs {

	/**
	 * Marks id as the table key. With no setter, only reflection, such as the database layer
	 * reading rows, assigns it.
	 */
	@Id
	private int id;
	private Integer uid;
	private int vhcid;
	/**
	 * time is stored as a string, so any ordering by this column compares text, not instants.
	 */
	private String time;
	private String vhcnumber;
	private String content;
	private String msgtype;

	public int getId() {
		return id;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public int getVhcid() {
		return vhcid;
	}

	public void setVhcid(int vhcid) {
		this.vhcid = vhcid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVhcnumber() {
		return vhcnumber;
	}

	public void setVhcnumber(String vhcnumber) {
		this.vhcnumber = vhcnumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
}
