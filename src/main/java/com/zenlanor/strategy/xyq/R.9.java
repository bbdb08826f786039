package com.zenlanor.strategy.xyq;

// This file is an excerpt of the resource-identifier class R. It holds the nested
// string, style, styleable and xml classes with their generated resource ID constants.
public final class R {
	public static final class string {

		public static final int youdao=0x7f0800b4;
		public static final int youDontHavaTheLastestVersion=0x7f080168;
		public static final int youHavaTheLastestVersion=0x7f080167;
		
		// yixin
		public static final int yixin_client_inavailable=0x7f0804bd;
		public static final int yixinmoments=0x7f0804c7;
	}
	
	public static final class style {
		public static final int AnimationFastSubPop=0x7f0b0032;
		public static final int AppBaseTheme=0x7f0b0020;
		public static final int AppTheme=0x7f0b0021;
		public static final int Button=0x7f0b0075;
		public static final int CMCC_Transparent=0x7f0b0044;
		public static final int Category_Flag=0x7f0b0006;
		public static final int Category_Text=0x7f0b0007;
		public static final int Content_Item_Arrow=0x7f0b000a;
		public static final int Content_Item_Image=0x7f0b0008;
		public static final int Content_Item_Text=0x7f0b0009;
		public static final int CustomProgressStyle100dip=0x7f0b0026;
		public static final int CustomProgressStyle_31dip=0x7f0b0027;
		public static final int Dialog=0x7f0b007a;
		public static final int Dialog_Activity=0x7f0b0024;
		public static final int Dialog_my=0x7f0b0079;
		public static final int EmptyNoContentTextStyle=0x7f0b0034;
		public static final int EmptyTextStyle=0x7f0b0033;
		public static final int Fill_Fill=0x7f0b0004;
		public static final int Fill_Wrap=0x7f0b0003;
		public static final int HalfTransparent_Activity=0x7f0b0072;
		public static final int LogIn_Button=0x7f0b000b;
		public static final int LogIn_Warning_Text=0x7f0b000c;
		public static final int MediaController_Text=0x7f0b002c;
		public static final int MessageCenterCheckboxTheme=0x7f0b006b;
		public static final int My_Setting_TextView_Style=0x7f0b000d;
		public static final int My_Setting_user_login_TextView_Style=0x7f0b000e;
		public static final int PassportAppBaseTheme=0x7f0b0000;
		public static final int PassportAppTheme=0x7f0b0001;
		public static final int PassportDefaultTheme=0x7f0b0002;
		public static final int ProgressBar_Mini=0x7f0b0071;
		public static final int SelectDialogStyleBottom=0x7f0b0070;
		public static final int Setting_About_Me=0x7f0b001d;
		public static final int Setting_Edit_Layout=0x7f0b0017;
		public static final int Setting_Item_Line=0x7f0b0012;
		public static final int Setting_Item_RL=0x7f0b0010;
		public static final int Setting_Item_RadionButton=0x7f0b0016;
		public static final int Setting_Item_Right=0x7f0b0013;
		public static final int Setting_Item_Right_TV=0x7f0b0014;
		public static final int Setting_Item_TV=0x7f0b0011;
		public static final int Setting_RL=0x7f0b0018;
		public static final int Setting_TV=0x7f0b0015;
		public static final int Setting_View=0x7f0b0019;
		public static final int Setting_View_Background=0x7f0b001a;
		public static final int Setting_Wrap_Content=0x7f0b000f;
		public static final int Setting_download_line=0x7f0b001f;
		public static final int Share_Icon_Style=0x7f0b001c;
		public static final int Theme_NoTitleDialog=0x7f0b0031;
		public static final int Theme_TransparentDialog=0x7f0b0030;
		public static final int Transparent=0x7f0b0022;
		public static final int TransparentDialogBG=0x7f0b001b;
		public static final int Transparent_Activity=0x7f0b0023;
		public static final int Transparent_Dialog=0x7f0b002f;
		public static final int Wrap_Wrap=0x7f0b0005;
		public static final int about_bigtext=0x7f0b006d;
		public static final int about_img=0x7f0b006c;
		public static final int about_middletext=0x7f0b006e;
		public static final int azpopup_anim=0x7f0b0028;
		public static final int commentsTextViewStyle=0x7f0b003c;
		public static final int comments_num_style=0x7f0b0039;
		public static final int custom_tab=0x7f0b0078;
		public static final int cyou_title_text=0x7f0b002d;
		public static final int database_item_textstyle=0x7f0b0073;
		public static final int db_detail_left_style=0x7f0b0077;
		public static final int db_detail_right_style=0x7f0b0076;
		public static final int detail_control_text_size=0x7f0b004c;
		public static final int detail_gift_type_text=0x7f0b0051;
		public static final int detail_info_text1=0x7f0b004d;
		public static final int detail_info_text2=0x7f0b004e;
		public static final int detail_info_text3=0x7f0b004f;
		public static final int detail_lable_text=0x7f0b0050;
		public static final int detail_video_enter_text=0x7f0b0052;
		public static final int dialog=0x7f0b0042;
		public static final int download_detail_progress=0x7f0b0057;
		public static final int game_100orange_textview=0x7f0b0069;
		public static final int game_108write_textview=0x7f0b0062;
		public static final int game_28write_textview=0x7f0b0063;
		public static final int game_32gray_listitem_textview_title=0x7f0b0059;
		public static final int game_36gray_listitem_textview_title=0x7f0b005a;
		public static final int game_38gray_listitem_textview_title=0x7f0b005b;
		public static final int game_38orange_listitem_textview_title=0x7f0b005c;
		public static final int game_38write_textview=0x7f0b0060;
		public static final int game_40black_textview=0x7f0b0065;
		public static final int game_40gray_dark_textview_title=0x7f0b005e;
		public static final int game_40write_textview=0x7f0b0061;
		public static final int game_48black_textview=0x7f0b0066;
		public static final int game_50gray_dark_textview_title=0x7f0b005f;
		public static final int game_50write_textview=0x7f0b0064;
		public static final int game_52black_textview=0x7f0b0067;
		public static final int game_58black_textview=0x7f0b0068;
		public static final int game_58orange_textview=0x7f0b005d;
		public static final int game_60write_textview=0x7f0b006a;
		public static final int game_classify_filter_textview=0x7f0b0056;
		public static final int game_classify_main_textview=0x7f0b0055;
		public static final int game_listitem_textview_title=0x7f0b0058;
		public static final int gift_dialog_animation=0x7f0b0043;
		public static final int global_loadable_default_text=0x7f0b0049;
		public static final int global_textview_listitem_content=0x7f0b004a;
		public static final int global_textview_listitem_title=0x7f0b004b;
		public static final int home_func_btn=0x7f0b0047;
		public static final int list_image_style=0x7f0b003a;
		public static final int media_controller_anim_landscape=0x7f0b002a;
		public static final int media_controller_anim_portrait=0x7f0b002b;
		public static final int media_controller_titlebar_anim=0x7f0b0029;
		public static final int myreport_game_text=0x7f0b0054;
		public static final int myreport_lable_text=0x7f0b0053;
		public static final int new_tab_time_style=0x7f0b0038;
		public static final int news_teminal_title_text=0x7f0b002e;
		public static final int original_title_radio_button=0x7f0b006f;
		public static final int progressbar=0x7f0b0025;
		public static final int recommend_list_item_text=0x7f0b0048;
		public static final int setting_downlaod_text_style=0x7f0b001e;
		public static final int show_shop_item_margin=0x7f0b0045;
		public static final int strategy_menu=0x7f0b0041;
		public static final int strategy_menu_item=0x7f0b003f;
		public static final int strategy_menu_item_image=0x7f0b003d;
		public static final int strategy_menu_item_text=0x7f0b003e;
		public static final int strategy_menu_line=0x7f0b0040;
		public static final int styleBack=0x7f0b0036;
		public static final int styleName=0x7f0b0035;
		public static final int title=0x7f0b0074;
		public static final int title_text_style=0x7f0b0037;
		public static final int translucent=0x7f0b003b;
		public static final int view_pager_tab=0x7f0b0046;
	}
	
