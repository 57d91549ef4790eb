/*
 * Arranges one square video cell per call member in a centred grid of up to nine cells, sized from
 * the screen width. setItems keeps the cells in step with the item list, keyed by each item's
 * voip: it inflates a cell for each new voip, refreshes every holder, and removes cells whose voip
 * is gone, fading the remaining cells out and back in. The views list, the holders map and the
 * child order are shared by every method. onMeasure calls measureWh to choose the grid shape and
 * fill the size fields, and onLayout reads those fields, so layout depends on measure having run
 * first. refreshState only updates a holder that already exists.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.avchat.adapter.AVChatViewHolder;
import com.rentarix.aihu.module.avchat.model.TeamAVChatItem;
import com.rentarix.aihu.util.AnimUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网格布局
 * 视频界面
 */
public class VideoLayoutView extends ViewGroup {
	
	/**
	 * Read once when the class loads. Every cell and grid size is derived from it, so the grid
	 * ignores the width the parent offers.
	 */
	private static final int SCREEN_WIDTH = DensityUtils.getScreenW();
	/**
	 * Rows in the grid and columns in a full row, both set by measureWh; when either is zero,
	 * onLayout places nothing.
	 */
	private int curRowNum;
	private int singleRowColNum ;
	private int mWidth;
	private int mHeight;
	private int mChildWidth;
	private int mChildHeight;
	private OnViewsLayout mOnViewsLayout;
	/**
	 * 视频界面集合
	 */
	private List<View> views = new ArrayList<>();
	/**
	 * 视图集合
	 */
	private HashMap<String, AVChatViewHolder> holders = new HashMap<String, AVChatViewHolder>();
	/**
	 * 视频界面与数据对应的集合
	 */
	private List<TeamAVChatItem> datas = new ArrayList<>();
	
	public VideoLayoutView(Context context) {
		super(context);
	}
	
	public VideoLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * 更新数据
	 */
	public void setItems(List<TeamAVChatItem> items) {
		// A null or empty list drops every cell; the removeAllViews override also clears views and
		// holders.
		if(items == null || items.size() == 0){
			removeAllViews();
			holders.clear();
			return;
		}
		List<String> remoteVoips = new ArrayList<>();
		List<String> localVoips = new ArrayList<>();
		// The caller's list is stored by reference, not copied; refreshState only checks that it
		// is non-empty.
		this.datas = items;
		for(TeamAVChatItem item : items){
			String member = item.getVoip();
			remoteVoips.add(member);
			
			// A cell is inflated once per new voip. Duplicate voips in items share one holder,
			// which is refreshed once per item, so the last one wins.
			if(!holders.containsKey(member)){
				// The cell is inflated with attachToRoot false and then added explicitly. Its tag
				// is set to the voip so the removal pass can map a child back to its member.
				View view = LayoutInflater.from(getContext()).inflate(R.layout.item_avchat_layout, this, false);
				AVChatViewHolder holder = new AVChatViewHolder(view);
				holders.put(member, holder);
				views.add(view);
				addView(view);
				view.setTag(member);
			}
			
			AVChatViewHolder holder = holders.get(member);
			if(holder != null){
				holder.refreshData(item);
			}
		}
		
		// Snapshot of all holder keys, including the ones just added.
		for(String key : holders.keySet()){
			localVoips.add(key);
		}
	
		// Stale cells can exist only when some holder's voip is missing from the incoming voips.
		// After removeAll, localVoips holds just the members that left.
		if(!remoteVoips.containsAll(localVoips)){
			List<View> removeViews = new ArrayList<View>();
			// Example: holders {a,b,c} and items {a,c} leave localVoips as {b}.
			localVoips.removeAll(remoteVoips);
			int count = getChildCount();
			for(int index=0;index<count;index++){
				View child = getChildAt(index);
				if(child.getTag() == null)
					continue;
				String member = child.getTag().toString();
				if(localVoips.contains(member)){
					removeViews.add(child);
					// The surface container is cast to VideoFrameLayout. Its render children are
					// removed from the last index down so the indices of the ones still to check
					// stay valid.
					VideoFrameLayout layout = (VideoFrameLayout) ViewUtil.findView(child, R.id.surface_fl);
					int childCount = layout.getChildCount();
					for(int i = childCount - 1;i >= 0;i--){
						View childLayout = layout.getChildAt(i);
						if(childLayout instanceof AVChatVideoRender){
							layout.removeView(childLayout);
						}
					}
				}
			}
			// At this point views still contains the cells about to go, so every cell fades out
			// before removal; the survivors fade back in over 500 ms afterwards.
			if(removeViews.size() > 0){
				for(View v : views){
					AnimUtil.hideGradually(v);
				}
			}
			for(View view : removeViews){
				String key = view.getTag().toString();
				holders.remove(key);
				views.remove(view);
				AnimUtil.hideGradually(view);
				removeView(view);
			}
			if(removeViews.size() > 0){
				for(View v : views){
					AnimUtil.showGradually(v, 500);
				}
			}
		}
	}
	/**
	 * 刷新视频界面
	 */
	public void refreshState(TeamAVChatItem item) {
	    // Items without a member, or arriving before any data is set, are ignored, as are voips
	    // with no holder.
	    if(item.getMember() == null)
	    	return;
		if(datas == null || datas.size() <= 0)
			return;
		String member = item.getVoip();
		AVChatViewHolder holder;
		if(holders.containsKey(member)){
		    holder = holders.get(member);
		    holder.refreshState(item);
		}
	}
	
