/*
 * Reads game reference data from a SQLite database through the FinalDb handle given at
 * construction, building SQL text and turning the returned DbModel rows into maps or beans for
 * display. Hero queries return small maps (display name, an icon URL built from path plus file
 * name, and id), while getHeroById fans out to the skill, hero, item and rune tables using
 * '#'-separated id lists stored in the hero row. Rows of the zy table become ProfessionBean
 * objects whose skills are parsed from '#'-delimited columns. Weapon and equip lookups page by
 * pageSize and pageIndex, sort by rarity descending, and share one row-to-DataBean mapper.
 */
package com.zenlanor.cyframeandroid.parser;

import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.cyframeandroid.bean.ProfessionBean;
import com.zenlanor.cyframeandroid.bean.SkillBean;
import com.zenlanor.cyframeandroid.bean.WeaponDataBean;
import com.zenlanor.cyframeandroid.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.db.sqlite.DbModel;

/**
 * The only state is the database handle, so the public methods are independent and can be called
 * in any order; each runs its queries synchronously on the caller's thread.
 */
public class ProfessionFunction {

	/**
	 * Every query goes through this handle; it is set once by the constructor and never
	 * reassigned, so a null passed in makes every query throw NullPointerException.
	 */
	private FinalDb myDb = null;
	/**
	 * Used by the hero queries' Log.i calls; the weapon and equip filter methods log under
	 * "filter_sql" instead.
	 */
	private static final String TAG="HeroFunction";
	/**
	 * Keeps only the reference; this class never opens or closes the database itself.
	 */
	public ProfessionFunction(FinalDb db)
	{
		myDb = db;
	}

	/**
	 * 查询所有的英雄简介
	 * @return
	 */
	public List<Map<String,Object>> getHeroList()
	{
		// Selects only the four columns the list rows need, not the full hero record that
		// getHeroById reads.
		String sql = "select id,displayName,iconpath,icon from hero";
		List<DbModel> dbModels = myDb.findDbModelListBySQL(sql);
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		for (final DbModel dbmodel : dbModels) {
			Map<String,Object> item = new HashMap<String,Object>();
			item.put("displayName",dbmodel.getString("displayName"));
			// iconpath and icon are joined with no separator, so iconpath must end with its own
			// separator, e.g. "img/" plus "a.png" gives "img/a.png".
			item.put("hero_icon_url",dbmodel.getString("iconpath")+dbmodel.getString("icon"));
			item.put("id", dbmodel.getString("id"));
			data.add(item);
		}
		Log.i(TAG, "getHeroList()----" + sql + "    result size   " + data.size());
		return data;
	}

	/**
	 * 英雄检索
	 * @param name 要检索的英雄名
	 * @return
	 */
	public List<Map<String, Object>> getHeroListByName(String name)
	{
		// The name goes through CommonUtils.sqliteEscape and is then wrapped in % wildcards, so
		// any displayName containing it matches.
		String sql = "select id,displayName,iconpath,icon from hero where displayName like '%" + CommonUtils.sqliteEscape(name) + "%'";
		List<DbModel> dbModels = myDb.findDbModelListBySQL(sql);
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		// Same row-to-map conversion as getHeroList, so callers can show both results with one
		// adapter.
		for (final DbModel dbmodel : dbModels) {
			Map<String,Object> item = new HashMap<String,Object>();
			item.put("displayName",dbmodel.getString("displayName"));
			item.put("hero_icon_url",dbmodel.getString("iconpath")+dbmodel.getString("icon"));
			item.put("id", dbmodel.getString("id"));
			data.add(item);
		}

		Log.i(TAG, "getHeroListByName()----" + sql + "    result size   " + data.size());
		return data;
	}

