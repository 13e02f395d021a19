package com.garvinix.fishertv.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a default image at once and the image from the url when it has been loaded on a worker
 * thread.
 */
public class AsynImageLoader {

	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		imageView.setTag(url);
		imageView.setImageResource(resId);
		if (url == null || url.length() == 0)
			return;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表行已被复用显示别的图片时不再设置
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
