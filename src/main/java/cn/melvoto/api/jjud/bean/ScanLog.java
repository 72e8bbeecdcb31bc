/*
 * Holds one scan record: how much gold was received, how many points and how much cash it cost,
 * and the date it was taken. The four fields are set and read through plain getters and setters,
 * with no checks or derived values.
 */
package cn.melvoto.api.jjud.bean;

import java.util.Date;

/**
 * 扫码记录bean
 *
 */
public class ScanLog {

    /**
     * 领取的黄金额
     */
    private float goldCount;
    /**
     * 消耗的积分
     */
    private float intergralCount;
    /**
     * 消耗的现金
     */
    private float price;
    /**
     * 领取的日期
     */
    private Date takeDate;

    public Date getTakeDate() {
        return takeDate;
    }

    public void setTakeDate(Date takeDate) {
        this.takeDate = takeDate;
    }

    public float getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(float goldCount) {
        this.goldCount = goldCount;
    }

    public float getIntergralCount() {
        return intergralCount;
    }

    public void setIntergralCount(float intergralCount) {
        this.intergralCount = intergralCount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

}
