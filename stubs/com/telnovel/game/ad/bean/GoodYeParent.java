// Stand-in for the app's ad group entry of its ad service (not rebuilt): holds one ad.
package com.telnovel.game.ad.bean;

public class GoodYeParent {

	private final GoodYe goodYe;

	public GoodYeParent(GoodYe goodYe) {
		this.goodYe = goodYe;
	}

	public GoodYe getGoodYe() {
		return goodYe;
	}
}
