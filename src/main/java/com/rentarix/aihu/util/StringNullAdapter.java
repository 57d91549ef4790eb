package com.rentarix.aihu.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 处理Gson 中 json与java对象转换过程中，null的转换
 * @ClassName: StringNullAdapter 
 */
public class StringNullAdapter extends TypeAdapter<String> { 

        /**
         * A JSON null is read as "", so parsed String fields are never null.
         */
        @Override  
        public String read(JsonReader reader) throws IOException 
        {  
            if (reader.peek() == JsonToken.NULL) 
            {  
                reader.nextNull();  
                return "";  
            }  
            return reader.nextString();  
        }  
  
        @Override  
        public void write(JsonWriter writer, String value) throws IOException 
        {  
            // A null is not written as JSON null but as an empty string, so a null field nick is
            // written as "nick":"".
            if (value == null)
            {
                writer.value("");  
            } 
            else 
            {  
                writer.value(value);  
            }  
        } 
    }
