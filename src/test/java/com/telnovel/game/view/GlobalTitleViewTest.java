/*
 * Puts a GlobalTitleView built in code into a bare activity and clicks its buttons in turn,
 * checking each started intent and the state of the bar. Started intents are taken off the
 * activity's queue one at a time, so each click's intent is read before the next click.
 */
package com.telnovel.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.MainActivityNew;
import com.telnovel.game.R;
import com.telnovel.game.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar of the app's screens (GlobalTitleView). */
@RunWith(RobolectricTestRunner.class)
public class GlobalTitleViewTest {

	@Test
	public void theBarShowsTheTitleGoesBackSearchesAndLeadsToTheMainScreen() {
		Activity screen = Robolectric.setupActivity(Activity.class);
		GlobalTitleView title = new GlobalTitleView(screen, null);
		screen.setContentView(title);
		title.setTitle("攻略");
		assertEquals("攻略", ((TextView) title.findViewById(R.id.global_title_textview_title)).getText().toString());

		title.setSearchVisible(true);
		title.findViewById(R.id.global_title_search_btn).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		// With no category set, search carries "game".
		assertEquals("game", search.getStringExtra("search_category"));
		title.setCategory("strategy_side");
		title.setSearchBarVisible(true);
		// Showing the search bar hides the back view.
		assertFalse(title.getBackView().isShown());
		title.findViewById(R.id.global_title_search_bar).performClick();
		assertEquals("strategy_side", shadowOf(screen).getNextStartedActivity().getStringExtra("search_category"));

		title.findViewById(R.id.global_title_more_btn).performClick();
		// The more button opens a popup window, which the test reads back from the application's
		// shadow.
		PopupWindow more = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.global_title_popwindow_main).performClick();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
		// The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, and choosing the main screen also
		// closes the popup.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertFalse(more.isShowing());

		title.setSearchBarVisible(false);
		// With the search bar hidden again the back view is shown, and clicking it finishes the
		// activity.
		title.getBackView().performClick();
		assertTrue(screen.isFinishing());
	}
}
