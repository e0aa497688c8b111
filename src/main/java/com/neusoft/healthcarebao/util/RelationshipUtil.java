package com.neusoft.healthcarebao.util;

/**
 * The relationships a family member can have to the user, for the 成员关系 choice. "1" is 本人
 * (the user), and "80" 其他 is what the forms send when nothing was chosen.
 */
public class RelationshipUtil {
	/**
	 * Parallel arrays: index i of text belongs to index i of id, and the dialogs index both with
	 * the chosen row.
	 */
	public static final String[] text = { "本人", "配偶", "儿子", "女儿", "父亲", "母亲", "兄弟姐妹", "其他"};
	
	public static final String[] id = { "1", "10", "20", "30", "51", "52", "70", "80"};
}
