/*
 * Maps an XML tag to the bean field that XmlConvertible.fill sets, and how to convert it; enumTyp
 * supplies the enum class and returns this.
 */
package cn.melvoto.api.xml;

public class Property {
    public String propertyName;
    public String tagName;
    public PropertyType type;
    public Class enumClass;

    public Property(String propertyName, String tagName, PropertyType type) {
        this.propertyName = propertyName;
        this.tagName = tagName;
        this.type = type;
    }

    public Property enumTyp(Class enumClass) {
        this.enumClass = enumClass;
        return this;
    }
}
