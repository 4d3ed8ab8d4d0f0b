/*
 * Provides rows for the zoo list: zoo name, a prefecture and city line, video count, a rounded
 * thumbnail loaded with Glide and a fixed play icon. Rows come from a list shared with the
 * activity, which fills it after its fetch and notifies this adapter. Each inflated row keeps its
 * views in a holder stored as the view's tag, so recycled rows only rebind data.
 */
package com.lanretix.onezoo.view.search.zoo_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

public class ZooListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int resource;
    private List<ZooModel> list;

    public ZooListAdapter(Context context, int resource, List<ZooModel> listZoo) {
        // The superclass gets no items; getCount and getView read the shared list instead, which
        // is why getCount is overridden.
        super(context, resource);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.list = listZoo;
    }

    @Override
    public int getCount() {
        // Follows the shared list, so the row count grows once the fetch results are appended.
        return list.size();
    }

    private static class ViewHolder {
        public TextView zoo;
        public TextView town;
        public TextView videoCount;
        public ImageView icon;
        public ImageView playIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // New views are inflated only when none can be recycled; a recycled view already carries
        // its holder.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.zoo = convertView.findViewById(R.id.text_zoo_name);
            holder.town = convertView.findViewById(R.id.text_town);
            holder.videoCount = convertView.findViewById(R.id.movie_count);
            holder.icon = convertView.findViewById(R.id.img_icon);
            holder.playIcon = convertView.findViewById(R.id.img_play_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.zoo.setText(list.get(position).getZooName());
        // Joins prefecture and city with a middle dot, so prefecture "A" and city "B" show as
        // "A・B".
        holder.town.setText(list.get(position).getZooPrefecture() + "・" + list.get(position).getZooCity());
        holder.videoCount.setText(String.valueOf(list.get(position).getVideoCount()));

        // Resolved per row from the dimension resource into whole pixels, the unit RoundedCorners
        // takes.
        int cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.image_corner_radius);

        // Loads the small image URL; Glide cancels an earlier load on a recycled ImageView and
        // shows the placeholder until the new image arrives.
        Glide.with(getContext())
                .load(list.get(position).getZooSmallImg())
                .apply(new RequestOptions()
                        .transforms(new RoundedCorners(cornerRadius))
                        .placeholder(R.drawable.default_background))
                .into(holder.icon);

        // Set on every bind, so all rows show the same play icon.
        holder.playIcon.setImageResource(R.drawable.icon_play);

        view = convertView;

        return view;
    }
}
