/*
 * Holds one version-check result as plain fields with getters and setters. Nothing is checked or
 * derived here. An int field left unset reads 0, which by the codes in the class comment means no
 * update is needed.
 */
package com.jallevel.melvilia.update;

/**
 * 版本检查结果，is_update：1 可选更新，2 强制更新，-1 检查失败，其他不需更新
 */
public class UpdateInfo {
    /**
     * Only 1 and 2 ask for an update; -1 marks a failed check, and any other value, including the
     * default 0, means none.
     */
    private int is_update;
    private int vercode;
    private String vername;
    private String content;
    private String update_url;
    private String filemd5;
    /**
     * Kept as a String, so any unit or format in it is passed along unparsed.
     */
    private String size;
    private String packname;

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public String getVername() {
        return vername;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }
}
