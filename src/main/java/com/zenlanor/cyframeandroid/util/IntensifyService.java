/*
 * Computes a weapon's enhanced physical or magic attack from a qualification, an enhancement
 * level, a weapon category and a rarity, using three tables filled once in the static block. Both
 * public methods apply the same formula, (qualification + rarity offset) / 8 × rarity multiplier ×
 * level ratio × category ratio, and differ only in whether the category's physics or magic ratio
 * is used. The result is truncated to int, and any failed lookup is caught, printed, and leaves
 * the result at 0.
 */
package com.zenlanor.cyframeandroid.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: 计算升级属性规则
 */
public class IntensifyService {

	/**
	 * Keyed by category string; a category missing here makes get return null, and the resulting
	 * exception ends in a result of 0.
	 */
	private static Map<String, WeaponRatio> weapons = new HashMap<String, WeaponRatio>();
	/**
	 * Indexed by rarity − 1, so only rarity 1 to 6 finds an entry.
	 */
	private static List<RarityRatio> rarities;
	/**
	 * Indexed by reinforce − 1: the 20 entries cover levels 1 to 20.
	 */
	private static int[] levelRatios;

	// 静态初始化
	static {
		// 拳刺 1、2
		weapons.put("boxglove", new WeaponRatio(1.05, 0.95)); // 拳刺
		weapons.put("claw", new WeaponRatio(1.0, 1.0)); // 原初兽爪
		weapons.put("gauntlet", new WeaponRatio(1.2, 0.9)); // 龙吼拳刺
		weapons.put("knuckle", new WeaponRatio(0.95, 1.15)); // 指虎
		weapons.put("tonfa", new WeaponRatio(0.95, 1.0)); // 警棍
		// 枪炮 3、4
		weapons.put("automatic", new WeaponRatio(0.6, 0.94)); // 自动手枪
		weapons.put("bowgun", new WeaponRatio(0.75, 0.85)); // 大弩
		weapons.put("hcannon", new WeaponRatio(1.06, 0.64)); // 大号炮
		weapons.put("musket", new WeaponRatio(1.0, 0.85));
		weapons.put("revolver", new WeaponRatio(0.87, 0.77)); // 转轮手枪
		// 曲杖 5、6
		weapons.put("broom", new WeaponRatio(1.0, 1.1)); // 洗涤帚
		weapons.put("pole", new WeaponRatio(1.1, 0.9)); // 北斗棍
		weapons.put("rod", new WeaponRatio(0.9, 1.1)); // 法杖
		weapons.put("spear", new WeaponRatio(1.2, 0.95)); // 长枪
		weapons.put("staff", new WeaponRatio(0.95, 1.2)); // 魔导杖
		// 实战斧 7、8
		weapons.put("axe", new WeaponRatio(1.2, 0.85)); // 大斧
		weapons.put("cross", new WeaponRatio(1.0, 0.95)); // 十字架
		weapons.put("rosary", new WeaponRatio(0.9, 1.15)); // 魔念佛珠
		weapons.put("scythe", new WeaponRatio(1.05, 1.05)); // 大镰刀
		weapons.put("totem", new WeaponRatio(1.05, 0.9)); // 巨斧
		// 单剑 9、10
		weapons.put("beamsword", new WeaponRatio(0.9, 1.0)); // 光剑
		weapons.put("club", new WeaponRatio(1.1, 0.95)); // 狼牙棒
		weapons.put("hsword", new WeaponRatio(1.2, 0.9)); // 巨剑
		weapons.put("katana", new WeaponRatio(0.95, 1.05)); // 武士刀
		weapons.put("ssword", new WeaponRatio(0.95, 1.15)); // 大型灵魂剑
		// 短剑 11
		weapons.put("dagger", new WeaponRatio(0.85, 0.9)); // 泰格尔短剑
		weapons.put("twinsword", new WeaponRatio(1.02, 0.8)); // 双剑
		weapons.put("wand", new WeaponRatio(0.8, 1.15)); // 灵魂法杖

		rarities = new ArrayList<IntensifyService.RarityRatio>();
		// default,common,rare,unique,epic,legend
		rarities.add(new RarityRatio(8, 0.4));
		rarities.add(new RarityRatio(8, 0.7));
		rarities.add(new RarityRatio(10, 1.0));
		rarities.add(new RarityRatio(12, 1.25));
		rarities.add(new RarityRatio(13, 1.4));
		rarities.add(new RarityRatio(11, 1.1));

		// +1 ~ +20 强化等级
		levelRatios = new int[] { 1, 2, 3, 4, 6, 8, 10, 12, 14, 17, 33, 50, 67, 108, 150, 192, 267, 360, 417, 500 };
	}

