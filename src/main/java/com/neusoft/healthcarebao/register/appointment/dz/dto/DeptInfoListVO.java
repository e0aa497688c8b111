/*
 * Carries one department entry as six text fields and one open flag, each with a plain getter and
 * setter and no validation, so unset strings stay null and the flag starts as false.
 */
package com.neusoft.healthcarebao.register.appointment.dz.dto;

public  class DeptInfoListVO {
    /**
     * deptId : string
     * deptName : string
     * levelCode : string
     * introduction : string
     * mainSymptom : string
     * mainDisease : string
     * isOpen : boolean
     */

    private String deptId;
    private String deptName;
    private String levelCode;
    private String introduction;
    private String mainSymptom;
    private String mainDisease;
    /**
     * The accessors for this field are isOpen() and setOpen(boolean), not isIsOpen or setIsOpen,
     * so a bean-style mapper that derives property names from accessors sees a property called
     * open rather than isOpen.
     */
    private boolean isOpen;

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMainSymptom() {
        return mainSymptom;
    }

    public String getMainDisease() {
        return mainDisease;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMainSymptom(String mainSymptom) {
        this.mainSymptom = mainSymptom;
    }

    public void setMainDisease(String mainDisease) {
        this.mainDisease = mainDisease;
    }

    /**
     * Assigns the field without this, since the parameter name open differs from the field name.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }
}
