/*
 * Holds a single role ID string, with its getter and setter.
 */
package com.wh.bdsd.quickscore.bean;

/**
 * @description 角色信息
 */
public class RoleBean {

	private String roleId;//角色ID

	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

}
