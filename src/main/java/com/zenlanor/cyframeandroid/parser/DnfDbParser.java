/*
 * Turns a DataBean record into an ordered list of label/value rows for display. parseDataBean
 * picks one of two row layouts by the bean's dataType and passes most field values through
 * replaceBlankString, which substitutes a placeholder for empty or literal "null" text and keeps
 * only the part before the first '#'. DnfShowData is a non-static inner class, so each row holds a
 * reference to the parser instance that created it.
 */
package com.zenlanor.cyframeandroid.parser;

import android.text.TextUtils;

import com.zenlanor.cyframeandroid.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

public class DnfDbParser {

	/**
	 * 解析DataBean
	 * @param result
	 */
	public List<DnfShowData> parseDataBean(DataBean result){
		// A null bean yields an empty list, never null.
		List<DnfShowData> data = new ArrayList<DnfShowData>();
		if(result != null){
			// SUPPORT and MAGICSTONE share a shorter layout with no durability, anti-magic, speed,
			// critical, dodge, hit or HP/MP rows; the labels are Chinese display strings and the
			// order of the add calls is the display order.
			if(result.dataType == DataBean.DATA_TYPE.SUPPORT || result.dataType == DataBean.DATA_TYPE.MAGICSTONE){
				data.add(new DnfShowData("装备分类", replaceBlankString(result.category)));
				data.add(new DnfShowData("装备部位", replaceBlankString(result.category1)));
				data.add(new DnfShowData("所需等级", replaceBlankString(result.minimum_level)));
				data.add(new DnfShowData("稀有", replaceBlankString(result.rarity)));
				data.add(new DnfShowData("力量", replaceBlankString(result.physical_attack)));
				data.add(new DnfShowData("智力", replaceBlankString(result.magical_attack)));
				data.add(new DnfShowData("体力", replaceBlankString(result.physical_defense)));
				data.add(new DnfShowData("精神", replaceBlankString(result.magical_defense)));
				data.add(new DnfShowData("物理攻击", replaceBlankString(result.equipment_physical_attack)));
				data.add(new DnfShowData("魔法攻击", replaceBlankString(result.equipment_magical_attack)));
				data.add(new DnfShowData("独立攻击力", replaceBlankString(result.separate_attack)));
				data.add(new DnfShowData("物理防御", replaceBlankString(result.equipment_physical_defense)));
				data.add(new DnfShowData("魔法防御", replaceBlankString(result.equipment_magical_defense)));
				data.add(new DnfShowData("属性攻击", replaceBlankString(result.elemental_property)));
				data.add(new DnfShowData("属性强化", replaceBlankString(result.all_elemental_attack)));
				data.add(new DnfShowData("属性抗性", replaceBlankString(result.all_elemental_resistance)));
				data.add(new DnfShowData("附加技能", replaceBlankString(result.skill_levelup)));
				data.add(new DnfShowData("说明", replaceBlankString(result.description1)));
			}else{
				
				// WEAPON differs from the other long-layout types only in its first two labels and
				// one extra row; the role value from category is added without replaceBlankString,
				// so it can be null or still contain '#'.
				if(result.dataType == DataBean.DATA_TYPE.WEAPON){
					data.add(new DnfShowData("角色", result.category));
					data.add(new DnfShowData("武器类型", replaceBlankString(result.category1)));
				}else{
					data.add(new DnfShowData("装备分类", replaceBlankString(result.category)));
					data.add(new DnfShowData("装备部位", replaceBlankString(result.category1)));
				}
				data.add(new DnfShowData("所需等级", replaceBlankString(result.minimum_level)));
				data.add(new DnfShowData("稀有", replaceBlankString(result.rarity)));
				data.add(new DnfShowData("耐久度", replaceBlankString(result.durability)));
				data.add(new DnfShowData("力量", replaceBlankString(result.physical_attack)));
				data.add(new DnfShowData("智力", replaceBlankString(result.magical_attack)));
				data.add(new DnfShowData("体力", replaceBlankString(result.physical_defense)));
				data.add(new DnfShowData("精神", replaceBlankString(result.magical_defense)));
				if(result.dataType == DataBean.DATA_TYPE.WEAPON){
					// The weapon enhancement level row is added with an empty string, not the
					// placeholder text, so it shows blank.
					data.add(new DnfShowData("武器强化等级", ""));
				}
				data.add(new DnfShowData("物理攻击", replaceBlankString(result.equipment_physical_attack)));
				data.add(new DnfShowData("魔法攻击", replaceBlankString(result.equipment_magical_attack)));
				data.add(new DnfShowData("独立攻击力", replaceBlankString(result.separate_attack)));
				data.add(new DnfShowData("抗魔值", replaceBlankString(result.anti_evil)));
				data.add(new DnfShowData("物理防御", replaceBlankString(result.equipment_physical_defense)));
				data.add(new DnfShowData("魔法防御", replaceBlankString(result.equipment_magical_defense)));
				data.add(new DnfShowData("攻击速度", replaceBlankString(result.attack_speed)));
				data.add(new DnfShowData("移动速度", replaceBlankString(result.move_speed)));
				data.add(new DnfShowData("施法速度", replaceBlankString(result.cast_speed)));
				data.add(new DnfShowData("物理暴击率", replaceBlankString(result.physical_critical_hit)));
				data.add(new DnfShowData("魔法暴击率", replaceBlankString(result.magical_critical)));
				// The dodge label is filled from stuck_resistance and the hit-rate label below
				// from stuck.
				data.add(new DnfShowData("闪避", replaceBlankString(result.stuck_resistance)));
				data.add(new DnfShowData("命中率", replaceBlankString(result.stuck)));
				data.add(new DnfShowData("HP_上限", replaceBlankString(result.hp_max)));
				data.add(new DnfShowData("MP_上限", replaceBlankString(result.mp_max)));
				data.add(new DnfShowData("属性攻击", replaceBlankString(result.elemental_property)));
				data.add(new DnfShowData("属性强化", replaceBlankString(result.all_elemental_attack)));
				data.add(new DnfShowData("属性抗性", replaceBlankString(result.all_elemental_resistance)));
				data.add(new DnfShowData("附加技能", replaceBlankString(result.skill_levelup)));
				data.add(new DnfShowData("说明", replaceBlankString(result.description1)));
			}
		}
		return data;
	}
	
	/**
	 * 如果返回字符串为空或者为一"null"字符串，则返回"无"；
	 * 对含"#"的字符串进行截取
	 * @param str
	 * @return
	 */
	private String replaceBlankString(String str){
		// TextUtils.isEmpty is true for both null and zero length, so str is never dereferenced
		// when null; for example null, "" and "null" all become the placeholder.
		if(TextUtils.isEmpty(str) || str.equals("null")){
			str = "无";
		}else{
			// Example: "12#34" splits into ["12", "34"] and returns "12"; "#5" returns an empty
			// string because the text before the first '#' is empty.
			if(str.contains("#")){
				String[] array = str.split("#");
				str = array[0];
			}
		}
		return str;
	}
	
	/**
	 * Mutable key/value row where key is the display label and value the formatted text built by
	 * parseDataBean.
	 */
	public class DnfShowData {
		private String key;
		private String value;

		public DnfShowData(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
}
