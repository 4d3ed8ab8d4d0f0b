/*
 * An ArrayAdapter that draws rows from its own IDetail list rather than the superclass's storage:
 * getCount returns that list's size and getView binds the item at each position. Each row shows a
 * Glide thumbnail with rounded corners and the item's name. Animal items also show three icons,
 * enabled from their video, stamp and scope properties; other items hide them. Rows are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.lanretix.onezoo.view.zoo.map;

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
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IDetail;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.ModelType;

import java.util.List;

/**
 * The superclass is built without objects; all row data comes from itemList.
 */
public class MapListAdapter extends ArrayAdapter<AnimalModel> {

    /**
     * Holds the child views of one row and is stored as that row's tag.
     */
    private static class ViewHolder {
        ImageView image;
        TextView name;
        ImageView movieIcon;
        ImageView stampIcon;
        ImageView scopeIcon;
    }

    private final LayoutInflater inflater;
    private final List<IDetail> itemList;

    /**
     * The corner radius in pixels, read once from a dimension resource in the constructor.
     */
    private final int radius;
    private final int resource;

    public MapListAdapter(Context context, int resource, List<IDetail> itemList) {
        super(context, resource);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        this.resource = resource;
        radius = context.getResources().getDimensionPixelSize(R.dimen.image_corner_radius);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows look up their child views; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.image_view);
            holder.name = convertView.findViewById(R.id.name_text);
            holder.movieIcon = convertView.findViewById(R.id.icon_movie);
            holder.stampIcon = convertView.findViewById(R.id.icon_stamp);
            holder.scopeIcon = convertView.findViewById(R.id.icon_animalscope);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IDetail item = itemList.get(position);

        // The placeholder drawable shows until the thumbnail has loaded.
        Glide.with(getContext()).load(item.getThumbnail())
                .apply(new RequestOptions().transforms(new RoundedCorners(radius)).placeholder(R.drawable.default_background))
                .into(holder.image);
        holder.name.setText(item.getName());
        // The visibility is decided once and applied to all three icons. Because rows are
        // recycled, setting GONE for non-animal rows is what hides icons left over from an earlier
        // animal row.
        int visible = ModelType.Animal == item.getModelType() ? View.VISIBLE : View.GONE;
        if (View.VISIBLE == visible) {
            holder.movieIcon.setEnabled(((AnimalModel) item).getProperties().isVideo());
            // A stamp value of -1 disables the icon, and any other value, such as 3, enables it.
            holder.stampIcon.setEnabled(((AnimalModel) item).getProperties().getStamp() != -1);
            holder.scopeIcon.setEnabled(((AnimalModel) item).getProperties().isScope());
        }
        holder.movieIcon.setVisibility(visible);
        holder.stampIcon.setVisibility(visible);
        holder.scopeIcon.setVisibility(visible);

        return convertView;
    }

    @Override
    public int getCount() {
        // This returns the size of the given list, not of the superclass's empty storage.
        return itemList.size();
    }
}
