/*
 * A serializable holder of a skill's name, icon and description, filled through setters.
 */
package com.zenlanor.cyframeandroid.bean;

import java.io.Serializable;

public class SkillBean implements Serializable {
	private String name;// 技能名
	private String icon;// 图标
	private String des;// 描述

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
