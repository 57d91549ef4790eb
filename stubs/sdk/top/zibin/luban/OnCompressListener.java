// Stand-in for Luban (image compression): told how a compression went, on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
