/*
 * Base for screens that inflate the layout given by getLayoutResID() in onCreate, bind annotated
 * views to it, and reach the default EventBus through getBus().
 */
package com.belsanor.demchog.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    @SuppressWarnings("FieldCanBeLocal")
    private EventBus bus;

    EventBus getBus() {
        return bus;
    }

    protected abstract int getLayoutResID();

    public BaseActivity() {
        bus = EventBus.getDefault();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before binding, or the annotated views would not be found.
        setContentView(getLayoutResID());
        ButterKnife.bind(this);
    }
}
