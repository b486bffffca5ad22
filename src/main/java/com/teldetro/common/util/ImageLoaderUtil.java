/*
 * A lazily created singleton that builds each DisplayImageOptions once and hands out the same
 * instances. Every set except localPhoto starts from builder(), so it caches both in memory and on
 * disc; localPhoto caches only in memory, scales exactly and decodes as RGB_565. Several getters
 * share one object: the three userface getters return the same set, and so do the large-logo and
 * certification getters.
 */
package com.teldetro.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldetro.R;

/** The display options of each kind of image the screens load. */
public class ImageLoaderUtil {
	private static ImageLoaderUtil instance;
	/**
	 * Built once in the constructor and never reassigned, so every caller shares the same option
	 * objects.
	 */
	private final DisplayImageOptions original, smallLogo, largeLogo, userface, localPhoto;

	private ImageLoaderUtil() {
		original = builder().build();
		// The small logo drawable shows while loading, for an empty URI, and when loading fails.
		smallLogo = builder().showStubImage(R.drawable.event_small_logo)
				.showImageForEmptyUri(R.drawable.event_small_logo).showImageOnFail(R.drawable.event_small_logo).build();
		largeLogo = builder().imageScaleType(ImageScaleType.EXACTLY).build();
		userface = builder().showStubImage(R.drawable.userface_l).showImageForEmptyUri(R.drawable.userface_l)
				.showImageOnFail(R.drawable.userface_l).build();
		// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving the memory of each
		// thumbnail; these images are not cached on disc.
		localPhoto = new DisplayImageOptions.Builder().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc();
	}

	/**
	 * Synchronized so two threads calling it for the first time cannot build two instances.
	 */
	public static synchronized ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	/** Flags and club logos. */
	public DisplayImageOptions getOriginalOptions() {
		return original;
	}

	public DisplayImageOptions getSmallLogoOptions() {
		return smallLogo;
	}

	/** Course route maps. */
	public DisplayImageOptions getLargeLogoOptions() {
		return largeLogo;
	}

	public DisplayImageOptions getSmallUserfaceOptions() {
		return userface;
	}

	public DisplayImageOptions getLargeUserfaceOptions() {
		return userface;
	}

	public DisplayImageOptions getRectUserfaceOptions() {
		return userface;
	}

	/** Thumbnails of local files and of uploaded papers. */
	public DisplayImageOptions getLocalSmallPhotoOptions() {
		return localPhoto;
	}

	public DisplayImageOptions getUserCertficationOptions() {
		return largeLogo;
	}
}
