package com.meldabex.vfv.application;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldabex.vfv.data.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the favourites shared by the lists. The posts stored under "favorites" are read back at
 * start, so hearts survive a restart.
 */
public class ApplicationMain extends Application {

    public List<Object> favorites;

    @Override
    public void onCreate() {
        super.onCreate();
        String json = PreferenceManager.getDefaultSharedPreferences(this).getString("favorites", "");
        if (!json.isEmpty()) {
            List<Post> posts = new Gson().fromJson(json, new TypeToken<List<Post>>() {
            }.getType());
            favorites = new ArrayList<Object>(posts);
        }
    }
}
