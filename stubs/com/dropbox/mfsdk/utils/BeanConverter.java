// Stand-in for the MF SDK's bean converter: an object's public instance fields as a name -> value map.
package com.dropbox.mfsdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanConverter {
    public static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            for (Field field : bean.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    map.put(field.getName(), field.get(bean));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
