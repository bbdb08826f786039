/*
 * Gathers three kinds of collected items into one list: favorite videos from the content provider,
 * newest first, then saved articles and saved picture groups from the local database, each wrapped
 * in a Collection. The edit button toggles the adapter's edit state and shows the delete button.
 * In edit mode, taps flip a row's selection, and delete removes every selected item from its own
 * store and rebuilds the list from scratch.
 */
package com.telnovel.game;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.adapt.MyTotalCollectAdapter;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Collection;
import com.telnovel.game.bean.GalleryTable;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.NewsTab;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.MyDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏资讯: the collected videos, articles and picture groups; in edit mode rows are selected and the
 * selected ones deleted from the collection.
 */
public class CollectionInformationActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Shared with the adapter, which was given this same list; it is cleared and refilled in
	 * place, never replaced.
	 */
	private final ArrayList<Collection> collections = new ArrayList<Collection>();
	private MyTotalCollectAdapter adapter;
	private TextView editTv;
	private View deleteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		findViewById(R.id.collection_back).setOnClickListener(this);
		editTv = (TextView) findViewById(R.id.collection_edit);
		editTv.setOnClickListener(this);
		deleteBtn = findViewById(R.id.collection_delete);
		deleteBtn.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.collection_list);
		listView.setEmptyView(findViewById(R.id.collection_empty));
		adapter = new MyTotalCollectAdapter(this, collections);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load();
	}

	private void load() {
		collections.clear();
		Cursor cursor = getContentResolver().query(FavoriteProvider.CONTENT_URI, null, null, null,
				FavoriteProvider.Columns.time + " desc");
		// query may return null, and the null check keeps both the loop and the close from failing
		// in that case.
		while (cursor != null && cursor.moveToNext()) {
			Video video = new Video();
			video.setId(cursor.getLong(cursor.getColumnIndex(FavoriteProvider.Columns.video_id)));
			video.setName(cursor.getString(cursor.getColumnIndex(FavoriteProvider.Columns.name)));
			collections.add(new Collection(video));
		}
		if (cursor != null) {
			cursor.close();
		}
		for (NewsTab tab : MyDBUtils.getInstance(this).getNewsAll()) {
			try {
				// Articles carry only an id and a title here and are built through the JSON
				// factory; a JSONException is rethrown unchecked rather than skipping the article.
				collections.add(new Collection(NewsDetail.createFromJSON(new JSONObject().put("id", tab.getNewsId())
						.put("title", tab.getName()))));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		for (GalleryTable gallery : MyDBUtils.getInstance(this).getGalleryAll()) {
			Album album = new Album();
			// Group ids are stored as strings and must parse as decimal numbers, because parseLong
			// throws otherwise.
			album.setId(Long.parseLong(gallery.getGroupId()));
			album.setTitle(gallery.getName());
			collections.add(new Collection(album));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_back:
			finish();
			break;
		case R.id.collection_edit:
			boolean edit = !adapter.isEditState();
			editTv.setText(edit ? "完成" : "编辑");
			deleteBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
			adapter.setEditState(edit);
			break;
		case R.id.collection_delete:
			for (Collection collection : collections) {
				if (collection.isSelectedState()) {
					// This only deletes from storage. The list is iterated unchanged, then load
					// rebuilds it, which also drops every selection because the Collection objects
					// are new.
					delete(collection.getObj());
				}
			}
			load();
			break;
		}
	}

	private void delete(Object obj) {
		// Chooses the store by the wrapped object's type: the provider for videos, and the
		// database for articles and albums. Other types are ignored.
		if (obj instanceof Video) {
			DBUtil.rmFavorite(getContentResolver(), ((Video) obj).getId());
		} else if (obj instanceof NewsDetail) {
			MyDBUtils.getInstance(this).deleteNews(((NewsDetail) obj).getId());
		} else if (obj instanceof Album) {
			MyDBUtils.getInstance(this).deleteGalleryByGroupId(String.valueOf(((Album) obj).getId()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside edit mode, a tap does nothing.
		if (adapter.isEditState()) {
			Collection collection = collections.get(position);
			collection.setSelectedState(!collection.isSelectedState());
			adapter.notifyDataSetChanged();
		}
	}
}
