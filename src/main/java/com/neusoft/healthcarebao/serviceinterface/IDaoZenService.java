package com.neusoft.healthcarebao.serviceinterface;

/**
 * 导诊数据服务。导诊列表（DaoZenListView）载入时创建它，但没有调用它的方法。
 */
public interface IDaoZenService {
}
