package com.neusoft.healthcarebao.serviceinterface;

/**
 * 医院数据服务。选择医院、科室选择画面创建它，但没有调用它的方法。
 */
public interface IHospitalService {
}
