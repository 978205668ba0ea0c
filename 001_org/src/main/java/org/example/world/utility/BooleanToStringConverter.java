/*
 * Maps a Boolean entity attribute to a one-character column: true becomes "T", and false or null
 * becomes "F". Reading back gives true only for exactly "T", so null or any other text becomes
 * false.
 */
package org.example.world.utility;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class BooleanToStringConverter implements AttributeConverter<Boolean, String>{

    @Override
    public String convertToDatabaseColumn(Boolean javaField) {
        if (javaField == null) {
            return "F";
        }

        if (javaField) {
            return "T";
        } else {
            return "F";
        }
    }

    @Override
    public Boolean convertToEntityAttribute(String dbField) {
        if (dbField == null) {
            return false;
        } else {
            return dbField.equals("T");
        }
    }
    
}
