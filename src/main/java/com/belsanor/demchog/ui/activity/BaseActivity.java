package com.belsanor.demchog.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import g8.c_2;

public abstract class BaseActivity extends androidx.appcompat.app.d_2 {

    @SuppressWarnings("FieldCanBeLocal")
    private c_2 bus;

    c_2 getBus() {
        return bus;
    }

    protected abstract int getLayoutResID();

    public BaseActivity() {
        bus = c_2.c();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass layout is set first, so the ButterKnife call that follows already has the
        // content view in place.
        setContentView(getLayoutResID());
        ButterKnife.a(this);
    }
}
