/*
 * Supplies rows for the tag list, each showing a tag name and its video count, from a list the
 * activity owns and fills later. Rows are recycled through a holder kept in the view's tag, so the
 * text views are looked up once per inflated view rather than on every bind.
 */
package com.lanretix.onezoo.view.search.tag_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;

import java.util.List;

public class TagListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int resource;
    private List<TagModel> list;

    public TagListAdapter(Context context, int resource, List<TagModel> listTag) {
        // The superclass gets no items, so its own storage stays empty; getCount and getView read
        // the shared list instead.
        super(context, resource);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.list = listTag;
    }

    @Override
    public int getCount() {
        // Overridden so the row count follows the shared list, which grows only after the fetch
        // completes.
        return list.size();
    }

    private static class ViewHolder {
        public TextView tag;
        public TextView videoCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A view is inflated only when the ListView has none to recycle; a recycled view already
        // carries the holder set here.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tag = convertView.findViewById(R.id.text_tag);
            holder.videoCount = convertView.findViewById(R.id.movie_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tag.setText(list.get(position).getTagName());
        // The count is turned into text with String.valueOf, so a count of 12 shows as "12".
        holder.videoCount.setText(String.valueOf(list.get(position).getVideoCount()));

        view = convertView;

        return view;
    }
}
