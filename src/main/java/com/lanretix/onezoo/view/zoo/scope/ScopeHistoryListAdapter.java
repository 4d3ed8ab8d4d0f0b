/*
 * Supplies the rows of the scope history list. Each ImageData pairs a saved image file with its
 * ExifModel. getView inflates a row once, caches its child views in a ViewHolder stored as the
 * row's tag, and reuses them for recycled rows. Each row shows the image cropped to a circle with
 * a placeholder while it loads, plus type, name, score and timestamp text. Both the row count and
 * the row data come from the list passed to the constructor, which is held by reference.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.scope_detail.ExifModel;

import java.io.File;
import java.util.List;

public class ScopeHistoryListAdapter extends ArrayAdapter<ScopeHistoryListAdapter.ImageData> {
    /**
     * Entries are read by getView, which dereferences exif, so every entry needs a non-null
     * ExifModel even though the field starts as null.
     */
    static class ImageData{
        File file;
        ExifModel exif = null;

        ImageData(File file, ExifModel exif) {
            this.file = file;
            this.exif = exif;
        }
    }

    private final LayoutInflater inflater;
    private final int resource;
    private final List<ImageData> imageDatas;

    private static class ViewHolder {
        ImageView animalImage;
        TextView animalTypeText;
        TextView animalNameText;
        TextView scoreText;
        TextView timestampText;
    }

    public ScopeHistoryListAdapter(Context context, int resource, List<ImageData> imageDatas) {
        // The list is not passed to ArrayAdapter; getCount and getView read imageDatas directly.
        super(context, resource);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.imageDatas = imageDatas;
        this.resource = resource;
    }

    // getViewはListViewの行ごとに呼ばれ、View(1行分のレイアウト)とリスト番号を渡してくれる。
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means a new row, which is inflated and given its holder. Otherwise
        // the holder is taken back from the tag instead of looking up the views again.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.animalImage = convertView.findViewById(R.id.animal_image_view);
            holder.animalTypeText = convertView.findViewById(R.id.type_text_view);
            holder.animalNameText = convertView.findViewById(R.id.name_text_view);
            holder.scoreText = convertView.findViewById(R.id.score_text_view);
            holder.timestampText = convertView.findViewById(R.id.timestamp_text_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ImageData data = imageDatas.get(position);
        Glide.with(getContext())
                .load(data.file)
                .apply(new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.drawable.default_background))
                .into(holder.animalImage);
        holder.animalTypeText.setText(data.exif.getAnimalType());
        holder.animalNameText.setText(data.exif.getAnimalName());
        // The score is placed between the prefix and a percent sign; for example, a score of 87
        // gives "確証度87%".
        holder.scoreText.setText("確証度" + data.exif.getScore() + "%");
        holder.timestampText.setText(data.exif.getTimestamp());

        return convertView;
    }

    @Override
    public int getCount() {
        return imageDatas.size();
    }
}
