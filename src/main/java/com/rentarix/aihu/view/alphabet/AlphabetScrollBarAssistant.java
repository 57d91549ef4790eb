/*
 * Sorts items for an alphabet index. Each named item gets a spelling from CharactorParseUtil and a
 * first letter. A–Z items go into a sorted common list and the rest go under "#". setDatas
 * rebuilds every list and matchKey filters by a search key. After either one sorts, mCurrent,
 * which getDatas and getData expose, holds the sorted matches followed by all "#" items.
 * Subclasses supply the name, letter and spelling accessors, the comparator and the ListView that
 * getPosByLetter scans.
 */
package com.rentarix.aihu.view.alphabet;

import android.text.TextUtils;
import android.widget.ListView;

import com.rentarix.aihu.util.CharactorParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class AlphabetScrollBarAssistant<T> {

    private List<T> mDatas = new ArrayList<T>();
    private List<T> mSpecial = new ArrayList<T>();
    private List<T> mCommon = new ArrayList<T>();
    private List<T> mCurrent = new ArrayList<T>();
    /**
     * getComparator runs during field setup, before any subclass constructor body, so it must not
     * depend on subclass fields set there.
     */
    private Comparator<T> cmp = getComparator();

    public AlphabetScrollBarAssistant(List<T> list) {
        setDatas(list);
    }

    public void setDatas(List<T> list) {
        mDatas.clear();
        mSpecial.clear();
        mCommon.clear();
        mCurrent.clear();
        // A null or empty list leaves every list, mCurrent included, empty.
        if (list != null && list.size() > 0) {
            for (T t : list) {
                mDatas.add(t);
            }
            fillAndSort();
        }
    }

    private void fillAndSort() {
        for (T t : mDatas) {
            String name = getName(t);
            if (!TextUtils.isEmpty(name)) {
                String pinyin = CharactorParseUtil.getSpell(name);
                setPinyin(t, pinyin);
                // An item whose spelling is empty gets no letter and lands in neither group.
                if (pinyin.length() > 0) {
                    String firstCode = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                    // Example: spelling "zhang" gives "Z" and the common group; a spelling
                    // starting with "3" gives "#".
                    if (firstCode.matches("[A-Z]")) {
                        setLetter(t, firstCode);
                        mCommon.add(t);
                    } else {
                        setLetter(t, "#");
                        mSpecial.add(t);
                    }
                }
            }
        }
        Collections.sort(mCommon, cmp);
        afterSort(mCommon);
    }

    public List<T> matchKey(String key) {
        List<T> temp = new ArrayList<T>();
        if (TextUtils.isEmpty(key)) {
            // An empty key reuses mCommon itself, which is then sorted in place; "#" items are
            // left out of the returned list but still reach mCurrent.
            temp = mCommon;
        } else {
            for (T t : mDatas) {
                String name = getName(t);
                if (name != null) {
                    // 搜索不区分大小写
                    String pinyin = CharactorParseUtil.getSpell(name);
                    // Matches on the lowercased spelling or on the raw name, so key "zh" finds an
                    // item spelled "zhangsan".
                    if (pinyin.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault())) || name.contains(key)) {
                        temp.add(t);
                    }
                }
            }
        }
        Collections.sort(temp, cmp);
        afterSort(temp);
        return temp;
    }

    private void afterSort(List<T> list) {
        mCurrent.clear();
        for (T t : list) {
            // "#" items are dropped here and appended once at the end, so the returned list can
            // differ in order from mCurrent.
            if (!mSpecial.contains(t)) {
                mCurrent.add(t);
            }
        }
        for (T t : mSpecial) {
            mCurrent.add(t);
        }
    }

    public boolean isNull() {
        // True only when the current list holds at least one item.
        return mCurrent != null && mCurrent.size() > 0;
    }

    public abstract Comparator<T> getComparator();

    public List<T> getDatas() {
        return mCurrent;
    }

    public T getData(int index) {
        if (index >= 0 && mCurrent.size() > index) {
            return mCurrent.get(index);
        }
        return null;
    }

    public int getContactsNum() {
        if (mCurrent != null) {
            return mCurrent.size();
        } else {
            return 0;
        }
    }

    public int getPosByLetter(String letter) {
        // Positions come from the ListView's items, not mCurrent, and every item must be a T. The
        // result is the first position whose letter equals the argument, or -1 if none does. The
        // letter must be non-null.
        int len = getListView().getCount();
        for (int i = 0; i < len; i++) {
            T data = (T) getListView().getItemAtPosition(i);
            String tLetter = getLetter(data);
            if (letter.equals(tLetter)) {
                return i;
            }
        }
        return -1;
    }

    public abstract ListView getListView();

    public abstract void setLetter(T t, String letter);

    public abstract String getLetter(T t);

    public abstract String getName(T t);

    public abstract void setPinyin(T t, String pinyin);

}
