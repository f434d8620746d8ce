/*
 * Holds a channel account's identity, contact, token, certification flag and age as plain mutable
 * fields. Unset strings read as null and unset ints as 0.
 */
package com.melvilia.paybase.entity;

/**
 * 描述：渠道账号信息
 */
public class ThirdUserInfo {
    private String uid;
    /**
     * An int flag rather than a boolean; its values are not interpreted here.
     */
    private int isCert;
    private String username;
    private String telephone;
    private String token;
    /**
     * Reads 0 when never set, which can't be told apart from a real age of 0.
     */
    private int age;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
