/*
 * Holds one order: its ids, store and product data, price, status, quantity, delivery type, image,
 * review flag, text, status label, the created and paid dates, and a nested shipping address.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单
 */
public class Order {
	private long id;
	private long compId;
	private String compName;
	/**
	 * goodsId is a String here, while Goods stores its goodsId as a long, so moving a value
	 * between the two needs a conversion.
	 */
	private String goodsId;
	private String goodsName;
	private BigDecimal goodsPrice;
	/**
	 * The status is typed as OrderStatus, and a separate statusString label is stored beside it.
	 * Neither is derived from the other in this class.
	 */
	private OrderStatus status;
	private int count;
	private OrderGetType getType;
	private String goodsImg;
	private boolean myShai;
	private String txt;
	private String statusString;
	private Date createDate;
	private Date payedDate;
	/**
	 * Created with the order and exposed only through its getter, so it is never null. Callers
	 * fill in the address through the returned object.
	 */
	private Address address = new Address();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCompId() {
		return compId;
	}

	public void setCompId(long compId) {
		this.compId = compId;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public BigDecimal getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(BigDecimal goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public OrderGetType getGetType() {
		return getType;
	}

	public void setGetType(OrderGetType getType) {
		this.getType = getType;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public boolean isMyShai() {
		return myShai;
	}

	public void setMyShai(boolean myShai) {
		this.myShai = myShai;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setPayedDate(Date payedDate) {
		this.payedDate = payedDate;
	}

	public Address getAddress() {
		return address;
	}
}
