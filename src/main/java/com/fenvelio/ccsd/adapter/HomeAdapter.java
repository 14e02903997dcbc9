/*
 * Binds entries to the home grid, showing each one's asset icon, name and click count. Every tile
 * is forced to full width and a 150 dp height. Views are recycled through a ViewHolder stored in
 * the tag, and each bind reopens the icon from the assets and decodes it.
 */
package com.fenvelio.ccsd.adapter;

import ad.Util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelio.ccsd.model.AppEntry;

import free.dating.chat.love.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class HomeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppEntry> apps;
    /**
     * A scratch field overwritten on each getView call; it holds no state between binds.
     */
    private AppEntry currentApp;

    public HomeAdapter(Context context, ArrayList<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_listview, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_ll_icon);
            holder.openCount = convertView.findViewById(R.id.tv_ll_open_numb);
            holder.name = convertView.findViewById(R.id.tv_ll_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        currentApp = this.apps.get(position);

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // On an IOException the stack trace is printed and bitmap stays null, so the tile
            // shows no icon.
            inputStream = assetManager.open(currentApp.photoPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.name.setText(currentApp.appName);
        holder.icon.setImageBitmap(bitmap);
        // The count is turned into a string first, because TextView.setText with an int looks up a
        // string resource with that id.
        holder.openCount.setText(currentApp.clickCount + "");
        // The layout params are set on every bind, so recycled views also get the fixed height;
        // Util.dpiToPixels is given the context and 150.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dpiToPixels(context, 150));
        convertView.setLayoutParams(lp);
        return convertView;
    }


    static final class ViewHolder {
        ImageView icon;
        TextView openCount;
        TextView name;
    }
}
