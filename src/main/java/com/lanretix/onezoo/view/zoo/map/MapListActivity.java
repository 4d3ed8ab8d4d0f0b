/*
 * A full-screen list of map markers whose choice is returned to the caller as a result. The
 * starting intent carries an animal list and a shop list, each sorted by ascending id and joined,
 * animals first, into one IDetail list shown through MapListAdapter. Tapping a row returns
 * RESULT_OK with that item under SELECT_ITEM, and the close icon returns RESULT_CANCELED. Both
 * paths go through finish, which plays the fade-out animation.
 */
package com.lanretix.onezoo.view.zoo.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityMapMarkerListBinding;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IDetail;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.ShopModel;
import com.lanretix.onezoo.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
  //Bundle
    public static final String SELECT_ITEM = "SELECT_ITEM";
    /**
     * Both list extras are cast to ArrayList on reading, so the caller has to put ArrayList
     * instances.
     */
    public static final String MAP_ANIMAL_LIST = "MAP_ANIMAL_LIST";
    public static final String MAP_SHOP_LIST = "MAP_SHOP_LIST";


    ActivityMapMarkerListBinding binding;
    MapListAdapter adapter;
    /**
     * Positions in this list match the ListView positions, which onItemClick relies on when it
     * indexes it.
     */
    List<IDetail>  itemList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //トランジション
        overridePendingTransition(R.anim.activity_fadein,0);

        Intent intent = getIntent();
        if(intent == null){
            finish();
        }

        ArrayList<AnimalModel> animalList = (ArrayList<AnimalModel>) intent.getSerializableExtra(MAP_ANIMAL_LIST);
        // Sorts ascending by id; for example, ids 7, 2, 5 become 2, 5, 7.
        Collections.sort(animalList, (animal1, animal2) -> {
            Integer id1 = animal1.getId();
            Integer id2 = animal2.getId();
            return id1 - id2;
        });
        ArrayList<ShopModel> shopList = (ArrayList<ShopModel>) intent.getSerializableExtra(MAP_SHOP_LIST);
        Collections.sort(shopList, (shop1, shop2) -> {
            Integer id1 = shop1.getId();
            Integer id2 = shop2.getId();
            return id1 - id2;
        });

        // Animals take the first positions, followed by shops, and the adapter shows them in that
        // order.
        itemList = new ArrayList<>();
        itemList.addAll(animalList);
        itemList.addAll(shopList);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_map_marker_list);
        // The close icon is the only view registered with onClick, so every onClick call is a
        // cancel.
        binding.iconViewClose.setOnClickListener(this);

        adapter = new MapListAdapter(this, R.layout.item_map_list, itemList);
        binding.mapMarkerListView.setAdapter(adapter);
        binding.mapMarkerListView.setOnItemClickListener(this);


    }
    /**
     * 前のActivityへの切り替わりの効果
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_fadeout);
    }
    /**
     * クリックを押下したら呼び出す処理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // An empty intent is sent with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // The position indexes itemList directly, because the adapter draws exactly that list in
        // the same order.
        intent.putExtra(SELECT_ITEM, itemList.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
