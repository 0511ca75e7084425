/*
 * Holds a lead-gen form's ids and user profile fields as a Serializable object, so it can travel
 * as an intent extra, and is filled either from a JSON object or through setters. The activity
 * reads the profile getters to prefill the web form and the user id to tag the form URL.
 */
package com.torvitec.monetize.mxads.leadgen;

import java.io.Serializable;

import org.json.JSONObject;

public class LeadGenFormData implements Serializable {
    private String adId;
    private String campaignId;
    private String creativeId;
    private String userId;
    private String name;
    private String email;
    private String gender;
    private String birthday;
    private String city;
    private String state;
    private String mobileNumber;
    private String jobTitle;
    private String maritalStatus;
    private String companyName;
    private String officeEmail;

    /**
     * Returns null for a null object, which makes the activity fall back to its intent user info.
     * optString gives an empty string for each missing key, so every field of a parsed object is
     * non-null; the four id keys use LeadGenManager's constants and the rest are literal names,
     * with the mobile number under "mobileNumber".
     */
    public static LeadGenFormData initFromJson(JSONObject object) {
        if(object == null) return null;
        LeadGenFormData formData = new LeadGenFormData();
        formData.adId = object.optString(LeadGenManager.AD_ID);
        formData.campaignId = object.optString(LeadGenManager.CAMPAIGN_ID);
        formData.creativeId = object.optString(LeadGenManager.CREATIVE_ID);
        formData.userId = object.optString(LeadGenManager.USER_ID);
        formData.name = object.optString("name");
        formData.email = object.optString("email");
        formData.gender = object.optString("gender");
        formData.birthday = object.optString("birthday");
        formData.city = object.optString("city");
        formData.state = object.optString("state");
        formData.mobileNumber = object.optString("mobileNumber");
        formData.jobTitle = object.optString("jobTitle");
        formData.maritalStatus = object.optString("maritalStatus");
        formData.companyName = object.optString("companyName");
        formData.officeEmail = object.optString("officeEmail");
        return formData;
    }

    /**
     * Plain accessors with no validation or defaults.
     */
    public String getAdId() {
        return adId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getOfficeEmail() {
        return officeEmail;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Fields never set stay null; when filling the form the activity treats null like an empty
     * string and skips that field.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficeEmail(String officeEmail) {
        this.officeEmail = officeEmail;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