	/**
	 * 英雄检索
	 * @param name 要检索的英雄名
	 * @return
	 */
	public Map<String, Object> getHeroByName(String name)
	{
		// Created before the query so that a miss returns an empty map rather than null.
		Map<String,Object> heroInfo = new HashMap<String,Object>();
		// Unlike getHeroListByName this matches the name column, not displayName, and
		// findDbModelBySQL yields one model, so only the first matching row is used.
		String sql = "select id,displayName,iconpath,icon from hero where name like '%" + CommonUtils.sqliteEscape(name) + "%'";
		DbModel dbModel = myDb.findDbModelBySQL(sql);

		// When nothing matches, the three keys are simply absent from the returned map.
		if (dbModel != null) {
			heroInfo.put("displayName", dbModel.get("displayName"));
			// get() keeps each column's stored type, unlike the getString calls in the list
			// methods; icon is turned into text by string concatenation.
			heroInfo.put("hero_icon_url", dbModel.getString("iconpath") + dbModel.get("icon"));
			heroInfo.put("id", dbModel.get("id"));
		}

		// Logs the map's contents rather than a count.
		Log.i(TAG, "getHeroByName()----" + sql + "    result size   " + heroInfo.toString());
		return heroInfo;
	}


	public List<Map<String, Object>> getHeroListByFilterCondition(String filterCondition) {
		String sql = "select id,displayName,iconpath,icon from hero";
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the full-table query
		// above.
		if (!TextUtils.isEmpty(filterCondition))
		{//如果有筛选条件则直接使用筛选语句
			// The condition replaces the whole statement rather than being appended as a WHERE
			// clause, so it must be a complete SELECT that returns id, displayName, iconpath and
			// icon for the mapping below.
			sql = filterCondition;
		}

		List<DbModel> dbModels = myDb.findDbModelListBySQL(sql);
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		for (final DbModel dbmodel : dbModels) {
			Map<String,Object> item = new HashMap<String,Object>();
			item.put("displayName",dbmodel.getString("displayName"));
			item.put("hero_icon_url",dbmodel.getString("iconpath")+dbmodel.getString("icon"));
			item.put("id", dbmodel.getString("id"));
			data.add(item);
		}

		Log.i(TAG, "getHeroListByFilterCondition()----" + sql + "    result size   " + data.size());
		return data;
	}

