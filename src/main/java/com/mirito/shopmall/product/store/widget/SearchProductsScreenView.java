/*
 * Drives a product-search filter bar with three tabs: category, brand and sort. Each tab opens one
 * shared drop-down PopupWindow that holds two ListViews; the right list's adapter is swapped for
 * each tab, and the left list is shown only for categories. setSelected copies the search data and
 * requests categories. The category callback restores the earlier selection and then requests
 * brands for that selection, and the brand callback restores the brand choice. Choices made in the
 * popup reach an OnSearchProductScreenChangeListener. The category popup snapshots its positions
 * when it opens and rolls back on dismiss unless a change was committed.
 */
package com.mirito.shopmall.product.store.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Unbinder;

import com.balysv.materialripple.MaterialRippleLayout;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.ProductBrandListSO;
import com.vellalix.common.rqbean.SearchCategory;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.SonSearchCategoryVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.BrandScreenAdapter;
import com.mirito.shopmall.product.store.adapter.CategoryLeftScreenAdapter;
import com.mirito.shopmall.product.store.adapter.CategoryRightScreenAdapter;
import com.mirito.shopmall.product.store.adapter.SortTypeScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor runs the same init, so the bar works both when inflated from XML and when
 * built in code; the popup content is built once and reused by all three tabs.
 */
public class SearchProductsScreenView extends LinearLayout {

    //类目 品牌 排序
    public enum ScreenClickType {
        /**
         * These numbers are the values clickType holds; clickType stays 0 until a tab is first
         * tapped, so before that it matches none of them.
         */
        类目(1),
        品牌(2),
        排序(3);

        public int type;

        ScreenClickType(int type) {
            this.type = type;
        }
    }

    /**
     * One entry in the sort list: sortBy and reverse are passed unchanged to onSortChange, and
     * label becomes the sort tab's text. As an inner class, each instance keeps a reference to
     * this view.
     */
    public class ProductSortType {
        public int sortBy;
        public String label;
        public boolean reverse;

        public ProductSortType(int sortBy, String label, boolean reverse) {
            this.sortBy = sortBy;
            this.label = label;
            this.reverse = reverse;
        }
    }


    TextView categoryText;
    ImageView categoryIcon;
    MaterialRippleLayout categoryLayout;
    TextView brandText;
    ImageView brandIcon;
    MaterialRippleLayout brandLayout;
    TextView sortText;
    ImageView sortIcon;
    LinearLayout sortLayout;
    View stockLayout;
    TextView inStockText;
    View bottomLine;
    ListView leftList;
    ListView rightList;
    View popupBackground;

    /**
     * Used for inflation, resources, toasts and requests; hideKeyboard acts only when it is an
     * Activity.
     */
    private Context context;

    private View popupView;

    /**
     * Created on the first showPopup and reused after that; the dim background that dismisses it
     * lives inside its content, so it can only be tapped while the popup is showing.
     */
    private PopupWindow popupWindow;

    Unbinder unbinder;

    /**
     * Private copy made in setSelected and null before then; the request builders and the category
     * handler read it, so setSelected must be called first.
     */
    private SearchProductsDatas searchDatas;

    private CategoryLeftScreenAdapter leftAdapter;

    private CategoryRightScreenAdapter rightAdapter;

    private BrandScreenAdapter brandAdapter;

    private SortTypeScreenAdapter sortTypeAdapter;

    /**
     * First-level categories from the last category response; the "全部" son entries are inserted
     * into these objects' sonCategorys lists in place when a parent is first shown.
     */
    private List<SearchCategoryVO> categories = new ArrayList<>();

    /**
     * Brands from the last brand response, plus at most one entry built from searchDatas when the
     * stored brand is missing from the response.
     */
    private List<BrandVO> brands = new ArrayList<>();

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this list already exists when init hands it to the sort adapter.
     */
    private List<ProductSortType> sortTypes = getSortTypeList();

    private OnSearchProductScreenChangeListener changeListener;

    /**
     * Records which tab opened the popup; the shared right list's item handler and the dismiss
     * listener branch on it.
     */
    private int clickType;

    /**
     * Left and right category positions captured when the category popup opens; a pick is compared
     * with them to detect a real change, and they are restored on dismiss when nothing changed.
     */
    private int savedLeftPosition;

    private int savedRightPosition;

