/*
 * A process-wide Observable that forwards a logged-in PPUserBean to every registered observer.
 */
package com.telnovel.game.logic;

import com.telnovel.game.bean.PPUserBean;

import java.util.Observable;

/**
 * Tells the screens that watch it when a passport account has logged in; they get its PPUserBean.
 */
public class LoginObservable extends Observable {

	private static LoginObservable sInstance;

	public static synchronized LoginObservable getInstance() {
		if (sInstance == null) {
			sInstance = new LoginObservable();
		}
		return sInstance;
	}

	public void logined(PPUserBean user) {
		// notifyObservers does nothing unless the changed flag is set, and it clears the flag
		// after notifying.
		setChanged();
		notifyObservers(user);
	}
}
