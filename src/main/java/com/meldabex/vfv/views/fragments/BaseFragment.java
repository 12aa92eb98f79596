package com.meldabex.vfv.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldabex.vfv.application.ApplicationMain;

public class BaseFragment extends Fragment {

    /**
     * Cast from the application context in f; it stays null until f has run, so subclasses read it
     * only after super.f().
     */
    ApplicationMain application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (ApplicationMain) getContext().getApplicationContext();
    }
}
