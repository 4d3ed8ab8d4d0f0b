package com.lanretix.onezoo.view.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.UserIconUtil;

/**
 * The grid of member icons (UserIconUtil's order) on the registration and editing screens. Each
 * cell is the given layout, which holds the ImageView member_icon; the cell at the selected position
 * is shown selected and the others dimmed.
 */
public class MemberRegistrationAdapter extends BaseAdapter {

    private static final float ALPHA_NOT_SELECTED = 0.4f;

    private final LayoutInflater inflater;
    private final int resource;
    private int position;

    public MemberRegistrationAdapter(Context context, int resource) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return UserIconUtil.getUserIconCount();
    }

    @Override
    public Object getItem(int position) {
        return UserIconUtil.getUserIconName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        ImageView icon = cell.findViewById(R.id.member_icon);
        icon.setImageResource(UserIconUtil.getDrawableId(position));
        boolean selected = position == this.position;
        cell.setSelected(selected);
        cell.setAlpha(selected ? 1f : ALPHA_NOT_SELECTED);
        return cell;
    }
}
