/*
 * Stand-in for the maker's commons library, which can't be had here: reads the properties through
 * Spring's BeanWrapper.
 */
package com.solvovel.commons.beanconverter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class DefaultBeanConverter implements BeanConverter {

    @Override
    public <T> Map<String, Object> toMap(T bean, String mapStr) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        Map<String, Object> map = new LinkedHashMap<>();
        for (String entry : mapStr.split(",")) {
            String[] propertyAndKey = entry.trim().split(":");
            map.put(propertyAndKey[propertyAndKey.length - 1].trim(), wrapper.getPropertyValue(propertyAndKey[0].trim()));
        }
        return map;
    }

    @Override
    public <T> List<Map<String, Object>> toMapList(List<T> beans, String mapStr) {
        return beans.stream().map(bean -> toMap(bean, mapStr)).collect(Collectors.toList());
    }
}
