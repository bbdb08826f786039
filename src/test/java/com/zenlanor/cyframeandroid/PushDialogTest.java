package com.zenlanor.cyframeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.telnovel.game.MainActivityNew;
import com.telnovel.game.NewsDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The push dialog a resumed screen shows when the app's push broadcast arrives; confirm opens what the push names. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

	private AlertDialog push(DataActivity activity, int type, String newsId) {
		Intent intent = new Intent(activity.getPackageName()).putExtra("content", "新版本").putExtra("type", type)
				.putExtra("newsId", newsId);
		activity.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void confirmOpensWhatThePushNames() {
		DataActivity activity = Robolectric.setupActivity(DataActivity.class);

		AlertDialog dialog = push(activity, 3, null);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("ispush", false));
		assertEquals("3", next.getStringExtra("type"));

		push(activity, 1, "12").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra(NewsDetailActivity2.NEWS_IDS));

		dialog = push(activity, 4, null);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// another app can't send it: a sender needs the app's signature permission
		int asking = 0;
		for (ShadowApplication.Wrapper registered : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof BaseActivity.MyPushDialogReceiver
					&& (activity.getPackageName() + ".permission.PUSH_DIALOG").equals(registered.broadcastPermission)) {
				asking++;
			}
		}
		assertEquals(1, asking);
	}
}
