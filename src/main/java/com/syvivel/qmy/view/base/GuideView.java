/*
 * Shows a swipeable guide of four full-page images with a start button that appears on the last
 * page and forwards its click to an OnStartClickListener. Pages are built in onInitView, which
 * runs inside the BaseView constructor, so the pager and button exist as soon as construction
 * finishes. release detaches the pager's pages and drops the listener.
 */
package com.syvivel.qmy.view.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends BaseView {
    private ViewPager viewPager;
    private Button startButton;
    private OnStartClickListener startListener;

    public GuideView(Activity context,ViewGroup container) {
        super(context,container);
    }

    @Override
    protected void onInitView(View rootView) {
        viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        startButton = (Button)rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Clicks before a listener is set, or after release, are ignored.
                if(startListener!=null){
                    startListener.onStartClick();
                }
            }
        });
        // getContext is already usable here because BaseView assigns its context before inflating.
        initPages(getContext());
    }

    /**
     * After release the pager reference is null, and a later start click does nothing because the
     * listener is cleared.
     */
    public void release(){
        if(viewPager!=null){
            viewPager.removeAllViews();
            viewPager=null;
        }

        if(startListener!=null){
            setOnStartListener(null);
            startListener=null;
        }
    }

    private void initPages(Context context){
         /* 引导图片资源 */
        final int[] guideIds=new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,R.drawable.guide4};
        List<ImageView> pagerContents=new ArrayList<>();
        for(final int resId : guideIds){
            ImageView iv=new ImageView(context);
            iv.setBackgroundResource(resId);
            pagerContents.add(iv);
        }
        GuidePagerAdapter adapter=new GuidePagerAdapter(pagerContents,null);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four images the button is shown only when position 3 is selected, and is
                // hidden but still laid out on pages 0 to 2.
                if(position==guideIds.length-1){
                    startButton.setVisibility(View.VISIBLE);
                }else{
                    startButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setOnStartListener(OnStartClickListener startListener){
        this.startListener = startListener;
    }

    @Override
    protected void onBindData(Object data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guide_main;
    }
    public static interface OnStartClickListener{
        public void onStartClick();
    }
}
