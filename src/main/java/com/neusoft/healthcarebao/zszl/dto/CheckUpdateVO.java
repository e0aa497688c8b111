/*
 * Holds the version answer of the update check, filled field by field through the setters. Only
 * updateDetail can be read back through a getter, so the other values are stored but not exposed
 * by this class.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;

/**
 * 检查更新返回的版本信息，由 CheckUpdateResponse 从 data 逐项填入。
 * JSON: versionId, minVersion, lastestVersion, updateDetail, isForceUpdate, versionURL, deviceType, id, name
 */
public class CheckUpdateVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String versionId;
	/**
	 * The versions are kept as text, so comparing them needs parsing rather than string order.
	 */
	private String minVersion;// 最低可用版本
	private String lastestVersion;// 最新版本
	private String updateDetail;// 更新内容
	private String isForceUpdate;// 是否强制更新
	private String versionURL;// 下载地址
	private String deviceType;
	private String id;
	private String name;

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public void setLastestVersion(String lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public String getUpdateDetail() {
		return updateDetail;
	}

	public void setUpdateDetail(String updateDetail) {
		this.updateDetail = updateDetail;
	}

	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public void setVersionURL(String versionURL) {
		this.versionURL = versionURL;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
