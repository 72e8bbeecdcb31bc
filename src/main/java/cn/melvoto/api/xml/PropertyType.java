/*
 * Conversion kinds that fill applies to a tag's text before setting the field.
 */
package cn.melvoto.api.xml;

public enum PropertyType {
    String, Int, BigDecimal, Long, Double, Date, Enum, Boolean
}
