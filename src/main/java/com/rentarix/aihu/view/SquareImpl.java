/*
 * Grid placement that splits the parent into mCol equal columns and mRow equal rows and places the
 * child at index count in row-major order; with 3 columns, index 4 lands in column 1, row 1.
 */
package com.rentarix.aihu.view;

public class SquareImpl implements LayoutInterface {
	private int mCol;
	private int mRow;

	public SquareImpl(int col, int row) {
		mCol = col;
		mRow = row;
	}

	@Override
	public int getChildWidth(int parentWidth, int count) {
		return parentWidth / mCol;
	}

	@Override
	public int getChildHeight(int parentHeight, int count) {
		return parentHeight / mRow;
	}

	@Override
	public int getLayoutX(int parentWidth, int count) {
		return (count % mCol) * getChildWidth(parentWidth, count);
	}

	@Override
	public int getLayoutY(int parentHeight, int count) {
		return (count / mCol) * getChildHeight(parentHeight, count);
	}

}
