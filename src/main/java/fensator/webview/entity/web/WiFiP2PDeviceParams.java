/*
 * Plain holder of one peer's name and address, filled through setters and read through getters;
 * nothing checks or converts the values.
 */
package fensator.webview.entity.web;

/**
 * One Wi-Fi Direct peer as the page sees it.
 */
public class WiFiP2PDeviceParams {

    private String deviceName;
    private String deviceAddress;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
