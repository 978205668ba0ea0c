package org.example.world.utility;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class BooleanToStringConverter implements AttributeConverter<Boolean, String>{

    @Override
    public String convertToDatabaseColumn(Boolean dbField) {
        if (dbField == null) {
            return "F";
        }

        if (dbField) {
            return "T";
        } else {
            return "F";
        }
    }

    @Override
    public Boolean convertToEntityAttribute(String javaField) {
        if (javaField == null) {
            return false;
        } else {
            // Only exact uppercase "T" maps to true; "t", blanks or any other text read as false.
            return javaField.equals("T");
        }
    }
    
}
