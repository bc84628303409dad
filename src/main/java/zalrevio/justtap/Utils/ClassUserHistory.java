/*
 * Holds one history entry. Gson reads and writes its private fields directly by name, so renaming
 * a field changes the stored JSON key and leaves entries already saved under the old key without
 * that value.
 */
package zalrevio.justtap.Utils;

/**
 * One history entry, stored as JSON by Gson under these field names.
 */
public class ClassUserHistory {
    private String ssid;
    private String password;
    private String imagename;
    private String timing;
    /**
     * QRGeneraterActivity stores "QR" here and the hotspot screen stores "Hotspot", marking which
     * screen made the entry.
     */
    private String checkQr;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getCheckQr() {
        return checkQr;
    }

    public void setCheckQr(String checkQr) {
        this.checkQr = checkQr;
    }
}
