/*
 * Client-side calls to a remote clinic payment controller: it lists prescriptions awaiting
 * payment, requests payment parameters, reports payment results, requests refunds, submits
 * payments and lists paid orders. Every service method builds a parameter map, adds the token
 * through addTokenParam, passes a remote method name and the map to the inherited executor, and
 * converts the returned string. Most methods parse that string into a ResultDto and store a typed
 * return value built from its result string. A null response becomes a ResultDto with rn -1 and a
 * server-access failure message. queryClinicPaidList instead reads the JSON itself and returns a
 * plain list.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.google.gson.Gson;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionList2VO;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionDto;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionItemDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊缴费HTTP服务类
 */
public class ClinicPayService extends HttpServiceBase implements IClinicPayService {
    /**
     * Only passes the context to HttpServiceBase; the executor used below is not declared in this
     * class, so it comes from the base type.
     */
    public ClinicPayService(Context context) {
        super(context);
    }
    @Override
    protected String getControllerName() {
        // Supplied to the base class as the controller name; the methods below pass only their own
        // method names, such as QueryClinicPayItemList.
        return "ClinicPay";
    }

    /**
     * 查询门诊处方列表
     * @param cardNoId 就诊卡号id
     * @return 门诊处方列表
     * @throws NetworkException 网络异常
     */
    @Override
    public ResultDto<List<PrescriptionDto>> queryClinicPayItemList(String cardNoId) throws NetworkException {
        String methodName = "QueryClinicPayItemList";
        ResultDto<List<PrescriptionDto>> resultDTO;
        Map<String,Object> params = new HashMap<>();
        // The remote key is cardId even though the Java parameter is cardNoId.
        params.put("cardId", cardNoId);

        addTokenParam(params);

        // 执行方法
        String result = executor.executeMethod(methodName,params);
        // A null response produces a ResultDto with rn -1 instead of an exception, so callers must
        // check rn before reading the return value.
        if (result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            // The result string is parsed into a list of prescriptions and stored as the typed
            // return value.
            resultDTO.setReturnValue(PrescriptionDto.parseList(resultDTO.getResultString()));
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }

    /**
     *
     * @param cardId 就诊卡号ID
     * @param prescriptionId  处方id
     * @param payWay 支付方式
     * @return 处方缴费结果
     * @throws NetworkException
     */
    @Override
    public ResultDto<String>  getClinicPayParams(String cardId, String prescriptionId, String payWay) throws NetworkException {
        String methodName = "GetClinicPayParams";
        ResultDto<String> resultDTO;
        Map<String,Object> params = new HashMap<>();
        params.put("cardId", cardId);
        // The prescription id is sent under the key visitUid.
        params.put("visitUid", prescriptionId);
        // Choosing the remote method by payWay: "0" calls PayWithHospitalCard with only cardId,
        // visitUid and the token, and payWay is not sent; "1" calls GetClinicPayParams with payWay
        // "1" added.
        if("0".equals(payWay)){
            methodName = "PayWithHospitalCard";
        }else{
            params.put("payWay", payWay);
        }

        addTokenParam(params);
        String result = executor.executeMethod(methodName,params);


        if (result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            // The result string is stored unparsed, so callers receive whatever text the server
            // put there.
            resultDTO.setReturnValue(resultDTO.getResultString());
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }

    /**
     * 支付结果通知
     * @param orderId 订单ID
     * @param payResultCode  支付结果码
     * @param payResult 支付结果
     * @return 返回通知结果
     * @throws NetworkException
     */
    @Override
    public ResultDto<String> payClinicFeeNotify(String orderId, String payResultCode, String payResult) throws NetworkException {
        ResultDto<String> resultDTO;

        Map<String,Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("payResultCode", payResultCode);
        params.put("payResult", payResult);
        addTokenParam(params);
        // Sends the caller's result code and text on to the server; the reply's result string
        // becomes the return value.
        String result = executor.executeMethod("PayClinicFeeNotify", params);
        if(result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            resultDTO.setReturnValue(resultDTO.getResultString());
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }

    @Override
    public ResultDto<String> refundClinicPayByOneself(String orderId) throws NetworkException {

        Map<String,Object> params = new HashMap<>();
        params.put("orderId", orderId);
        addTokenParam(params);
        // Only the order id and the token are sent; the reply is handled the same way as in the
        // methods above.
        String result = executor.executeMethod("RefundClinicPayByOneself", params);
        ResultDto<String> resultDTO;
        if(result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            resultDTO.setReturnValue(resultDTO.getResultString());
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }
    @Override
    public List<NotPayPrescriptionList2VO> queryClinicPaidList(String cardNo) throws NetworkException {
        String methodName = "QueryClinicPayList";
        Map<String, Object> params = new HashMap<>();
        addTokenParam(params);
        params.put("cardNo", cardNo);
        String result = executor.executeMethod(methodName, params);
        List<NotPayPrescriptionList2VO> mList=new ArrayList<NotPayPrescriptionList2VO>();
        // With no response the list is empty, which callers cannot tell apart from an account with
        // no paid records.
        if (result == null) {
            return mList;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // getString throws JSONException when msgCode is missing, and that exception is caught
            // below; data is read only when msgCode is "0", otherwise the empty list is returned.
            String msgCode = obj.getString("msgCode");
            if ("0".equals(msgCode)) {
                Gson mGson = new Gson();
                JSONArray mArray = obj.getJSONArray("data");

                for (int i = 0; i < mArray.length(); i++) {
                    // Each array element is taken as a JSON string and mapped by Gson; Gson parse
                    // errors are not JSONException, so they are not caught here and reach the
                    // caller.
                    NotPayPrescriptionList2VO mNotPayPrescriptionListVO = mGson.fromJson(mArray.getString(i), NotPayPrescriptionList2VO.class);
                    mList.add(mNotPayPrescriptionListVO);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    @Override
    public ResultDto<PrescriptionDto> getClinicPaidDetail(String cardNoId, String orderGroupId) throws NetworkException {
        // Unlike the other method names here, this one starts in lowercase; it is sent exactly as
        // written.
        String methodName = "getClinicPaidDetail";
        ResultDto<PrescriptionDto> resultDTO;
        Map<String,Object> params = new HashMap<>();
        // These keys are cardNoId and orderGroupId, not the cardId used by the query methods.
        params.put("cardNoId", cardNoId);
        params.put("orderGroupId", orderGroupId);
        addTokenParam(params);
        String result = executor.executeMethod(methodName,params);
        if(result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            // The result string is parsed as a single prescription, not as a list.
            resultDTO.setReturnValue(PrescriptionDto.parse(resultDTO.getResultString()));
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }

    @Override
    public ResultDto<String> submitClinicPay(String cardNoId, String orderGroupId) throws NetworkException {
        Map<String,Object> params = new HashMap<>();
        params.put("cardNoId", cardNoId);
        params.put("orderGroupId", orderGroupId);
        addTokenParam(params);
        // Takes the same card and order group keys as getClinicPaidDetail; the reply's result
        // string is returned unparsed.
        String result = executor.executeMethod("SubmitClinicPay", params);
        ResultDto<String> resultDTO;
        if(result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            resultDTO.setReturnValue(resultDTO.getResultString());
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }

    @Override
    public ResultDto<List<PrescriptionItemDto>> queryPrescriptionItemList(String cardId, String visitUid, String prescriptionId, String token) throws NetworkException {
        String methodName = "queryPrescriptionItemList";
        ResultDto<List<PrescriptionItemDto>> resultDTO;
        Map<String,Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("visitUid", visitUid);
        params.put("prescriptionId", prescriptionId);
        // The token is added from addTokenParam, not taken from the token argument.
        addTokenParam(params);
        // 执行方法
        String result = executor.executeMethod(methodName,params);
        if (result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            // The result string is parsed into prescription items, one level below the
            // prescriptions returned by queryClinicPayItemList.
            resultDTO.setReturnValue(PrescriptionItemDto.parseList(resultDTO.getResultString()));
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }

    @Override
    public ResultDto<List<PrescriptionDto>> queryClinicPayItemList(String cardNoId, String visitUid, String token) throws NetworkException {
        String methodName = "QueryClinicPayItemList";
        ResultDto<List<PrescriptionDto>> resultDTO;
        Map<String,Object> params = new HashMap<>();
        params.put("cardId", cardNoId);
        params.put("visitUid", visitUid);

        addTokenParam(params);

        // 执行方法
        String result = executor.executeMethod(methodName,params);
        if (result != null) {
            resultDTO = ResultDto.parse(result, ResultDto.class);
            resultDTO.setReturnValue(PrescriptionDto.parseList(resultDTO.getResultString()));
        } else {
            resultDTO = new ResultDto<>();
            resultDTO.setRn(-1);
            resultDTO.setRd("访问服务器失败");
        }
        return resultDTO;
    }
}
