/*
 * Base for screen sections that inflate their own layout into a container and bind a typed data
 * object. The constructor inflates the layout from getLayoutId, attaches it and calls onInitView,
 * all before any subclass constructor body runs. setData later stores data and calls onBindData
 * for non-null values. Listener fields are kept for subclasses to wire, and onResume and onDestroy
 * are empty hooks a host may call.
 */
package com.syvivel.qmy.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public abstract class BaseView<T> {
    protected final String tag;
    private Context context;
    private View rootView;
    private T data;
    protected View.OnClickListener clickListener;
    protected RadioGroup.OnCheckedChangeListener  checkedListener;

    public BaseView(Context context, ViewGroup container, View.OnClickListener clickListener, RadioGroup.OnCheckedChangeListener checkedListener) {
        tag = getClass().getName();
        this.context = context;
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
        // Calls the abstract getLayoutId and onInitView from inside this constructor, so subclass
        // fields set in the subclass constructor are not yet assigned when onInitView runs.
        attachToGroup(container);
    }

    /**
     * 界面初始化
     * @param context
     * @param container
     */
    public BaseView(Context context, ViewGroup container) {
        this(context, container,null, null);
    }

    public BaseView(Context context, ViewGroup container, View.OnClickListener clickListener) {
        this(context, container, clickListener, null);
    }

    public BaseView(Context context, ViewGroup container, RadioGroup.OnCheckedChangeListener checkedListener) {
        this(context, container, null, checkedListener);
    }

    private void attachToGroup(ViewGroup container) {
        final int layoutId = getLayoutId();
        if (layoutId <= 0) {
            throw new IllegalStateException("layout id is illegal");
        }
        // Inflated with attachToRoot false so the container supplies layout parameters but the
        // view is added only below; with a null container the view is inflated but never attached.
        rootView = LayoutInflater.from(context).inflate(layoutId, container, false);
        if(container!=null){
            if(getLayoutParams()!=null){
                container.addView(rootView,getLayoutParams());
            }else{
                container.addView(rootView);
            }

        }
        onInitView(rootView);
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity(){
        Activity activity=null;
        if(context!=null&&context instanceof Activity){
            activity=(Activity)context;
        }
        return activity;
    }

    public View getRootView(){
        return rootView;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // A null value is stored but not bound, so onBindData never receives null.
        if (this.data != null) {
            onBindData(data);
        }
    }

    public void setViewVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public int getViewVisibility() {
        // -1 is returned when there is no root view, otherwise a View visibility constant.
        int visibility = -1;
        if (rootView != null) {
            visibility = rootView.getVisibility();
        }

        return visibility;
    }

    protected abstract int getLayoutId();

    protected abstract void onInitView(View rootView);

    protected abstract void onBindData(T data);

    public void onDestroy() {

    }

    public void onResume() {

    }

    public void setOnClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener checkedListener){
        this.checkedListener=checkedListener;
    }

    /**
     * Subclasses return non-null here to have the root view added with these parameters instead of
     * the container's defaults.
     */
    public ViewGroup.LayoutParams getLayoutParams(){
        return null;
    }
}
