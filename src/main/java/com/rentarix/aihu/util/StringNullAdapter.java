package com.rentarix.aihu.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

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
            // A null is not written as JSON null but as an empty string. The pending member name is
            // still read from JsonWriter's private deferredName, but it is never written as the
            // value, so a null field nick is written as "nick":"".
            if (value == null)
            {
                
                // JsonWriter中私有字段，只能通过反射获取
                String name = "";
                try  
                {  
                    name = getValueByCls(writer, "deferredName", JsonWriter.class);
                } 
                catch (Exception e)
                {  
                    e.printStackTrace();  
                }
                
                writer.value("");  
            } 
            else 
            {  
                writer.value(value);  
            }  
        } 
        
        
        private String getValueByCls(Object obj, String fieldName, Class cls) throws Exception 
        {  
            String ret = null;  
  
            Class tmp = cls;  
  
            // A null cls uses the runtime class. Here JsonWriter.class is passed, so the lookup
            // uses that class even for subclasses.
            if (cls == null) {  
                tmp = obj.getClass();  
            }  
  
            Field field = tmp.getDeclaredField(fieldName);  
            field.setAccessible(true);  
            // A null field value makes toString throw; the caller catches it and keeps "".
            ret = field.get(obj).toString();  
            return ret;  
        }  
    }
