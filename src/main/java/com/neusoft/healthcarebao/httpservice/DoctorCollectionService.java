package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocProfileDto;
import com.neusoft.healthcarebao.zszl.dto.FavoriteDocDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家收藏（关注）: the experts the logged-in user follows, and the expert lists and profiles that
 * show whether the user follows them, at .../DoctorCollection/<method name>. Every call carries
 * the user's token. The older collection calls (DoctorCollectionDto) and the newer favourite calls
 * work on the same list on the server.
 */
public class DoctorCollectionService extends HttpServiceBase implements
		IDoctorCollectionService {

	public DoctorCollectionService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "DoctorCollection";
	}

	/**
	 * The user's collected doctors (doctor and hospital ids); null when there is no answer or the
	 * server refuses. The callers pass the token as contextStr.
	 */
	@Override
	public List<DoctorCollectionDto> getAllDoctorCollectionInfo(String patient_id,
			String contextStr) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);

		String data = getData("getAllDoctorCollectionInfo", params);
		return data == null ? null : DoctorCollectionDto.parseList(data);
	}

	/**
	 * The collection of one doctor, or null when the user has not collected that doctor.
	 */
	@Override
	public DoctorCollectionDto getDoctorCollectionInfo(String patient_id,
			String hospital_id, String doctor_id) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospital_id);
		params.put("doctorId", doctor_id);
		addTokenParam(params);

		String data = getData("getDoctorCollectionInfo", params);
		return data == null ? null : DoctorCollectionDto.parse(data);
	}

	/**
	 * The callers pass (token, hospital id, doctor id). Returns how many collections were removed
	 * (1), 0 when the server refuses and -1 when there is no answer.
	 */
	@Override
	public int deleteDoctorCollection(String patient_id, String CollectionID,
			String contextStr) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", CollectionID);
		params.put("doctorId", contextStr);
		addTokenParam(params);

		return getCount("deleteDoctorCollection", params);
	}

	/**
	 * The callers pass (doctor id, token, hospital id). Returns how many collections were added
	 * (1), 0 when the server refuses and -1 when there is no answer.
	 */
	@Override
	public int setDoctorCollection(String patient_id, String CollectionID,
			String contextStr) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", patient_id);
		params.put("hospitalId", contextStr);
		addTokenParam(params);

		return getCount("setDoctorCollection", params);
	}

	@Override
	public ResultDto<List<FavoriteDocDto>> searchExpertList(String docName)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docName", docName);
		addTokenParam(params);

		String result = executor.executeMethod("searchExpertList", params);
		ResultDto<List<FavoriteDocDto>> returnValue = parseResult(result);
		returnValue.setReturnValue(FavoriteDocDto.parseList(returnValue
				.getResultString()));
		return returnValue;
	}

	@Override
	public ResultDto<List<DocDto>> queryFavoriteDoctorList()
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);

		String result = executor.executeMethod("queryFavoriteDoctorList", params);
		ResultDto<List<DocDto>> returnValue = parseResult(result);
		returnValue.setReturnValue(DocDto.parseList(returnValue.getResultString()));
		return returnValue;
	}

	@Override
	public ResultDto<List<FavoriteDocDto>> queryDeptExpertList(String deptCode)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", deptCode);
		addTokenParam(params);

		String result = executor.executeMethod("queryDeptExpertList", params);
		ResultDto<List<FavoriteDocDto>> returnValue = parseResult(result);
		returnValue.setReturnValue(FavoriteDocDto.parseList(returnValue
				.getResultString()));
		return returnValue;
	}

	/**
	 * The callers pass (department id, doctor id); the department id may be "".
	 */
	@Override
	public ResultDto<DocProfileDto> getExpertIntroduce(String doctorCode,
			String pcDate) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", doctorCode);
		params.put("doctorId", pcDate);
		addTokenParam(params);

		String result = executor.executeMethod("getExpertIntroduce", params);
		ResultDto<DocProfileDto> returnValue = parseResult(result);
		returnValue.setReturnValue(DocProfileDto.parse(returnValue.getResultString()));
		return returnValue;
	}

	/**
	 * The caller passes (department id, doctor id, doctor name, department name).
	 */
	@Override
	public ResultDto<String> addFavoriteDoctor(String patient_id, String deptCode,
			String schemaId, String doctorId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", patient_id);
		params.put("doctorId", deptCode);
		params.put("doctorName", schemaId);
		params.put("deptName", doctorId);
		addTokenParam(params);

		String result = executor.executeMethod("addFavoriteDoctor", params);
		ResultDto<String> returnValue = parseResult(result);
		returnValue.setReturnValue(returnValue.getResultString());
		return returnValue;
	}

	@Override
	public ResultDto<String> removeFavoriteExpert(String doctorID)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", doctorID);
		addTokenParam(params);

		String result = executor.executeMethod("removeFavoriteExpert", params);
		ResultDto<String> returnValue = parseResult(result);
		returnValue.setReturnValue(returnValue.getResultString());
		return returnValue;
	}

	@Override
	public List<DoctorCollectionDto> GetFavoritesExpertId(String patient_id)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);

		String data = getData("GetFavoritesExpertId", params);
		return data == null ? null : DoctorCollectionDto.parseList(data);
	}

	/**
	 * The envelope of an answer; no answer (or an unreadable one) gives rn -1 and "访问服务器失败".
	 */
	@SuppressWarnings("unchecked")
	private <T> ResultDto<T> parseResult(String result) {
		ResultDto<T> returnValue = null;
		if (result != null) {
			returnValue = ResultDto.parse(result, ResultDto.class);
		}
		if (returnValue == null) {
			returnValue = new ResultDto<T>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/**
	 * The data of a successful answer as JSON text; null when there is no answer or a refusal.
	 */
	private String getData(String methodName, Map<String, Object> params)
			throws NetworkException {
		ResultDto<String> resultDto = parseResult(executor.executeMethod(methodName, params));
		return resultDto.getRn() == 0 ? resultDto.getResultString() : null;
	}

	/**
	 * The count in the data of a successful answer; 0 for a refusal, -1 without an answer.
	 */
	private int getCount(String methodName, Map<String, Object> params)
			throws NetworkException {
		String result = executor.executeMethod(methodName, params);
		if (result == null) {
			return -1;
		}
		ResultDto<String> resultDto = parseResult(result);
		if (resultDto.getRn() != 0) {
			return 0;
		}
		try {
			return Integer.parseInt(resultDto.getResultString().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