	/**
	 * Attributes 用于自定义控件
	 */
	public static final class styleable {
		public static final int BorderImageView_borderColor=0X00000000;
		public static final int BorderImageView_borderWidth=0X00000001;
		public static final int[] BorderImageView = new int[]{0x7f010040, 0x7f010041};
		
		
		public static final int MyReportStatisticsView_image_text_size=0X00000000;
		public static final int[] MyReportStatisticsView={0x7f010042};
		
		public static final int VerticalProgressTipView_icon_drawable=0X00000000;
		public static final int[] VerticalProgressTipView = new int[]{0x7f01002c};
		
		public static final int SlidingMenu_slidingmenu_mode=0X00000000;
		public static final int SlidingMenu_viewAbove=0X00000001;
		public static final int SlidingMenu_viewBehind=0X00000002;
		public static final int SlidingMenu_behindOffset=0X00000003;
		public static final int SlidingMenu_behindWidth=0X00000004;
		public static final int SlidingMenu_behindScrollScale=0X00000005;
		public static final int SlidingMenu_touchModeAbove=0X00000006;
		public static final int SlidingMenu_touchModeBehind=0X00000007;
		public static final int SlidingMenu_shadowDrawable=0X00000008;
		public static final int SlidingMenu_shadowWidth=0X00000009;
		public static final int SlidingMenu_fadeEnabled=0X0000000a;
		public static final int SlidingMenu_fadeDegree=0X0000000b;
		public static final int SlidingMenu_selectorEnabled=0X0000000c;
		public static final int SlidingMenu_selectorDrawable=0X0000000d;
		public static final int[] SlidingMenu = new int[]{0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f};
		
