/*
 * Sets up process-wide state at app start: stores itself for getInstance, builds the
 * ServiceManager and starts the image loader with default settings. Both getters return null
 * before onCreate runs.
 */
package com.teldetro;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teldetro.common.service.ServiceManager;

public class RunnerApp extends Application {
	private static RunnerApp instance;
	private ServiceManager service;

	public static RunnerApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		service = new ServiceManager(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public ServiceManager getService() {
		return service;
	}
}
