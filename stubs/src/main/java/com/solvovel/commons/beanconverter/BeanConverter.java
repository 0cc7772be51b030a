/*
 * Stand-in for the maker's commons library, which can't be had here: turns beans into maps.
 */
package com.solvovel.commons.beanconverter;

import java.util.List;
import java.util.Map;

public interface BeanConverter {
    /**
     * @param mapStr the bean's property names separated by commas; "property:key" puts the value
     *               under key
     * @return the entries in the order of mapStr
     */
    <T> Map<String, Object> toMap(T bean, String mapStr);

    <T> List<Map<String, Object>> toMapList(List<T> beans, String mapStr);
}