	/**
	 * 根据ID查询英雄信息
	 * @param id 英雄ID
	 * @return 英雄信息
	 */
	public Map<String,Object> getHeroById(String id)
	{
		// The id is concatenated without quotes, so it must be numeric text, and a row with that
		// id must exist because heroDbModel is used without a null check.
		String sql = "select * from hero where id =" + id;
		DbModel heroDbModel = myDb.findDbModelBySQL(sql);

		Map<String,Object> heroMap = new HashMap<String,Object>();
		// getDataMap puts the entire hero row under "hero_map", alongside the derived keys added
		// below.
		heroMap.put("hero_map", heroDbModel.getDataMap());

		//推荐技能
		String skills = heroDbModel.getString("recommendskills");
		if (!TextUtils.isEmpty(skills))
		{
			// Replacing '#' with ',' turns "3#7#12" into "3,7,12", ready for the IN list.
			String skill = skills.replace("#", ",");
			String skilSql = "select * from skill where id in ("+skill+")";
			// hero_skill holds full skill rows in whatever order the database returns them; the
			// key is absent when the column is empty.
			heroMap.put("hero_skill", CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(skilSql)));
		}
		// recommend_skill is always put, as an empty list when the hero has no recommended skills.
		List<Map<String,Object>> recommendSkill = new ArrayList<>();
		if (!TextUtils.isEmpty(skills))
		{
			// A second pass looks each id up separately through getSkillById, so recommend_skill
			// keeps the stored order and repeats duplicate ids, whereas the IN query returns each
			// matching row once.
			List<String> recommendSkillLs = Arrays.asList(skills.split("#"));//推荐技能ID
			for (String recommend : recommendSkillLs) {
				recommendSkill.add(getSkillById(recommend));
			}
		}
		heroMap.put("recommend_skill",recommendSkill);
		//同类英雄
		String sameHeros = heroDbModel.getString("samehero");
		if (!TextUtils.isEmpty(sameHeros))
		{
			String sameHero = sameHeros.replace("#", ",");
			String sameHeroSql = "select * from hero where id in ("+sameHero+")";
			heroMap.put("same_hero", CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(sameHeroSql)));
		}
		//出装
		String startequips = heroDbModel.getString("startequip");
		if (!TextUtils.isEmpty(startequips))
		{
			String startequip = startequips.replace("#", ",");
			String startEquipSql = "select * from item where id in ("+startequip+")";
			heroMap.put("start_equip", CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(startEquipSql)));
		}
		String centerequips = heroDbModel.getString("centerequip");
		if (!TextUtils.isEmpty(centerequips))
		{
			String centerequip = centerequips.replace("#", ",");
			String centerEquipSql = "select * from item where id in ("+centerequip+")";
			heroMap.put("center_equip", CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(centerEquipSql)));
		}
		String lateeequips = heroDbModel.getString("lateequip");
		if (!TextUtils.isEmpty(lateeequips))
		{
			String lateeequip = lateeequips.replace("#", ",");
			String lateeEquipSql = "select * from item where id in ("+lateeequip+")";
			heroMap.put("latee_equip", CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(lateeEquipSql)));
		}
		//推荐符文页
		String runes = heroDbModel.getString("rune");
		List<Map<String,Object>> runeList = new ArrayList<Map<String,Object>>();
		if (!TextUtils.isEmpty(runes))
		{
			String[] runeStirngs = runes.split("#");

			for (String rune : runeStirngs) {
				String[] spiltRunes = rune.split(",");
				// Entries without exactly three fields are skipped silently.
				if (spiltRunes.length == 3) {
					String runeid = spiltRunes[1];
					Map<String, Object> runeMap = getRuneById(runeid);
					// The point is kept as text and added to the map returned by getRuneById, so
					// each list entry carries id, iconpath, icon and point.
					runeMap.put("point", spiltRunes[2]);
					runeList.add(runeMap);
				}
			}
		}

		// hero_rune is always present, empty when the hero has no usable rune entries.
		heroMap.put("hero_rune",runeList);

		Log.i(TAG, "getHeroById()----" + sql + "    result size   " + heroMap.size());
		return heroMap;
	}

	/**
	 * 根据ID查询符文信息
	 * @param runeId 符文id
	 * @return
	 */
	private Map<String,Object> getRuneById(String runeId)
	{

		Map<String,Object> runeInfo = new HashMap<String,Object>();
		// runeId is concatenated unquoted and must name an existing row, since the result is
		// dereferenced without a null check.
		String sql = "select id,iconpath,icon from rune where id =" + runeId;
		DbModel dbModel = myDb.findDbModelBySQL(sql);

		runeInfo.put("id", dbModel.get("id"));
		runeInfo.put("iconpath", dbModel.get("iconpath"));
		runeInfo.put("icon", dbModel.get("icon"));

		return runeInfo;
	}

	/**
	 * 根据ID查新英雄技能信息
	 * @param skillId 技能ID
	 * @return 技能的基本信息
	 */
	private Map<String,Object> getSkillById(String skillId)
	{
		Map<String,Object> skillInfo = new HashMap<String,Object>();
		// Fetches only the four columns the recommended-skill view reads; the id must exist, as
		// the row is used without a null check.
		String sql = "select id,path,iconPath,hotkey from skill where id =" + skillId;
		DbModel dbModel = myDb.findDbModelBySQL(sql);

		skillInfo.put("id", dbModel.get("id"));
		// Key is "iconPath" with a capital P, while rune maps use "iconpath"; consumers must use
		// the matching spelling.
		skillInfo.put("iconPath", dbModel.get("iconPath"));
		skillInfo.put("path", dbModel.get("path"));
		skillInfo.put("hotkey", dbModel.get("hotkey"));

		return skillInfo;
	}


	/**
	 * Reads every zy row and converts each through getProfessionByDBModel; an empty table gives an
	 * empty list.
	 */
	public List<ProfessionBean> getProfessionList(){
		ArrayList<ProfessionBean> professionList = new ArrayList<ProfessionBean>();

		String sql = "select * from zy";
		List<DbModel> dbModels = myDb.findDbModelListBySQL(sql);
		for(DbModel dbModel:dbModels){
			ProfessionBean professionBean=getProfessionByDBModel(dbModel);
			professionList.add(professionBean);
		}

		return professionList;
	}


	public ProfessionBean getProfessionById(String id){

		// The id is concatenated unquoted and is expected to name an existing row, because the
		// converter reads the model directly.
		String sql = "select * from zy where id = " + id;
		DbModel dbModel = myDb.findDbModelBySQL(sql);
		return getProfessionByDBModel(dbModel);
	}



	/**
	 * Copies the plain columns, splits four '#' columns into arrays, and parses jnone through
	 * jnfive into skillList and tsjnone and tsjntwo into spSkillList.
	 */
	private ProfessionBean getProfessionByDBModel(DbModel dbModel) {

		ArrayList<SkillBean> skillList = new ArrayList<SkillBean>(); //普通技能
		ArrayList<SkillBean> spSkillList = new ArrayList<SkillBean>(); //特殊技能

		ProfessionBean professionBean = new ProfessionBean();
		professionBean.setId(dbModel.getString("id"));
		professionBean.setName(dbModel.getString("name"));
		professionBean.setDec(dbModel.getString("dec"));
		professionBean.setHerotype(dbModel.getString("herotype"));
		// zs is split on '#' into setMagjorHands; when the column is null or empty the setter is
		// never called and the bean keeps its default.
		String  zs= dbModel.getString("zs");
		if (!TextUtils.isEmpty(zs))
		{
			String zss[] = zs.split("#");

			professionBean.setMagjorHands(zss);
		}
		// fs feeds setAssistantHands in the same way.
		String  fs= dbModel.getString("fs");
		if (!TextUtils.isEmpty(fs))
		{
			String fss[] = fs.split("#");

			professionBean.setAssistantHands(fss);
		}
		// ss feeds setBothHands in the same way.
		String  ss= dbModel.getString("ss");
		if (!TextUtils.isEmpty(ss))
		{
			String sss[] = ss.split("#");

			professionBean.setBothHands(sss);
		}
		// sx feeds setWaterBelows in the same way.
		String  sx= dbModel.getString("sx");
		if (!TextUtils.isEmpty(sx))
		{
			String sxs[] = sx.split("#");

			professionBean.setWaterBelows(sxs);
		}
		// Each skill column holds name#icon#des, e.g. "A#b.png#text" sets all three; with two
		// fields des stays unset, and with more than three it also stays unset because the check
		// is == 3. String.split drops trailing empty strings, so "A##" yields one field.
		String  jnone= dbModel.getString("jnone");
		if (!TextUtils.isEmpty(jnone))
		{
			SkillBean skillBean = new SkillBean();
			String jnones[] = jnone.split("#");
			int length = jnones.length;
			if (length >=1)
			{
				skillBean.setName(jnones[0]);
			}

			if (length >=2)
			{
				skillBean.setIcon(jnones[1]);
			}

			if (length == 3)
			{
				skillBean.setDes(jnones[2]);
			}
			// Skills are added in column order, but an empty column adds nothing, so later ones
			// move up: if jntwo is empty, jnthree lands at index 1.
			skillList.add(skillBean);
		}

		// Same name#icon#des parsing as jnone.
		String  jntwo= dbModel.getString("jntwo");
		if (!TextUtils.isEmpty(jntwo))
		{
			SkillBean skillBean = new SkillBean();
			String jntwos[] = jntwo.split("#");
			int length = jntwos.length;
			if (length >=1)
			{
				skillBean.setName(jntwos[0]);
			}

			if (length >=2)
			{
				skillBean.setIcon(jntwos[1]);
			}


			if (length == 3)
			{
				skillBean.setDes(jntwos[2]);
			}
			skillList.add(skillBean);
		}

		// Same name#icon#des parsing as jnone.
		String  jnthree= dbModel.getString("jnthree");
		if (!TextUtils.isEmpty(jnthree))
		{
			SkillBean skillBean = new SkillBean();
			String jnthrees[] = jnthree.split("#");
			int length = jnthrees.length;
			if (length >=1)
			{
				skillBean.setName(jnthrees[0]);
			}

			if (length >=2)
			{
				skillBean.setIcon(jnthrees[1]);
			}


			if (length == 3)
			{
				skillBean.setDes(jnthrees[2]);
			}
			skillList.add(skillBean);
		}
		// Same name#icon#des parsing as jnone.
		String  jnfour= dbModel.getString("jnfour");
		if (!TextUtils.isEmpty(jnfour))
		{
			SkillBean skillBean = new SkillBean();
			String jnfours[] = jnfour.split("#");
			int length = jnfours.length;
			if (length >=1)
			{
				skillBean.setName(jnfours[0]);

			}

			if (length >=2)
			{
				skillBean.setIcon(jnfours[1]);
			}


			if (length == 3)
			{
				skillBean.setDes(jnfours[2]);
			}
			skillList.add(skillBean);
		}
		// Same name#icon#des parsing as jnone.
		String  jnfive= dbModel.getString("jnfive");
		if (!TextUtils.isEmpty(jnfive))
		{
			SkillBean skillBean = new SkillBean();
			String jnfives[] = jnfive.split("#");
			int length = jnfives.length;
			if (length >=1)
			{
				skillBean.setName(jnfives[0]);
			}

			if (length >=2)
			{
				skillBean.setIcon(jnfives[1]);
			}


			if (length == 3)
			{
				skillBean.setDes(jnfives[2]);
			}

			skillList.add(skillBean);
		}

		// Set even when empty, so callers get a list rather than the bean's default.
		professionBean.setSkillList(skillList);

		// Two columns use the same name#icon#des format but feed the separate spSkillList.
		String  tsjnone= dbModel.getString("tsjnone");
		if (!TextUtils.isEmpty(tsjnone))
		{
			SkillBean skillBean = new SkillBean();
			String tsjnones[] = tsjnone.split("#");
			int length = tsjnones.length;
			if (length >=1)
			{
				skillBean.setName(tsjnones[0]);

			}

			if (length >=2)
			{
				skillBean.setIcon(tsjnones[1]);

			}


			if (length == 3)
			{
				skillBean.setDes(tsjnones[2]);

			}

			spSkillList.add(skillBean);
		}
		String  tsjntwo= dbModel.getString("tsjntwo");
		if (!TextUtils.isEmpty(tsjntwo))
		{
			SkillBean skillBean = new SkillBean();
			String tsjntwos[] = tsjntwo.split("#");
			int length = tsjntwos.length;
			if (length >=1)
			{
				skillBean.setName(tsjntwos[0]);

			}

			if (length >=2)
			{
				skillBean.setIcon(tsjntwos[1]);

			}


			if (length == 3)
			{
				skillBean.setDes(tsjntwos[2]);
			}

			spSkillList.add(skillBean);
		}
		// Always set, possibly empty, in column order tsjnone then tsjntwo.
		professionBean.setSpSkillList(spSkillList);

		return professionBean;
	}

	/**
	 * 武器搜索
	 */
	public List<DataBean> getWeaponListByName(String name, int pageSize, int pageIndex) {
		// In String.format %% gives a literal %, so '%%%s%%' becomes '%name%'. pageIndex is
		// 1-based: the offset is (pageIndex - 1) * pageSize, so pageSize 20 and pageIndex 3 give
		// limit 20 offset 40.
		String sql = String.format("select * from weapon where name like '%%%s%%' order by rarity DESC limit %d offset %d",
                CommonUtils.sqliteEscape(name), pageSize, ((pageIndex - 1) * pageSize));
		return getWeaponListBySQl(sql);
	}

	/**
	 * 武器筛选
	 */
	public List<DataBean> getWeaponListByCondition(String condition, int pageSize, int pageIndex) {
		// The condition is inserted as the entire WHERE body, e.g. "rarity = 3", and the full
		// statement is logged under "filter_sql".
		String sql = String.format("select * from weapon where %s order by rarity DESC limit %d offset %d",
                condition, pageSize, ((pageIndex - 1) * pageSize));
		Log.i("filter_sql", "getWeaponListByCondition   :   " + sql);
		return getWeaponListBySQl(sql);
	}

	/**
	 *获取武器列表
	 */
	public List<DataBean> getWeaponList(int pageSize, int pageIndex) {
		// Same paging and rarity order as the search and filter, with no WHERE clause.
		String sql = String.format("select * from weapon order by rarity DESC limit %d offset %d",
                pageSize, ((pageIndex - 1) * pageSize));
		return getWeaponListBySQl(sql);
	}

	/**
	 * 根据SQL返回武器列表
	 *
	 */
	private List<DataBean> getWeaponListBySQl(String sql)
	{
		// The returned list is never null: a null result from findDbModelListBySQL leaves it
		// empty.
		ArrayList<DataBean> weaponList = new ArrayList<DataBean>();
		List<DbModel> dbModels = myDb.findDbModelListBySQL(sql);

		if (dbModels != null) {
			for (DbModel dbModel : dbModels) {
				DataBean dataBean = getWeaponDataBeanByDBModel(dbModel);
				weaponList.add(dataBean);
			}
		}
		return weaponList;
	}


	/**
	 * Weapon rows go through the same mapper as equip rows, so both tables must share the column
	 * names it reads.
	 */
	private DataBean getWeaponDataBeanByDBModel(DbModel dbModel) {

		return getEquipDataBeanByDBModel(dbModel);
	}

	/**
	 * 装备搜索
	 */
	public List<DataBean> getEquipListByName(String equipType, String name, int pageSize, int pageIndex) {
		// Only the name is escaped; equipType goes into its LIKE pattern with no added wildcards,
		// so it must equal category1 unless it carries its own % or _.
		String s = CommonUtils.sqliteEscape(name);
		String sql;
		// DATA_TYPE.getDataTypeByText maps the type text to an enum; ARMOR matches seven category
		// values instead of category1.
		if (DataBean.DATA_TYPE.getDataTypeByText(equipType) == DataBean.DATA_TYPE.ARMOR)
		{//如果是防具细分种类
			// The category alternatives are parenthesized so that the name condition applies to
			// all of them, not only the last.
			sql = String.format("select * from equip where (category = 'special' or " +
							"category = 'harmor' or category = 'larmor' or category = 'leather' or category = 'plate' or " +
							"category = 'jewel' or category = 'cloth') and name like '%%%s%%' order by rarity DESC limit %d offset %d",
                    s, pageSize, ((pageIndex - 1) * pageSize));
		}else {
			sql = String.format("select * from equip where category1 like '%s' and " +
							"name like '%%%s%%' order by rarity DESC limit %d offset %d",
                    equipType, s, pageSize, ((pageIndex - 1) * pageSize));

		}

		return getEquipListBySQl(sql);
	}

	/**
	 * 装备筛选
	 */
	public List<DataBean> getEquipListByCondition(String condition, String equipType, int pageSize, int pageIndex) {
		String sql;
		// The same ARMOR split as the search: seven category values instead of a category1 match.
		if (DataBean.DATA_TYPE.getDataTypeByText(equipType) == DataBean.DATA_TYPE.ARMOR)
		{//防具没有细分category1类型
			// The parentheses keep the inserted condition applying to every category alternative.
			sql = String.format("select * from equip where (category = 'special' or " +
							"category = 'harmor' or category = 'larmor' or category = 'leather' or category = 'plate' or " +
							"category = 'jewel' or category = 'cloth') and %s order by rarity DESC limit %d offset %d",
                    condition, pageSize, ((pageIndex - 1) * pageSize));
		}else {
			// The raw condition comes first and is joined by AND with the category1 match.
			sql = String.format("select * from equip where %s and category1 like '%s' order by rarity DESC limit %d offset %d",
                    condition, equipType, pageSize, ((pageIndex - 1) * pageSize));

		}
		Log.i("filter_sql", "getEquipListByCondition   :   " + sql);
		return getEquipListBySQl(sql);
	}

	/**
	 *获取装备列表
	 */
	public List<DataBean> getEquipList(String equipType, int pageSize, int pageIndex) {
		String sql;
		if (DataBean.DATA_TYPE.getDataTypeByText(equipType) == DataBean.DATA_TYPE.ARMOR)
		{//防具没有细分category1类型
			// No parentheses are needed here because the OR chain is the whole WHERE clause, and
			// ORDER BY and LIMIT apply to the whole result.
			sql = String.format("select * from equip where category = 'special' or " +
							"category = 'harmor' or category = 'larmor' or category = 'leather' or category = 'plate' or " +
							"category = 'jewel' or category = 'cloth' order by rarity DESC limit %d offset %d",
                    pageSize, ((pageIndex - 1) * pageSize));
		}else {
			// equipType is matched against category1 with no added wildcards.
			sql = String.format("select * from equip where category1 like '%s' order by rarity DESC limit %d offset %d",
                    equipType, pageSize, ((pageIndex - 1) * pageSize));

		}


		return getEquipListBySQl(sql);
	}



	/**
	 * Mirrors getWeaponListBySQl: a null query result yields an empty list, never null.
	 */
	private List<DataBean> getEquipListBySQl(String sql) {
		ArrayList<DataBean> equipList = new ArrayList<DataBean>();
		List<DbModel> dbModels = myDb.findDbModelListBySQL(sql);

		if (dbModels != null) {
			for (DbModel dbModel : dbModels) {
				DataBean dataBean = getEquipDataBeanByDBModel(dbModel);
				equipList.add(dataBean);
			}
		}
		return equipList;
	}

	/**
	 * The table name and id are both concatenated as given, so the table must have the columns the
	 * mapper reads, such as weapon or equip.
	 */
	public DataBean getEquipDataBeanById(String id,String table){
		String sql = "select * from "+ table + " where id = " + id;
		DbModel dbModel = myDb.findDbModelBySQL(sql);
		DataBean dataBean = getEquipDataBeanByDBModel(dbModel);
		return dataBean;

	}

	/**
	 * Always builds a WeaponDataBean, even for equip rows, and returns it typed as DataBean; every
	 * field is copied as text by its column name.
	 */
	private DataBean getEquipDataBeanByDBModel(DbModel dbModel) {
		DataBean dataBean = new WeaponDataBean();
		dataBean.id=dbModel.getString("id");
		dataBean.icon=dbModel.getString("icon");
		dataBean.name=dbModel.getString("name");
		dataBean.category=dbModel.getString("category");
		dataBean.category1=dbModel.getString("category1");
		dataBean.minimum_level=dbModel.getString("minimum_level");
		dataBean.description=dbModel.getString("description");
		dataBean.minimum_level=dbModel.getString("minimum_level");
		dataBean.attach_type=dbModel.getString("attach_type");
		dataBean.rarity=dbModel.getString("rarity");
		dataBean.weight=dbModel.getString("weight");
		dataBean.durability=dbModel.getString("durability");
		dataBean.price=dbModel.getString("price");
		dataBean.hp_max=dbModel.getString("hp_max");
		dataBean.mp_max=dbModel.getString("mp_max");
		dataBean.physical_attack=dbModel.getString("physical_attack");
		dataBean.physical_defense=dbModel.getString("physical_defense");
		dataBean.magical_attack=dbModel.getString("magical_attack");
		dataBean.magical_defense=dbModel.getString("magical_defense");
		dataBean.anti_evil=dbModel.getString("anti_evil");
		dataBean.equipment_physical_attack=dbModel.getString("equipment_physical_attack");
		dataBean.equipment_physical_defense=dbModel.getString("equipment_physical_defense");
		dataBean.equipment_magical_attack=dbModel.getString("equipment_magical_attack");
		dataBean.equipment_magical_defense=dbModel.getString("equipment_magical_defense");
		dataBean.separate_attack=dbModel.getString("separate_attack");
		dataBean.physical_absolute_damage=dbModel.getString("physical_absolute_damage");
		dataBean.physical_damage_reduce=dbModel.getString("physical_damage_reduce");
		dataBean.physical_absolute_defense=dbModel.getString("physical_absolute_defense");
		dataBean.magical_absolute_damage=dbModel.getString("magical_absolute_damage");
		dataBean.magical_damage_reduce=dbModel.getString("magical_damage_reduce");
		dataBean.magical_absolute_defense=dbModel.getString("magical_absolute_defense");
		dataBean.fire_resistance=dbModel.getString("fire_resistance");
		dataBean.water_resistance=dbModel.getString("water_resistance");
		dataBean.ark_resistance=dbModel.getString("ark_resistance");
		dataBean.light_resistance=dbModel.getString("light_resistance");
		dataBean.all_elemental_resistance=dbModel.getString("all_elemental_resistance");
		dataBean.fire_attack=dbModel.getString("fire_attack");
		dataBean.water_attack=dbModel.getString("water_attack");
		dataBean.dark_attack=dbModel.getString("dark_attack");
		dataBean.light_attack=dbModel.getString("light_attack");
		dataBean.elemental_property=dbModel.getString("elemental_property");
		dataBean.slow_resistance=dbModel.getString("slow_resistance");
		dataBean.freeze_resistance=dbModel.getString("freeze_resistance");
		dataBean.poison_resistance=dbModel.getString("poison_resistance");
		dataBean.stun_resistance=dbModel.getString("stun_resistance");
		dataBean.curse_resistance=dbModel.getString("curse_resistance");
		dataBean.blind_resistance=dbModel.getString("blind_resistance");
		dataBean.lightning_resistance=dbModel.getString("lightning_resistance");
		dataBean.stone_resistance=dbModel.getString("stone_resistance");
		dataBean.sleep_resistance=dbModel.getString("sleep_resistance");
		dataBean.bleeding_resistance=dbModel.getString("bleeding_resistance");
		dataBean.confuse_resistance=dbModel.getString("confuse_resistance");
		dataBean.hold_resistance=dbModel.getString("hold_resistance");
		dataBean.burn_resistance=dbModel.getString("burn_resistance");
		dataBean.weapon_break_resistance=dbModel.getString("weapon_break_resistance");
		dataBean.armor_break_resistance=dbModel.getString("armor_break_resistance");
		dataBean.all_activestatus_resistance=dbModel.getString("all_activestatus_resistance");
		dataBean.all_elemental_attack=dbModel.getString("all_elemental_attack");
		dataBean.stuck_resistance=dbModel.getString("stuck_resistance");
		dataBean.inventory_limit=dbModel.getString("inventory_limit");
		dataBean.hp_regen_speed=dbModel.getString("hp_regen_speed");
		dataBean.mp_regen_speed=dbModel.getString("mp_regen_speed");
		dataBean.mp_regen_speed_rate=dbModel.getString("mp_regen_speed_rate");
		dataBean.move_speed=dbModel.getString("move_speed");
		dataBean.attack_speed=dbModel.getString("attack_speed");
		dataBean.cast_speed=dbModel.getString("cast_speed");
		dataBean.hit_recovery=dbModel.getString("hit_recovery");
		dataBean.rigidity=dbModel.getString("rigidity");
		dataBean.jump_power=dbModel.getString("jump_power");
		dataBean.room_list_move_speed_rate=dbModel.getString("room_list_move_speed_rate");
		dataBean.skill_levelup=dbModel.getString("skill_levelup");
		dataBean.push_aside=dbModel.getString("push_aside");
		dataBean.lift_up=dbModel.getString("lift_up");
		dataBean.physical_critical_hit=dbModel.getString("physical_critical_hit");
		dataBean.magical_critical=dbModel.getString("magical_critical");
		dataBean.stuck=dbModel.getString("stuck");
		// HP_drain and MP_drain use upper-case column names, so the lookups must match that case
		// exactly.
		dataBean.HP_drain=dbModel.getString("HP_drain");
		dataBean.MP_drain=dbModel.getString("MP_drain");
		dataBean.description1=dbModel.getString("description1");
		dataBean.suit_name=dbModel.getString("suit_name");
		dataBean.suit_effect=dbModel.getString("suit_effect");
		dataBean.set_item=dbModel.getString("set_item");
		dataBean.need_material=dbModel.getString("need_material");
		dataBean.model_name=dbModel.getString("model_name");
		dataBean.relate_images=dbModel.getString("relate_images");
		dataBean.active_status_control_info=dbModel.getString("active_status_control_info");
		// All fields are filled before the bean is returned, so callers never see a partly copied
		// row.
		return dataBean;
	}
}
