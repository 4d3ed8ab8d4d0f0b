/*
 * Provides rows for the animal-type list: name, video count, a rounded thumbnail loaded with Glide
 * and a fixed play icon. Rows come from a list shared with the activity, which fills it after the
 * fetch and notifies this adapter. Each inflated row keeps a holder in its tag, so recycled rows
 * skip the view lookups and only rebind data.
 */
package com.lanretix.onezoo.view.search.type_list;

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
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;

import java.util.List;

public class TypeListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int resource;
    private List<AnimalTypeModel> list;

    public TypeListAdapter(Context context, int resource, List<AnimalTypeModel> listAnimal) {
        // The superclass holds no items; the overridden getCount and getView read the shared list
        // instead.
        super(context, resource);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.list = listAnimal;
    }

    @Override
    public int getCount() {
        // Tracks the shared list, so the row count changes once the activity appends results.
        return list.size();
    }

    private static class ViewHolder {
        public TextView animal;
        public TextView videoCount;
        public ImageView icon;
        public ImageView playIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflates only when there is no view to recycle; recycled views already hold their holder
        // from setTag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.animal = convertView.findViewById(R.id.text_animal);
            holder.videoCount = convertView.findViewById(R.id.movie_count);
            holder.icon = convertView.findViewById(R.id.img_icon);
            holder.playIcon = convertView.findViewById(R.id.img_play_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.animal.setText(list.get(position).getAnimalType());
        // String.valueOf turns a count such as 7 into the text "7".
        holder.videoCount.setText(String.valueOf(list.get(position).getVideoCount()));

        // Read per row from the dimension resource as whole pixels, the unit RoundedCorners takes
        // for its radius.
        int cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.image_corner_radius);

        // Glide cancels any earlier load on a recycled ImageView, so a reused row does not end up
        // with another row's image; the placeholder shows until the image arrives.
        Glide.with(getContext())
                .load(list.get(position).getAnimalImg())
                .apply(new RequestOptions()
                        .transforms(new RoundedCorners(cornerRadius))
                        .placeholder(R.drawable.default_background))
                .into(holder.icon);

        // Set on every bind, so every row shows the same play icon.
        holder.playIcon.setImageResource(R.drawable.icon_play);

        view = convertView;

        return view;
    }
}