    /**
     * Set false when the category popup opens and recomputed on each category pick; the dismiss
     * listener reads it to decide whether to roll back.
     */
    private boolean selectionChanged;

    boolean inStock;

    public SearchProductsScreenView(Context context) {
        super(context);
        init(context);
    }

    public SearchProductsScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchProductsScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the bar views must exist before listeners attach, and initBottomLine (through
     * initPopup) must create leftList and rightList before setListeners attaches their item
     * listeners and initAdapters sets the left adapter. The listeners touch adapters only when
     * they fire, so the adapters can be created last.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        initBottomLine();
        setListeners();
        initAdapters();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wiget_search_products_screen, this, true);
        categoryText = (TextView) findViewById(R.id.tv_sort_all_category);
        categoryIcon = (ImageView) findViewById(R.id.img_sort_all_category);
        categoryLayout = (MaterialRippleLayout) findViewById(R.id.mrl_sort_all_category);
        brandText = (TextView) findViewById(R.id.tv_sort_all_brand);
        brandIcon = (ImageView) findViewById(R.id.img_sort_all_brand);
        brandLayout = (MaterialRippleLayout) findViewById(R.id.mrl_sort_all_brand);
        sortText = (TextView) findViewById(R.id.tv_sort_multi);
        sortIcon = (ImageView) findViewById(R.id.img_sort_multi);
        sortLayout = (LinearLayout) findViewById(R.id.rl_sort_multi);
        stockLayout = findViewById(R.id.layout_stock);
        inStockText = (TextView) findViewById(R.id.tv_in_stock);
    }

    /**
     * Besides finding the bottom line, this builds the popup content, so it has to run before
     * setListeners.
     */
    public void initBottomLine() {
        bottomLine = findViewById(R.id.view_bottom_line);
        initPopup();
    }

    private void initPopup() {
        popupView = View.inflate(context, R.layout.layout_searchproducts_popupwindow, null);
        leftList = (ListView) popupView.findViewById(R.id.lv_search_category);
        rightList = (ListView) popupView.findViewById(R.id.lv_search_sort);
        popupBackground = popupView.findViewById(R.id.pw_background);
        // Dims the area below the lists with black at alpha 99 of 255; tapping that area closes
        // the popup.
        popupBackground.setBackgroundColor(Color.argb(99, 0, 0, 0));
        popupBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The sort list wraps its content, while the category and brand lists are capped at three
     * fifths of the screen height, e.g. a 1920 px screen gives 1152 px. Both lists are sized, even
     * when the left one is hidden.
     */
    private void resizeLists(boolean wrapContent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int listHeight = metrics.heightPixels * 3 / 5;
        resizeList(wrapContent, leftList, listHeight);
        resizeList(wrapContent, rightList, listHeight);
    }

    private void resizeList(boolean wrapContent, ListView list, int listHeight) {
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        if (wrapContent) {
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = listHeight;
        }
        list.setLayoutParams(layoutParams);
    }

    private void hideKeyboard() {
        InputMethodManager iMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the context is an Activity with a focused view, because the window token
        // comes from that view; otherwise nothing happens.
        if (iMM != null && iMM.isActive() && context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                iMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void setListeners() {
        categoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no categories loaded the tab shows a toast and opens nothing.
                if (leftAdapter.getCount() <= 0) {
                    ToastUtils.show(context, "无分类信息");
                    return;
                }

                // Opening with nothing chosen on the left defaults to the first category, so the
                // right side has sons to show.
                if (leftAdapter.getSelectedPosition() == -1) {
                    leftAdapter.setSelectedPosition(0);
                }

                SearchCategoryVO directlyParentCategory = getFirstCategoryVO();
                if (directlyParentCategory != null) {
                    hideKeyboard();
                    clickType = ScreenClickType.类目.type;
                    resetFilterStyles();
                    setSelectedStyle(categoryText, categoryIcon);
                    leftList.setVisibility(View.VISIBLE);

                    // Each parent gets a synthetic "全部" son that carries the parent's own id,
                    // inserted at the front of sonCategorys once; a son with the parent's id means
                    // it is already there.
                    boolean isContain = false;
                    if (directlyParentCategory.sonCategorys != null) {
                        for (SonSearchCategoryVO sonCategory : directlyParentCategory.sonCategorys) {
                            if (directlyParentCategory.categoryId.equals(sonCategory.categoryId)) {
                                isContain = true;
                                break;
                            }
                        }
                    }

                    // Read before the insertion below, so it still indexes the list as it was.
                    int position = rightAdapter.getSelectedPosition();
                    if (!isContain) {
                        if (directlyParentCategory.sonCategorys == null) {
                            directlyParentCategory.sonCategorys = new ArrayList<>();
                        }
                        // Inserting at index 0 moves every existing son down by one, so a valid
                        // selection is bumped to keep pointing at the same son, e.g. 2 among 5
                        // sons becomes 3; -1 stays -1.
                        if (position >= 0 && directlyParentCategory.sonCategorys.size() > position) {
                            position++;
                        }
                        directlyParentCategory.sonCategorys.add(0, new SonSearchCategoryVO(directlyParentCategory.categoryId, "全部"));
                    }
                    rightAdapter.setSelectedPosition(position);
                    rightAdapter.setCategories(getShownSonCategories(directlyParentCategory));
                    showPopup(view, rightAdapter, false);
                    // The snapshot is taken after the defaults above, so opening the popup never
                    // counts as a change on its own.
                    selectionChanged = false;
                    savedLeftPosition = leftAdapter.getSelectedPosition();
                    savedRightPosition = rightAdapter.getSelectedPosition();
                }
            }
        });
        brandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of one or less is treated as having no brands to choose from.
                if (brandAdapter.getCount() <= 1) {
                    ToastUtils.show(context, "无品牌信息");
                    return;
                }
                hideKeyboard();
                clickType = ScreenClickType.品牌.type;
                resetFilterStyles();
                setSelectedStyle(brandText, brandIcon);
                leftList.setVisibility(View.GONE);
                // Pushes the current brands list into the adapter right before the popup is shown.
                brandAdapter.setBrands(brands);
                showPopup(view, brandAdapter, false);
            }
        });
        sortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                clickType = ScreenClickType.排序.type;
                resetFilterStyles();
                setSelectedStyle(sortText, sortIcon);
                leftList.setVisibility(View.GONE);
                // Only the sort popup wraps its content instead of using the capped height.
                showPopup(view, sortTypeAdapter, true);
            }
        });

        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moving to another parent clears the right selection; going back to the parent
                // that was selected when the popup opened brings back the saved son position.
                leftAdapter.setSelectedPosition(position);
                if (savedLeftPosition != position) {
                    rightAdapter.setSelectedPosition(-1);
                } else {
                    rightAdapter.setSelectedPosition(savedRightPosition);
                }
                SearchCategoryVO directlyParentCategory = getFirstCategoryVO();

                boolean isContain = false;
                if (directlyParentCategory.sonCategorys != null) {
                    for (SonSearchCategoryVO sonCategory : directlyParentCategory.sonCategorys) {
                        if (directlyParentCategory.categoryId.equals(sonCategory.categoryId)) {
                            isContain = true;
                            break;
                        }
                    }
                }
                // Same one-time "全部" insertion as when the tab opens. No position shift is needed
                // here, because the right selection was just cleared or restored.
                if (!isContain) {
                    if (directlyParentCategory.sonCategorys == null) {
                        directlyParentCategory.sonCategorys = new ArrayList<>();
                    }
                    directlyParentCategory.sonCategorys.add(0, new SonSearchCategoryVO(directlyParentCategory.categoryId, "全部"));
                }
                rightAdapter.setCategories(getShownSonCategories(directlyParentCategory));
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, taps in the right list are ignored entirely, and not even
                // the adapters' selections change.
                if (changeListener != null) {
                    if (clickType == ScreenClickType.类目.type) {  //选择类目
                        rightAdapter.setSelectedPosition(position);
                        SearchCategoryVO directlyParentCategory = getFirstCategoryVO();
                        SonSearchCategoryVO sonCategory = getSonCategoryVO();
                        String categoryId = null;
                        if (sonCategory == null) {
                            categoryId = null;
                        } else {
                            categoryId = sonCategory.categoryId;
                        }
                        String firstCategoryId;
                        if (directlyParentCategory == null) {
                            firstCategoryId = null;
                        } else {
                            firstCategoryId = directlyParentCategory.categoryId;
                        }
                        // Picking the synthetic "全部" son, whose id equals the parent's, reports
                        // categoryId as null so the whole first category applies; with no parent,
                        // both ids are null.
                        if (firstCategoryId == null || TextUtils.equals(firstCategoryId, categoryId)) {
                            categoryId = null;
                        }
                        String text = buildCategoryLabel(directlyParentCategory, sonCategory);
                        categoryText.setText(text);
                        // Compared with the snapshot from opening; picking the already-selected
                        // son again fires nothing and leaves the brand filter alone.
                        selectionChanged = isSelectionChanged();
                        if (selectionChanged) {
                            // A new category drops the brand filter: the brand goes back to
                            // position 0 with the "全部品牌" label, the stored brand id is cleared,
                            // the listener hears a null brand, and brands are fetched again for
                            // the new category.
                            changeListener.onCategoryChange(view, searchDatas.mLabelId, firstCategoryId, categoryId);
                            brandAdapter.setSelectedPosition(0);
                            brandText.setText("全部品牌");
                            searchDatas.mBrandId = null;
                            changeListener.onBrandChange(view, null);
                            getBrandList();
                        }
                        // Dismissing runs the dismiss listener, which rolls positions back only
                        // when selectionChanged is false.
                        popupWindow.dismiss();
                    } else if (clickType == ScreenClickType.品牌.type) {   //选择品牌
                        brandAdapter.setSelectedPosition(position);
                        BrandVO brandVO = getBrandVO();
                        if (brandVO != null) {
                            brandText.setText(brandVO.brandName);
                            changeListener.onBrandChange(view, brandVO.brandId);
                        }
                        popupWindow.dismiss();
                    } else {  //选择排序
                        sortTypeAdapter.setSelectedPosition(position);
                        ProductSortType sortType = getSortType();
                        // The sort adapter position was just set from the tapped row, so the label
                        // and flags here belong to that row.
                        sortText.setText(sortType.label);
                        changeListener.onSortChange(view, sortType.reverse, sortType.sortBy);
                        popupWindow.dismiss();
                    }


                }
            }
        });
    }

    /**
     * Shows the son's name only for a real son, meaning one with a non-empty id that differs from
     * the parent's. Otherwise the label is "全部" followed by the parent's name, or just "全部" when
     * there is no parent.
     */
    private String buildCategoryLabel(SearchCategoryVO directlyParentCategory, SonSearchCategoryVO sonCategory) {
        String label;
        if (sonCategory != null && !StringUtil.isEmpty(sonCategory.categoryId) &&
                directlyParentCategory != null && !TextUtils.equals(directlyParentCategory.categoryId, sonCategory.categoryId)) {
            label = sonCategory.categoryName;
        } else {
            label = "全部" + (directlyParentCategory == null?"":directlyParentCategory.categoryName);
        }
        return label;
    }

    /**
     * The parent's sons as the right list shows them: "组合产品" entries are never shown, so right
     * adapter positions index this filtered list, not sonCategorys.
     */
    private List<SonSearchCategoryVO> getShownSonCategories(SearchCategoryVO parent) {
        List<SonSearchCategoryVO> sonCategories = new ArrayList<>();
        for (SonSearchCategoryVO son : parent.sonCategorys) {
            if (!"组合产品".equals(son.categoryName)) {
                sonCategories.add(son);
            }
        }
        return sonCategories;
    }

    /**
     * True when either side differs from the positions saved when the popup opened.
     */
    private boolean isSelectionChanged() {
        return savedLeftPosition != leftAdapter.getSelectedPosition() || savedRightPosition != rightAdapter.getSelectedPosition();
    }


    /**
     * Only the left and sort adapters are wired here; the right list gets one of the three
     * right-side adapters in showPopup whenever a tab opens.
     */
    public void initAdapters() {
        leftAdapter = new CategoryLeftScreenAdapter(context);
        rightAdapter = new CategoryRightScreenAdapter(context);
        brandAdapter = new BrandScreenAdapter(context);
        sortTypeAdapter = new SortTypeScreenAdapter(context);

        leftAdapter.setCategories(categories);
        leftList.setAdapter(leftAdapter);
        sortTypeAdapter.setSortTypes(sortTypes);
    }

    public void showPopup(View view, BaseAdapter adapter, boolean wrapContent) {
        resizeLists(wrapContent);
        rightList.setAdapter(adapter);

        // Scrolls each list to its selected row; the sort tab does no scrolling.
        if (clickType == ScreenClickType.类目.type) {
            leftList.setSelection(leftAdapter.getSelectedPosition());
            rightList.setSelection(rightAdapter.getSelectedPosition());
        } else if (clickType == ScreenClickType.品牌.type) {
            rightList.setSelection(brandAdapter.getSelectedPosition());
        }
        // The popup and its height are fixed on the first show and measured against whichever tab
        // was tapped first; later shows reuse them.
        if (popupWindow == null) {
            int popupHeight = getPopupHeight(view);
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, popupHeight);
            // setFocusable lets the popup take focus and key events such as back; a background
            // drawable is set alongside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
        }

        popupWindow.showAsDropDown(view, 0, 0);
        // Each show installs a new dismiss listener in place of the old one; it reads clickType
        // and selectionChanged at the moment the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the category popup without a change undoes any browsing on the left: the
                // saved parent is reselected, its filtered sons are reloaded and the saved son
                // position comes back.
                if (clickType == ScreenClickType.类目.type && !selectionChanged) {
                    leftAdapter.setSelectedPosition(savedLeftPosition);
                    SearchCategoryVO directlyParentCategory = getFirstCategoryVO();
                    rightAdapter.setCategories(getShownSonCategories(directlyParentCategory));
                    rightAdapter.setSelectedPosition(savedRightPosition);
                }
                resetFilterStyles();
            }
        });
    }

    /**
     * Above API level M, the popup spans from the anchor's bottom edge to the screen bottom, e.g.
     * a 1920 px screen with the anchor's bottom at 400 gives 1520 px; on older levels it uses
     * MATCH_PARENT.
     */
    private int getPopupHeight(View view) {
        int popupHeight;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewBottom = location[1] + view.getHeight();
            popupHeight = DisplayUtil.getHeightPixels(context) - viewBottom;
        } else {
            popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return popupHeight;
    }

    /**
     * The entry point: it copies the search data and starts the category-then-brand request chain,
     * so selections show only once the responses arrive.
     */
    public void setSelected(SearchProductsDatas datas) {
        searchDatas = new SearchProductsDatas(datas);
        getCategoryList();
    }

    /**
     * Restores a selection from ids. Pass one searches every parent's sons for secondCategoryId
     * and, on the first hit, selects both sides and writes both ids back to searchDatas. Otherwise
     * pass two selects the parent whose id is firstCategoryId. Ids that match nothing leave
     * everything unselected.
     */
    private void restoreSelection(String firstCategoryId, String secondCategoryId) {
        if (!StringUtil.isEmpty(secondCategoryId)) {
            for (SearchCategoryVO directlyParentCategory : categories) {
                if (directlyParentCategory.sonCategorys != null) {
                    List<SonSearchCategoryVO> sonCategories = directlyParentCategory.sonCategorys;
                    SonSearchCategoryVO sonCategory = findSonCategory(sonCategories, secondCategoryId);
                    if (sonCategory != null) {
                        leftAdapter.setSelectedPosition(categories.indexOf(directlyParentCategory));
                        rightAdapter.setSelectedPosition(sonCategories.indexOf(sonCategory));
                        // Here the right adapter gets the unfiltered sonCategorys, and the
                        // position it was given indexes that list.
                        rightAdapter.setCategories(sonCategories);
                        String text = buildCategoryLabel(directlyParentCategory, sonCategory);
                        categoryText.setText(text);
                        searchDatas.mFirstCategoryId = directlyParentCategory.categoryId;
                        searchDatas.mCategoryId = sonCategory.categoryId;
                        return;
                    }
                }

            }
        }

        if (!StringUtil.isEmpty(firstCategoryId)) {
            SearchCategoryVO directlyParentCategory = findFirstCategory(firstCategoryId);
            if (directlyParentCategory != null) {
                leftAdapter.setSelectedPosition(categories.indexOf(directlyParentCategory));
                searchDatas.mFirstCategoryId = directlyParentCategory.categoryId;
                if (directlyParentCategory.sonCategorys != null && !StringUtil.isEmpty(secondCategoryId)) {
                    List<SonSearchCategoryVO> sonCategories = directlyParentCategory.sonCategorys;
                    SonSearchCategoryVO sonCategory = findSonCategory(sonCategories, secondCategoryId);
                    if (sonCategory != null) {
                        rightAdapter.setSelectedPosition(sonCategories.indexOf(sonCategory));
                        rightAdapter.setCategories(sonCategories);
                        String text = buildCategoryLabel(directlyParentCategory, sonCategory);
                        categoryText.setText(text);
                        searchDatas.mCategoryId = sonCategory.categoryId;
                    }

                } else {
                    // Reached when there is no second id or the parent has no sons: the parent
                    // shows as "全部…" with no son selected, and the brand goes back to position 0.
                    rightAdapter.setCategories(directlyParentCategory.sonCategorys);
                    rightAdapter.setSelectedPosition(-1);
                    String text = buildCategoryLabel(directlyParentCategory, null);
                    categoryText.setText(text);
                    brandAdapter.setSelectedPosition(0);
                }
            }
        }
    }

    /**
     * Returns the first category with a non-empty id equal to categoryId, or null when none
     * matches, including when categoryId is null.
     */
    private SearchCategoryVO findFirstCategory(String categoryId) {
        if (categories != null) {
            for (SearchCategoryVO categoryVO : categories) {
                if (!StringUtil.isEmpty(categoryVO.categoryId) && categoryVO.categoryId.equals(categoryId)) {
                    return categoryVO;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup over sons: sons with an empty id never match, and the first match wins.
     */
    private SonSearchCategoryVO findSonCategory(List<SonSearchCategoryVO> sonCategories, String categoryId) {
        for (SonSearchCategoryVO sonCategory : sonCategories) {
            if (!StringUtil.isEmpty(sonCategory.categoryId) && sonCategory.categoryId.equals(categoryId)) {
                return sonCategory;
            }
        }
        return null;
    }

    /**
     * Every tab goes back to black text and an unselected icon; callers then highlight the tab
     * they opened.
     */
    private void resetFilterStyles() {
        setUnselected(categoryText, categoryIcon);
        setUnselected(brandText, brandIcon);
        setUnselected(sortText, sortIcon);
    }

    private void setUnselected(TextView textView, ImageView imageView) {
        textView.setTextColor(getColor(R.color.text_black));
        imageView.setSelected(false);
    }

    private void setSelectedStyle(TextView textView, ImageView imageView) {
        textView.setTextColor(getColor(R.color.red0_v2));
        imageView.setSelected(true);
    }

    /**
     * Resets only the adapters' positions and the tab labels; the listener is not notified and
     * searchDatas keeps its ids.
     */
    public void reset() {
        leftAdapter.setSelectedPosition(-1);
        rightAdapter.setSelectedPosition(-1);
        categoryText.setText("全部类目");
        brandAdapter.setSelectedPosition(-1);
        brandText.setText("全部品牌");
        sortTypeAdapter.setSelectedPosition(0);
        sortText.setText("综合排序");
    }

    private SearchCategoryVO getFirstCategoryVO() {
        int position = leftAdapter.getSelectedPosition();
        // -1 means nothing is selected and yields null; any other position is cast from the left
        // adapter's item.
        return position == -1 ? null : (SearchCategoryVO) leftAdapter.getItem(position);
    }

    /**
     * A son counts as selected only while a parent is selected, even if the right adapter still
     * holds a position.
     */
    private SonSearchCategoryVO getSonCategoryVO() {
        SearchCategoryVO parent = getFirstCategoryVO();
        if (parent == null) {
            return null;
        } else {
            int position = rightAdapter.getSelectedPosition();
            return position == -1 ? null : (SonSearchCategoryVO) rightAdapter.getItem(position);
        }
    }

    private BrandVO getBrandVO() {
        int position = brandAdapter.getSelectedPosition();
        return position == -1 ? null : (BrandVO) brandAdapter.getItem(position);
    }

    private ProductSortType getSortType() {
        int position = sortTypeAdapter.getSelectedPosition();
        return position == -1 ? null : (ProductSortType) sortTypeAdapter.getItem(position);
    }

    public String getFirstCategoryId() {
        SearchCategoryVO categoryVO = getFirstCategoryVO();
        return categoryVO != null ? categoryVO.categoryId : null;
    }

    public String getBrandId() {
        BrandVO brandVO = getBrandVO();
        return brandVO != null ? brandVO.brandId : null;
    }


    /**
     * 获取类目接口
     */
    private void getCategoryList() {
        // Builds the category request from the copied search data, with the sale mode fixed to the
        // ApiConstants "全部" mode.
        SearchCategory categoryRequestBean = new SearchCategory(searchDatas.mLabelId, searchDatas.mSearchKey, searchDatas.searchSource);
        categoryRequestBean.shopId = searchDatas.shopId;
        categoryRequestBean.searchModes = searchDatas.searchModes;
        categoryRequestBean.supportSwapOrder = searchDatas.supportSwapOrder;
        categoryRequestBean.saleModel = ApiConstants.ProductSaleMode.全部.model;
        RequestParams requestParams = new RequestParams(context, categoryRequestBean);

        String url = ApiUrls.获取产品搜索类目列表.getUrl(context);
        // categoryClass is read from the RequestParams, so the params object has to be built
        // before this line.
        categoryRequestBean.categoryClass = requestParams.categoryClass;
        categoryRequestBean.specialAreaId = searchDatas.specialAreaId;
        categoryRequestBean.reduceGroupId = searchDatas.reduceGroupId;
        // The coupon template id is sent only when mMoreType is 3.
        if (searchDatas.mMoreType == 3) {
            categoryRequestBean.couponTemplateId = searchDatas.templateId;
        }
        ApiUtils.post(context, url, requestParams, categoryCallback);
    }

    private BaseModelCallback<RSBaseDataList<SearchCategoryVO>> categoryCallback = new BaseModelCallback<RSBaseDataList<SearchCategoryVO>>() {
        @Override
        public void success(RSBase rsBase) {
            handleResult((RSBaseDataList<SearchCategoryVO>) rsBase);
        }

        public void handleResult(RSBaseDataList<SearchCategoryVO> rsBaseDataList) {
            // Cleared before filling, so an empty or missing response leaves no categories; the
            // tab's ripple settings then differ for the empty and non-empty cases.
            categories.clear();
            if (rsBaseDataList != null && rsBaseDataList.data != null && rsBaseDataList.data.size() > 0) {
                categories.addAll(rsBaseDataList.data);
            }
            if (categories.isEmpty()) {
                categoryLayout.setRippleDuration(100);
                categoryLayout.setRippleColor(Color.BLACK);
            } else {
                categoryLayout.setRippleDuration(0);
                categoryLayout.setRippleColor(Color.WHITE);
            }

            leftAdapter.setCategories(categories);

            // Cleared because positions from the previous list no longer apply to the new one.
            leftAdapter.setSelectedPosition(-1);
            rightAdapter.setSelectedPosition(-1);
            // Without a label, mFirstCategoryId and mCategoryId are restored as first and second
            // level. With a label, mCategoryId is restored as a first-level id and no second level
            // is tried.
            boolean noLabel = StringUtil.isEmpty(searchDatas.mLabelId);
            restoreSelection(noLabel ? searchDatas.mFirstCategoryId : searchDatas.mCategoryId, noLabel ? searchDatas.mCategoryId : null);
            // Brands are requested only after the category selection is restored, because the
            // brand request reads that selection.
            getBrandList();
        }
    };

    /**
     * 获取品牌接口
     */
    public void getBrandList() {

        ProductBrandListSO productBrandListSO = new ProductBrandListSO();

        productBrandListSO.labelId = searchDatas.mLabelId;
        SearchCategoryVO parent = getFirstCategoryVO();
        productBrandListSO.firstCategoryId = parent == null ? null : parent.categoryId;
        SonSearchCategoryVO directlyParentCategory = getSonCategoryVO();
        // categoryIds is sent only for a real son; for the synthetic "全部" son, whose id equals the
        // parent's, only firstCategoryId narrows the request.
        if (directlyParentCategory != null) {
            List<String> categoryIds = new ArrayList<>();
            if (!StringUtil.isEmpty(parent.categoryId) && !parent.categoryId.equals(directlyParentCategory.categoryId)) {
                categoryIds.add(directlyParentCategory.categoryId);
                productBrandListSO.categoryIds = categoryIds;
            }
        }
        productBrandListSO.searchKey = searchDatas.mSearchKey;
        productBrandListSO.searchSource = searchDatas.searchSource;
        productBrandListSO.shopId = searchDatas.shopId;
        productBrandListSO.searchModes = searchDatas.searchModes;
        productBrandListSO.supportSwapOrder = searchDatas.supportSwapOrder;
        productBrandListSO.specialAreaId = searchDatas.specialAreaId;
        productBrandListSO.reduceGroupId = searchDatas.reduceGroupId;
        if (searchDatas.mMoreType == 3) {
            productBrandListSO.couponTemplateId = searchDatas.templateId;
        }
        RequestParams requestParams = new RequestParams(context, productBrandListSO);

        String url = ApiUrls.获取产品品牌列表.getUrl(context);
        ApiUtils.post(context, url, requestParams, brandCallback);
    }

    private BaseModelCallback<RSBaseDataList<BrandVO>> brandCallback = new BaseModelCallback<RSBaseDataList<BrandVO>>() {
        @Override
        public void success(RSBase rsBase) {
            handleResult((RSBaseDataList<BrandVO>) rsBase);
        }

        public void handleResult(RSBaseDataList<BrandVO> rsBaseDataList) {
            // Cleared before filling; refreshBrandSelection then rebuilds the selection from
            // searchDatas.
            brands.clear();
            if (rsBaseDataList != null && rsBaseDataList.data != null && rsBaseDataList.data.size() > 0) {
                brands.addAll(rsBaseDataList.data);
            }
            if (brands.isEmpty()) {
                brandLayout.setRippleDuration(100);
                brandLayout.setRippleColor(Color.BLACK);
            } else {
                brandLayout.setRippleDuration(0);
                brandLayout.setRippleColor(Color.WHITE);
            }
            refreshBrandSelection();
        }
    };

    /**
     * A selected brand sits at its index in brands plus one, and position 0 is used when no brand
     * is chosen.
     */
    private void refreshBrandSelection() {
        if (brands.isEmpty()) {
            // For an empty response, a brand stored in searchDatas with both an id and a name
            // becomes the only entry and is selected at position 1; mBrandName is cleared so this
            // entry is built once only.
            BrandVO brand = null;
            if (!StringUtil.isEmpty(searchDatas.mBrandId) && !StringUtil.isEmpty(searchDatas.mBrandName)) {
                brand = new BrandVO(searchDatas.mBrandId, searchDatas.mBrandName, false);
                brands.add(brand);
                searchDatas.mBrandName = null;
            }
            if (brand != null) {
                brandAdapter.setBrands(brands);
                brandAdapter.setSelectedPosition(1);
                brandText.setText(brand.brandName);
            } else {
                brandAdapter.setSelectedPosition(0);
            }
        } else {
            BrandVO selected = null;
            // There is no break, so with duplicate ids the last matching brand is the one
            // selected.
            for (BrandVO brand : brands) {
                if (!StringUtil.isEmpty(brand.brandId) && brand.brandId.equals(searchDatas.mBrandId)) {
                    selected = brand;
                }
            }
            // A stored brand that is missing from the response is put first, e.g. brands [A, B]
            // plus stored brand X become [X, A, B], and X is selected at position 1.
            if (selected == null && !StringUtil.isEmpty(searchDatas.mBrandId) && !StringUtil.isEmpty(searchDatas.mBrandName)) {
                selected = new BrandVO(searchDatas.mBrandId, searchDatas.mBrandName, false);
                brands.add(0, selected);
                searchDatas.mBrandName = null;
            }
            brandAdapter.setBrands(brands);
            if (selected != null) {
                // For example, brands [A, B, C] with mBrandId equal to B's id selects position 2.
                brandAdapter.setSelectedPosition(brands.indexOf(selected) + 1);
                brandText.setText(selected.brandName);
            } else {
                brandAdapter.setSelectedPosition(0);
            }
        }
    }

    public void release() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * ContextCompat resolves the color on every API level, including levels older than
     * Context.getColor.
     */
    private int getColor(@ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    public void setChangeListener(OnSearchProductScreenChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setBottomLineVisibility(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * For a category change, labelId comes from searchDatas and categoryId is null for a "全部"
     * pick. onBrandChange gets null when the brand filter is cleared.
     */
    public interface OnSearchProductScreenChangeListener {
        void onCategoryChange(View view, String labelId, String firstCategoryId, String categoryId);

        void onBrandChange(View view, String brandId);

        void onSortChange(View view, boolean reverse, int sortBy);
    }

    /**
     * Fixed options in display order: the two price entries share sortBy 2 and differ only in
     * reverse, which is true for low to high. Entry 0, "综合排序", is the one reset selects.
     */
    private List<ProductSortType> getSortTypeList() {
        List<ProductSortType> sortTypes = new ArrayList<>();
        sortTypes.add(new ProductSortType(0, "综合排序", false));
        sortTypes.add(new ProductSortType(3, "销量从高到低", false));
        sortTypes.add(new ProductSortType(2, "价格从低到高", true));
        sortTypes.add(new ProductSortType(2, "价格从高到低", false));
        return sortTypes;
    }
}
