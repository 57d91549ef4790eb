// Stand-in for CameraKit (camera view): receives captured pictures.
package com.wonderkiln.camerakit;

public abstract class CameraListener {
	public void onPictureTaken(byte[] jpeg) {
	}
}
