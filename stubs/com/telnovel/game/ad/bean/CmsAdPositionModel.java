// Stand-in for the app's CMS ad position of its ad service (not rebuilt): the stand-in serves none.
package com.telnovel.game.ad.bean;

public class CmsAdPositionModel {
}
