/*
 * Describes one gold-taking record: which of the three TakeGoldRecordType ways was used (points,
 * cash or red packet), the gold amount, the points and cash consumed, and when the record was
 * created. Amounts are BigDecimal, so decimal text keeps its exact digits and scale. Every field
 * starts as null until its setter is called.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 领取黄金记录实体类
 *
 */
public class TakeGoldRecord {

    // 类型
    private TakeGoldRecordType type;

    // 领取的金额
    private BigDecimal count;

    //消耗的积分数
    private BigDecimal intergralCount;

    //消耗的现金
    private BigDecimal consumePrice;

    // 创建时间
    private Date createDate;

    public TakeGoldRecordType getType() {
        return type;
    }

    public void setType(TakeGoldRecordType type) {
        this.type = type;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public BigDecimal getIntergralCount() {
        return intergralCount;
    }

    public void setIntergralCount(BigDecimal intergralCount) {
        this.intergralCount = intergralCount;
    }

    public BigDecimal getConsumePrice() {
        return consumePrice;
    }

    public void setConsumePrice(BigDecimal consumePrice) {
        this.consumePrice = consumePrice;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

}
