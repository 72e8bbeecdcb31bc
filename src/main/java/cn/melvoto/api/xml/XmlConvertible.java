/*
 * Base for beans that fill their own fields from XML. A subclass names its element through
 * getTagName and lists Property entries, and fill walks parser events up to that element's end
 * tag. For each start tag, the first Property with the same tag name supplies the field name and
 * the conversion, and the converted text is written by reflection.
 */
package cn.melvoto.api.xml;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlConvertible {

    /**
     * Shared by every Date conversion on this instance.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public XmlConvertible fill(XmlPullParser p) throws XmlPullParserException, IOException {
        int et = p.getEventType();
        String name = p.getName();
        // Reading starts at the current event, so fill called on the element's own start tag reads
        // all of its children.
        while (!(et == XmlPullParser.END_TAG && name.equals(this.getTagName()))) {
            switch (et) {
                case XmlPullParser.START_TAG:
                    for (Property prop : this.getProperties()) {
                        if (prop.tagName.equals(name)) {
                            // nextText consumes the element, and the break below stops later
                            // Property entries with the same tag from reading it again.
                            String dataValue = p.nextText();
                            try {
                                // getDeclaredField looks only at the concrete class, so the field
                                // must be declared there, not in a superclass.
                                Field field = getClass().getDeclaredField(prop.propertyName);
                                field.setAccessible(true);
                                if (prop.type == PropertyType.String) {
                                    field.set(this, dataValue);
                                } else if (prop.type == PropertyType.Int) {
                                    field.set(this, Integer.parseInt(dataValue));
                                } else if (prop.type == PropertyType.BigDecimal) {
                                    field.set(this, new BigDecimal(dataValue));
                                } else if (prop.type == PropertyType.Long) {
                                    field.set(this, Long.parseLong(dataValue));
                                } else if (prop.type == PropertyType.Double) {
                                    field.set(this, Double.parseDouble(dataValue));
                                } else if (prop.type == PropertyType.Date) {
                                    field.set(this, sdf.parse(dataValue));
                                } else if (prop.type == PropertyType.Enum) {
                                    // An Enum entry needs enumTyp called first, and the text must
                                    // match a constant name exactly.
                                    Enum e = Enum.valueOf(prop.enumClass, dataValue);
                                    field.set(this, e);
                                } else if (prop.type == PropertyType.Boolean) {
                                    // Boolean.valueOf gives true only for "true" in any letter
                                    // case; "1" or "yes" give false.
                                    Boolean b = Boolean.valueOf(dataValue);
                                    field.set(this, b);
                                }
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
            et = p.next();
            name = p.getName();
        }
        return this;
    }

    public abstract Property[] getProperties();

    public abstract String getTagName();
}
