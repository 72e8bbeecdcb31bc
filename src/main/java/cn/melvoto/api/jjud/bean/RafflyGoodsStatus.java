/*
 * Two constants, LOTTERY and FINISH; valueOf accepts only these exact names.
 */
package cn.melvoto.api.jjud.bean;

public enum RafflyGoodsStatus {
	LOTTERY, FINISH
}
