package com.telnovel.game;

/**
 * 活动中心 活动详情
 */
public class ActivityDetailActivity {}
