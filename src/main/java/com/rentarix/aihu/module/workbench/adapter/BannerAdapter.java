/*
 * Feeds a ViewPager with full-size banner images, using server banners when present and four
 * built-in drawables otherwise. When there is not exactly one banner, the count reported to the
 * pager is effectively endless, and every page position is folded back onto a real index with a
 * modulo. Each page is a new ImageView that loads its picture through a displayer set up in the
 * constructor. Tapping a page opens its link in the in-app web view.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.model.Banner;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.common.log.L;

import java.io.File;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Fallback images shown when the banner list is null or empty; their number sets the modulo in
     * that case.
     */
    private final int[] mDefaultBanners = {
            R.drawable.ic_banner_one,
            R.drawable.ic_banner_two,
            R.drawable.ic_banner_three,
            R.drawable.ic_banner_four
    };

    private Context mContext;
    private List<Banner> mBanners;
    private ImageDisplayer mImageDisplayer = new ImageDisplayer();

    public BannerAdapter(List<Banner> banners, Context context) {
        // Images are cached under the banner folder, and a grey drawable is shown when a load
        // fails.
        mImageDisplayer.setParentDir(FolderUtil.DIR_BANNER);
        mImageDisplayer.setErrorImageRes(R.drawable.grey);
        mBanners = banners;
        mContext = context;
    }

    /**
     * The real number of distinct pages: the banner count, or 4 when there are no banners. It is
     * never zero, so the modulo below cannot divide by zero.
     */
    public int getCnt() {
        if (mBanners == null || mBanners.size() == 0) return mDefaultBanners.length;
        return mBanners.size();
    }

    /**
     * Folds an endless pager position onto a real index; with 3 banners, position 7 maps to 7 % 3
     * = 1.
     */
    public int getCalcCnt (int position) {
        return position % getCnt();
    }

    /**
     * Returns null instead of throwing when the list is null or empty, since the index is then
     * computed against the fallback count.
     */
    public Banner getBanner (int position) {
        try {
            return mBanners.get(getCalcCnt(position));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A single banner is shown as one fixed page. Any other case, including the fallback images,
     * reports Integer.MAX_VALUE so the pager can keep swiping in both directions.
     */
    @Override
    public int getCount() {
        //下发的banner不为空且个数为1
        return mBanners != null && mBanners.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    /**
     * instantiateItem returns the ImageView itself as the page key, so identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no banners this indexes the fallback array, whose length matches getCnt, so it
        // stays in range.
        int calcCnt = getCalcCnt(position);
        ImageView v = new ImageView(mContext);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mBanners == null || mBanners.size() == 0) {
            v.setImageResource(mDefaultBanners[calcCnt]);
        } else {
            try {
                final Banner banner = mBanners.get(calcCnt);
                if (banner != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            String url = "";
                            // A jump URL takes priority. Otherwise the file code is appended as a
                            // query parameter to a stream path on the web server. With neither
                            // set, the tap does nothing.
                            if (!TextUtils.isEmpty(banner.getJumpUrl())) url = banner.getJumpUrl();
                            else if (!TextUtils.isEmpty(banner.getFileUrl())) url = ServerPropertiesCfgUtil.getWebServerAddr()+File.separator+"icallapi/tfs/getPublicityColumnStream?photoCode="+banner.getFileUrl();
                            if (!TextUtils.isEmpty(url)) {
                                L.d("banner url", url);
                                ActManager.startSLDWebView(url, banner.getTitle());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    // Loads the banner image by its code into this page. Any exception in this
                    // block is only logged, and the page is still added so the pager keeps a view
                    // for the position.
                    mImageDisplayer.get(banner.getImgCode(), v);
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
        }

        container.addView(v);
        return v;
    }
}
