package com.neusoft.healthcarebao.dto;

/**
 * 数据载入方式：init 为首次载入，refresh 为刷新（下拉刷新、收藏变更后重新载入）。
 * 服务把它作为 load_data_type 参数发给服务器（"init" / "refresh"）。
 */
public enum DataLoadType {
	init,
	refresh
}
