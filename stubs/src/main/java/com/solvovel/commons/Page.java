/*
 * Stand-in for the maker's commons library, which can't be had here: one page of records and the
 * total number of records matched.
 */
package com.solvovel.commons;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Page<T> {
    private int total;
    private List<T> records;
}
