package com.meldabex.vfv.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldabex.vfv.application.ApplicationMain;

public class BaseFragment extends Fragment {

    /**
     * Cast from the application context in onCreate; it stays null until onCreate has run, so subclasses read it
     * only after super.onCreate(savedInstanceState).
     */
    ApplicationMain application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (ApplicationMain) getContext().getApplicationContext();
    }
}
