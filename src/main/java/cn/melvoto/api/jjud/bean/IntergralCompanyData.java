/*
 * Extends ConsumeCompanyData with one more BigDecimal amount, intergralCount, which stays null
 * until set.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

public class IntergralCompanyData extends ConsumeCompanyData {
private BigDecimal intergralCount;

public BigDecimal getIntergralCount() {
	return intergralCount;
}

public void setIntergralCount(BigDecimal intergralCount) {
	this.intergralCount = intergralCount;
}
}
