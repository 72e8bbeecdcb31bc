/*
 * Public-field holder for the details of one phase of goods, mixing display strings such as
 * publishDate with numeric counts, prices and ids; nothing in the class converts or checks these
 * values.
 */
package com.galmevex.bean;

public class ParkDetail {

	public String goodsStatus;
	public int maxCount;
	public int phaseId;
	public String goodsImg;
	public String companyName;
	public int myCount;
	public int joinCount;
	public int phasePrice;
	public int phaseCount;
	public String[] goodsImgs;
	public String goodsName;
	public String publishDate;
	public long publishDateOffset;
	public String companyTakeAddress;
	public String phaseCode;
    public long companyId;
    public int shaiCount;
	public float myGoldMi;
}
