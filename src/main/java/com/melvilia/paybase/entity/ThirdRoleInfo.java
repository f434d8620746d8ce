/*
 * Carries a role's identity, zone, profession, progress numbers and one balance entry, plus extra
 * text, as plain mutable fields with getter and setter pairs and no validation. Unset strings read
 * as null and unset ints as 0.
 */
package com.melvilia.paybase.entity;

/**
 * 描述：角色信息
 */
public class ThirdRoleInfo {
    /**
     * Free text whose values are not checked here; null until set.
     */
    private String uploadType;
    private String zoneId;
    private String zoneName;
    /**
     * roleId and roleName share names with fields of ThirdPayInfo, but no code here links the two
     * classes.
     */
    private String roleId;
    private String roleName;
    /**
     * professionId and profession are set separately, so nothing keeps the number and the name in
     * step.
     */
    private int professionId;
    private String profession;
    /**
     * A String rather than an enum, so any text is accepted.
     */
    private String gender;
    /**
     * roleLevel, power, vip and turn read 0 when never set, which can't be told apart from a real
     * 0.
     */
    private int roleLevel;
    private int power;
    private int vip;
    private int turn;
    /**
     * balanceId, balanceNum and balanceName together describe one balance, so this object holds a
     * single balance entry.
     */
    private int balanceId;
    private int balanceNum;
    private String balanceName;
    /**
     * Passed through unchanged; its format is up to the caller.
     */
    private String extra;

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public void setBalanceId(int balanceId) {
        this.balanceId = balanceId;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
