/*
 * Holds a model name and three version strings behind getters and setters;
 * SettingAdapter.bindDeviceInfo displays the model, osVersion and systemVersion.
 */
package kr.co.valsator.navi.mediasharing.data;

public class DeviceInfo {

    /**
     * The defaults "0.0.0" and "" are what readers get for a field that was never set, so no value
     * is null unless null is assigned.
     */
    public String osVersion = "0.0.0";  // 부트 이미지 버전
    public String appVersion = "0.0.0"; // 앱 버전
    public String systemVersion ="0.0.0";// 시스템 이미지 버전
    public String model ="";    // 모델명

    public DeviceInfo() { }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
