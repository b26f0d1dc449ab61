package com.lanlatra.basic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list, as the server sends it.
 */
public class BasePageBean<T> {
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }
}
