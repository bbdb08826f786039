package com.zenlanor.cyframeandroid.bean;

/**
 * These fields hide the DataBean fields of the same names; a value set through a WeaponDataBean
 * reference is not seen through a DataBean reference, and DataBean.toString prints the hidden
 * fields.
 */
public class WeaponDataBean extends DataBean {
	public String lift_up;// 击飞
	public String physical_critical_hit;// 物理暴击
	public String magical_critical_hit;// 魔法暴击
	public String stuck;// 卡帧
	public String HP_drain;// HP吸取
	public String MP_drain;// MP吸取
	public String push_aside;// 击退
}