		public static final int StarView_star_empty_drawable = 0X00000000;
		public static final int StarView_star_full_drawable = 0X00000001;
		public static final int[] StarView = new int[]{0x7f010043, 0x7f010044};
		
		public static final int DownloadStateButton_DBDrawablePadding=0X00000000;
		public static final int DownloadStateButton_DBDrawablePos=0X00000001;
		public static final int DownloadStateButton_DBTextSize=0X00000002;
		public static final int DownloadStateButton_DBTextColor=0X00000003;
		public static final int DownloadStateButton_DBPadding=0X00000004;
		public static final int DownloadStateButton_DBProgress=0X00000005;
		public static final int[] DownloadStateButton = new int[]{0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a};
		
		public static final int RoundAngleImageView_roundWidth=0X00000000;
		public static final int RoundAngleImageView_roundHeight=0X00000001;
		public static final int[] RoundAngleImageView = new int[]{0x7f01004b, 0x7f01004c};
		
		public static final int SearchBar_searchbg=0X00000000;
		public static final int SearchBar_buttonbg=0X00000001;
		public static final int SearchBar_displayKeybord=0X00000002;
		public static final int SearchBar_searchleft=0X00000003;
		public static final int SearchBar_searchright=0X00000004;
		public static final int SearchBar_buttontext=0X00000005;
		public static final int SearchBar_searchhittext=0X00000006;
		public static final int SearchBar_logoiv = 0X00000007;
		public static final int[] SearchBar = new int[]{0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053 , 0x7f010054};
		public static final int EditTextWithCount_count=0X00000000;
		public static final int[] EditTextWithCount = new int[]{0x7f010055};
		public static final int PullToRefresh_mode=0X00000003;
		public static final int PullToRefresh_adapterViewBackground=0X00000000;
		public static final int PullToRefresh_headerBackground=0X00000001;
		public static final int PullToRefresh_headerTextColor=0X00000002;
		public static final int[] PullToRefresh = new int[]{0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059};
		
		public static final int FlowIndicator_star_count = 0X00000000;
		public static final int FlowIndicator_space = 0X00000001;
		public static final int FlowIndicator_point_size = 0X00000002;
		public static final int FlowIndicator_point_seleted_color = 0X00000003;
		public static final int FlowIndicator_point_normal_color = 0X00000004;
		public static final int FlowIndicator_point_radius = 0X00000005;
		public static final int[] FlowIndicator = new int[]{0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067};

		public static final int ViewPagerBar_selectColor = 0X00000000;
		public static final int ViewPagerBar_unselectColor = 0X00000001;
		public static final int ViewPagerBar_barBackground = 0X00000002;
		public static final int ViewPagerBar_pressBackground = 0X00000003;
		public static final int ViewPagerBar_bottomLineDrawable = 0X00000004;
		public static final int ViewPagerBar_bottomLineColor = 0X00000005;
		public static final int ViewPagerBar_scrollLineColor = 0X00000006;
		public static final int ViewPagerBar_dividerLineColor = 0X00000007;
		public static final int ViewPagerBar_isButtomLineVisible = 0X00000008;
		public static final int ViewPagerBar_isButtomPressLineVisible = 0X00000009;
		public static final int[] ViewPagerBar = new int[]{0x7f010036,0x7f010037,0x7f010038,0x7f010039,0x7f01003a,0x7f01003b,0x7f01003c,0x7f01003d,0x7f01003e,0x7f01003f};

		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 6;
		public static final int StickyListHeadersListView_android_clipToPadding = 7;
		public static final int StickyListHeadersListView_android_listSelector = 8;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 9;
		public static final int StickyListHeadersListView_android_scrollingCache = 10;
		public static final int StickyListHeadersListView_android_cacheColorHint = 11;
		public static final int StickyListHeadersListView_android_divider = 12;
		public static final int StickyListHeadersListView_android_dividerHeight = 13;
		public static final int StickyListHeadersListView_android_choiceMode = 14;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 15;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 16;
		public static final int StickyListHeadersListView_hasStickyHeaders = 17;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 18;
		public static final int[] StickyListHeadersListView = {
			0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7,
			0x010100d8, 0x010100d9, 0x010100e0, 0x010100eb,
			0x010100fb, 0x010100fc, 0x010100fe, 0x01010101,
			0x01010129, 0x0101012a, 0x0101012b, 0x01010226,
			0x010103a5, 0x7f010068, 0x7f010069
		};

