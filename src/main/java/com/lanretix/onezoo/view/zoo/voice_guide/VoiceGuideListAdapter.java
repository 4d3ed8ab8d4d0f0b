/*
 * Supplies the rows of a voice-guide list, each showing an animal type name and an icon that Glide
 * loads from the response URL with rounded corners. Row views are inflated from the layout passed
 * in, and their child views are cached in a ViewHolder stored as the row's tag so recycled rows
 * skip the lookups.
 */
package com.lanretix.onezoo.view.zoo.voice_guide;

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
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;

import java.util.List;

/**
 * 動物種音声ガイドリスト用のアダプタークラスです.<br>
 */
public class VoiceGuideListAdapter extends ArrayAdapter {
    // 定義変数
    private List<VoiceGuideModel> voiceGuideList;
    private LayoutInflater inflater;
    /**
     * Layout resource used for each row.
     */
    private int resource;

    // セルに必要な情報を管理するクラス(holder)
    private static class ViewHolder {
        public ImageView icon;
        public TextView animalName;
    }

    VoiceGuideListAdapter(Context context, int resource, List<VoiceGuideModel> voiceGuideList) {
        // The list is not handed to ArrayAdapter; getCount and getView read the stored list
        // directly.
        super(context, resource);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.voiceGuideList = voiceGuideList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceGuideListAdapter.ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached.
        if (convertView == null) {
            // cellXmlからViewを取得
            convertView = inflater.inflate(resource, null);
            // holderの生成
            holder = new VoiceGuideListAdapter.ViewHolder();
            // xmlからviewの取得
            holder.animalName = convertView.findViewById(R.id.text_voice_guide_title);
            holder.icon = convertView.findViewById(R.id.image_voice_guide_icon);

            convertView.setTag(holder);
        } else {
            holder = (VoiceGuideListAdapter.ViewHolder) convertView.getTag();
        }

        // テキストの設定
        holder.animalName.setText(voiceGuideList.get(position).getAnimalType());
        // 画像の角丸を設定
        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.image_corner_radius);

        // API通信にて取得したURLを動的に反映
        Glide.with(getContext())
                .load(voiceGuideList.get(position).getAnimalIcon())
                .apply(new RequestOptions().transforms(new RoundedCorners(radius)))
                .into(holder.icon);

        return convertView;
    }

    @Override
    public int getCount() {
        // The row count follows the stored list, not ArrayAdapter's own empty item list.
        return voiceGuideList.size();
    }
}
