package com.rentarix.aihu.view;

/**
 * Tells AnyLayoutView the size and place of each child, by the child's index.
 */
public interface LayoutInterface {
	int getChildWidth(int parentWidth, int count);

	int getChildHeight(int parentHeight, int count);

	int getLayoutX(int parentWidth, int count);

	int getLayoutY(int parentHeight, int count);
}
