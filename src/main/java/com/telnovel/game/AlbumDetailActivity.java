/*
 * Shows one album's photos: it reads the required album extra, puts the album's title up, then
 * asks for its photo urls and appends them.
 */
package com.telnovel.game;

import com.telnovel.game.bean.Album;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.PhotoListParser;

import java.util.List;

/**
 * A picture album (extra album: its id and title), opened by a link or a push: the album's title
 * over its photos (the album-detail operation 103), one at a time.
 */
public class AlbumDetailActivity extends PicturesActivity {

	@Override
	protected void load() {
		Album album = (Album) getIntent().getSerializableExtra("album");
		setPicturesTitle(album.getTitle());
		RequestManager.getInstance(this).requestData(103,
				ParamParseUtil.paramsAlbumDetails(String.valueOf(album.getId())).toString(), new Reply() {
					@Override
					protected void read(String content) {
						List<String> urls = PhotoListParser.parsePhotoPicUrls(content);
						if (urls != null) {
							addPictures(urls);
						}
						// The flag is true only when the reply could not be parsed, so an empty
						// list still passes false.
						loaded(urls == null);
					}
				}, 500);
	}
}
