/*
 * Holds one prescription from an unpaid-prescription query. It carries patient and visit
 * identifiers, the executing department, the prescribing doctor, payment and execution status, an
 * invoice number and a list of line items. Every value, including fees and dates, is kept as a
 * String exactly as set, with no parsing, validation or defaults, so a getter returns null until
 * its setter runs. Line items are instances of the nested inner class, so callers build the outer
 * bean first, create items from it and then hand the finished list to setItems.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import java.io.Serializable;
import java.util.List;

/**
 * 未缴费处方列表信息查询返回JAVABEAN
 */
public class NotPayPrescriptionList2VO implements Serializable {

    /**
     * Changing this value makes earlier serialized instances of this class unreadable
     * (InvalidClassException). Adding or removing fields while keeping it fixed still reads them,
     * with missing fields left null.
     */
    private static final long serialVersionUID = 7247714666080613254L;

    private String cardNo;  //就诊卡号

    private String patientName;  //姓名

    private String recipeNo; //处方号

    private String visitUid; //就诊流水号

    /**
     * Kept as text, so ordering or summing needs parsing first: compared as Strings, "9.00" sorts
     * after "12.50" because '9' is greater than '1'. Nothing here relates this total to the items'
     * fee fields.
     */
    private String totalFee; //总费用

    private String execDeptId; //执行科室ID

    private String execDeptName; //执行科室名称

    private String recipeDrId; //开方医生ID

    private String recipeDrName; //开方医生名称

    private String operDate; //录入日期

    private String regDeptId; //注册科室ID

    private String orderId; //第三方订单号

    /**
     * Payment and execution status are free strings; this bean does not restrict them to any set
     * of codes and stores whatever value it is given.
     */
    private String payStatus; //支付状态

    private String tradeSerialNumber; //支付流水

    private String recipeType; //处方类型

    private String cloudClinicFlag; //云门诊标识

    private String execStatus; //执行状态

    private String execLocation; //执行地点

    private String payWay; //支付方式

    /**
     * Like operDate, a timestamp held as an unparsed String in whatever format the setter
     * received.
     */
    private String settleDate; //结算时间

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getItems. Passing null leaves getItems returning null rather than an empty list.
     */
    public void setItems(List<NotPayPrescriptionListVO_Item> items){this.items=items;}
    public List<NotPayPrescriptionListVO_Item> getItems() {
        return items;
    }

    /**
     * The element type is the nested inner class below, so each element holds a hidden reference
     * to the NotPayPrescriptionList2VO instance it was created from, which need not be this one.
     */
    private List<NotPayPrescriptionListVO_Item> items;  //处方明细列表

    /**
     * Returns null until setInvoiceNo is called; no other member writes this field.
     */
    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    private String invoiceNo;

