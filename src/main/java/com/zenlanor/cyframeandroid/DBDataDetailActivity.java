/*
 * Shows the details of one equipment record that arrives as a DataBean in the Intent. settingInfo
 * parses the bean into ordered key/value rows with DnfDbParser and stores its rarity, category and
 * minimum level. initView then inflates one table row per row with a value, using initEquipLayout,
 * which relies on the data and dataBean fields that settingInfo set. Raw codes for weapon type,
 * armour class, slot, role and rarity become Chinese labels through the static lookup tables. A
 * seek bar row for the enhancement level recomputes the physical and magic attack rows through
 * IntensifyService and draws the bonus in red.
 */
package com.zenlanor.cyframeandroid;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.cyframeandroid.parser.DnfDbParser;
import com.zenlanor.cyframeandroid.util.DensityUtils;
import com.zenlanor.cyframeandroid.util.IntensifyService;
import com.zenlanor.cyframeandroid.widget.CYouTitle;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBDataDetailActivity extends BaseActivity {
	/**
	 * Maps weapon type codes to display names and is read only for the 武器类型 row; a code missing
	 * here gives a null lookup result.
	 */
	private static Map<String, String> weaponNames = new HashMap<String, String>();//武器名
	public static Map<String, String> equipTypes = new HashMap<String, String>();//装备分类
	/**
	 * Armour slot keys join the slot and the armour class, e.g. "jacket_plate", so every armour
	 * class maps a slot to the same label.
	 */
	public static Map<String, String> equipParts = new HashMap<String, String>();//装备部位
	private static Map<String, String> roleNames = new HashMap<String, String>();//职业名
	/**
	 * Ordered by rarity value, which is read with an offset of one: value 1 gives 普通 and value 6
	 * gives 远古.
	 */
	public static List<String> rarities = new ArrayList<String>();//稀有
	static {
		weaponNames.put("boxglove", "拳套");
		weaponNames.put("claw", "爪");
		weaponNames.put("gauntlet", "臂铠");
		weaponNames.put("knuckle", "手套");
		weaponNames.put("tonfa", "东方棍");
		weaponNames.put("automatic", "自动手枪");
		weaponNames.put("bowgun", "手弩");
		weaponNames.put("hcannon", "手炮");
		weaponNames.put("musket", "步枪");
		weaponNames.put("revolver", "左轮手枪");
		weaponNames.put("broom", "扫把");
		weaponNames.put("pole", "棍棒");
		weaponNames.put("rod", "魔杖");
		weaponNames.put("spear", "矛");
		weaponNames.put("staff", "法杖");
		weaponNames.put("axe", "战斧");
		weaponNames.put("cross", "十字架");
		weaponNames.put("rosary", "念珠");
		weaponNames.put("scythe", "镰刀");
		weaponNames.put("totem", "图腾");
		weaponNames.put("beamsword", "光剑");
		weaponNames.put("club", "钝器");
		weaponNames.put("hsword", "巨剑");
		weaponNames.put("katana", "太刀");
		weaponNames.put("ssword", "短剑");
		weaponNames.put("chakram", "飞轮");
		weaponNames.put("dagger", "匕首");
		weaponNames.put("twinsword", "双剑");
		weaponNames.put("vajra", "金刚杵");
		weaponNames.put("wand", "手杖");

	}
	static {
		equipTypes.put("cloth", "布甲");
		equipTypes.put("harmor", "重甲");
		equipTypes.put("larmor", "轻甲");
		equipTypes.put("leather", "皮甲");
		equipTypes.put("plate", "板甲");
		equipTypes.put("jewel", "饰品");
		equipTypes.put("special", "特殊装备");

		equipParts.put("amulet", "项链");
		equipParts.put("ring", "戒指");
		equipParts.put("title", "称号");
		equipParts.put("wrist", "手镯");

		equipParts.put("shoulder_cloth", "头肩");
		equipParts.put("jacket_cloth", "上衣");
		equipParts.put("pants_cloth", "下装");
		equipParts.put("belt_cloth", "腰带");
		equipParts.put("shoes_cloth", "鞋");

		equipParts.put("shoulder_harmor", "头肩");
		equipParts.put("jacket_harmor", "上衣");
		equipParts.put("pants_harmor", "下装");
		equipParts.put("belt_harmor", "腰带");
		equipParts.put("shoes_harmor", "鞋");

		equipParts.put("shoulder_larmor", "头肩");
		equipParts.put("jacket_larmor", "上衣");
		equipParts.put("pants_larmor", "下装");
		equipParts.put("belt_larmor", "腰带");
		equipParts.put("shoes_larmor", "鞋");

		equipParts.put("shoulder_leather", "头肩");
		equipParts.put("jacket_leather", "上衣");
		equipParts.put("pants_leather", "下装");
		equipParts.put("belt_leather", "腰带");
		equipParts.put("shoes_leather", "鞋");

		equipParts.put("shoulder_plate", "头肩");
		equipParts.put("jacket_plate", "上衣");
		equipParts.put("pants_plate", "下装");
		equipParts.put("belt_plate", "腰带");
		equipParts.put("shoes_plate", "鞋");

		equipParts.put("chn_nametag", "名称装饰卡");

		equipParts.put("magicstone", "魔法石");
		equipParts.put("support", "辅助装备");

	}
	static {

		roleNames.put("at_fighter", "格斗家（男）");
		roleNames.put("fighter", "格斗家（女）");

		roleNames.put("swordman", "鬼剑士（男）");
		roleNames.put("at_swordman", "鬼剑士（女）");
		roleNames.put("demonic_swordman", "黑暗武士");

		roleNames.put("gunner", "神枪手（男）");
		roleNames.put("at_gunner", "神枪手（女）");

		roleNames.put("mage", "魔法师（女）");
		roleNames.put("at_mage", "魔法师（男）");
		roleNames.put("creator_mage", "缔造者");

		roleNames.put("priest", "圣职者");

		roleNames.put("thief", "暗夜使者");
	}

	static {
		rarities.add("普通");
		rarities.add("强化");
		rarities.add("稀有");
		rarities.add("神器");
		rarities.add("史诗");
		rarities.add("远古");
	}
	/**
	 * physicsView and magicView are kept as fields so the seek bar listener can rewrite them
	 * later; each stays null when the record has no such row.
	 */
	private TextView numView, physicsView, magicView, name;
	private LinearLayout equipLayout;
	private ImageLoadView icon;
	private DnfDbParser parser;
	/**
	 * level is the enhancement level chosen on the seek bar and starts at 0, so the first attack
	 * rows show a +0 bonus; rarity is overwritten in settingInfo.
	 */
	private int level = 0, rarity = 1;
	private List<DnfDbParser.DnfShowData> data;
	private int minLevel = 0;
	/**
	 * basicPhysics and basicMagic hold the base attack text without the bonus; the listener
	 * rebuilds the shown text from these.
	 */
	private String category, basicPhysics, basicMagic;
	private DataBean dataBean;

	@Override
	protected void settingInfo() {
		// The record must be present under "data_bean_key", because the next line calls toString
		// on it.
		dataBean = (DataBean) getIntent().getSerializableExtra(
				"data_bean_key");
		Log.i("info", dataBean.toString());
		// A passed title such as "武器" becomes "武器详情"; a missing or empty title falls back to
		// 数据库详情.
		String detailTitle = getIntent().getStringExtra(
				DataActivity.DATA_DETAIL_TITLE);
		if (TextUtils.isEmpty(detailTitle)) {
			titleName = "数据库详情";
		} else {
			titleName = detailTitle + "详情";
		}
		parser = new DnfDbParser();
		data = parser.parseDataBean(dataBean);
		// rarity and minimum_level are parsed from strings without a catch, so a non-numeric value
		// throws here.
		rarity = Integer.valueOf(dataBean.rarity);
		category = dataBean.category1;
		minLevel = Integer.parseInt(dataBean.minimum_level);
		myTitleListener = new CYouTitle.MyTitleListener() {

			@Override
			public void setRightClick(View v) {

			}

			@Override
			public void setLeftClick(View v) {
				mContext.finish();
			}
		};
	}

	@Override
	protected void initView() {
		setCyouContentView(R.layout.equip_detail);
		equipLayout = (LinearLayout) contentLayout
				.findViewById(R.id.equip_table);

		icon = (ImageLoadView) contentLayout.findViewById(R.id.weapon_icon);
		name = (TextView) contentLayout.findViewById(R.id.weapon_name);
		icon.setDefBitmapResID(R.drawable.loading_default);
		// The icon URL is the image_prefix string resource followed by the record's icon name.
		icon.loadImage(getString(R.string.image_prefix) + dataBean.icon);
		name.setText(dataBean.name);
		initEquipLayout();

	}

	@Override
	protected void initData() {

	}

	/**
	 * Expects text shaped as "base +bonus". A "+0" bonus is dropped, leaving only the base. Any
	 * other bonus is coloured red from the end of the first token to the end, covering the space
	 * and the bonus. For example, "100 +12" gives leftString "100" and a red span from 3 to 7.
	 * Text without a space is returned uncoloured.
	 */
	private SpannableString getColorString(final String string) {
		SpannableString span = new SpannableString(string);
		if (string.contains(" ")) {
			String[] items = string.split(" ");
			String leftString = items[0];
			if (items[1].equals("+0")) {
				span = new SpannableString(leftString);
			} else {
				int rightStart = leftString.length();
				int len = string.length();
				span.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.detail_text_color_red)), rightStart, len,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	/**
	 * 初始化table布局
	 */
	private void initEquipLayout() {

		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtils.dip2px(mContext, 1.0f);
		// Rows are added in the parser's order; the branch is chosen by the row key.
		int size = data.size();
		for (int i = 0; i < size; i++) {
			DnfDbParser.DnfShowData tmp = data.get(i);
			LinearLayout layout = null;
			// The enhancement row has no value text; its counter starts at "0" to match the
			// initial level.
			if (tmp.getKey().equals("武器强化等级")) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.weapon_detail_table_item, null);
				TextView key = (TextView) layout.findViewById(R.id.key);
				numView = (TextView) layout.findViewById(R.id.seekNum);
				numView.setText("0");
				SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekBar);
				key.setText(tmp.getKey());
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each progress change stores the new level and rebuilds both attack rows
						// from their base text plus the IntensifyService bonus. A row is skipped
						// when it was never built or its base is "无"; the null check comes first,
						// so the base string is only read once the row exists.
						level = progress;
						numView.setText(String.valueOf(level));
						if (physicsView != null
								&& !basicPhysics.equals("无")) {
							physicsView.setText(getColorString(basicPhysics
									+ " +"
									+ IntensifyService.getPhysics(minLevel,
											level, category, rarity)));
						}
						if (magicView != null
								&& !basicMagic.equals("无")) {
							magicView.setText(getColorString(basicMagic
									+ " +"
									+ IntensifyService.getMagic(minLevel,
											level, category, rarity)));
						}
					}
				});
			} else if (tmp.getKey().equals("物理攻击") && !TextUtils.isEmpty(tmp.getValue())) {

				// Physical attack is shown only when it has a value. Its view and base text are
				// kept so the slider can update them, and the first text uses the current level.
				layout = (LinearLayout) inflater.inflate(
						R.layout.equip_detail_table_item, null);
				TextView key = (TextView) layout.getChildAt(0);
				physicsView = (TextView) layout.getChildAt(1);
				key.setText(tmp.getKey());
				basicPhysics = tmp.getValue();
				physicsView.setText(getColorString(basicPhysics
						+ " +"
						+ IntensifyService.getPhysics(minLevel, level,
								category, rarity)));
			} else if (tmp.getKey().equals("魔法攻击") && !TextUtils.isEmpty(tmp.getValue())) {

				// Magic attack follows the same pattern as physical attack, with getMagic giving
				// the bonus.
				layout = (LinearLayout) inflater.inflate(
						R.layout.equip_detail_table_item, null);
				TextView key = (TextView) layout.getChildAt(0);
				magicView = (TextView) layout.getChildAt(1);
				key.setText(tmp.getKey());
				basicMagic = tmp.getValue();
				magicView.setText(getColorString(basicMagic
						+ " +"
						+ IntensifyService.getMagic(minLevel, level, category,
								rarity)));
			} else if(!TextUtils.isEmpty(tmp.getValue())){
				// Generic rows translate their value according to the key; rows with an empty
				// value fall through and get no layout.
				layout = (LinearLayout) inflater.inflate(
						R.layout.equip_detail_table_item, null);
				TextView key = (TextView) layout.getChildAt(0);
				TextView value = (TextView) layout.getChildAt(1);
				key.setText(tmp.getKey());
				if (tmp.getKey().equals("武器类型")) {
					value.setText(weaponNames.get(tmp.getValue()));
				} else if (tmp.getKey().equals("稀有")) {
					try {
						// A value of "3" reads index 2, giving 稀有; a non-numeric or out-of-range
						// value is swallowed and the value view keeps its layout text.
						value.setText(rarities.get(Integer.parseInt(tmp.getValue()) - 1));
					} catch (Exception e) {
					}
				} else if (tmp.getKey().equals("装备分类")) {
					value.setText(equipTypes.get(tmp.getValue()));
				} else if (tmp.getKey().equals("装备部位")) {
					value.setText(equipParts.get(tmp.getValue()));
				} else if (tmp.getKey().equals("角色")) {
					value.setText(getRoleShowName(tmp.getValue()));
				} else if (tmp.getKey().equals("说明")) {
					// Literal backslash-n sequences become real line breaks, and all spaces are
					// removed.
					value.setText(tmp.getValue().replace("\\n", "\n").replace(" ", ""));
				} else {
					value.setText(tmp.getValue());
				}
				// Only in this generic branch, the values of the first two data rows are drawn in
				// red.
				if (i == 0 || i == 1) {
					value.setTextColor(getResources().getColor(
							R.color.detail_text_color_red));
				}
			}

			if (layout != null) {

				// The first row is added without a top margin, and later rows get a 1dp top
				// margin.
				if (i == 0) {
					LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					equipLayout.addView(layout, paramsTop);
				} else {
					equipLayout.addView(layout, params);
				}
			}

		}
	}

	/**
	 * Splits '#'-separated role codes and joins their display names with commas, e.g.
	 * "swordman#gunner" gives "鬼剑士（男）,神枪手（男）".
	 */
	private String getRoleShowName(String category) {
		String[] roles;
		if (category.contains("#")) {
			roles = category.split("#");
		} else {
			roles = new String[1];
			roles[0] = category;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < roles.length; i++) {
			String role = roles[i];
			sb.append(roleNames.get(role));
			if (i != roles.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