		public static final int Navigation_tv_title = 0x00000000;
		public static final int Navigation_tv_title_size = 0x00000001;
		public static final int Navigation_tv_color = 0x00000002;
		public static final int Navigation_tv_position = 0x00000003;
		public static final int Navigation_shadow_drawable = 0x00000004;
		public static final int Navigation_left_drawable = 0x00000005;
		public static final int Navigation_bg_drawable = 0x00000006;
		public static final int Navigation_right_drawable = 0x00000007;

		public static final int[] Navigation = {   		
			0x7f01005a, 0x7f01005b, 0x7f01005c,
			0x7f01005d, 0x7f01005e, 0x7f01005f,
			0x7f010060, 0x7f010061
		};
			
		public static final int CyouSlidingDrawer_direction = 0x00000000;
		public static final int CyouSlidingDrawer_handle = 0x00000001;
		public static final int CyouSlidingDrawer_content = 0x00000002;
		public static final int CyouSlidingDrawer_bottomOffset = 0x00000003;
		public static final int CyouSlidingDrawer_topOffset = 0x00000004;
		public static final int CyouSlidingDrawer_allowSingleTap = 0x00000005;
		public static final int CyouSlidingDrawer_animateOnClick = 0x00000006;
		public static final int[] CyouSlidingDrawer = { 
			0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019, 0x7f01001a, 0x7f01001b
		};
		
		public static final int imageloadview_targetx=0X00000000;
		public static final int imageloadview_targety=0X00000001;
		public static final int[] imageloadview = new int[]{0x7f010029, 0x7f01002a};
		
		public static final int circleimageview_circle_dst_drawable =0x00000000;
		public static final int[] circleimageview = new int[] { 0x7f01002b };
		
		public static final int ViewPagerTab_textColor = 0X00000000;
		public static final int ViewPagerTab_textSize = 0X00000001;
		public static final int ViewPagerTab_background = 0X00000002;
		public static final int ViewPagerTab_backgroundOnPress = 0X00000003;
		public static final int ViewPagerTab_textColorOnPress = 0X00000004;
		public static final int ViewPagerTab_paddingLeft = 0X00000005;
		public static final int ViewPagerTab_paddingRight = 0X00000006;
		public static final int ViewPagerTab_paddingTop = 0X00000007;
		public static final int ViewPagerTab_paddingBottom = 0X00000008;
		public static final int[] ViewPagerTab = new int[]{0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,  0x7f010035};

		public static final int PullToRefreshLOL_ptrRefreshableViewBackground = 0;
		public static final int PullToRefreshLOL_ptrHeaderBackground = 1;
		public static final int PullToRefreshLOL_ptrHeaderTextColor = 2;
		public static final int PullToRefreshLOL_ptrHeaderSubTextColor = 3;
		public static final int PullToRefreshLOL_ptrMode = 4;
		public static final int PullToRefreshLOL_ptrShowIndicator = 5;
		public static final int PullToRefreshLOL_ptrDrawable = 6;
		public static final int PullToRefreshLOL_ptrDrawableStart = 7;
		public static final int PullToRefreshLOL_ptrDrawableEnd = 8;
		public static final int PullToRefreshLOL_ptrOverScroll = 9;
		public static final int PullToRefreshLOL_ptrHeaderTextAppearance = 10;
		public static final int PullToRefreshLOL_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefreshLOL_ptrAnimationStyle = 12;
		public static final int PullToRefreshLOL_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefreshLOL_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefreshLOL_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefreshLOL_ptrAdapterViewBackground = 16;
		public static final int PullToRefreshLOL_ptrDrawableTop = 17;
		public static final int PullToRefreshLOL_ptrDrawableBottom = 18;
		public static final int[] PullToRefreshLOL = { 
			0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083,
			0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088,
			0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d,
			0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091
		};
		
		public static final int CYouFormulaLayout_nodeWidth = 0;
		public static final int CYouFormulaLayout_nodeHeight = 1;
		public static final int CYouFormulaLayout_lineWidth = 2;
		public static final int CYouFormulaLayout_lineHeight = 3;
		public static final int CYouFormulaLayout_lineColor = 4;
		public static final int[] CYouFormulaLayout = { 
			0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e
		};

