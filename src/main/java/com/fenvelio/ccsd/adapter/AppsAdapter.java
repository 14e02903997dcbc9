/*
 * Binds entries to the home screen's show grid as icon-and-name tiles, one for every entry in the
 * list. Tiles are recycled through a ViewHolder in the view's tag, and each bind decodes the icon
 * again from the asset named by photoPath.
 */
package com.fenvelio.ccsd.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelio.ccsd.model.AppEntry;

import free.dating.chat.love.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class AppsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppEntry> apps;
    /**
     * A scratch field overwritten on each getView call; no state is kept in it between binds.
     */
    private AppEntry currentApp;

    public AppsAdapter(Context context, ArrayList<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    /**
     * getItem and getItemId carry no data; the click handler looks entries up by position in the
     * list it passed in.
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
            convertView = View.inflate(context, R.layout.apps_giidview, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.ivApps_icon);
            holder.name = convertView.findViewById(R.id.tvApp_Name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        currentApp = apps.get(position);

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // A missing or unreadable asset prints a stack trace and leaves bitmap null, so the
            // tile shows no icon.
            inputStream = assetManager.open(currentApp.photoPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.name.setText(currentApp.appName);
        holder.icon.setImageBitmap(bitmap);
        return convertView;
    }


    static final class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
