/*
 * Stand-in for the maker's commons library, which can't be had here: the data of a list or of
 * one page of a list.
 */
package com.solvovel.commons.api;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class JsonResponseListData<T> {
    private int total;
    private List<T> list;
}
