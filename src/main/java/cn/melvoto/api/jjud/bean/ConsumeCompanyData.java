/*
 * Holds a company's id, name, logo, gold total and deal count as a plain mutable JavaBean, and
 * serves as the base class of IntergralCompanyData.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

public class ConsumeCompanyData {
/**
 * compId is a boxed Long and may be null; unboxing a null compId into a long throws
 * NullPointerException.
 */
private Long compId;
private String compName;
private String compLogo;
private BigDecimal goldCount;
private long dealCount;
public Long getCompId() {
	return compId;
}
public void setCompId(Long compId) {
	this.compId = compId;
}
public BigDecimal getGoldCount() {
	return goldCount;
}
public void setGoldCount(BigDecimal goldCount) {
	this.goldCount = goldCount;
}
public long getDealCount() {
	return dealCount;
}
public void setDealCount(long dealCount) {
	this.dealCount = dealCount;
}
public String getCompLogo() {
	return compLogo;
}
public void setCompLogo(String compLogo) {
	this.compLogo = compLogo;
}
public String getCompName() {
	return compName;
}
public void setCompName(String compName) {
	this.compName = compName;
}
}
