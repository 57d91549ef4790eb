/*
 * Rows come from mDatas, which setDatas replaces only on the main thread, posting itself there
 * from other threads before notifying the list. getView either returns the single shared empty
 * view or reuses a row whose holder is stored under the adapter_holder tag. On first inflation the
 * holder is built by reflection from the adapter's second type argument. The row is then passed to
 * onBind, which routes to process. The row-click check is computed once and cached in mRowClick,
 * while the holder class is worked out again on each lookup.
 */
package com.rentarix.aihu.module.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.IGetBindViewIds;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter: each row is inflated from the holder's @BindLayout (or getItemLayout) and its
 * @BindView fields are bound once; process fills the row. onItemClick is wired to the row only when
 * a subclass overrides it (and auto register click is on), so a list's own OnItemClickListener
 * keeps working otherwise. Once an empty view or text is set, an empty list shows one empty row.
 */
public abstract class AdapterBase<D, H> extends BaseAdapter {
    /**
     * setDatas keeps the caller's list itself, so later changes to that list appear on the next
     * redraw. Appending is the exception, because it builds a new list.
     */
    protected List<D> mDatas;
    /**
     * getView fills this from the first parent it sees when setContext was never called. The
     * loading-dialog methods act only when it is an AbsActivity.
     */
    protected Context mContext;
    public static final int MATCH_REMAINING_PLACE = 0;
    public static final int WRAP_REMAINING_PLACE = 1;
    /**
     * Inflated once and then reused, so every empty-state call returns the same view object.
     */
    private View mEmptyView;
    /**
     * Used only while no explicit empty view has been given.
     */
    private int mEmptyLayout = R.layout.view_empty;
    /**
     * Stays false until one of the empty setters is called, and until then an empty list has zero
     * rows. Once true it is never cleared.
     */
    private boolean mEmptyShown;
    private String mShowTxtWhenEmpty;
    private int mDisplayPlace = MATCH_REMAINING_PLACE;
    private boolean mAutoRegisterClick = true;
    /**
     * Boxed so that null means not yet computed; handlesRowClick fills it once per adapter
     * instance.
     */
    private Boolean mRowClick;

    public void setContext(Context context) {
        mContext = context;
    }

