/*
 * Parses a tree of strategy menus from JSON, each menu with its own sub-menus. The gift fields and
 * the list flag are not in the JSON and are set afterwards.
 */
package com.telnovel.game.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A strategy menu: its type picks the screen it opens (1 news, 2 video, 3 sub-menus, 4 web page,
 * 7 picture groups, 10 gifts, 11 an outside app, 15 original, 16 activity centre, 17 community…).
 */
public class StrategyMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String menuId;
	private String menuName;
	private String menuType;
	private String pageUrl;
	private String strategyType;
	private String apkUrl;
	private String strategyId;
	/**
	 * Starts empty and is replaced by the parsed list, so it is never null after createFromJSON.
	 */
	private List<StrategyMenu> subMenus = new ArrayList<StrategyMenu>();
	/**
	 * This is not parsed from JSON. It stays 0 until setGiftId is called.
	 */
	private int giftId;
	private String giftName;
	/**
	 * This is not in the JSON either. It stays false until setList is called.
	 */
	private boolean list;

	/** A menu from its JSON: menuId, menuName, menuType, pageUrl, strategyType, apkUrl, strategyId, subMenus. */
	public static StrategyMenu createFromJSON(JSONObject json) {
		StrategyMenu menu = new StrategyMenu();
		menu.menuId = json.optString("menuId");
		menu.menuName = json.optString("menuName");
		menu.menuType = json.optString("menuType");
		menu.pageUrl = json.optString("pageUrl");
		menu.strategyType = json.optString("strategyType");
		menu.apkUrl = json.optString("apkUrl");
		menu.strategyId = json.optString("strategyId");
		// This recurses through createListFromJSON. A missing "subMenus" gives an empty list, and
		// nesting goes as deep as the JSON does.
		menu.subMenus = createListFromJSON(json.optJSONArray("subMenus"));
		return menu;
	}

	/**
	 * A null array gives an empty list, so callers never get null.
	 */
	public static ArrayList<StrategyMenu> createListFromJSON(JSONArray array) {
		ArrayList<StrategyMenu> menus = new ArrayList<StrategyMenu>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// optJSONObject returns null for an element that is not an object. Such elements are
			// skipped, so [{...}, 5, {...}] yields two menus.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				menus.add(createFromJSON(item));
			}
		}
		return menus;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public String getStrategyType() {
		return strategyType;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	public List<StrategyMenu> getSubMenus() {
		return subMenus;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}
}
