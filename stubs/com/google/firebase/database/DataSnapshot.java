/*
 * Stand-in for the Firebase Realtime Database DataSnapshot (see FirebaseDatabase): a key and a
 * plain value (Map, List, String, Long, Double, Boolean or null), mapped to beans with Jackson.
 */
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        ParameterizedType type = (ParameterizedType) typeIndicator.getClass().getGenericSuperclass();
        return value == null ? null : FirebaseDatabase.MAPPER.<T>convertValue(value,
                FirebaseDatabase.MAPPER.getTypeFactory().constructType(type.getActualTypeArguments()[0]));
    }
}
