/*
 * Six constants whose declaration order fixes ordinal() and compareTo, so reordering them changes
 * both.
 */
package cn.melvoto.api.jjud.bean;

public enum OrderStatus {
	CREATED, PAYED, GETED, EXPRESSED, SENDED, FINISH
}
