/*
 * Two chained asynchronous loops. loadGroups fetches PAGE_SIZE groups older than pts. loadPictures
 * then requests each group's pictures in turn and appends each batch. After the last group, if the
 * page said more, that group's orderts becomes pts for the next page. A reply that fails to parse
 * ends the loading with loaded(true).
 */
package com.telnovel.game;

import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;

import java.util.List;
import java.util.Map;

/**
 * A strategy menu's pictures (a type-6 menu: extras title, strategy_id, strategy_menu_id): the
 * pictures of its picture groups, newest group first, one at a time under the menu's title. The
 * groups come a page at a time, then each group's pictures in turn.
 */
public class StrategyPicActivity extends PicturesActivity {

	private static final String PAGE_SIZE = "20";

	@Override
	protected void load() {
		setPicturesTitle(getIntent().getStringExtra("title"));
		loadGroups("0");
	}

	/** The page of groups older than pts (0: the newest). */
	private void loadGroups(String pts) {
		RequestManager.getInstance(this).requestData(RequestBuilder.getStrategyImageGroupsRequest(
				getIntent().getStringExtra("strategy_id"), getIntent().getStringExtra("strategy_menu_id"), PAGE_SIZE, pts),
				new Reply() {
					@Override
					protected void read(String content) {
						Map<String, Object> page = StrategyParser.newInstance().parseImageGroup(content);
						if (page == null) {
							loaded(true);
							return;
						}
						@SuppressWarnings("unchecked")
						List<StrategyPicGroup> groups = (List<StrategyPicGroup>) page.get("dataList");
						// more is the reply's more value read as an int: 1 gives true, 0 gives
						// false.
						loadPictures(groups, 0, Integer.parseInt((String) page.get("more")) > 0);
					}
				}, 504);
	}

	/** The pictures of groups[index] and of the groups after it, then the next page when more. */
	private void loadPictures(final List<StrategyPicGroup> groups, final int index, final boolean more) {
		// With three groups, indexes 0, 1 and 2 each send a request; at index 3 the page is done.
		if (index == groups.size()) {
			// An empty page cannot continue even if more is set, as there is no orderts to page
			// from.
			if (more && !groups.isEmpty()) {
				loadGroups(groups.get(groups.size() - 1).getOrderts());
			} else {
				loaded(false);
			}
			return;
		}
		RequestManager.getInstance(this).requestData(RequestBuilder.getStrategyImagesRequest(groups.get(index).getPicGroupId(), "0"),
				new Reply() {
					@Override
					protected void read(String content) {
						List<String> urls = StrategyParser.newInstance().parseImages(content);
						if (urls == null) {
							loaded(true);
							return;
						}
						addPictures(urls);
						// The next group is asked for only after this reply, so pictures keep the
						// groups' order.
						loadPictures(groups, index + 1, more);
					}
				}, 500);
	}
}
