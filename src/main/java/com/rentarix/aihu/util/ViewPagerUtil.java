/*
 * Builds a swipeable grid of menu tiles in a ViewPager, eight to a page in two rows of four, and
 * keeps an optional dot indicator in step. The constructor registers this object as the pager's
 * page change listener. setOnClickListener must be called before fillData, because fillData copies
 * the listener onto each tile as it builds it. With more than one page, fillData repeats the page
 * sequence six times, hands the views to MenuAdapter and opens in the middle copy. The page
 * callbacks map each position back to a logical page for the dots, and jump back to the middle at
 * either end, so swiping appears to wrap.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.GNQXImageDisplayer;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.view.CirclePointView;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ViewPagerUtil implements ViewPager.OnPageChangeListener {

    /**
     * Click listener given to every real menu tile; padding tiles get none. It is read while
     * fillData builds the tiles, so a later setOnClickListener call does not reach tiles that
     * already exist.
     */
    private View.OnClickListener onClickListener;
    private ViewPager mPager;//页卡内容
    /**
     * May stay null when no indicator is passed; every use checks for null first.
     */
    private CirclePointView mPointView;//圆点标识
    private Activity activity;
    /**
     * Page views built by fillData, in pager order. MenuAdapter serves them by position and
     * reports the list size as its count.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * 总页数
     */
    private int page = 0;
    /**
     * Pager index of the first logical page in the middle copy of the repeated pages. fillData
     * sets it, and onPageSelected returns to it.
     */
    private int centerPosition = 0;
    /**
     * Set once fillData has installed the adapter and start position, so page callbacks that fire
     * before that are ignored.
     */
    private boolean isdone = false;
    /**
     * 一页显示几个
     */
    private int numOfPage = 8;
    /**
     * 一行显示几个
     */
    private int numOfLine = 4;

    /**
     * Menus to lay out. Their index order decides page, row and column.
     */
    private List<AuthenMenu> menus;

    /**
     * Any previous page change listener on the pager is replaced by this object. An empty menu
     * list is swapped for a new empty list, so fillData later builds one blank page.
     */
    public ViewPagerUtil(final Activity activity, ViewPager vp, List<AuthenMenu> menulist, CirclePointView point) {
        this.activity = activity;
        mPager = vp;
        mPager.setOnPageChangeListener(null);
        mPager.setOnPageChangeListener(this);
        if (point != null) {
            this.mPointView = point;
        }
        if (menulist.size() == 0) {
            this.menus = new ArrayList<AuthenMenu>();
        } else {
            this.menus = menulist;
        }
    }

    /**
     * Takes effect only for tiles built by a later fillData call; see onClickListener.
     */
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Runs the build through runOnUiThread because it creates views and changes the pager. With 20
     * menus: page 3, pagenum 2, remain 4, pagecount 18. The loop lays out indices 0 to 7, then 8
     * to 15, then 16 to 19 with a blank second row, and repeats this six times over.
     */
    public void fillData() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int size = menus.size();
                    // page is size divided by numOfPage rounded up and at least 1, e.g. 20 items
                    // give 3 pages with remain 4, and an empty list gives one blank page.
                    int remain = size % numOfPage;
                    if (remain != 0) {
                        page = (size / numOfPage) + 1;
                    } else {
                        page = Math.max(1, size / numOfPage);
                    }
                    // The dot count is set only when there is more than one page.
                    if (page != 1) {
                        if (mPointView != null) {
                            mPointView.setCount(page);
                        }
                    }
                    // Six copies of the page sequence leave room to swipe either way from the
                    // middle copy.
                    int pagecount = 6 * page;
                    // Number of completely filled pages; with 20 menus this is 2.
                    int pagenum = (size / numOfPage);

                    // When everything fits on one page (eight menus or fewer), a single view is
                    // built and nothing is repeated.
                    if (pagenum == 0 || (pagenum == 1
                            && remain == 0)) {
                        pagecount = 1;
                    }
                    // startpage/endpage: 当前页第一行的起止下标; startline: 第二行的起始下标, 第二行到 endpage 为止
                    int startpage = 0;
                    int startline = numOfLine;
                    int endpage = numOfPage;
                    // Each pass builds one pager view. The index i cycles through the logical
                    // pages by way of now.
                    for (int i = 0; i < pagecount; i++) {
                        LinearLayout mLinearLayout = new LinearLayout(activity);
                        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        mLinearLayout.setLayoutParams(mLayoutParams);
                        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        mLinearLayout.setPadding(DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10), 0);

                        // now is the 1-based logical page of this view. At 1 a new copy starts, so
                        // the index window resets to the first eight menus.
                        int now = i % page + 1;
                        if (now == 1) {
                            startpage = 0;
                            startline = numOfLine;
                            endpage = numOfPage;
                        }
                        // qian is the top row and hou the bottom row. Zero height with weight 1
                        // gives each row half the page.
                        final LinearLayout qian = new LinearLayout(activity);
                        final LinearLayout hou = new LinearLayout(activity);

                        LinearLayout.LayoutParams LinearLayoutParams1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                0);
                        LinearLayoutParams1.weight = 1;
                        hou.setLayoutParams(LinearLayoutParams1);
                        qian.setLayoutParams(LinearLayoutParams1);
                        hou.setOrientation(LinearLayout.HORIZONTAL);
                        qian.setOrientation(LinearLayout.HORIZONTAL);
                        // Full pages take menus straight from the window: the top row runs from
                        // startpage to endpage minus four, and the bottom row from startline to
                        // endpage. The partial last page goes to the else branch.
                        if (now <= pagenum) {
                            for (int j = startpage; j < endpage - numOfLine; j++) {
                                final AuthenMenu menu = menus.get(j);
                                LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                                // Zero width with weight 1 gives each tile an equal quarter of the
                                // row.
                                autoparamsLinTab.weight = 1;
                                final LinearLayout llTab = (LinearLayout) View
                                        .inflate(activity,
                                                R.layout.item_work_tab_service, null);
                                llTab.setLayoutParams(autoparamsLinTab);
                                ((TextView) llTab
                                        .findViewById(R.id.item_tool_textView))
                                        .setText(menu.getName());
                                ImageView mView = (ImageView) llTab
                                        .findViewById(R.id.item_tool_imageView);
                                // With an icon URL, the image goes through GNQXImageDisplayer,
                                // which is also passed the code's bundled drawable. Without a URL,
                                // the bundled drawable is shown directly.
                                if (!TextUtils.isEmpty(menu.getIcon())) {
                                    GNQXImageDisplayer.getInstance().get(menu.getIcon(), mView, getDefaultImgId(menu.getMenuCode()));

                                } else {
                                    mView.setImageResource(getDefaultImgId(menu.getMenuCode()));
                                }
                                // An isOpened value of 0 shows the img_No_Pass marker on the tile.
                                if (menu.getIsOpened() == 0) {
                                    llTab.findViewById(R.id.img_No_Pass).setVisibility(View.VISIBLE);
                                }
                                // The tile carries its menu as its tag, so one shared click
                                // listener can tell tiles apart.
                                llTab.setTag(menu);
                                llTab.setOnClickListener(onClickListener);
                                qian.addView(llTab);
                            }
                            mLinearLayout
                                    .addView(qian);
                            // Same tile setup as the top row, but the icon loader here is given no
                            // bundled drawable.
                            for (int j = startline; j < endpage; j++) {
                                final AuthenMenu menu = menus.get(j);
                                LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                                autoparamsLinTab.weight = 1;
                                final LinearLayout llTab = (LinearLayout) View
                                        .inflate(activity,
                                                R.layout.item_work_tab_service, null);
                                llTab.setLayoutParams(autoparamsLinTab);
                                if (!TextUtils.isEmpty(menu.getIcon())) {
                                    GNQXImageDisplayer.getInstance().get(menu.getIcon(), (ImageView) llTab
                                            .findViewById(R.id.item_tool_imageView));
                                } else {
                                    ((ImageView) llTab
                                            .findViewById(R.id.item_tool_imageView)).setImageResource(getDefaultImgId(menu.getMenuCode()));
                                }
                                ((TextView) llTab
                                        .findViewById(R.id.item_tool_textView))
                                        .setText(menu.getName());
                                if (menu.getIsOpened() == 0) {
                                    llTab.findViewById(R.id.img_No_Pass).setVisibility(View.VISIBLE);
                                }
                                llTab.setTag(menu);
                                llTab.setOnClickListener(onClickListener);
                                hou.addView(llTab);
                            }
                            mLinearLayout
                                    .addView(hou);
                            // Moves the window on by one page, or resets it to the start when the
                            // next full page would run past the list. With 16 menus, after the
                            // first page 8+8=16 is not over 16, so the window moves to 8..15.
                            // After the second page, 8+16=24 is over 16, so it resets.
                            if ((numOfPage + endpage) > size) {
                                startpage = 0;
                                endpage = numOfPage;
                                startline = numOfLine;
                            } else {
                                startpage = startpage + numOfPage;
                                endpage = endpage + numOfPage;
                                startline = startline + numOfPage;
                            }
                        } else {
                            // Partial last page. With more than four leftovers, the top row gets
                            // four and the bottom row the rest. Otherwise all leftovers go in the
                            // top row and the bottom row is blank.
                            if (remain > numOfLine) {
                                // First index after the full pages; for example 8 when pagenum is
                                // 1.
                                int temp = numOfPage * pagenum;
                                for (int j = temp; j < (numOfPage * pagenum + numOfLine); j++) {
                                    final AuthenMenu menu = menus.get(j);
                                    LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(
                                            0, LinearLayout.LayoutParams.MATCH_PARENT);
                                    autoparamsLinTab.weight = 1;
                                    final LinearLayout llTab = (LinearLayout) View
                                            .inflate(activity,
                                                    R.layout.item_work_tab_service, null);
                                    llTab.setLayoutParams(autoparamsLinTab);
                                    ((TextView) llTab
                                            .findViewById(R.id.item_tool_textView))
                                            .setText(menu.getName());
                                    if (!TextUtils.isEmpty(menu.getIcon())) {
                                        GNQXImageDisplayer.getInstance().get(menu.getIcon(), (ImageView) llTab
                                                .findViewById(R.id.item_tool_imageView));
                                    } else {
                                        ((ImageView) llTab
                                                .findViewById(R.id.item_tool_imageView)).setImageResource(getDefaultImgId(menu.getMenuCode()));
                                    }
                                    if (menu.getIsOpened() == 0) {
                                        llTab.findViewById(R.id.img_No_Pass).setVisibility(View.VISIBLE);
                                    }
                                    qian.addView(llTab);
                                    llTab.setTag(menu);
                                    llTab.setOnClickListener(onClickListener);
                                }
                                mLinearLayout
                                        .addView(qian);
                                // The rest of the leftovers follow the full top row; with 14 menus
                                // these are indices 12 and 13.
                                temp = numOfPage * pagenum + numOfLine;
                                for (int j = temp; j < size; j++) {
                                    final AuthenMenu menu = menus.get(j);
                                    LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(
                                            0, LinearLayout.LayoutParams.MATCH_PARENT);
                                    autoparamsLinTab.weight = 1;
                                    final LinearLayout llTab = (LinearLayout) View
                                            .inflate(activity,
                                                    R.layout.item_work_tab_service, null);
                                    llTab.setLayoutParams(autoparamsLinTab);
                                    if (menu.getIsOpened() == 0) {
                                        llTab.findViewById(R.id.img_No_Pass).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) llTab
                                            .findViewById(R.id.item_tool_textView))
                                            .setText(menu.getName());
                                    if (!TextUtils.isEmpty(menu.getIcon())) {
                                        GNQXImageDisplayer.getInstance().get(menu.getIcon(), (ImageView) llTab
                                                .findViewById(R.id.item_tool_imageView));
                                    } else {
                                        ((ImageView) llTab
                                                .findViewById(R.id.item_tool_imageView)).setImageResource(getDefaultImgId(menu.getMenuCode()));
                                    }
                                    hou.addView(llTab);
                                    llTab.setTag(menu);
                                    llTab.setOnClickListener(onClickListener);
                                }
                                // Blank tiles, with no tag or listener, pad the row to four, so
                                // real tiles keep quarter widths instead of stretching. With 14
                                // menus the bottom row holds 2 tiles, so 2 blanks are added.
                                int houCount = hou.getChildCount();
                                if (houCount != numOfLine) {
                                    for (int indexs = 0; indexs < (numOfLine - houCount); indexs++) {
                                        LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                        autoparamsLinTab.weight = 1;
                                        final LinearLayout llTab = (LinearLayout) View
                                                .inflate(activity,
                                                        R.layout.item_work_tab_service, null);
                                        llTab.setLayoutParams(autoparamsLinTab);

                                        hou.addView(llTab);
                                    }
                                }
                                mLinearLayout
                                        .addView(hou);
                            } else {
                                // With remain at most four, the leftovers start at size minus
                                // remain; with 20 menus that is 16 to 19. An empty list reaches
                                // this branch with remain 0 and adds no real tiles.
                                int temp = size - remain;
                                for (int k = temp; k < size; k++) {
                                    final AuthenMenu menu = menus.get(k);
                                    LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(
                                            0, LinearLayout.LayoutParams.MATCH_PARENT);
                                    autoparamsLinTab.weight = 1;
                                    final LinearLayout llTab = (LinearLayout) View
                                            .inflate(activity,
                                                    R.layout.item_work_tab_service, null);
                                    llTab.setLayoutParams(autoparamsLinTab);
                                    ((TextView) llTab
                                            .findViewById(R.id.item_tool_textView))
                                            .setText(menu.getName());
                                    if (menu.getIsOpened() == 0) {
                                        llTab.findViewById(R.id.img_No_Pass).setVisibility(View.VISIBLE);
                                    }
                                    if (!TextUtils.isEmpty(menu.getIcon())) {
                                        GNQXImageDisplayer.getInstance().get(menu.getIcon(), (ImageView) llTab
                                                .findViewById(R.id.item_tool_imageView));
                                    } else {
                                        ((ImageView) llTab
                                                .findViewById(R.id.item_tool_imageView)).setImageResource(getDefaultImgId(menu.getMenuCode()));
                                    }
                                    qian.addView(llTab);
                                    llTab.setTag(menu);
                                    llTab.setOnClickListener(onClickListener);
                                }
                                // Pads the top row to four: one blank for 3 leftovers, four blanks
                                // for none.
                                int qianCount = qian.getChildCount();
                                if (qianCount != numOfLine) {
                                    for (int indexs = 0; indexs < (numOfLine - qianCount); indexs++) {
                                        LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                        autoparamsLinTab.weight = 1;
                                        final LinearLayout llTab = (LinearLayout) View
                                                .inflate(activity,
                                                        R.layout.item_work_tab_service, null);
                                        llTab.setLayoutParams(autoparamsLinTab);

                                        qian.addView(llTab);
                                    }
                                }
                                mLinearLayout.addView(qian);
                                // The bottom row is all blank, so the partial page keeps the same
                                // row heights as full pages.
                                for (int indexs = 0; indexs < numOfLine; indexs++) {
                                    LinearLayout.LayoutParams autoparamsLinTab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                    autoparamsLinTab.weight = 1;
                                    final LinearLayout llTab = (LinearLayout) View
                                            .inflate(activity,
                                                    R.layout.item_work_tab_service, null);
                                    llTab.setLayoutParams(autoparamsLinTab);
                                    hou.addView(llTab);
                                }
                                mLinearLayout.addView(hou);
                            }
                        }
                        views.add(mLinearLayout);
                    }
                    // The adapter is set only after every view is in views, because it reads that
                    // list for count and content.
                    mPager.setAdapter(new MenuAdapter());
                    // Finds the first index at or after the halfway point that starts a copy. With
                    // page 3 and pagecount 18, the search starts at 9, and 9 % 3 is 0, so the
                    // pager opens at 9. With a single page it opens at 0.
                    for (int i = pagecount / 2; i < pagecount; i++) {
                        if (i % page == 0) {
                            centerPosition = i;
                            break;
                        }
                    }
                    // false moves without animation, so the start does not scroll visibly through
                    // the earlier copies.
                    mPager.setCurrentItem(centerPosition, false);
                    // Set last, so page callbacks caused by the setCurrentItem above are ignored.
                    isdone = true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the prebuilt page views without recycling, so each position always maps to the same
     * view instance.
     */
    class MenuAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view when it scrolls out. instantiateItem adds the same instance back
            // when the position returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view must not already have a parent here, which holds because destroyItem
            // removed it.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the view itself, so an identity comparison is
            // enough.
            return arg0 == arg1;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Reduces the pager index to a logical page for the dots. With page 3, index 10 gives 10 %
        // 3 = 1, the second dot. Skipped for a single page and while the indicator is not visible.
        if (isdone) {
            if (page > 1) {
                int count = arg0 % page;
                if (mPointView != null && mPointView.getVisibility() == View.VISIBLE) {
                    mPointView.setCurrentIndex(count);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // The instrumentation enter and exit calls bracket the body. Exit comes after the catch,
        // so it still runs when an exception is caught.
        NBSActionInstrumentation.onPageSelectedEnter(arg0, this);
        try {
            // Index 0 is the first page of the first copy, and page*5 is the first page of the
            // sixth and last copy. On reaching either, the pager jumps without animation to the
            // same page in the middle copy. With page 3, those indices are 0 and 15, and the jump
            // goes to 9.
            if (isdone && (arg0 == 0 || arg0 == (page * 5))) {
                mPager.setCurrentItem(centerPosition, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }


    /**
     * Maps a menu code to a bundled icon, used when a menu has no icon URL and passed to the image
     * loader with the top-row tiles. Unlisted codes get aircall_logo.
     */
    public int getDefaultImgId(String code) {
        if (code.equals("YDCF")) {
            return R.drawable.icon_ydcf;
        } else if (code.equals("ZZ")) {
            return R.drawable.icon_zhuanzhen;
        } else if (code.equals("HZ")) {
            return R.drawable.icon_huizhen;
        } else if (code.equals("QZ")) {
            return R.drawable.icon_quanzi;
        } else if (code.equals("YDHL")) {
            return R.drawable.icon_ydhl;
        } else if (code.equals("HYFW")) {
            return R.drawable.service_ui_vip_service_icon;
        } else if (code.equals("BLSC")) {
            return R.drawable.service_ui_sick_service_icon;
        } else if (code.equals("JRYY")) {
            return R.drawable.icon_jryy;
        } else if (code.equals("GZBX")) {
            return R.drawable.icon_gzbx;
        } else if (code.equals("ZGLT")) {
            return R.drawable.icon_zglt;
        } else if (code.equals("YZJSC")) {
            return R.drawable.icon_yzjsc;
        } else if (code.equals("GGGL")) {
            return R.drawable.icon_gggl;
        } else if ("HLTX".equals(code)) {
            return R.drawable.icon_nurse_notice;
        } else if ("DKZC".equals(code)) {
            return R.drawable.icon_dkzc;
        } else if ("YYJY".equals(code)) {
            return R.drawable.icon_yyjy;
        }
        return R.drawable.aircall_logo;
    }

    private boolean isPass(int isPass) {
        return (isPass & 0x80) != 0x0080;
    }


}
