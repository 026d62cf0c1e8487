package fensator.webview.entity.web;

/**
 * Sent to the page each time the list of Wi-Fi Direct peers changes.
 */
public class WiFiP2PDiscoverParams {

    private WiFiP2PDeviceParams[] devices;

    public WiFiP2PDeviceParams[] getDevices() {
        return devices;
    }

    public void setDevices(WiFiP2PDeviceParams[] devices) {
        this.devices = devices;
    }
}
