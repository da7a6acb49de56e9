/*
 * The task bean is Serializable, so it can travel as an Intent extra, as MarketDetailActivity
 * reads "adData". It holds app details, prices in text and numeric forms, sign-in variants under
 * sign_ and usign_ names, market-task fields and a JsParamsBean. Accessors store and return fields
 * as they are, with no checks or defaults. Some fields have only a getter or only a setter.
 */
package com.drabevia.sdk.mdsdk.common;

import java.io.Serializable;

/**
 * One offer-wall task. Field names are the JSON keys of the task lists.
 */
public class AdData implements Serializable {
    /**
     * A fixed ID keeps serialized extras readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String package_name;
    private String logo;
    private String size;
    private String description;
    private String sign_description;
    private String from;
    /**
     * A single String here, where TaskInfo holds a List of names.
     */
    private String activities;
    private String sign_activities;
    private int duration;
    private int sign_duration;
    private String price;
    private String price_all_exdw;
    private String sign_price;
    private String sign_price_total_exdw;
    /**
     * Numeric price values kept alongside the String prices above.
     */
    private double uprice;
    private double uprice_all;
    private double usign_price_total;
    private double exchange;
    private String exdw;
    private int downloaded;
    private String download_link;
    private String date;
    private String todayTask;
    private String type;
    private int task_type;
    private String guide;
    /**
     * Only a getter; the name does not follow the snake_case key style of the other fields.
     */
    private JsParamsBean jsParamsBean;
    /**
     * MarketDetailActivity treats 1 as already applied for.
     */
    private int status;
    /**
     * The market fields from here to keyword have getters only.
     */
    private String market_package;
    private String market_name;
    private String market_url;
    private int market_status;
    private int installed;
    private int rank;
    /**
     * MarketDetailActivity uses this as the countdown length in seconds.
     */
    private int timeout;
    /**
     * Search term that MarketDetailActivity puts in the market search URI.
     */
    private String keyword;
    /**
     * Written through setValidTimestamp; no getter reads it.
     */
    private long valid_timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSign_description() {
        return sign_description;
    }

    public void setSign_description(String sign_description) {
        this.sign_description = sign_description;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public void setSign_activities(String sign_activities) {
        this.sign_activities = sign_activities;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSign_duration() {
        return sign_duration;
    }

    public void setSign_duration(int sign_duration) {
        this.sign_duration = sign_duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_all_exdw(String price_all_exdw) {
        this.price_all_exdw = price_all_exdw;
    }

    public String getSign_price() {
        return sign_price;
    }

    public void setSign_price(String sign_price) {
        this.sign_price = sign_price;
    }

    public void setSign_price_total_exdw(String sign_price_total_exdw) {
        this.sign_price_total_exdw = sign_price_total_exdw;
    }

    public double getUprice() {
        return uprice;
    }

    public void setUprice(double uprice) {
        this.uprice = uprice;
    }

    public void setUprice_all(double uprice_all) {
        this.uprice_all = uprice_all;
    }

    public double getUsign_price_total() {
        return usign_price_total;
    }

    public void setUsign_price_total(double usign_price_total) {
        this.usign_price_total = usign_price_total;
    }

    public void setExchange(double exchange) {
        this.exchange = exchange;
    }

    public void setExdw(String exdw) {
        this.exdw = exdw;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTodayTask(String todayTask) {
        this.todayTask = todayTask;
    }

    /**
     * A getter with no matching setter.
     */
    public String getType() {
        return type;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public String getGuide() {
        return guide;
    }

    /**
     * May be null; nothing here creates it.
     */
    public JsParamsBean getJsParamsBean() {
        return jsParamsBean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * MarketDetailActivity checks this package for install state and pins its search intent to it.
     */
    public String getMarketPackage() {
        return market_package;
    }

    public String getMarketName() {
        return market_name;
    }

    public String getMarketUrl() {
        return market_url;
    }

    public int getMarketStatus() {
        return market_status;
    }

    public int getInstalled() {
        return installed;
    }

    public int getRank() {
        return rank;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The method name is camelCase while the field keeps the snake_case key.
     */
    public void setValidTimestamp(long validTimestamp) {
        this.valid_timestamp = validTimestamp;
    }
}
