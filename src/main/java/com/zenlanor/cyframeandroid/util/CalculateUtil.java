/*
 * Level-based scaling formulas: getBaseValue raises a per-kind factor to an integer power,
 * getResDamage builds on it, getValueB builds on getValueA, and the two element helpers apply
 * fixed ×1.2 and ×0.8 multipliers.
 */
package com.zenlanor.cyframeandroid.util;

public class CalculateUtil {
 // 获取等级修正系数
	public static double getBaseValue(int dwLevel, int iKind) {
		double dres = 1.0;
		double dStart;

		int level = Math.abs(dwLevel);

		// 选择基数
		if (iKind == 0)
			dStart = 1.02;
		else if (iKind == 1)
			dStart = 0.98;
		else
			dStart = 1.00;

		// 计算
		while (level > 0) {
			// Works on the absolute level; for a negative level the result is inverted below.
			int temp = (level & 0x01);
			// Square-and-multiply: level 5 (binary 101) with kind 0 multiplies in 1.02 and then
			// 1.02^4, giving about 1.104; level 0 skips the loop and returns 1.0.
			level = level >> 1;
			if (temp > 0) {
				dres *= dStart;
				if (level <= 0)
					break;
			}
			dStart *= dStart;
		}

		if (dwLevel < 0)
			dres = 1 / dres;

		return dres;
	}
	
	/**
	 * 
	 * @param dwLevel
	 * @param dwKind
	 * @param dwBaseDamage
	 * @return
	 */
	public static double getResDamage(int dwLevel, int dwKind,
			int dwBaseDamage) {
		// Scales base + 250, not base alone; level 1, kind 0, base 100 gives 1.02 × 350 − 250 =
		// 107.
		return getBaseValue(dwLevel, dwKind) * (dwBaseDamage + 250) - 250;
	}
	
	public static double getWuXingXiangKe(double dResDamage){
		double dMidDamage;
		dMidDamage = dResDamage * 1.2;
		return dMidDamage;
	}
	
	public static double getWuXingBeiKe(double dResDamage){
		double dMidDamage;
		dMidDamage = dResDamage * 0.8;
		return dMidDamage;
	}
	
	public static double getValueA(int dwLevelA, int dwLevelB){
	    double dValue = 60;

	    if ( dwLevelA > dwLevelB )
	    {
	        int dwCount = dwLevelA - dwLevelB;

	        for(int i = 0; i < dwCount; i++)
	        {
	            // Closes 1/40 of the gap to 98 per level, so the value nears 98 without passing
	            // it; one level ahead gives 60.95.
	            dValue = dValue + ( 98 - dValue ) / 40.0;
	        }
	    }
	    else
	    {
	        int dwCount = dwLevelB - dwLevelA;

	        for(int i = 0; i <  dwCount; i++)
	        {
	            dValue = dValue - (dValue) / 10.0;
	        }
	    }

	    return dValue;
	}
	
	public static double getValueB(int dwLevelA, int dwLevelC,int dwLevelB,  int dwLevelD){
		// Only the first and third arguments reach getValueA; equal C and D leave its result
		// unchanged, and only the upward branch caps at 98.
		double dRet = getValueA(dwLevelA, dwLevelB);
		if ( dwLevelC > dwLevelD )
	    {
	        int dwCount = dwLevelC - dwLevelD;

	        for( int i = 0; i < dwCount; i++)
	        {
	            dRet = dRet * 1.02;
	        }

	        if ( dRet > 98.0 )dRet = 98;
	    }
	    else
	    {
	        int dwCount = dwLevelD - dwLevelC;

	        for( int i = 0; i < dwCount; i++)
	        {
	            dRet = dRet * 0.98;
	        }

	    }
	    return dRet;
	}
}
