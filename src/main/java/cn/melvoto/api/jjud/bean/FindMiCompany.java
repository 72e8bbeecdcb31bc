/*
 * Holds a company's summary figures as a mutable JavaBean, with one getter and setter per field
 * and no checks or derived values.
 */
package cn.melvoto.api.jjud.bean;

public class FindMiCompany {
private long id;
private String companyName;
/**
 * logo1 is used as named; its accessors are getLogo1 and setLogo1.
 */
private String logo1;
private String address;
/**
 * hasIntergral and hasConsume are ints, not booleans, so their meaning depends on the numbers
 * callers put in; both start at zero.
 */
private int hasIntergral;
private int hasConsume;
private int packetCount;
/**
 * The four send sums and counts are doubles, unlike the BigDecimal amounts in other beans of this
 * package. Doubles use binary floating point, so decimal values may not be held exactly, and the
 * counts can hold fractions.
 */
private double sendConsumeSum;
private double sendIntergralSum;
private double sendIntergralCount;
private double sendConsumeCount;
public long getId() {
	return id;
}
public void setId(long id) {
	this.id = id;
}
public String getCompanyName() {
	return companyName;
}
public void setCompanyName(String companyName) {
	this.companyName = companyName;
}
public String getLogo1() {
	return logo1;
}
public void setLogo1(String logo1) {
	this.logo1 = logo1;
}
public String getAddress() {
	return address;
}
public void setAddress(String address) {
	this.address = address;
}
public int getHasIntergral() {
	return hasIntergral;
}
public void setHasIntergral(int hasIntergral) {
	this.hasIntergral = hasIntergral;
}
public int getHasConsume() {
	return hasConsume;
}
public void setHasConsume(int hasConsume) {
	this.hasConsume = hasConsume;
}
public int getPacketCount() {
	return packetCount;
}
public void setPacketCount(int packetCount) {
	this.packetCount = packetCount;
}
public double getSendConsumeSum() {
	return sendConsumeSum;
}
public void setSendConsumeSum(double sendConsumeSum) {
	this.sendConsumeSum = sendConsumeSum;
}
public double getSendIntergralSum() {
	return sendIntergralSum;
}
public void setSendIntergralSum(double sendIntergralSum) {
	this.sendIntergralSum = sendIntergralSum;
}
public double getSendIntergralCount() {
	return sendIntergralCount;
}
public void setSendIntergralCount(double sendIntergralCount) {
	this.sendIntergralCount = sendIntergralCount;
}
public double getSendConsumeCount() {
	return sendConsumeCount;
}
public void setSendConsumeCount(double sendConsumeCount) {
	this.sendConsumeCount = sendConsumeCount;
}


}
