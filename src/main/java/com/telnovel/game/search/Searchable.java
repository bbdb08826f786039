package com.telnovel.game.search;

/**
 * 可按关键字搜索的页面（搜索结果页中的各列表）
 */
public interface Searchable {
	void onSearch(String key);
}