    /** Callers on a worker thread (local tasks) are handed to the main thread, where the list reads the rows. */
    public void setDatas(final List<D> datas) {
        // The post re-enters this same method on the main thread, so from a worker thread the
        // assignment happens after this call returns. getDatas called right afterwards still
        // returns the old list.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setDatas(datas);
                }
            });
            return;
        }
        mDatas = datas;
        notifyDataSetChanged();
    }

    /** isJustAdd appends to the rows already shown instead of replacing them. */
    public void setDatas(List<D> datas, boolean isJustAdd) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Copied into finals so the anonymous Runnable can capture them.
            final List<D> posted = datas;
            final boolean postedJustAdd = isJustAdd;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setDatas(posted, postedJustAdd);
                }
            });
            return;
        }
        // Appending needs both lists; if either is null, the incoming list simply replaces the
        // current one. Example: 3 shown rows plus 2 new rows give a fresh 5-element list, and the
        // caller's lists are left untouched.
        if (isJustAdd && mDatas != null && datas != null) {
            List<D> all = new ArrayList<D>(mDatas);
            all.addAll(datas);
            datas = all;
        }
        // Already on the main thread here, so the one-argument form assigns and notifies directly.
        setDatas(datas);
    }

    public void addDatas(List<D> datas) {
        setDatas(datas, true);
    }

    public List<D> getDatas() {
        return mDatas;
    }

    /** Shown as the only row while there is no data. */
    public void setEmptyView(View view) {
        mEmptyView = view;
        mEmptyShown = true;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutRes) {
        mEmptyLayout = layoutRes;
        // Clearing mEmptyView makes getEmptyView inflate the new layout on next use instead of
        // reusing an older view.
        mEmptyView = null;
        mEmptyShown = true;
        notifyDataSetChanged();
    }

    /** The text of the default empty row (R.layout.view_empty). */
    public void setShowTxtWhenEmpty(String txt) {
        mShowTxtWhenEmpty = txt;
        mEmptyShown = true;
        notifyDataSetChanged();
    }

    /** MATCH_REMAINING_PLACE: the empty row fills the list; WRAP_REMAINING_PLACE: it wraps. */
    public void setDisplayPlace(int displayPlace) {
        mDisplayPlace = displayPlace;
    }

    public void setAutoRegisterClick(boolean autoRegisterClick) {
        mAutoRegisterClick = autoRegisterClick;
    }

    /**
     * True only when an empty setter has been called and the list is null or has no elements.
     */
    private boolean showEmpty() {
        return mEmptyShown && (mDatas == null || mDatas.isEmpty());
    }

    private View getEmptyView(ViewGroup parent) {
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(parent.getContext()).inflate(mEmptyLayout, parent, false);
        }
        // parent.getHeight() is 0 before the list has been laid out, so that pass falls back to
        // WRAP_CONTENT even in match mode. Once laid out, an 800-pixel-high list gives the empty
        // row 800 pixels.
        int h = mDisplayPlace == MATCH_REMAINING_PLACE && parent.getHeight() > 0 ? parent.getHeight()
                : AbsListView.LayoutParams.WRAP_CONTENT;
        mEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        // Only a view with id tv that is a TextView gets the text; empty layouts without one keep
        // their own content.
        View tv = mEmptyView.findViewById(R.id.tv);
        if (mShowTxtWhenEmpty != null && tv instanceof TextView) {
            ((TextView) tv).setText(mShowTxtWhenEmpty);
        }
        return mEmptyView;
    }

    @Override
    public int getCount() {
        if (showEmpty()) {
            // One row for the empty view, so the list has something to draw.
            return 1;
        }
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public D getItem(int position) {
        // Out-of-range positions return null rather than throwing. This includes position 0 of the
        // empty row when there is no data.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from recycling the empty view as a data row or the reverse.
        // Type 1 is the empty row and type 0 is a data row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the whole list is empty, not on position, because in
        // that state the empty row is the only row.
        return showEmpty() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables the empty row so it cannot be clicked or selected; data rows are always
        // enabled.
        return !showEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (showEmpty()) {
            return getEmptyView(parent);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        H holder;
        // A recycled view without a holder under adapter_holder is treated as no view at all, so a
        // fresh row is inflated and its holder is built once.
        if (convertView == null || convertView.getTag(R.id.adapter_holder) == null) {
            // Needs a real layout id. getItemLayout yields -1 when the holder class lacks
            // @BindLayout, so either that annotation or an override must supply one.
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
            holder = initHolder(position, convertView);
            convertView.setTag(R.id.adapter_holder, holder);
        } else {
            holder = (H) convertView.getTag(R.id.adapter_holder);
        }
        final D item = getItem(position);
        // Runs on every getView, for new and recycled rows alike, so process must set every view
        // it touches, not only the ones that changed.
        onBind(position, item, holder, convertView);
        // The listener is replaced on each bind, so the captured position and item belong to the
        // row's current data and not to what it showed before recycling.
        if (mAutoRegisterClick && handlesRowClick()) {
            final H h = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, item, h);
                }
            });
        }
        return convertView;
    }

    /**
     * Package-private hook between getView and process; ABAdapterBase overrides it to pass the row
     * view as well.
     */
    void onBind(int position, D item, H holder, View view) {
        process(position, item, holder);
    }

    protected abstract void process(int position, D item, H holder);

    protected void onItemClick(int position, D item, H holder) {
    }

    public void showLoadingDialog() {
        if (mContext instanceof AbsActivity) {
            ((AbsActivity) mContext).showLoadingDialog();
        }
    }

    public void closedLoadingDialog() {
        if (mContext instanceof AbsActivity) {
            ((AbsActivity) mContext).closedLoadingDialog();
        }
    }

    /** The holder class is the second type argument; a HolderBase keeps its row view. */
    @SuppressWarnings("unchecked")
    protected H initHolder(int position, View view) {
        // Tries a constructor taking the row View first, then a no-argument one; either may be
        // private because setAccessible is called. A non-static inner holder class has neither
        // form, since its constructors take the enclosing instance first. Any failure becomes a
        // RuntimeException naming the adapter class.
        H holder = null;
        try {
            Class<?> cls = getHolderClass();
            Constructor<?> c;
            try {
                c = cls.getDeclaredConstructor(View.class);
                c.setAccessible(true);
                holder = (H) c.newInstance(view);
            } catch (NoSuchMethodException e) {
                c = cls.getDeclaredConstructor();
                c.setAccessible(true);
                holder = (H) c.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException("holder of " + getClass().getName(), e);
        }
        if (holder instanceof HolderBase) {
            ((HolderBase) holder).setSourceView(view);
        }
        // FATHERNAME is static, so every AnnotateUtil caller shares it. It is set right before
        // initBindView, so the order of these two lines matters.
        AnnotateUtil.FATHERNAME = Object.class.getName();
        AnnotateUtil.initBindView(holder, view);
        if (holder instanceof IGetBindViewIds) {
            AnnotateUtil.initViewBindTag((IGetBindViewIds) holder);
        }
        return holder;
    }

    protected int getItemLayout() {
        // Reads the annotation from the holder class, not from the adapter, and gives -1 when it
        // is absent.
        BindLayout bindLayout = getHolderClass().getAnnotation(BindLayout.class);
        return bindLayout == null ? -1 : bindLayout.id();
    }

    private Class<?> getHolderClass() {
        Class<?> cls = getClass();
        // Walks up from the concrete adapter until its superclass is AdapterBase or ABAdapterBase,
        // then reads that class's type arguments. Example: class A extends ABAdapterBase<Foo,
        // FooHolder> stops at A and yields FooHolder. That level must name a concrete holder
        // class, because a type variable or raw superclass fails the casts below.
        while (cls.getSuperclass() != AdapterBase.class && cls.getSuperclass() != ABAdapterBase.class) {
            cls = cls.getSuperclass();
        }
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[1];
        // A parameterized holder such as Holder<T> is reduced to its raw class Holder.
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
    }

    private boolean handlesRowClick() {
        // Computed on the first call; later calls return the cached answer.
        if (mRowClick == null) {
            mRowClick = false;
            // Counts any method named onItemClick with three parameters that is declared in a
            // class below the two base classes. Parameter types are not compared, so an unrelated
            // three-argument overload also turns row clicks on.
            for (Class<?> c = getClass(); c != AdapterBase.class && c != ABAdapterBase.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if ("onItemClick".equals(m.getName()) && m.getParameterTypes().length == 3) {
                        mRowClick = true;
                    }
                }
            }
        }
        return mRowClick;
    }
}
