/*
 * Checks the strengthening bonus calculator with direct calls. The first argument is the item's
 * required level (75 in the detail test), the second is the strengthening level and the third is a
 * category key. Results are whole numbers with the fraction cut off.
 */
package com.zenlanor.cyframeandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The strengthening bonus that the weapon detail's seek bar shows (levels 0 to 20). */
@RunWith(RobolectricTestRunner.class)
public class IntensifyServiceTest {

	@Test
	public void bonusFollowsQualificationRarityLevelAndCategory() {
		// (4 + 10) / 8 * 1.0 * 1 * 1.0 = 1.75, the fraction dropped
		assertEquals(1, IntensifyService.getPhysics(4, 1, "claw", 3));
		// (68 + 12) / 8 * 1.25 = 12.5; * 500 at +20; * 0.75 physics, * 0.85 magic for the bowgun
		assertEquals(4687, IntensifyService.getPhysics(68, 20, "bowgun", 4));
		assertEquals(5312, IntensifyService.getMagic(68, 20, "bowgun", 4));
	}

	@Test
	public void levelZeroAndUnknownInputGiveNoBonus() {
		assertEquals(0, IntensifyService.getPhysics(70, 0, "hsword", 5));
		assertEquals(0, IntensifyService.getMagic(70, 0, "hsword", 5));
		// An unrecognised category, a last argument of 7, or a level above 20 all give 0 rather
		// than an error.
		assertEquals(0, IntensifyService.getPhysics(70, 5, "chakram", 5));
		assertEquals(0, IntensifyService.getMagic(70, 5, "hsword", 7));
		assertEquals(0, IntensifyService.getPhysics(70, 21, "hsword", 5));
	}
}
