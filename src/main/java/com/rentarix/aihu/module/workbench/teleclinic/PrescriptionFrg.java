/*
 * Shows a prescription screen as three tabbed pages (western medicine, herbal pieces, patent
 * medicine) in a view pager and routes one response JSON to them. onActivityCreated builds the
 * page list once and attaches the adapter and tabs. setData then takes, from the "result.prescs"
 * array, the last prescription of each type "0", "1" and "2", hands each one found to its page
 * along with the full JSON, shows a date chosen from all creation times, and finally selects the
 * first page that has data. setData does nothing until the tab layout and date view are bound, so
 * it must run after the views exist.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.workbench.teleclinic.adapter.TCPageAdapter;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.XViewPager;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程诊断-处方主页面
 */
@BindLayout(id = R.layout.frg_teleclinic_prescription)
public class PrescriptionFrg extends TreatBaseFrg {

    @BindView(id = R.id.tabLayout)
    private TabLayout mTabLayout;
    @BindView(id = R.id.viewPager)
    protected XViewPager mViewPager;
    private List<Fragment> fragments;
    /**
     * Titles are listed in the same order as the pages added in initFragment, and both are passed
     * together to the pager adapter.
     */
    private String[] mTitles = {"西药处方", "中药饮片处方", "中成药处方"};
    // 开方时间
    @BindView(id = R.id.tv_date)
    protected TextView mDateTv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVp();
    }


    /**
     * The fragments list and its three pages are created only once.
     */
    private void initVp() {
        // If onActivityCreated runs again on the same instance, the existing list is kept so the
        // three pages are not added a second time.
        if (fragments == null) {
            fragments = new ArrayList<>();
            initFragment();
        }

        // A new adapter is set on every call, built on the child fragment manager so the pages
        // belong to this fragment.
        mViewPager.setAdapter(getPagerAdapter(fragments, mTitles));
        // With three pages, a limit of 3 keeps both non-visible pages alive, so setData can reach
        // each page whichever tab is showing.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Subclasses can override this to supply a different adapter for the same list and titles.
     */
    protected FragmentPagerAdapter getPagerAdapter(List<Fragment> fragments, String[] titles) {
        return new TCPageAdapter(getChildFragmentManager(), fragments, titles);
    }


    /**
     * Runs only after initVp has created the list; an override must add pages in the same order as
     * mTitles.
     */
    protected void initFragment() {
        fragments.add(new WestMedicineFrg());
        fragments.add(new PrescriptionTraditionalFrg());
        fragments.add(new TraditionalFrg());

    }


    // 各处方的开方时间
    private List<Date> kfsj = new LinkedList<>();

    @Override
    public void setData(final JSONObject json) {
        super.setData(json);
        try {
            // The view checks make this a no-op until the layout is bound, and a null json leaves
            // every page unchanged.
            if (mTabLayout == null) {
                return;
            } else {
                if (json == null) {
                    return;
                }
                if (mDateTv == null) {
                    return;
                }
                // If the array is missing, nothing is changed, including the date text shown from
                // an earlier call.
                JSONArray prescs = AnnotateUtil.obtainJSONArray(json,
                        "result.prescs");
                if (prescs != null) {
                    JSONObject westPresc = null;
                    JSONObject presTradiPresc = null;
                    JSONObject traditionalPresc = null;
                    // Dates from a previous call are dropped so only this response decides the
                    // displayed time.
                    kfsj.clear();
                    // A later entry of the same type replaces an earlier one; with two type "0"
                    // entries, the second is sent to the western page. Every entry with a type
                    // contributes its parsable createTime, whatever the type.
                    for (int i = 0; i < prescs.length(); i++) {
                        JSONObject obj = prescs.optJSONObject(i);
                        if (obj != null && obj.has("type")) {
                            String type = obj.optString("type");
                            Date d = DateUtil.getDateByString(obj
                                    .optString("createTime"));
                            if (d != null) {
                                kfsj.add(d);
                            }
                            // 0 西药, 1 中药饮片, 2 中成药
                            if ("0".equals(type)) {
                                westPresc = obj;
                            }

                            if ("1".equals(type)) {
                                presTradiPresc = obj;
                            }

                            if ("2".equals(type)) {
                                traditionalPresc = obj;
                            }
                        }
                    }
                    // Cleared first so that, when no creation time parses, the field is blank
                    // instead of showing the previous value.
                    mDateTv.setText("");
                    Date kfsjDate = DateUtil.getLarger(kfsj);
                    if (kfsjDate != null) {
                        mDateTv.setText(DateUtil.getDateTime(kfsjDate));
                    }
                    // A page whose type is absent from this response is not called and keeps
                    // whatever it showed before.
                    for (Fragment frg : fragments) {
                        if (frg instanceof WestMedicineFrg) {
                            if (westPresc != null) {
                                PrescBaseFrg prescBaseFrg = (PrescBaseFrg) frg;
                                prescBaseFrg.setData(json, westPresc);
                            }
                        }

                        if (frg instanceof PrescriptionTraditionalFrg) {
                            if (presTradiPresc != null) {
                                PrescBaseFrg prescBaseTranFrg = (PrescBaseFrg) frg;
                                prescBaseTranFrg.setData(json, presTradiPresc);
                            }
                        }

                        if (frg instanceof TraditionalFrg) {
                            if (traditionalPresc != null) {
                                PrescBaseFrg prescTraditionalFrg = (PrescBaseFrg) frg;
                                prescTraditionalFrg.setData(json, traditionalPresc);
                            }
                        }
                    }
                    mViewPager.setCurrentItem(0);
                    mViewPager.requestLayout();
                    // Page 0 is selected at once and again in freshVp before the final choice is
                    // made.
                    freshVp(westPresc, presTradiPresc, traditionalPresc);
                }
            }
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * Two chained 100 ms posts: the first resets to page 0, the second picks the first page with
     * data in the order west, herbal, patent. For example, a response with only a type "2" entry
     * ends on page 2 about 200 ms later; with no entries of any type it stays on page 0.
     */
    private void freshVp(final JSONObject west, final JSONObject presTradi, final JSONObject traditional) {
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (west != null) {
                            mViewPager.setCurrentItem(0);
                            return;
                        }
                        if (presTradi != null) {
                            mViewPager.setCurrentItem(1);
                            return;
                        }
                        if (traditional != null) {
                            mViewPager.setCurrentItem(2);
                            return;
                        }
                    }
                }, 100);
            }
        }, 100);
    }

}
