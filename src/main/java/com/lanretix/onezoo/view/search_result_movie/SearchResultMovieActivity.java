/*
 * Shows a vertically paged list of movies, opened through startActivityForSingleMovie with a
 * one-item list. The launcher and this activity share the list through a private file named
 * movie-list.file rather than through intent extras. startActivityForSingleMovie serializes the
 * list into that file and passes only the start index. onCreate reads the list back and places a
 * SearchResultMovieTabFragment, which pulls the list and the start index through getMovieList and
 * getInitialPosition. The file is removed in onDestroy once the activity is finishing.
 */
package com.lanretix.onezoo.view.search_result_movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchResultMovieActivity extends BaseActivity implements SearchResultMovieTabFragment.Interface {

    private static final String TAG = SearchResultMovieActivity.class.getSimpleName();

    public static final String KEY_ARG_MOVIE_MODELS = "movieModels";
    public static final String KEY_ARG_POSITION = "position";

    /**
     * List read from movie-list.file in onCreate and handed to the fragment as is; the fragment
     * copies it before use.
     */
    private List<MovieModel> movieModels;
    /**
     * Index of the page to open first; -1 when the intent carries no position extra.
     */
    private int position;

    NavigationBar navigationBar;
    ImageButton backButton;

    /**
     *  単一の動画を表示する場合
     */
    public static void startActivityForSingleMovie(Context context, MovieModel movieModel) {
        Intent intent =  new Intent(context, SearchResultMovieActivity.class);

        //動画をFileに保存
        try (FileOutputStream fout = context.openFileOutput("movie-list.file", context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fout)) {

            //単一の動画リストを生成
            List<MovieModel> movieModels = new ArrayList<>();
            movieModels.add(movieModel);

            // The list is written as an ArrayList because onCreate casts the read object back to
            // ArrayList<MovieModel>. After an IOException here the activity is not started.
            oos.writeObject(movieModels);
        } catch (IOException e) {
            return;
        }

        //単一のインデックス指定
        intent.putExtra(KEY_ARG_POSITION, 0);

        // Reached only after the list has been written, because onCreate reads the movies from the
        // file and not from the intent.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ステータスバーを透過に設定
        StatusBarUtil.setStatusBarTransparent(this);

        setContentView(R.layout.activity_search_result_movie);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> finish());

        if(getIntent() != null){
            // With the extra missing this is -1, and that value is passed on to the fragment
            // unchanged if the file reads successfully.
            position = getIntent().getIntExtra(KEY_ARG_POSITION,-1);

            try {
                //ファイルから動画リストを抽出
                FileInputStream fin = openFileInput("movie-list.file");
                ObjectInputStream ois = new ObjectInputStream(fin);
                movieModels = (ArrayList<MovieModel>) ois.readObject();
                ois.close();
                fin.close();
            } catch (ClassNotFoundException | IOException e) {
                // A missing or unreadable file gives an empty list and start index 0, so the pager
                // shows no pages.
                movieModels = new ArrayList<>();
                position = 0;
            }
        }

        // A new fragment is built on every onCreate, and replace swaps it in for any fragment
        // already in the container, including one restored after recreation.
        SearchResultMovieTabFragment searchResultMovieTabFragment = SearchResultMovieTabFragment.newInstance();
        // fragmentに配置
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, searchResultMovieTabFragment);
            transaction.commit();
        }
    }

    @Override
    public List<MovieModel> getMovieList() {
        // Returns the field itself; fetchMovieList in the fragment wraps it in a new ArrayList
        // before passing it on.
        return movieModels;
    }

    @Override
    public int getInitialPosition() {
        // Read by the fragment each time it loads a list, unless that fragment reports a promotion
        // movie.
        return position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is read again when the screen is recreated, so it is deleted only when the
        // screen closes for good.
        if (isFinishing()) {
            //ファイル削除
            File file = new File( getFilesDir(), "movie-list.file" );
            // The file is removed only if it still exists, so a second finishing destroy does
            // nothing here.
            if( file.exists() ){
                file.delete();
            }
        }
    }
}
