/*
 * Plain mutable holder for one payment request: an int amount, the game order, the product, the
 * role and its zone, plus extra text. All fields are read and written through getter and setter
 * pairs with no checks.
 */
package com.melvilia.paybase.entity;

/**
 * 描述：支付信息（金额单位：分）
 */
public class ThirdPayInfo {
    /**
     * An int, so the largest amount it can hold is 2147483647; it reads 0 until set.
     */
    private int amount;
    /**
     * Null until set; nothing here ties it to amount or productId.
     */
    private String gameOrderId;
    private String roleId;
    private String roleName;
    private String productId;
    /**
     * Free text kept beside productId; null until set.
     */
    private String productIntro;
    /**
     * power, vip, turn and roleLevel are ints that read 0 when never set, the same as a real value
     * of 0.
     */
    private int power;
    private int vip;
    private int turn;
    /**
     * zoneId and zoneName are set separately, so nothing keeps them consistent.
     */
    private String zoneId;
    private String zoneName;
    private int roleLevel;
    /**
     * Stored and returned unchanged; its format is up to the caller.
     */
    private String extra;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
