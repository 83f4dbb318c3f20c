/*
 * Plain mutable holder of device status fields with no validation. Numeric fields stay 0, booleans
 * false and strings null until assigned.
 */
package com.qualerix.cxr.link.utils;

/**
 * 眼镜设备信息
 */
public class GlassInfo {

    /**
     * 设备名称
     */
    public String deviceName;

    /**
     * 电池电量
     */
    public int batteryLevel;

    /**
     * 是否正在充电
     */
    public boolean ischarging;

    /**
     * 屏幕亮度
     */
    public int brightness;

    /**
     * 设备音量
     */
    public int sound;

    /**
     * 佩戴状态
     */
    public String wearingStatus;

    /**
     * 屏幕状态
     */
    public boolean screenOn;

    /**
     * 系统版本
     */
    public String systemVersion;

    @Override
    public String toString() {
        // The ischarging field is printed under the label isCharging, and the boolean screenOn is
        // wrapped in quotes like the strings. An unset string shows as 'null'.
        return "GlassInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", isCharging=" + ischarging +
                ", brightness=" + brightness +
                ", sound=" + sound +
                ", wearingStatus='" + wearingStatus + '\'' +
                ", screenOn='" + screenOn + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                '}';
    }
}
