/*
 * Application subclass that publishes itself through a static getter and holds one CustomerBean
 * for the app's lifetime. It also sets up the shared image loader with the default configuration
 * in onCreate.
 */
package com.ixtalor.sdws.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtalor.sdws.pojo.CustomerBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the signed-up customer and the shared image loader.
 */
public class ApplicationHelper extends Application {
	/**
	 * Null until onCreate runs; callers such as CommonDoBack reach the customer through it.
	 */
	private static ApplicationHelper applicationHelper;
	public static ImageLoader imageLoader;
	/**
	 * Created with the application, so its ID is null until set.
	 */
	private CustomerBean customer = new CustomerBean();
	/** 虚拟用户ID，未分配时为 null */
	private String virtualID;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationHelper = this;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ApplicationHelper getApplicationHelper() {
		return applicationHelper;
	}

	public CustomerBean getCustomer() {
		return customer;
	}

	public String getVirtualID() {
		return virtualID;
	}

	/**
	 * Fades an image in the first time its URI is shown; later displays show it at once.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so one history serves every listener instance; a URI stays in it for the life of
		 * the process.
		 */
		static final List<String> displayedImages = new ArrayList<String>();

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives a null bitmap and is neither animated nor recorded, so a later
			// success still fades in.
			if (loadedImage != null && !displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
