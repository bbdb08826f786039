/*
 * Holds one game item record as public String fields, plus a DATA_TYPE tag naming the equipment
 * slot the record belongs to. Callers fill the fields and set dataType themselves. The object
 * travels as a Serializable Intent extra: the search list fragment loads a bean, sets dataType
 * either to WEAPON or from the row's category1 text, and starts a detail screen with it. DATA_TYPE
 * maps lowercase slot text to constants through a lookup table filled on first use, and toString
 * prints every field declared here.
 */
package com.zenlanor.cyframeandroid.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Every attribute is a String, including numeric stats such as weight or price, so callers parse
 * them when they need numbers. Any field never assigned stays null.
 */
public class DataBean implements Serializable{
	/**
	 * Each slot constant carries the lowercase text used in stored data. NONE carries the text
	 * "null", so looking up "null" or "NULL" yields NONE rather than a Java null.
	 */
	public enum DATA_TYPE{
		WEAPON("weapon"),ARMOR("armor"),TITLE("title"),WRIST("wrist"),
		AMULET("amulet"),RING("ring"),SUPPORT("support"),MAGICSTONE("magicstone"),
		FASHION("fashion"),NONE("null");//装备
		
		/**
		 * Text-to-constant table shared by every lookup. It stays empty until the first
		 * getDataTypeByText call fills it. Since all constant texts differ, each text maps to
		 * exactly one constant.
		 */
		private static Map<String, DATA_TYPE> mText2VauleMap = new HashMap<String, DATA_TYPE>();
		
		private DATA_TYPE(){
			
		}
		
		private DATA_TYPE(String type) {
			this.mType = type;
		}
		
		public String getTypeText(){
			return mType;
		}
		
		/**
		 * Lowercases the input and returns the matching constant: "Ring" becomes "ring" and yields
		 * RING. Text matching no constant, such as "shield", yields null, and a null argument
		 * throws NullPointerException at toLowerCase.
		 */
		public static DATA_TYPE getDataTypeByText(String text){
			// The table is filled only once, on the first call, by walking values(). Later calls
			// find it non-empty and skip the loop.
			if(mText2VauleMap.isEmpty()){
				for (DATA_TYPE type : DATA_TYPE.values()) {
					mText2VauleMap.put(type.getTypeText(), type);
				}
			}
			return mText2VauleMap.get(text.toLowerCase());
		}
		
		private String mType;
	}
	

	
	/**
	 * The fragment sets this after loading the bean: WEAPON for weapon rows, otherwise the
	 * constant matched from the row's category1 text, which is null when nothing matches.
	 */
	public DATA_TYPE dataType;//类型

