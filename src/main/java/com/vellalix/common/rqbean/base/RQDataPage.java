package com.vellalix.common.rqbean.base;

import android.content.Context;

/**
 * Paged request body: JSON {"currentPage", "pageSize", "data"}.
 */
public class RQDataPage<T> {
    /** The page asked for, counted from 1. */
    public int currentPage;
    public int pageSize;
    /** The query of this page request, may be null. */
    public T data;

    public RQDataPage(Context context, int pageSize, int currentPage) {
        this(context, pageSize, currentPage, null);
    }

    public RQDataPage(Context context, int pageSize, int currentPage, T data) {
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.data = data;
    }
}
