/*
 * Checks the exam answer screen. Its question list and answer list each have their own
 * QuestionAnswerAdapter, and the two must stay in step, with the same count and the same selected
 * position. A tap on a question row's scroll content selects that row in both lists, while a
 * horizontal drag does not. Search replaces both lists with the matches and refuses an empty
 * keyword. It keeps the previous result when nothing matches, and the title's right icon empties
 * both lists.
 */
package com.zenlanor.cyframeandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlanor.cyframeandroid.adapter.QuestionAnswerAdapter;
import com.zenlanor.strategy.xyq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The imperial-exam answer finder: every question with its answer, a row picked, search by keyword, clear. */
@RunWith(RobolectricTestRunner.class)
public class ImperialClickersActivityTest {

	@Test
	public void listsPicksSearchesAndClears() {
		ImperialClickersActivity activity = Robolectric.setupActivity(ImperialClickersActivity.class);
		ListView questions = (ListView) activity.findViewById(R.id.lv_question);
		QuestionAnswerAdapter questionAdapter = (QuestionAnswerAdapter) questions.getAdapter();
		QuestionAnswerAdapter answerAdapter = (QuestionAnswerAdapter) ((ListView) activity.findViewById(R.id.lv_answer)).getAdapter();
		assertEquals(6, questionAdapter.getCount());
		assertEquals(6, answerAdapter.getCount());

		// a tap (little horizontal travel) on the third question selects it, and the answers follow
		tap(questionAdapter.getView(2, null, questions).findViewById(R.id.hs_content), 0);
		// Idling runs anything the touch handling posted before the selection is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, questionAdapter.getSelectPosition());
		assertEquals(2, answerAdapter.getSelectPosition());
		// a swipe does not
		tap(questionAdapter.getView(4, null, questions).findViewById(R.id.hs_content), 60);
		assertEquals(2, questionAdapter.getSelectPosition());

		EditText keyword = (EditText) activity.findViewById(R.id.et_keyword);
		keyword.setText("天");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals(2, questionAdapter.getCount());
		assertEquals(2, answerAdapter.getCount());
		// Items are maps, and index 1 of the answer adapter holds the second match's answer.
		assertEquals("十二个", ((java.util.Map<?, ?>) answerAdapter.getItem(1)).get("answer"));

		keyword.setText("");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		keyword.setText("月亮");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
		// Neither the empty keyword nor the keyword with no match changed the lists. Each only
		// showed a toast, and the two earlier rows remain.
		assertEquals(2, questionAdapter.getCount());

		activity.findViewById(com.telnovel.game.R.id.titleRightIv).performClick();
		assertEquals(0, questionAdapter.getCount());
		assertEquals(0, answerAdapter.getCount());
		assertEquals("已清除", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a down and an up at the same height, 50 ms apart, with the up moved right by travel.
	 * No move events are sent in between.
	 */
	private static void tap(android.view.View view, float travel) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10 + travel, 10, 0));
	}
}
