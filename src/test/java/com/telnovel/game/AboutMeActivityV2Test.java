/*
 * Opens the personal centre through MyActivityTest and clicks its row 14. It then builds the About
 * screen from the intent the centre started and checks the name text, the version text and that
 * the left arrow finishes it.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About, from the centre's last row: the app's name and version; the back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityV2Test {

	@Test
	public void showsNameAndVersion() {
		MyActivity centre = MyActivityTest.open().get();
		MyActivityTest.click(centre, 14);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		// Building from that intent gives the About screen the same extras the centre put in.
		AboutMeActivityV2 about = Robolectric.buildActivity(AboutMeActivityV2.class, intent).setup().get();
		assertEquals(about.getString(R.string.about_title), ((TextView) about.findViewById(R.id.nameTv)).getText().toString());
		assertEquals("版本号:V1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
		about.findViewById(R.id.leftIv).performClick();
		assertTrue(about.isFinishing());
	}
}
