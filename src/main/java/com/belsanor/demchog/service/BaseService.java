package com.belsanor.demchog.service;

import android.app.Service;

import com.belsanor.demchog.utils.MessageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class for the app's services: logs lifecycle events and gives subclasses the instance from
 * EventBus.getDefault().
 */
public abstract class BaseService extends Service {

    private final String TAG = BaseService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    @Override
    public void onCreate() {
        super.onCreate();

        MessageUtils.Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageUtils.Log.d(TAG, "onDestroy");
    }

    public EventBus getBus() {
        return eventBus;
    }

}
