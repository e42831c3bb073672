/*
 * Maps a pregnancy week to the prenatal check scheduled for it. Each constant holds a first week,
 * a last week and a description, and valueOfWeek tests them in declaration order, returning the
 * first match or null for a week with no check.
 */
package com.melmenia.cqym.model;

/**
 * 检测时间
 * 
 *
 */
public enum CheckDate {
	
	/**
	 * This and PREGNANT9 are the only multi-week windows; every later constant has equal start and
	 * end weeks.
	 */
	PREGNANT5(5,8,"孕5-8周　通过B超、血检、尿检等确定怀孕"),
	
	PREGNANT9(9,11,"孕9-11周　绒毛膜采样检查"),
	
	PREGNANT12(12,12,"孕12周 初次产检(血压、体重、宫高、腹围、多普勒胎心)、妇检、孕期营养监测、B超、心电图、MDI分泌物"),
	
	PREGNANT16(16,16,"孕16周 产检、唐氏筛查、血常规+血型(ABO+RH)、尿常规、肝功+两对半、血糖、血钙、血脂、丙肝抗体、梅毒反应素、HIV抗体、优生四项(巨细胞病毒、单纯疱疹病毒、风疹病毒、弓形虫)、微量元素"),
	
	PREGNANT20(20,20,"孕20周 产检、妊娠期高血压预测、妊娠期糖尿病筛查(糖筛)、大畸形筛查"),
	
	PREGNANT24(24,24,"孕24周 复查血、尿常规、AFP、糖筛、四维彩超胎儿畸形筛查、产科检查（宫高、腹围、胎心、血压、体重）"),
	
	PREGNANT28(28,28,"孕28 产检、B超、血常规、尿常规"),
	
	PREGNANT30(30,30,"孕30周 复查尿常规、产科检查（宫高、腹围、胎心、胎位检查、血压、体重）"),
	
	PREGNANT32(32,32,"孕32周 产检、血常规、尿常规"),
	
	PREGNANT34(34,34,"孕34周 复查血、尿常规，产科检查（宫高、腹围、胎心、胎位检查、血压、体重）"),
	
	PREGNANT36(36,36,"孕36周 产检、胎心监护"),
	
	PREGNANT37(37,37,"孕37周 产检、胎心监护"),
	
	PREGNANT38(38,38,"孕38周 产检、胎心监护"),
	
	PREGNANT39(39,39,"孕39周 产检、胎心监护"),
	
	PREGNANT40(40,40,"孕40周 产检、胎心监护");
	
	
	private int start;
	
	/**
	 * Read only inside valueOfWeek, and only for the two ranged entries, since no getter exposes
	 * it.
	 */
	private int end;
	
	private String content;
	
	private CheckDate(int start, int end, String content){
		this.start = start;
		this.end = end;
		this.content = content;
	}
	
	/**
	 * @return the start
	 */
	public int getStartWeek() {
		return start;
	}
	
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	
	public static CheckDate valueOfWeek(int week) {
		// Example: week 7 meets 5 <= 7 <= 8 and returns PREGNANT5, while week 11 fails here and
		// returns PREGNANT9 at the next test.
		if (week >= PREGNANT5.getStartWeek() && week <= PREGNANT5.end) {
			return PREGNANT5;
		} else if (week >= PREGNANT9.getStartWeek() && week <= PREGNANT9.end) {
			return PREGNANT9;
		} else if (week == PREGNANT12.getStartWeek()) {
			return PREGNANT12;
		} else if (week == PREGNANT16.getStartWeek()) {
			return PREGNANT16;
		} else if (week == PREGNANT20.getStartWeek()) {
			return PREGNANT20;
		} else if (week == PREGNANT24.getStartWeek()) {
			return PREGNANT24;
		} else if (week == PREGNANT28.getStartWeek()) {
			return PREGNANT28;
		} else if (week == PREGNANT30.getStartWeek()) {
			return PREGNANT30;
		} else if (week == PREGNANT32.getStartWeek()) {
			return PREGNANT32;
		} else if (week == PREGNANT34.getStartWeek()) {
			return PREGNANT34;
		} else if (week == PREGNANT36.getStartWeek()) {
			return PREGNANT36;
		} else if (week == PREGNANT37.getStartWeek()) {
			return PREGNANT37;
		} else if (week == PREGNANT38.getStartWeek()) {
			return PREGNANT38;
		} else if (week == PREGNANT39.getStartWeek()) {
			return PREGNANT39;
		} else if (week == PREGNANT40.getStartWeek()) {
			return PREGNANT40;
		} else {
			return null;
		}
	}
	
}
