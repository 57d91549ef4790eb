// Stand-in for Matisse (gallery picker): picks images through the system's document picker.
package com.zhihu.matisse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

public final class Matisse {
	final Activity mActivity;

	private Matisse(Activity activity) {
		mActivity = activity;
	}

	public static Matisse from(Activity activity) {
		return new Matisse(activity);
	}

	public SelectionCreator choose(Set<MimeType> mimeTypes) {
		return new SelectionCreator(this, mimeTypes);
	}

	/** The images picked, from the result Intent that forResult's request returned. */
	public static List<Uri> obtainResult(Intent data) {
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		return uris;
	}
}
