/*
 * Sends one request for the group's pictures. read appends them when the parser returns a list,
 * and always ends with loaded, marked failed when the parser returned null.
 */
package com.telnovel.game;

import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;

import java.util.List;

/**
 * A picture group's pictures (extras picGroupId, picGroupTitle), opened by a picture-group list, a
 * news list or the carousel: the group's title over its pictures, one at a time.
 */
public class StrategyPicDetailActivity extends PicturesActivity {

	@Override
	protected void load() {
		setPicturesTitle(getIntent().getStringExtra("picGroupTitle"));
		RequestManager.getInstance(this).requestData(
				RequestBuilder.getStrategyImagesRequest(getIntent().getStringExtra("picGroupId"), "0"), new Reply() {
					@Override
					protected void read(String content) {
						List<String> urls = StrategyParser.newInstance().parseImages(content);
						if (urls != null) {
							addPictures(urls);
						}
						loaded(urls == null);
					}
				}, 500);
	}
}
