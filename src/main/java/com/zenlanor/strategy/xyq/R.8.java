package com.zenlanor.strategy.xyq;

// Generated resource identifiers: layouts, a menu, a raw resource and strings.
public final class R {

	public static final class layout {
		public static final int show_activity_shop = 2130903452;
		public static final int passport_suggestlist_item=2130903411;
		public static final int pay_activity=2130903412;
		public static final int pics_item_ad_layout=2130903413;
		public static final int pics_item_layout=2130903414;
		public static final int pics_layout=2130903415;
		public static final int play_record_collection_edit_layout=2130903416;
		public static final int play_record_collection_item=2130903417;
		public static final int play_record_collection_layout=2130903418;
		public static final int popupwindow_jiong_sections=2130903419;
		public static final int popupwindow_news_sections=2130903420;
		public static final int popupwindow_title_more=2130903421;
		public static final int push_downlaod_dialog_layout=2130903422;
		public static final int refresh_footer=2130903423;
		public static final int refresh_header=2130903424;
		public static final int refreshlist_footer=2130903425;
		public static final int refreshlist_head=2130903426;
		public static final int room_audience_listview_adapter=2130903427;
		public static final int room_audience_listview_footer=2130903428;
		public static final int room_audience_view=2130903429;
		public static final int room_contact_adapter=2130903430;
		public static final int room_contact_popwindow_view=2130903431;
		public static final int room_emo_gridview=2130903432;
		public static final int room_item_face_text=2130903433;
		public static final int room_private_chat_view=2130903434;
		public static final int room_public_chat_listview_adapter=2130903435;
		public static final int room_public_chat_view=2130903436;
		public static final int room_tab_view_layout=2130903437;
		public static final int scrollable_header=2130903438;
		public static final int seal_simulation_grid_item=2130903439;
		public static final int search_bar=2130903440;
		public static final int select_dialog=2130903441;
		public static final int setting_about_me_layout=2130903442;
		public static final int setting_download_textview_layout=2130903443;
		public static final int setting_function_layout=2130903444;
		public static final int setting_head=2130903445;
		public static final int setting_layout=2130903446;
		public static final int setting_main_layout=2130903447;
		public static final int setting_mydata_layout=2130903448;
		public static final int setting_product_layout=2130903449;
		public static final int share_popwindow_layout=2130903450;
		public static final int show_fragment_demo=2130903453;
		public static final int show_fragment_demo_gift=2130903454;
		public static final int show_fragment_main=2130903455;
		public static final int show_fragment_shop_broadcast=2130903456;
		public static final int show_fragment_shop_hao=2130903457;
		public static final int show_fragment_shop_home=2130903458;
		public static final int show_fragment_shop_recharge=2130903459;
		public static final int show_fragment_shop_vip=2130903460;
		public static final int show_gift_gridview=2130903461;
		public static final int show_gift_layout=2130903462;
		public static final int show_activity_login=2130903451;
		public static final int show_item_gift=2130903463;
		public static final int show_item_hao=2130903464;
		public static final int show_item_hao_all=2130903465;
		public static final int show_item_propitem_vip=2130903466;
		public static final int show_item_rights_vip=2130903467;
		public static final int show_listview_line=2130903468;
		public static final int show_popwindow_gif=2130903469;
		public static final int show_popwindow_gift=2130903470;
		public static final int show_room_activity_layout=2130903471;
		public static final int show_room_activity_layout2=2130903472;
		public static final int show_room_dialog_common=2130903473;
		public static final int slidingmenumain=2130903474;
		public static final int soon_added_item=2130903475;
		public static final int sort_grid_item=2130903476;
		public static final int sort_item=2130903477;
		public static final int square_activity_center=2130903478;
		public static final int square_cmcc=2130903479;
		public static final int square_item_app=2130903480;
		public static final int square_jiong=2130903481;
		public static final int square_jiong_item=2130903482;
		public static final int square_net_games=2130903483;
		public static final int square_recommend_apps=2130903484;
		public static final int strategy_dialog_import=2130903485;
		public static final int strategy_dialog_import_ing=2130903486;
		public static final int strategy_dialog_import_retry=2130903487;
		public static final int strategy_dialog_succ=2130903488;
		public static final int strategy_group_item=2130903489;
		public static final int strategy_menufour_item=2130903490;
		public static final int strategy_menunine_item=2130903491;
		public static final int strategy_menunine_line=2130903492;
		public static final int strategy_photogroup_item=2130903493;
		public static final int strategy_pic_item=2130903494;
		public static final int strategy_tab_activity=2130903495;
		public static final int strategy_title=2130903496;
		public static final int system_error=2130903497;
		public static final int tatal_collection_item=2130903498;
		public static final int tencent_secure_download_view_layout=2130903499;
		public static final int title_drop_popup_window=2130903500;
		public static final int title_layout=2130903501;
		public static final int title_view=2130903502;
		public static final int video_collect_fragment_layout=2130903503;
		public static final int video_play_view=2130903504;
		public static final int video_sub_header=2130903505;
		public static final int videoplay_content_comment=2130903506;
		public static final int videoplay_content_detail=2130903507;
		public static final int videoplay_content_related=2130903508;
		public static final int videoplay_detail=2130903509;
		public static final int videoplay_detail_strategy=2130903510;
		public static final int weapon_detail_table_item=2130903511;
		public static final int webview_fragment=2130903512;
		public static final int webview_layout=2130903513;
		public static final int webview_new_fragment=2130903514;
		public static final int weibo_share_layout=2130903515;
		public static final int xlistview_footer=2130903516;
		public static final int xlistview_header=2130903517;
		public static final int xlistview_header_new=2130903518;
		public static final int xlistview_toast=2130903519;
	}

	//raw
	public static final class raw{
		public static final int comments=2131099648;
	}

	//menu
	public static final class menu {
		public static final int subscribe=2131623936;
	}

	public static final class string {
		public static final int app_name=2130721 + 2131100000;
	}

}
