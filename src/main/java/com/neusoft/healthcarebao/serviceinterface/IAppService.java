package com.neusoft.healthcarebao.serviceinterface;

/**
 * 应用数据服务。手机注册第一步创建它，但没有调用它的方法。
 */
public interface IAppService {
}
