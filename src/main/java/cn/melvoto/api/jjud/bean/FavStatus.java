/*
 * Two constants, PHASE and COMPANY; valueOf accepts only these exact names.
 */
package cn.melvoto.api.jjud.bean;

public enum FavStatus {
	PHASE, COMPANY
}
