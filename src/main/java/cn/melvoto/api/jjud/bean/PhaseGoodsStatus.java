/*
 * Declares an empty class with no fields, no methods and no constructor of its own.
 */
package cn.melvoto.api.jjud.bean;

public class PhaseGoodsStatus {
}
