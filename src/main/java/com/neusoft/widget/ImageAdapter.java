package com.neusoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A SimpleAdapter whose ImageViews take more than resource ids: a Bitmap, a Drawable, a resource
 * id (Integer or digits), a web address (loaded in the background and kept in a memory cache;
 * the layout's own picture shows until it arrives), or a file path / uri. A null or empty value
 * clears the picture. Text views are filled as SimpleAdapter fills them; from[i] goes to to[i].
 */
public class ImageAdapter extends SimpleAdapter {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** The picture each ImageView had from its layout, shown while a web picture loads. */
	private final Map<ImageView, Drawable> layoutPictures = new WeakHashMap<ImageView, Drawable>();
	/** The web address each ImageView waits for; a recycled row forgets the old one. */
	private final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

	public ImageAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					setPicture((ImageView) view, data);
					return true;
				}
				return false;
			}
		});
	}

	private void setPicture(ImageView view, Object data) {
		if (!layoutPictures.containsKey(view)) {
			layoutPictures.put(view, view.getDrawable());
		}
		waiting.remove(view);
		if (data instanceof Bitmap) {
			view.setImageBitmap((Bitmap) data);
		} else if (data instanceof Drawable) {
			view.setImageDrawable((Drawable) data);
		} else if (data instanceof Integer) {
			view.setImageResource((Integer) data);
		} else if (data == null || data.toString().length() == 0) {
			view.setImageDrawable(null);
		} else {
			String value = data.toString();
			if (value.startsWith("http://") || value.startsWith("https://")) {
				loadWebPicture(view, value);
			} else if (value.matches("\\d+")) {
				view.setImageResource(Integer.parseInt(value));
			} else {
				view.setImageURI(Uri.parse(value));
			}
		}
	}

	private void loadWebPicture(final ImageView view, final String url) {
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(layoutPictures.get(view));
		waiting.put(view, url);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = WebImageBuilder.returnBitMap(url);
				if (bitmap != null) {
					CACHE.put(url, bitmap);
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// 行已被复用给别的数据时不再设置
						if (bitmap != null && url.equals(waiting.get(view))) {
							waiting.remove(view);
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
