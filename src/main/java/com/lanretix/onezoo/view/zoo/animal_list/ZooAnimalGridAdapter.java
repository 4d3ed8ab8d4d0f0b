/*
 * Adapts a caller-owned list of AnimalModel to grid cells, reading that list directly instead of
 * the ArrayAdapter's own storage. The owner changes the list and calls notifyDataSetChanged to
 * refresh. Each cell shows the animal type name and a thumbnail that Glide loads with rounded
 * corners and a placeholder. Cell views are recycled, and a ViewHolder stored in each view's tag
 * caches its child views.
 */
package com.lanretix.onezoo.view.zoo.animal_list;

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
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;

import java.util.List;

public class ZooAnimalGridAdapter extends ArrayAdapter {

    private int resource;
    private LayoutInflater inflater;
    private List<AnimalModel> animalList;


    public ZooAnimalGridAdapter(Context context,
                                int resource,
                                List<AnimalModel> animalList) {

        // No items are given to the superclass, so its own storage stays empty; that is why
        // getCount is overridden.
        super(context, resource);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.animalList = animalList;
    }

    @Override
    public int getCount() {
        // Count comes from the shared list, so additions show up after notifyDataSetChanged.
        return this.animalList.size();
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {

        ViewHolder holder;
        // A recycled view already carries its holder in its tag; only a new view is inflated and
        // looked up.
        if (convertView == null) {
            // Inflated with no parent attached.
            convertView = this.inflater.inflate(this.resource, null);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.image_animal_list);
            holder.animalName = convertView.findViewById(R.id.text_animal_name);


            // Storing the holder lets later recycles of this view skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //角丸の半径のサイズを取得する
        int cornerRadius = this.getContext().getResources().getDimensionPixelSize(R.dimen.image_corner_radius);
        //動物アイコンの読み込み(取得したURIが、URLかファイルパスかは問わない)
            Glide.with(this.getContext())
                .load(this.animalList.get(position).getAnimalImgThumb())
                .apply(new RequestOptions()
                        .transforms(new RoundedCorners(cornerRadius))
                        .placeholder(R.drawable.default_background))
                .into(holder.icon);

        //動物種別名の表示
        holder.animalName.setText(this.animalList.get(position).getAnimalType());

        // The recycled or new view is returned after it has been rebound to this position.
        return convertView;
    }

    /**
     * Caches the two child views of a cell.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView animalName;
    }
}
