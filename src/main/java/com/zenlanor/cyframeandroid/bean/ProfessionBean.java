/*
 * Carries one profession's id, name, description, allowed weapon and armor lists, two skill lists
 * and a hero type as plain properties. It implements Serializable so it can be written through
 * Java serialization.
 */
package com.zenlanor.cyframeandroid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfessionBean implements Serializable {
	private String id;
	private String name;
	private String dec;
	/**
	 * The getters below return these arrays and lists themselves, not copies, so changing an
	 * element through a getter's result changes this bean.
	 */
	private String[] magjorHands;// 主手武器
	private String[] assistantHands;// 副手武器
	private String[] bothHands;// 双手武器
	private String[] waterBelows;// 防具
	/**
	 * Both skill lists stay null until set, so callers check before iterating.
	 */
	private ArrayList<SkillBean> skillList;
	private ArrayList<SkillBean> spSkillList;

	private String herotype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDec() {
		return dec;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

	public String[] getMagjorHands() {
		return magjorHands;
	}

	public void setMagjorHands(String[] magjorHands) {
		this.magjorHands = magjorHands;
	}

	public String[] getAssistantHands() {
		return assistantHands;
	}

	public void setAssistantHands(String[] assistantHands) {
		this.assistantHands = assistantHands;
	}

	public String[] getBothHands() {
		return bothHands;
	}

	public void setBothHands(String[] bothHands) {
		this.bothHands = bothHands;
	}

	public String[] getWaterBelows() {
		return waterBelows;
	}

	public void setWaterBelows(String[] waterBelows) {
		this.waterBelows = waterBelows;
	}

	public ArrayList<SkillBean> getSkillList() {
		return skillList;
	}

	public void setSkillList(ArrayList<SkillBean> skillList) {
		this.skillList = skillList;
	}

	public ArrayList<SkillBean> getSpSkillList() {
		return spSkillList;
	}

	public void setSpSkillList(ArrayList<SkillBean> spSkillList) {
		this.spSkillList = spSkillList;
	}

	public String getHerotype() {
		return herotype;
	}

	public void setHerotype(String herotype) {
		this.herotype = herotype;
	}

}
