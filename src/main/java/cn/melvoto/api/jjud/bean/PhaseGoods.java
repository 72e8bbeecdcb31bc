/*
 * Carries one goods item with its phase, company and current-user figures as a mutable JavaBean.
 * Each accessor only reads or writes its field. The two lists start as empty ArrayLists, so their
 * getters return a non-null list until a setter replaces it. Other fields keep Java defaults until
 * set: null for strings, dates and myGoldMi, zero for counts and ids, and false for faved.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhaseGoods {
	private long id;
	private String name;
	private String subName;
	/**
	 * phasePrice is a whole-number long, while myGoldMi is a BigDecimal and can hold decimals.
	 */
	private long phasePrice;
	private String img;
	/**
	 * fav_count keeps its snake_case name, so its accessors are getFav_count and setFav_count.
	 */
	private int fav_count;
	private int shaiCount;
	private int joinCount;
	private long myCount;// 我投了多少次
	private BigDecimal myGoldMi;
	private long maxCount;// 最大参与次数
	private String status;
	private String takeCode;
	private String takeAddress;
	private String compName;
	private long phaseCount;
	private String phaseCode;
	/**
	 * Each instance creates its own imgs and joinUserImgs lists, so two PhaseGoods objects share a
	 * list only if a setter is given the same one.
	 */
	private List<String> imgs=new ArrayList<>();
	private String content;
	private String compLogo;
	private List<String> joinUserImgs=new ArrayList<>();
	private boolean faved;
	private String userMobile;
	private String userImg;
	/**
	 * publishDate is a Date and publishDateOffset is a separate long; nothing here computes one
	 * from the other, so each must be set on its own.
	 */
	private Date publishDate;
	private long publishDateOffset;
	/**
	 * shaiStatus and status are free-text strings, and no fixed set of values is enforced here.
	 */
	private String shaiStatus;
	private long compId;
	private long compFavCount;
	private long compAllGoods;

	public long getCompFavCount() {
		return compFavCount;
	}

	public void setCompFavCount(long compFavCount) {
		this.compFavCount = compFavCount;
	}

	public long getCompAllGoods() {
		return compAllGoods;
	}

	public void setCompAllGoods(long compAllGoods) {
		this.compAllGoods = compAllGoods;
	}

	public String getTakeCode() {
		return takeCode;
	}

	public void setTakeCode(String takeCode) {
		this.takeCode = takeCode;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public String getShaiStatus() {
		return shaiStatus;
	}

	public void setShaiStatus(String shaiStatus) {
		this.shaiStatus = shaiStatus;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getTakeAddress() {
		return takeAddress;
	}

	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}

	public int getFav_count() {
		return fav_count;
	}

	public void setFav_count(int fav_count) {
		this.fav_count = fav_count;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public long getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}

	public long getMyCount() {
		return myCount;
	}

	public void setMyCount(long myCount) {
		this.myCount = myCount;
	}

	public boolean isFaved() {
		return faved;
	}

	public void setFaved(boolean faved) {
		this.faved = faved;
	}

	public BigDecimal getMyGoldMi() {
		return myGoldMi;
	}

	public void setMyGoldMi(BigDecimal myGoldMi) {
		this.myGoldMi = myGoldMi;
	}

	public String getPhaseCode() {
		return phaseCode;
	}

	public void setPhaseCode(String phaseCode) {
		this.phaseCode = phaseCode;
	}

	public long getPhaseCount() {
		return phaseCount;
	}

	public void setPhaseCount(long phaseCount) {
		this.phaseCount = phaseCount;
	}

	public long getId() {
		return id;
	}

	/**
	 * The parameter is named longCode, but its value is stored as the id.
	 */
	public void setId(long longCode) {
		this.id = longCode;
	}

	public long getPhasePrice() {
		return phasePrice;
	}

	public void setPhasePrice(long phasePrice) {
		this.phasePrice = phasePrice;
	}

	public int getShaiCount() {
		return shaiCount;
	}

	public void setShaiCount(int shaiCount) {
		this.shaiCount = shaiCount;
	}

	public String getCompLogo() {
		return compLogo;
	}

	public void setCompLogo(String compLogo) {
		this.compLogo = compLogo;
	}

	/**
	 * The getter returns the live list itself, so a caller that adds to it changes this object's
	 * contents.
	 */
	public List<String> getJoinUserImgs() {
		return joinUserImgs;
	}

	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list show here. Passing null makes getJoinUserImgs return null.
	 */
	public void setJoinUserImgs(List<String> joinUserImgs) {
		this.joinUserImgs = joinUserImgs;
	}

	public List<String> getImgs() {
		return imgs;
	}

	/**
	 * As with joinUserImgs, the given list is stored by reference and null is accepted.
	 */
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPublishDateOffset() {
		return publishDateOffset;
	}

	public void setPublishDateOffset(long publishDateOffset) {
		this.publishDateOffset = publishDateOffset;
	}

	public long getCompId() {
		return compId;
	}

	public void setCompId(long compId) {
		this.compId = compId;
	}
}
