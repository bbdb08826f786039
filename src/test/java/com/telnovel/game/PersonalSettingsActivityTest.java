/*
 * Walks the settings pages held in one PersonalSettingsActivity. Each row starts the same activity
 * again, and the intent is passed back with newIntent, so the fragment container swaps pages in
 * place. The test opens the function page and backs up through the app page to the personal page.
 * It then opens the app page to check the non-Wi-Fi switches and leaves with the back button.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnovel.game.fragment.AppSettingsFragment;
import com.telnovel.game.fragment.FunctionSettingsFragment;
import com.telnovel.game.fragment.PersonalSettingFragment;
import com.telnovel.game.shouyougame.download.DownloadConfigSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings pages (personal, app, function): a row opens its page, back steps one level down, the switches keep their setting. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsActivityTest {

	private ActivityController<PersonalSettingsActivity> controller;

	/**
	 * Idles the main looper first so a pending fragment transaction has run before the container
	 * is read.
	 */
	private Fragment page() {
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Taps row i of the page showing and hands the intent it starts to the activity, as singleTop does. */
	private void open(int i) {
		((ViewGroup) page().getView()).getChildAt(i).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PersonalSettingsActivity.class.getName(), intent.getComponent().getClassName());
		// newIntent delivers the intent to the running activity instead of building a second one.
		controller.newIntent(intent);
	}

	private String title() {
		return ((TextView) controller.get().findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void rowsOpenTheirPagesAndBackStepsUp() {
		controller = Robolectric.buildActivity(PersonalSettingsActivity.class).setup();
		assertTrue(page() instanceof PersonalSettingFragment);

		open(1);
		assertTrue(page() instanceof FunctionSettingsFragment);
		assertEquals(controller.get().getString(R.string.functionSetting), title());
		// Back from the function page lands on the app page, not the personal page it was opened
		// from, so the levels run personal, app, function.
		controller.get().onBackPressed();
		assertTrue(page() instanceof AppSettingsFragment);
		assertEquals(controller.get().getString(R.string.appSetting), title());
		controller.get().onBackPressed();
		assertTrue(page() instanceof PersonalSettingFragment);
		assertEquals(controller.get().getString(R.string.personalSettingsTitle), title());

		open(0);
		assertTrue(page() instanceof AppSettingsFragment);
		ViewGroup rows = (ViewGroup) page().getView();
		CheckBox block = (CheckBox) rows.getChildAt(0);
		CheckBox warn = (CheckBox) rows.getChildAt(1);
		// The warn switch starts checked; turning block on stores block true and warn false, and
		// disables the warn switch.
		assertTrue(warn.isChecked());
		block.performClick();
		assertTrue(DownloadConfigSp.getNotWifiBlock(controller.get()));
		assertFalse(DownloadConfigSp.getNotWifiWarn(controller.get()));
		assertFalse(warn.isEnabled());

		controller.get().findViewById(R.id.btn_back).performClick();
		assertTrue(page() instanceof PersonalSettingFragment);
		controller.get().findViewById(R.id.btn_back).performClick();
		// Back from the top page finishes the activity.
		assertTrue(controller.get().isFinishing());
	}
}
