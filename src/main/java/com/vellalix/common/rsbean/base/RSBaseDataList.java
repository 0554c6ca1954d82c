package com.vellalix.common.rsbean.base;

import java.util.List;

/**
 * Answer carrying a list in "data".
 */
public class RSBaseDataList<T> extends RSBase {
    public List<T> data;
}