	/**
	 * Maps the cell count to a grid shape. Example: 5 cells on a 1080 px screen give 360 px cells,
	 * 3 columns and 2 rows, for a height of 720. Counts above nine zero every field, so nothing is
	 * laid out.
	 */
	private void measureWh(int childCount){
		mWidth = SCREEN_WIDTH;
		mHeight = SCREEN_WIDTH;
		switch (childCount) {
		case 0:
			mWidth = 0;
			mHeight = 0;
			mChildWidth = 0;
			mChildHeight = 0;
			curRowNum = 0;
			singleRowColNum =0;
			break;
		case 1:
			mChildHeight = mChildWidth = SCREEN_WIDTH;
			mWidth = SCREEN_WIDTH;
			curRowNum = 1;
			singleRowColNum = 1;
			mHeight = mChildHeight;
			break;
		// One row of two half-width cells, so the grid is only half the screen tall.
		case 2:
			mChildHeight = SCREEN_WIDTH/2;
			mChildWidth = SCREEN_WIDTH/2;
			mHeight = SCREEN_WIDTH/2;
			curRowNum = 1;
			mWidth = SCREEN_WIDTH;
			singleRowColNum = 2;
			mHeight = mChildHeight;
			break;
		// Three and four cells both use a 2×2 grid; with three cells the last row is centred by
		// onLayout.
		case 3:
			mChildWidth = SCREEN_WIDTH/2;
			mChildHeight = SCREEN_WIDTH/2;
			mWidth = SCREEN_WIDTH;
			curRowNum = 2;
			singleRowColNum = 2;
			mHeight = mChildHeight*2;
			break;
		case 4:
			mChildWidth = SCREEN_WIDTH/2;
			mChildHeight = SCREEN_WIDTH/2;
			mWidth = SCREEN_WIDTH;
			curRowNum = 2;
			singleRowColNum = 2;
			mHeight = mChildHeight*2;
			break;
		case 5:	
			mChildWidth = SCREEN_WIDTH/3;
			mChildHeight = SCREEN_WIDTH/3;
			mWidth = SCREEN_WIDTH;
			curRowNum = 2;
			singleRowColNum = 3;
			mHeight = mChildHeight*2;
			break;
		case 6:	
			mChildWidth = SCREEN_WIDTH/3;
			mChildHeight = SCREEN_WIDTH/3;
			mWidth = SCREEN_WIDTH;
			curRowNum = 2;
			
			singleRowColNum = 3;
			mHeight = mChildHeight*2;
			break;
		// Seven to nine cells share a 3×3 grid of third-width cells.
		case 7:
		case 8:
		case 9:
			curRowNum = 3;
			mWidth = SCREEN_WIDTH;
			mChildWidth = SCREEN_WIDTH/3;
			mChildHeight = SCREEN_WIDTH/3;			
			singleRowColNum = 3;
			mHeight = mChildHeight*3;
			break;
		default:
			mWidth = 0;
			mHeight = 0;
			mChildWidth = 0;
			mChildHeight = 0;
			singleRowColNum = 0;
			curRowNum = 0;
			break;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		if(views != null){
			// The count comes from the views list, not getChildCount(). Each child is measured
			// EXACTLY to the cell size.
			int childCount = views.size();
			measureWh(childCount);			
			for(int i=0;i<childCount;i++){
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mChildHeight, MeasureSpec.EXACTLY));
			}
		}
		// The measured size ignores the parent's measure specs.
		setMeasuredDimension(mWidth,mHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This guard also prevents division by zero when computing row and column.
		if(curRowNum == 0||singleRowColNum == 0)
			return;
		int count = getChildCount();
		for(int i = 0 ; i < count ; i++){
			View v = getChildAt(i);
			// Example: index 4 with 3 columns falls on row 1, column 1.
			int curRow = i / singleRowColNum;
			int curCol = i % singleRowColNum;
			int left , top;
			if(curRow == curRowNum - 1){//判断是否是最后一行
				int remainder = count % singleRowColNum;
				// The last row is centred on its own cell count. One or two children use the count
				// itself. A full last row (remainder 0) uses count/rows; for example, 4 cells in 2
				// rows gives 2. With 5 cells at 360 px on 1080 px, the remainder is 2, so left =
				// 180 + col*360.
				int numInLastRow = count == 1 ||count == 2? count:remainder;
				if(numInLastRow == 0){ 
					numInLastRow = count / (curRow + 1);
				}
				left = (mWidth - numInLastRow * mChildWidth)/2 + curCol * mChildWidth;
				// mHeight equals rows times the cell height, so the vertical offset here works out
				// to zero.
				top =  (mHeight - (curRow + 1) * mChildHeight)/2 + curRow * mChildHeight;

			}else{
				left = (mWidth - singleRowColNum * mChildWidth)/2 + curCol * mChildWidth;
				top =  curRow * mChildHeight + (mHeight - curRowNum * mChildHeight)/2;
			}
			v.layout(left, top, left + mChildWidth, top + mChildHeight);
		}
		// The listener fires only when this view's bounds changed.
		if(changed){
			if(mOnViewsLayout != null)
				mOnViewsLayout.onViewsLayout();
		}
	}
	
	@Override
	public void removeAllViews() {
		// Clearing views and holders keeps them in step with the children, so the next setItems
		// re-inflates every cell.
		super.removeAllViews();
		views.clear();
		holders.clear();
	}

	public void setOnViewsLayout(OnViewsLayout mOnViewsLayout) {
		this.mOnViewsLayout = mOnViewsLayout;
	}

	public interface OnViewsLayout{
		void onViewsLayout();
	}
	
}
