/*
 * Three constants, SELF, SEND and EXPRESS; valueOf accepts only these exact names.
 */
package cn.melvoto.api.jjud.bean;

public enum OrderGetType {
	SELF, SEND, EXPRESS
}
