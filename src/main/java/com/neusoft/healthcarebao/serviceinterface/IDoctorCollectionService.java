package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocProfileDto;
import com.neusoft.healthcarebao.zszl.dto.FavoriteDocDto;

import java.util.List;

/**
 * 专家收藏数据服务
 */
public interface IDoctorCollectionService {

    /**
     * 获取用户收藏的详细信息
     *
     * @param patient_id 患者id
     */
    List<DoctorCollectionDto> getAllDoctorCollectionInfo(String patient_id, String contextStr) throws NetworkException;

    /**
     * 获取当前用户收藏的单个专家信息
     *
     * @param patient_id 患者id
     * @return DTO
     */
    DoctorCollectionDto getDoctorCollectionInfo(String patient_id, String hospital_id, String doctor_id) throws NetworkException;

    /**
     * 删除某一用户收藏的专家信息
     *
     * @param patient_id 患者id
     * @param CollectionID 收藏id
     */
    int deleteDoctorCollection(String patient_id, String CollectionID, String contextStr) throws NetworkException;

    /**
     * 某一用户设置收藏专家
     *
     * @param patient_id 患者id
     * @param CollectionID 收藏id
     */
    int setDoctorCollection(String patient_id, String CollectionID, String contextStr) throws NetworkException;


    /**
     * 在线预约（新）：按医生姓名搜索专家
     *
     * @param docName 医生姓名
     * @return 专家列表
     * @throws NetworkException
     */
    ResultDto<List<FavoriteDocDto>> searchExpertList(String docName) throws NetworkException;

    /**
     * 查询收藏的医生列表
     */
    ResultDto<List<DocDto>> queryFavoriteDoctorList() throws NetworkException;


    /**
     * 在线预约（新）：获取科室下所有专家信息
     *
     * @param deptCode 科室代码
     * @return 专家列表
     */
    ResultDto<List<FavoriteDocDto>> queryDeptExpertList(String deptCode)
            throws NetworkException;


    /**
     * 在线预约（新）：获取专家简介
     *
     * @param doctorCode 专家代码
     * @return 专家简介
     */
    ResultDto<DocProfileDto> getExpertIntroduce(String doctorCode, String pcDate)
            throws NetworkException;

    /**
     * 在线预约(新)：收藏专家
     *
     * @param doctorId   专家ID
     * @return 调用结果
     * @throws NetworkException
     */
    ResultDto<String> addFavoriteDoctor(String patient_id, String deptCode, String schemaId,
                                        String doctorId) throws NetworkException;

    /**
     * Remove favorite expert.
     *
     * @param doctorID 专家ID
     * @return 调用结果
     * @throws NetworkException
     */
    ResultDto<String> removeFavoriteExpert(String doctorID) throws NetworkException;

    /**
     * 获取收藏的专家
     *
     * @throws NetworkException
     */
    List<DoctorCollectionDto> GetFavoritesExpertId(String patient_id)
            throws NetworkException;

}
