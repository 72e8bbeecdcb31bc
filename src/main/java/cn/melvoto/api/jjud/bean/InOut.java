/*
 * Two constants, IN and OUT, held by ExchangeRecordDetail in its inOut field.
 */
package cn.melvoto.api.jjud.bean;

public enum InOut {
	IN, OUT
}