		public static final int CYouAlignTextView_alignTextSize = 0;
		public static final int CYouAlignTextView_alignTextColor = 1;
		public static final int CYouAlignTextView_ATVpaddingLeft = 2;
		public static final int CYouAlignTextView_ATVpaddingRight = 3;
		public static final int CYouAlignTextView_marginLeft = 4;
		public static final int CYouAlignTextView_marginRight = 5;
		public static final int CYouAlignTextView_alignLineSpace = 6;
		public static final int[] CYouAlignTextView = {
			0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
			0x7f010077, 0x7f010078, 0x7f010079
		};
		
		public static final int CYouMenuCheckBox_lineSpace = 0;
		public static final int CYouMenuCheckBox_rowSpace = 1;
		public static final int CYouMenuCheckBox_textPaddingH = 2;
		public static final int CYouMenuCheckBox_MCBtextSize = 3;
		public static final int CYouMenuCheckBox_MCBtextColor = 4;
		public static final int CYouMenuCheckBox_model = 5;
		public static final int CYouMenuCheckBox_defaultSelected = 6;
		
		public static final int CYouMenuCheckBox_textNormalBackground = 7;
		public static final int CYouMenuCheckBox_textSelectedBackground = 8;
		public static final int[] CYouMenuCheckBox = {
			0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
			0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072
		};
		
		public static final int CYouMenuItem_type = 0;
		public static final int CYouMenuItem_item_text = 1;
		public static final int CYouMenuItem_item_image = 2;
		public static final int CYouMenuItem_item_bg_color = 3;
		public static final int CYouMenuItem_item_bg_click_color = 4;
		public static final int CYouMenuItem_item_image_url = 5;
		public static final int CYouMenuItem_item_data = 6;
		public static final int CYouMenuItem_title_name = 7;
		public static final int CYouMenuItem_isdisplay_newcount = 8;
		public static final int CYouMenuItem_relative_id = 9;
		public static final int CYouMenuItem_style = 10;
		public static final int CYouMenuItem_interfacetype = 11;
		public static final int CYouMenuItem_channel_id = 12;
		public static final int[] CYouMenuItem =  {
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
			0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
			0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
			0x7f010028
		};
		
		public static final int Passport_DefaultTheme_passport_titleBackgroundColor = 0x00000000;
		public static final int Passport_DefaultTheme_passport_titleTextColor = 0x00000001;
		public static final int Passport_DefaultTheme_passport_titleTextSize = 0x00000002;
		public static final int Passport_DefaultTheme_passport_titleButtonBackground = 0x00000003;
		public static final int Passport_DefaultTheme_passport_titleButtonTextSize = 0x00000004;
		public static final int Passport_DefaultTheme_passport_titleButtonTextColor = 0x00000005;
		public static final int Passport_DefaultTheme_passport_contentTextSizeMid = 0x00000006;
		public static final int Passport_DefaultTheme_passport_contentTextSizeLarge = 0x00000007;
		public static final int Passport_DefaultTheme_passport_contentTextSizeSmall = 0x00000008;
		public static final int Passport_DefaultTheme_passport_contentTextSizeBig = 0x00000009;
		public static final int Passport_DefaultTheme_passport_contentTextColorBlack = 0x0000000a;
		public static final int Passport_DefaultTheme_passport_contentTextColorGray = 0x0000000b;
		public static final int Passport_DefaultTheme_passport_contentTextColorRed = 0x0000000c;
		public static final int Passport_DefaultTheme_passport_contentLinkTextSize = 0x0000000d;
		public static final int Passport_DefaultTheme_passport_contentLinkTextColor = 0x0000000e;
		public static final int Passport_DefaultTheme_passport_contentButtonTextSize = 0x0000000f;
		public static final int Passport_DefaultTheme_passport_contentButtonTextColor = 0x00000010;
		public static final int Passport_DefaultTheme_passport_contentLoginButtonBackground = 0x00000011;
		public static final int Passport_DefaultTheme_passport_contentRegisterButtonBackground = 0x00000012;
		public static final int Passport_DefaultTheme_passport_contentEditTextBackground = 0x00000013;
		public static final int Passport_DefaultTheme_passport_contentEditTextTextSize = 0x00000014;
		public static final int[] Passport_DefaultTheme =  {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014
		};
	}

	/**
	 * xml配置文件定义
	 *
	 */
	public static final class xml{
		public static final int config=0x7f050000;
	}
}
