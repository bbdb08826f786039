/*
 * Checks how the original-work lists look: each test requests a list from the server that
 * UploadTests.start runs, parses the reply with FormationListParser and renders every row through
 * FormationListAdapter (my uploads) or MyFormationListAdapter (everyone's published works). rows
 * reduces each rendered row to "title tvDing", so a test compares whole lists as plain strings.
 * Requests for my uploads carry the cookie headers UploadRequestHeader builds from the logged-in
 * user; without a login those headers are null and the list comes back empty. Editing the server's
 * store between requests shows how a review state reaches both lists.
 */
package com.telnovel.game.adapt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.UploadTests;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.UploadRequestHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/**
 * The original lists' rows as the list fragments request and show them: my uploads (FormationListAdapter, with
 * the login cookies) with their review status, everyone's published ones (MyFormationListAdapter) with their likes.
 */
@RunWith(RobolectricTestRunner.class)
public class FormationListAdapterTest {

	/**
	 * Kept so a test can change a stored row between requests.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** "title tvDing" of each row of the reply to request. */
	private static List<String> rows(RequestManager.Request request, HashMap<String, String> headers, boolean mine) throws Exception {
		// Only the first reply is read; a failure adds an empty string so the wait still ends and
		// the parser gets "".
		final List<String> replies = new ArrayList<String>();
		RequestManager.getInstance(UploadTests.app()).requestData(request, new RequestManager.DataLoadListener() {
			public void onSuccess(int statusCode, String content) {
				replies.add(content);
			}

			public void onFailure(Throwable error, String errMsg) {
				replies.add("");
			}

			public void onCacheLoaded(String content) {
			}
		}, 504, headers);
		// Blocks until either callback has run.
		UploadTests.waitFor(() -> !replies.isEmpty());
		ArrayList<FormationBean> beans = new FormationListParser().parseToFormationList(replies.get(0), UploadTests.app());
		// mine picks the adapter whose tvDing shows the review state; the other adapter shows the
		// like count there.
		BaseAdapter adapter = mine ? new FormationListAdapter(UploadTests.app(), beans) : new MyFormationListAdapter(UploadTests.app(), beans);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView and parent make every row inflate fresh, so rows never share
			// views.
			View row = adapter.getView(i, null, null);
			shown.add(((TextView) row.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) row.findViewById(R.id.tvDing)).getText());
		}
		return shown;
	}

	@Test
	public void myUploadsShowTheirStatusAndPublishedOnesShowToEveryone() throws Exception {
		UploadTests.login();
		// Cookie headers of the logged-in user, the same ones the upload list requests send.
		HashMap<String, String> cookies = UploadRequestHeader.getRequestHeaders(DBUtil3X.getLoginedUser());
		// The first argument picks the kind of work; kinds 1 and 2 each return one of this user's
		// uploads, one under review and one rejected.
		assertEquals(Arrays.asList("我的图集：宠物搭配 审核中"), rows(RequestBuilder.getMyOriginalListRequest(1, 1, 20), cookies, true));
		assertEquals(Arrays.asList("我的阵型：地煞星 未通过"), rows(RequestBuilder.getMyOriginalListRequest(2, 1, 20), cookies, true));

		// Setting status 1 on the stored row turns it to "已发布" in my list and puts it into the
		// public list with 0 likes.
		server.store.first("originals", "title", "我的图集：宠物搭配").put("status", 1); // as a review sets it
		assertEquals(Arrays.asList("我的图集：宠物搭配 已发布"), rows(RequestBuilder.getMyOriginalListRequest(1, 1, 20), cookies, true));
		// The public list shows like counts, with a large count shown as "999+".
		assertEquals(Arrays.asList("我的图集：宠物搭配 0", "副本图集：地宫路线 999+", "新手图集攻略：门派选择 12"),
				rows(RequestBuilder.getOriginalListRequest(1, 1, 20), null, false));
	}

	@Test
	public void withoutLoginNoUploadsAreMine() throws Exception {
		// With nobody logged in there are no cookie headers to send.
		assertNull(UploadRequestHeader.getRequestHeaders(DBUtil3X.getLoginedUser()));
		// Without cookies the server returns no uploads, so the adapter has no rows.
		assertEquals(Collections.emptyList(), rows(RequestBuilder.getMyOriginalListRequest(1, 1, 20), null, true));
	}
}
