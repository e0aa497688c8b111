package com.neusoft.healthcarebao;

/**
 * A page of a tabbed screen that builds its content only when it is first shown (for instance
 * AreaShowTabActivity, one page per kind of place in AreaShowActivity).
 */
public interface ITabControl {

	/** Loads the page's data and builds its views. */
	void initTab();

	/** Whether initTab has already built the page. */
	boolean isInited();
}
