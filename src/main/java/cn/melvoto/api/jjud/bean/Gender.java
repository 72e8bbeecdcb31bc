/*
 * Two constants, M and W; their declaration order fixes their ordinal() values.
 */
package cn.melvoto.api.jjud.bean;

public enum Gender {
	M, W
}
