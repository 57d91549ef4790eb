// Stand-in for Matisse (gallery picker): builds the pick request and starts it.
package com.zhihu.matisse;

import java.util.Set;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

public final class SelectionCreator {
	private final Matisse mMatisse;
	private final Set<MimeType> mMimeTypes;
	private int mMaxSelectable = 1;

	SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
		mMatisse = matisse;
		mMimeTypes = mimeTypes;
	}

	/** The system picker brings its own look, so the theme is not applied. */
	public SelectionCreator theme(int themeId) {
		return this;
	}

	public SelectionCreator maxSelectable(int maxSelectable) {
		mMaxSelectable = maxSelectable;
		return this;
	}

	/** The system picker shows its own thumbnails, so the engine is not used. */
	public SelectionCreator imageEngine(ImageEngine engine) {
		return this;
	}

	public void forResult(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		String[] types = new String[mMimeTypes.size()];
		int i = 0;
		for (MimeType type : mMimeTypes) {
			types[i++] = type.mimeTypeName;
		}
		intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
		mMatisse.mActivity.startActivityForResult(intent, requestCode);
	}
}
