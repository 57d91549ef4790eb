// Stand-in for Huawei HMS (plain stand-in): there is no HMS Core here, so connecting always fails with SERVICE_MISSING.
package com.huawei.hms.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<OnConnectionFailedListener> mFailedListeners;

	private HuaweiApiClient(Builder builder) {
		mFailedListeners = builder.mFailedListeners;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (OnConnectionFailedListener l : mFailedListeners) {
					l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				}
			}
		});
	}

	public boolean isConnected() {
		return false;
	}

	public static class Builder {
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		/**
		 * The API is ignored here, while the real client connects only to the APIs added.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		/** Never called back: a connection never succeeds here. */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient(this);
		}
	}
}
