/*
 * Holds two BigDecimal amounts, goldCount and intergralCount, with plain accessors. Both start
 * null, so callers must check them before arithmetic.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

public class IntergralTemp {
private BigDecimal goldCount;
private BigDecimal intergralCount;
public BigDecimal getGoldCount() {
	return goldCount;
}
public void setGoldCount(BigDecimal goldCount) {
	this.goldCount = goldCount;
}
public BigDecimal getIntergralCount() {
	return intergralCount;
}
public void setIntergralCount(BigDecimal intergralCount) {
	this.intergralCount = intergralCount;
}
}
