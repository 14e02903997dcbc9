/*
 * Supplies the tiles for the app-picker grid. Each tile shows an entry's asset icon, its name and
 * a checkbox that is checked when its show value is nonzero. Views are reused through a ViewHolder
 * kept in the view's tag, and the icon is decoded from the assets on every bind.
 */
package com.fenvelio.ccsd.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelio.ccsd.model.AppEntry;

import free.dating.chat.love.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class AllAppsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppEntry> apps;
    /**
     * A scratch field overwritten on each getView call; it holds no state between binds.
     */
    private AppEntry currentApp;

    public AllAppsAdapter(Context context, ArrayList<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public final int getCount() {
        // Reports one fewer than the list size, so the last entry of the list (the "add" tile) is
        // never displayed; an empty list counts none.
        return Math.max(apps.size() - 1, 0);
    }

    /**
     * getItem and getItemId carry no data; callers index their own list by position instead.
     */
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
            convertView = View.inflate(context, R.layout.all_apps_gridview, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.ivAllApps_icon);
            holder.checkBox = convertView.findViewById(R.id.cbAddOrRemove);
            holder.title = convertView.findViewById(R.id.tvAllApp_Name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        currentApp = apps.get(position);

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // photoPath names an asset. On an IOException the stack trace is printed and bitmap
            // stays null, which leaves the icon empty.
            inputStream = assetManager.open(currentApp.photoPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.title.setText(currentApp.appName);
        // Any nonzero show counts as checked, although ApplistActivity itself stores only 0 or 1.
        holder.checkBox.setChecked(currentApp.show != 0);


        holder.icon.setImageBitmap(bitmap);
        return convertView;
    }

    static final class ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;
    }
}
