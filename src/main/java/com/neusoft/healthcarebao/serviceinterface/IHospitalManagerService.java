package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.HelpDto;

import java.util.List;

/**
 * 医院信息（科室、专家、帮助）数据服务
 */
public interface IHospitalManagerService {

    /**
     * 获取科室列表
     *
     * @param parentCode 父科室代码，为空时取一级科室
     */
    ResultDto<List<DeptInfoIntroduceDto>> GetDepartments(String parentCode) throws NetworkException;

    /**
     * 按关键字（医生姓名）搜索医生
     *
     * @param searchKey 关键字
     */
    ResultDto<List<ViewDoctorInfoDto>> GetDoctorBySearchKey(String searchKey) throws NetworkException;

    /**
     * 获取帮助主题列表
     */
    ResultDto<List<HelpDto>> GetHelp() throws NetworkException;
}
