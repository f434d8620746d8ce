package com.cmcm.cmgame.magicdialog.bean;

/**
 * One pop-up: its image, the page a click opens, and how often it may show: at most max_times in all (0: no
 * limit) and interval seconds apart.
 */
public class PopItemBean {
    private String popups_id;
    private String image_url;
    private String target_url;
    private int max_times;
    /**
     * Given in seconds; the filter multiplies by 1000 to compare with millisecond times. 0 means
     * no gap.
     */
    private long interval;

    public String getPopups_id() {
        return popups_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public int getMax_times() {
        return max_times;
    }

    public long getInterval() {
        return interval;
    }
}
