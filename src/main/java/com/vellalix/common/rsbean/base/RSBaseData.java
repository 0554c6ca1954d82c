package com.vellalix.common.rsbean.base;

/**
 * Answer carrying one object in "data".
 */
public class RSBaseData<T> extends RSBase {
    public T data;
}