	public String id;// id
	public String name;// 名字
	public String icon;// 图标
	public String category;// 数据的二类，类似神殿/商城商店之类的
	public String category1;// 数据的三类，类似武器戒指之类的
	public String description;// 描述
	public String minimum_level;// 最小等级
	public String attach_type;// 附加类型
	public String rarity;// 稀有度
	public String weight;// 重量
	public String durability;// 耐久
	public String price;// 价格
	public String hp_max;// HP上限
	public String mp_max;// MP上限
	public String physical_attack;// 物理攻击力
	public String physical_defense;// 物理防御
	public String magical_attack;// 魔法攻击力
	public String magical_defense;// 魔法防御
	public String anti_evil;// 对邪恶怪物伤害百分比
	public String equipment_physical_attack;// 武器力（武器的物理攻击力，药水则是属于武器）
	public String equipment_physical_defense;// 物理防御力（护具的物理防御）
	public String equipment_magical_attack;// 魔法攻击力（武器的魔法攻击力，卷轴则是属于武器）
	public String equipment_magical_defense;// 魔法防御力（护具的魔法防御）
	public String separate_attack;// 分开攻击
	public String physical_absolute_damage;// 物理绝对伤害
	public String physical_damage_reduce;// 物理伤害减免
	public String physical_absolute_defense;// 物理绝对防御
	public String magical_absolute_damage;// 魔法绝对伤害
	public String magical_damage_reduce;// 魔法伤害减免
	public String magical_absolute_defense;// 魔法绝对防御
	public String fire_resistance;// 对火属性抗性
	public String water_resistance;// 对水属性抗性
	public String ark_resistance;// 对暗属性抗性
	public String light_resistance;// 对光属性抗性
	public String all_elemental_resistance;// 全属性抗性
	public String fire_attack;// 对火属性攻击力
	public String water_attack;// 对水属性攻击力
	public String dark_attack;// 对暗属性物理攻击
	public String light_attack;// 对光属性攻击力
	public String elemental_property;// 属性系抗性
	public String slow_resistance;// 减速
	public String freeze_resistance;// 冰冻
	public String poison_resistance;// 中毒
	public String stun_resistance;// 眩晕
	public String curse_resistance;// 咒怨
	public String blind_resistance;// 失明
	public String lightning_resistance;// 麻痹
	public String stone_resistance;// 石化
	public String sleep_resistance;// 睡眠
	public String bleeding_resistance;// 出血
	public String confuse_resistance;// 混乱
	public String hold_resistance;// 束缚
	public String burn_resistance;// 烧伤
	public String weapon_break_resistance;// 武器破坏
	public String armor_break_resistance;// 防具破坏
	public String all_activestatus_resistance;// 全异常
	public String all_elemental_attack;
	public String stuck_resistance;
	public String inventory_limit;// 背包道具数量大小
	public String hp_regen_speed;// 生命回复
	public String mp_regen_speed;// MP回复
	public String mp_regen_speed_rate;// MP回复率%
	public String move_speed;// 移动速度
	public String attack_speed;// 攻击速度
	public String cast_speed;// 施法速度
	public String hit_recovery;// 受击回复
	public String rigidity;// 僵直
	public String jump_power;// 跳跃力
	public String room_list_move_speed_rate;// 房间列表移动速度
	public String skill_levelup;// 技能学习等级
	public String push_aside;// 击退
	public String lift_up;// 击飞
	/**
	 * WeaponDataBean redeclares lift_up, physical_critical_hit, stuck, HP_drain, MP_drain and
	 * push_aside, which hide these. Code holding a DataBean reference, including toString, reads
	 * the copies declared here.
	 */
	public String physical_critical_hit;// 物理暴击
	/**
	 * toString prints this field under the label magical_critical_hit, not under its own name.
	 */
	public String magical_critical;// 魔法暴击
	public String stuck;// 卡帧
	public String HP_drain;// HP吸取
	public String MP_drain;// MP吸取
	public String description1;// 附加描述
	public String suit_name;// 套装名称
	public String suit_effect;// 套装效果
	public String set_item;// 套装物品
	public String need_material;// 需要材料
	public String model_name;// 模型名字
	public String relate_images;// 相关图片
	public String active_status_control_info;// 道具物品ActiveStatusControl栏，住要是控制技能和buff还有intention

	
	/**
	 * Concatenates every field declared in this class as name=value pairs, and unset fields print
	 * as "null". Fields declared in subclasses are not read here.
	 */
	@Override
	public String toString() {
		return "DataBean [dataType=" + dataType + ", id=" + id + ", name="
				+ name + ", icon=" + icon + ", category=" + category
				+ ", category1=" + category1 + ", description=" + description
				+ ", minimum_level=" + minimum_level + ", attach_type="
				+ attach_type + ", rarity=" + rarity + ", weight=" + weight
				+ ", durability=" + durability + ", price=" + price
				+ ", hp_max=" + hp_max + ", mp_max=" + mp_max
				+ ", physical_attack=" + physical_attack
				+ ", physical_defense=" + physical_defense
				+ ", magical_attack=" + magical_attack + ", magical_defense="
				+ magical_defense + ", anti_evil=" + anti_evil
				+ ", equipment_physical_attack=" + equipment_physical_attack
				+ ", equipment_physical_defense=" + equipment_physical_defense
				+ ", equipment_magical_attack=" + equipment_magical_attack
				+ ", equipment_magical_defense=" + equipment_magical_defense
				+ ", separate_attack=" + separate_attack
				+ ", physical_absolute_damage=" + physical_absolute_damage
				+ ", physical_damage_reduce=" + physical_damage_reduce
				+ ", physical_absolute_defense=" + physical_absolute_defense
				+ ", magical_absolute_damage=" + magical_absolute_damage
				+ ", magical_damage_reduce=" + magical_damage_reduce
				+ ", magical_absolute_defense=" + magical_absolute_defense
				+ ", fire_resistance=" + fire_resistance
				+ ", water_resistance=" + water_resistance
				+ ", ark_resistance=" + ark_resistance + ", light_resistance="
				+ light_resistance + ", all_elemental_resistance="
				+ all_elemental_resistance + ", fire_attack=" + fire_attack
				+ ", water_attack=" + water_attack + ", dark_attack="
				+ dark_attack + ", light_attack=" + light_attack
				+ ", elemental_property=" + elemental_property
				+ ", slow_resistance=" + slow_resistance
				+ ", freeze_resistance=" + freeze_resistance
				+ ", poison_resistance=" + poison_resistance
				+ ", stun_resistance=" + stun_resistance
				+ ", curse_resistance=" + curse_resistance
				+ ", blind_resistance=" + blind_resistance
				+ ", lightning_resistance=" + lightning_resistance
				+ ", stone_resistance=" + stone_resistance
				+ ", sleep_resistance=" + sleep_resistance
				+ ", bleeding_resistance=" + bleeding_resistance
				+ ", confuse_resistance=" + confuse_resistance
				+ ", hold_resistance=" + hold_resistance
				+ ", burn_resistance=" + burn_resistance
				+ ", weapon_break_resistance=" + weapon_break_resistance
				+ ", armor_break_resistance=" + armor_break_resistance
				+ ", all_activestatus_resistance="
				+ all_activestatus_resistance + ", all_elemental_attack="
				+ all_elemental_attack + ", stuck_resistance="
				+ stuck_resistance + ", inventory_limit=" + inventory_limit
				+ ", hp_regen_speed=" + hp_regen_speed + ", mp_regen_speed="
				+ mp_regen_speed + ", mp_regen_speed_rate="
				+ mp_regen_speed_rate + ", move_speed=" + move_speed
				+ ", attack_speed=" + attack_speed + ", cast_speed="
				+ cast_speed + ", hit_recovery=" + hit_recovery + ", rigidity="
				+ rigidity + ", jump_power=" + jump_power
				+ ", room_list_move_speed_rate=" + room_list_move_speed_rate
				+ ", skill_levelup=" + skill_levelup + ", push_aside="
				+ push_aside + ", lift_up=" + lift_up
				+ ", physical_critical_hit=" + physical_critical_hit
				+ ", magical_critical_hit=" + magical_critical + ", stuck=" + stuck
				+ ", HP_drain=" + HP_drain + ", MP_drain=" + MP_drain
				+ ", description1=" + description1 + ", suit_name=" + suit_name
				+ ", suit_effect=" + suit_effect + ", set_item=" + set_item
				+ ", need_material=" + need_material + ", model_name="
				+ model_name + ", relate_images=" + relate_images
				+ ", active_status_control_info=" + active_status_control_info
				+ "]";
	}


}
