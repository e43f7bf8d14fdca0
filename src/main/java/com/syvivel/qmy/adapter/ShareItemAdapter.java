/*
 * Fills the share panel's grid, with each cell showing one share item's icon resource and platform
 * name. A cell layout is inflated only when no recycled view is offered, and its two child views
 * are cached in a holder stored in the view's tag.
 */
package com.syvivel.qmy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.entity.json.UmengShareItem;

import java.util.List;

/**
 * 分享面板的平台格子：图标和平台名
 */
public class ShareItemAdapter extends BaseAdapter {

    private List<UmengShareItem> items;

    public ShareItemAdapter(List<UmengShareItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UmengShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its holder in its tag, so findViewById runs only once
        // per inflated cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_grid, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_share_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UmengShareItem item = getItem(position);
        // Every bind sets both icon and text, so a recycled cell keeps nothing from its previous
        // item.
        holder.icon.setImageResource(item.getShareIconResId());
        holder.name.setText(item.getSharePlatformName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