	/**
	 * 计算物理攻击强化属性
	 * 
	 * @param qualification
	 *            血统品级
	 * @param reinforce
	 *            强化等级
	 * @param category
	 *            武器分类，例如boxglove
	 * @param rarity
	 *            品阶/品质
	 * @return 强化后的基本物理攻击
	 */
	public static int getPhysics(int qualification, int reinforce, String category, int rarity) {
		// 只要强化等级为0，返回0
		if (reinforce == 0) {
			// Returns before any lookup; a negative level instead fails the array index and also
			// yields 0.
			return 0;
		}

		int physics = 0; // 强化后的物攻

		// 减去1以便取值
		reinforce--;
		rarity--;

		// 根据公式算出【分类基础属性】以及【品阶修正系数】
		double weaponBasic = 0;
		double rarityRatio = 0;
		try {
			weaponBasic = qualification + rarities.get(rarity).offset;
			rarityRatio = (weaponBasic / 8) * rarities.get(rarity).multiplier;
			// Example: qualification 6, reinforce 10, rarity 3, boxglove gives (6 + 10) / 8 × 1.0
			// × 17 × 1.05 = 35.7, truncated to 35.
			physics = (int) (rarityRatio * levelRatios[reinforce] * weapons.get(category).physics);
		} catch (Exception e) {
			// physics is assigned only on the last line of the try, so any failure leaves it at 0.
			e.printStackTrace();
		}
		return physics;

	}

	/**
	 * 计算魔法攻击强化属性
	 * 
	 * @param qualification
	 *            血统品级
	 * @param reinforce
	 *            强化等级
	 * @param category
	 *            武器分类，例如boxglove
	 * @param rarity
	 *            品阶/品质
	 * @return 强化后的基本魔法攻击
	 */
	public static int getMagic(int qualification, int reinforce, String category, int rarity) {
		// 只要强化等级为0，返回0
		if (reinforce == 0) {
			return 0;
		}

		int magic = 0; // 强化后的魔攻

		// 减去1以便取值
		reinforce--;
		rarity--;

		// 根据公式算出【分类基础属性】以及【品阶修正系数】
		double weaponBasic = 0;
		double rarityRatio = 0;
		try {
			weaponBasic = qualification + rarities.get(rarity).offset;
			rarityRatio = (weaponBasic / 8) * rarities.get(rarity).multiplier;
			// The same inputs as the physical example give 2 × 17 × 0.95 = 32.3 for boxglove,
			// truncated to 32.
			magic = (int) (rarityRatio * levelRatios[reinforce] * weapons.get(category).magic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return magic;
	}

	/**
	 * offset is added to the qualification before dividing by 8; multiplier then scales that
	 * quotient.
	 */
	private static class RarityRatio {
		double offset;
		double multiplier;

		public RarityRatio(double offset, double multiplier) {
			super();
			this.offset = offset;
			this.multiplier = multiplier;
		}
	}

	private static class WeaponRatio {
		double physics;
		double magic;

		public WeaponRatio(double physics, double magic) {
			super();
			this.physics = physics;
			this.magic = magic;
		}

	}
}
