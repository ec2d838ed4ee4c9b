/*
 * Creates one AppContainer when the process starts and exposes it through a static field that the
 * compass screens read; on terminate it detaches and drops the shared presenter.
 */
package com.talbebex.digitalanglelevelmeter.Compass;

import core.AppContainer;

import android.app.Application;

import mvp.ControllerState;
import mvp.Presenter;

public class ACApplication extends Application {


    public static AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        appContainer = new AppContainer(getApplicationContext());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        AppContainer container = ACApplication.appContainer;
        Presenter presenter = container.presenter;
        if (presenter != null) {
            ((ControllerState) presenter).detach();
            // Cleared so that a later lookup builds a fresh presenter.
            container.presenter = null;
        }
    }
}
