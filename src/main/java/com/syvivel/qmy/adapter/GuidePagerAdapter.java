/*
 * Pages a fixed list of ready-made views through a ViewPager. Each page's key object is the view
 * itself: it is added to the container when instantiated and removed when destroyed. An optional
 * parallel list gives each page a title.
 */
package com.syvivel.qmy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器：每页一个现成的 View，可选每页标题
 */
public class GuidePagerAdapter extends PagerAdapter {

    private List<? extends View> views;
    private List<String> titles;

    public GuidePagerAdapter(List<? extends View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list every page title is null; otherwise titles needs an entry for each
        // view position.
        return titles == null ? null : titles.get(position);
    }
}
