/*
 * Serializable account record with login, server and count fields. The no-argument constructor
 * leaves every field at its default. The seven-argument constructor fills only the identity and
 * server fields, so overduetime and the counts must be set afterwards through setters. overduetime
 * has a setter but no getter.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it is null after the no-argument constructor, while the int fields start at 0.
	 */
	private Integer userId;
	private String userName;
	private String userPass;
	private int userType;
	private String serverName;
	/**
	 * serverId is a String, unlike the int ids elsewhere in the record.
	 */
	private String serverId;
	private String serverIp;
	private String overduetime;
	private int groupCount;
	private int vhcCount;
	private int userCount;
	/**
	 * The accessors follow this spelling: getClientID and setClientID.
	 */
	private int clientID;

	/**
	 * Leaves userId and every String null and every int 0.
	 */
	public User() {
	}

	/**
	 * serverName, serverId and serverIp are consecutive String parameters, so swapping their order
	 * still compiles. groupCount, vhcCount, userCount, clientID and overduetime keep their
	 * defaults.
	 */
	public User(Integer userId, String userName, String userPass, int userType, String serverName, String serverId, String serverIp) {
		this.userId = userId;
		this.userName = userName;
		this.userPass = userPass;
		this.userType = userType;
		this.serverName = serverName;
		this.serverId = serverId;
		this.serverIp = serverIp;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setOverduetime(String overduetime) {
		this.overduetime = overduetime;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public int getVhcCount() {
		return vhcCount;
	}

	public void setVhcCount(int vhcCount) {
		this.vhcCount = vhcCount;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}
}
