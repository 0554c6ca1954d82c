package com.vellalix;

/**
 * Route URIs ("zenderix://<module>/<route>?key=value") that the store module formats or builds.
 * Format placeholders are filled by the callers in the order they pass their arguments.
 */
public final class RouterRules {

    private RouterRules() {
    }

    /** This module's StoreService.startStoreDetailActivity: (fromShopCart, UTF-8 JSON of ShopVO). */
    public static final String CI_START_STORE_DETAIL_ACTIVITY =
            "zenderix://com.mirito.shopmall.product.store/startStoreDetailActivity?params_from_shop_cart=%s&params_shop_vo=%s";

    /** Home-tab module: the shop's 首页 fragment; params brands, coupons (JSON) and shop_id are appended. */
    public static final String CI_GET_STORE_CATEGORY_BY_FRAGMENT =
            "zenderix://storehome/getStoreCategoryByFragment";

    /** Home-page module: the shop's promotion adapter, (shopId). */
    public static final String CI_HOME_PAGE_GET_STOREDETAILS_PROMOTION_ADAPTER =
            "zenderix://homepage/getStoreDetailsPromotionAdapter?shop_id=%s";

    /** Voice search for a result: (source, name of the request-code parameter, request code). */
    public static final String CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT =
            "zenderix://voicesearch/startVoiceSearchActivityForResult?source=%s&%s=%s";

    /** Voice search: the extra key of the recognised words. */
    public static final String CI_GET_VOICE_SEARCH_WORDS_KEY =
            "zenderix://voicesearch/getVoiceSearchWordsKey";

    /** Product detail for a result to a Fragment: (UTF-8 JSON of ProductDetail, name of the request-code parameter, request code). */
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT_FOR_RESULT =
            "zenderix://productdetail/startProductDetailActivityByFragmentForResult?product_detail=%s&%s=%s";

    /** Combination-product detail from a Fragment: (UTF-8 JSON of CombineDetailDatas). */
    public static final String CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT =
            "zenderix://productdetail/startCombineProductDetailActivityByFragment?combine_detail=%s";

    /** Product detail: the result's extra keys, [0] row position, [1] new product state. */
    public static final String CI_GET_PRODUCT_DETAIL_RESULT_KEYS =
            "zenderix://productdetail/getProductDetailResultKeys";
}
