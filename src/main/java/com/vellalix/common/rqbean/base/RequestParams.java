package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.common.rqbean.ProductBrandListSO;
import com.vellalix.common.rqbean.SearchCategory;

/**
 * Request body wrapping one value: JSON {"data", "categoryClass"}.
 */
public class RequestParams {
    /** Category tree of a search: the plain category tree (first level with its sons). */
    public static final int CATEGORY_CLASS_NORMAL = 1;
    /** Category tree of a search: the categories under a label (labelId set). */
    public static final int CATEGORY_CLASS_LABEL = 2;

    /** A shop id, a promotion id or a query bean. */
    public Object data;
    /** Which category tree a search works on, taken from the query's labelId. */
    public int categoryClass;

    public RequestParams(Context context, Object data) {
        this.data = data;
        this.categoryClass = categoryClassOf(data);
    }

    private static int categoryClassOf(Object data) {
        String labelId = null;
        if (data instanceof SearchCategory) {
            labelId = ((SearchCategory) data).labelId;
        } else if (data instanceof ProductBrandListSO) {
            labelId = ((ProductBrandListSO) data).labelId;
        }
        return labelId != null && !labelId.isEmpty() ? CATEGORY_CLASS_LABEL : CATEGORY_CLASS_NORMAL;
    }
}
