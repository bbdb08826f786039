package com.telnovel.game;

/**
 * The page of a channel's video: the same page as a player's video (the player with its
 * controllers, favourite, share, download, like, comments and history), opened with the video
 * and its channel (EXTRA_VIDEO, EXTRA_CHANNEL) or, from a push or a link, with the video's id
 * and source (XinGePushReceiver.PUSH_CONTENT_ID or EXTRA_VIDEO_ID, "s" or EXTRA_SOURCE_URI).
 */
public class VideoPlayActivity extends UploadVideoPlayActivity {
}
