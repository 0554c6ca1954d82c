/*
 * Adapts ViewPager page-change events to a single-method listener and forwards only page
 * selection, ignoring scroll progress and scroll-state changes. Instances are created only through
 * the nested Builder, which copies the listener in at build time.
 */
package com.mirito.shopmall.product.store.interfaces;

import android.support.v4.view.ViewPager;

public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
    private OnViewPagerChangeListener listener;

    private ViewPagerChangeListener(Builder builder){
        listener=builder.listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With no listener set, selecting a page has no effect.
        if (listener!=null)
            listener.onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnViewPagerChangeListener{
        void onPageChanged(int currentPosition);
    }

    public static final class Builder{
        private OnViewPagerChangeListener listener;

        public Builder setOnViewPagerChangeListener(OnViewPagerChangeListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * Later changes to the builder do not reach a listener that is already built, because the
         * constructor copies the field once.
         */
        public ViewPagerChangeListener build(){
            return new ViewPagerChangeListener(this);
        }
    }
}
