/*
 * Pairs a phone top-up amount with the gold count it corresponds to; both are kept as raw strings
 * and never parsed here.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 手机话费
 *
 */
public class TelFare {

    /**
     * 话费数额
     */
    private String telFare;

    /**
     * 话费对应的黄金数量
     */
    private String fareCount;

    public String getTelFare() {
        return telFare;
    }

    public String getFareCount() {
        return fareCount;
    }

    public void setTelFare(String telFare) {
        this.telFare = telFare;
    }

    public void setFareCount(String fareCount) {
        this.fareCount = fareCount;
    }
}