    public String getCardNo() {
        return cardNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getRecipeNo() {
        return recipeNo;
    }

    public String getVisitUid() {
        return visitUid;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getExecDeptId() {
        return execDeptId;
    }

    public String getExecDeptName() {
        return execDeptName;
    }

    public String getRecipeDrId() {
        return recipeDrId;
    }

    public String getRecipeDrName() {
        return recipeDrName;
    }

    public String getOperDate() {
        return operDate;
    }

    public String getRegDeptId() {
        return regDeptId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTradeSerialNumber() {
        return tradeSerialNumber;
    }

    public String getRecipeType() {
        return recipeType;
    }

    public String getCloudClinicFlag() {
        return cloudClinicFlag;
    }

    public String getExecStatus() {
        return execStatus;
    }

    public String getExecLocation() {
        return execLocation;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setRecipeNo(String recipeNo) {
        this.recipeNo = recipeNo;
    }

    public void setVisitUid(String visitUid) {
        this.visitUid = visitUid;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setExecDeptId(String execDeptId) {
        this.execDeptId = execDeptId;
    }

    public void setExecDeptName(String execDeptName) {
        this.execDeptName = execDeptName;
    }

    public void setRecipeDrId(String recipeDrId) {
        this.recipeDrId = recipeDrId;
    }

    public void setRecipeDrName(String recipeDrName) {
        this.recipeDrName = recipeDrName;
    }

    public void setOperDate(String operDate) {
        this.operDate = operDate;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setTradeSerialNumber(String tradeSerialNumber) {
        this.tradeSerialNumber = tradeSerialNumber;
    }

    public void setRecipeType(String recipeType) {
        this.recipeType = recipeType;
    }

    public void setCloudClinicFlag(String cloudClinicFlag) {
        this.cloudClinicFlag = cloudClinicFlag;
    }

    public void setExecStatus(String execStatus) {
        this.execStatus = execStatus;
    }

    public void setExecLocation(String execLocation) {
        this.execLocation = execLocation;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    /**
     * 未缴费处方列表明细信息查询返回JAVABEAN
     */

    public class NotPayPrescriptionListVO_Item implements Serializable {

        /**
         * Line item of the prescription. Being a non-static inner class, it can only be created as
         * outer.new NotPayPrescriptionListVO_Item(). Java serialization of an item also writes the
         * enclosing outer bean through the implicit reference, which works because the outer class
         * is Serializable too.
         */
        private static final long serialVersionUID = 7247714666080613254L;

        private String itemName;  //项目名称

        /**
         * The item keeps three separate money strings (totalFee, sumFee, pubFee), and none is
         * computed from itemPrice and itemNum. A price of "2.50" and a quantity of "4" yield
         * "10.00" here only if a setter is given that value.
         */
        private String totalFee;  //总费用

        private String sumFee; //金额

        private String pubFee;

        private String orderDateTime; //医嘱录入时间

        private String packageCode; //处方内代码

        private String packageName; //处方内名称

        private String dose; //用量

        private String frequency; //频次内容

        private String usage; //用法内容

        private String dosage; //默认值的用量

        private String dosageSpec; //默认值的用量规格

        private String itemPrice; //项目单价

        private String itemNum; //项目数量

        private String itemSpec; //规格

        private String stockUnit; //单位

        private String itemID; //项目编码

        /**
         * Sequence number held as text. Items are not sorted by it, so their order is exactly the
         * order of the list passed to setItems; as Strings, "10" would sort before "9".
         */
        private String recipeseq; //处方序号

        public String getItemName() {
            return itemName;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public String getSumFee() {
            return sumFee;
        }

        public String getPubFee() {
            return pubFee;
        }

        public String getOrderDateTime() {
            return orderDateTime;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDose() {
            return dose;
        }

        public String getFrequency() {
            return frequency;
        }

        public String getUsage() {
            return usage;
        }

        public String getDosage() {
            return dosage;
        }

        public String getDosageSpec() {
            return dosageSpec;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public String getItemNum() {
            return itemNum;
        }

        public String getItemSpec() {
            return itemSpec;
        }

        public String getStockUnit() {
            return stockUnit;
        }

        public String getItemID() {
            return itemID;
        }

        public String getRecipeseq() {
            return recipeseq;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public void setSumFee(String sumFee) {
            this.sumFee = sumFee;
        }

        public void setPubFee(String pubFee) {
            this.pubFee = pubFee;
        }

        public void setOrderDateTime(String orderDateTime) {
            this.orderDateTime = orderDateTime;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setDose(String dose) {
            this.dose = dose;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        public void setDosageSpec(String dosageSpec) {
            this.dosageSpec = dosageSpec;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public void setItemNum(String itemNum) {
            this.itemNum = itemNum;
        }

        public void setItemSpec(String itemSpec) {
            this.itemSpec = itemSpec;
        }

        public void setStockUnit(String stockUnit) {
            this.stockUnit = stockUnit;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        /**
         * Like every setter in this file, it stores the value as given, null and empty strings
         * included, without trimming or checks.
         */
        public void setRecipeseq(String recipeseq) {
            this.recipeseq = recipeseq;
        }
    }
}
