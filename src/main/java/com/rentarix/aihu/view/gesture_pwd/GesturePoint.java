package com.rentarix.aihu.view.gesture_pwd;

import android.widget.ImageView;

import com.rentarix.aihu.R;

/**
 * One of the nine gesture points: its number (1-9), its cell on screen and its state
 * (0 untouched, 1 in the path, 16 wrong), shown by its image.
 */
public class GesturePoint {
	private final int num;
	private final ImageView image;
	private int leftX, rightX, topY, bottomY;
	private int pointState;

	public GesturePoint(int num, ImageView image) {
		this.num = num;
		this.image = image;
		setPointState(0);
	}

	public void setBounds(int leftX, int topY, int rightX, int bottomY) {
		this.leftX = leftX;
		this.topY = topY;
		this.rightX = rightX;
		this.bottomY = bottomY;
	}

	public int getNum() {
		return num;
	}

	public int getPointState() {
		return pointState;
	}

	public void setPointState(int state) {
		pointState = state;
		image.setImageResource(state == 1 ? R.drawable.gesture_node_pressed
				: state == 16 ? R.drawable.gesture_node_wrong : R.drawable.gesture_node_normal);
	}

	public int getLeftX() {
		return leftX;
	}

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getCenterX() {
		return (leftX + rightX) / 2;
	}

	public int getCenterY() {
		return (topY + bottomY) / 2;
	}
}
