/*
 * Generic RecyclerView adapter that subclasses specialise through type arguments. D is the row
 * data; the second argument names the holder class, which is built reflectively through its (View)
 * constructor, and its @BindLayout gives the row layout. Binding passes each non-null element to
 * process and routes taps to onItemClick and onItemLongClick. When the list is null or empty, the
 * adapter reports a single TYPE_EMPTY row backed by one reused empty view that shows the text from
 * setShowTxtWhenEmpty.
 */
package com.rentarix.aihu.module.base;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class RecyclerViewAdapterBase<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * May be null; null and empty both switch the adapter into its single empty-row mode.
     */
    protected List<D> mDatas;
    private View emptyView;
    private String mShowTxtWhenEmpty;
    private int displayPlace = MATCH_REMAINING_PLACE;
    protected Context mContext;
    /**
     * Captured on the first onCreateViewHolder call and used by getItemCount to detach the empty
     * view once data arrives.
     */
    protected ViewGroup parent;

    /**
     * 当D_Datas为null或者0的时候显示的默认布局
     */
    private int resLayoutId = R.layout.view_empty;

    /**
     * Only takes effect while no empty view exists yet, because getEmptyView reuses emptyView once
     * it is set.
     */
    public void setEmptyView(int viewResId) {
        resLayoutId = viewResId;
    }

    public void setEmptyView(View view) {
        // resLayoutId becomes the view's id, so unless that id equals R.layout.view_empty,
        // showWhenEmpty treats this view itself as a TextView.
        this.emptyView = view;
        resLayoutId = view.getId();
    }

    public static final int MATCH_REMAINING_PLACE = 0;
    public static final int WRAP_REMAINING_PLACE = 1;

    public void setShowTxtWhenEmpty(String value) {
        mShowTxtWhenEmpty = value;
    }

    /**
     * 改变原有的数据,并刷新界面
     *
     * @param d
     */
    public void setDatas(final List<D> d) {
        // The main thread is detected by comparing thread names. On any other thread mDatas is
        // replaced and the refresh is done together, posted through SLDThread.
        if (!Looper.getMainLooper().getThread().getName().equals(Thread.currentThread().getName())) {
            SLDThread.getInstance().mainThread(new Runnable() {
                @Override
                public void run() {
                    mDatas = d;
                    notifyDataSetChanged();
                }
            });
        } else {
            // On the main thread the swap and the refresh happen at once.
            mDatas = d;
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        if (holder == null) {
            return;
        }
        if (mDatas == null) {
            return;
        }
        // A position past the end of the list or a null element leaves the holder untouched, with
        // no process call and no listeners. This also covers the empty-row holder, whose position
        // 0 is not below size 0.
        if (position >= mDatas.size() || mDatas.get(position) == null) {
            return;
        }

        try {
            process(position, mDatas.get(position), holder);
            // Both listeners use the position captured here but read mDatas at tap time, so after
            // a change without a rebind they get the current element at that index; any exception
            // is logged.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    try {
                        RecyclerViewAdapterBase.this.onItemClick(position, mDatas.get(position), holder);
                    } catch (Exception e) {
                        L.e(e.toString());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        return RecyclerViewAdapterBase.this.onItemLongClick(position, mDatas.get(position),
                                holder);
                    } catch (Exception e) {
                        L.e(e.toString());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onItemClick(int position, D object, VH holder) {
    }

    protected boolean onItemLongClick(final int position, D obj, VH holder) {
        return false;
    }

    abstract protected void process(int position, D t, final VH holder);

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (parent == null) {
            parent = viewGroup;
        }
        if (mContext == null) {
            mContext = viewGroup.getContext();
        }
        // Empty-view holders wrap the single shared empty view.
        if (i == TYPE_EMPTY) {
            return getHolder(getEmptyView(viewGroup));
        } else {
            // With a null root, the inflated row gets no layout params from viewGroup.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    getItemLayout(), null);
            VH vh = getHolder(view);
            AnnotateUtil.FATHERNAME = RecyclerView.Adapter.class.getName();
            AnnotateUtil.initBindView(vh,view);
            return vh;
        }
    }

    /**
     * -1 keeps the empty row apart from the default type 0 returned by super.getItemViewType.
     */
    private static final int TYPE_EMPTY = -1;

    @Override
    public int getItemViewType(int position) {
        if (checkItemSize()) {
            return TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    /**
     * Reports 1 when there is no data, so the empty row is created. With data, say 3 items, it
     * returns 3 after detaching the empty view from parent without requesting a layout.
     */
    @Override
    public int getItemCount() {
        if (checkItemSize()) {
            return 1;
        } else {
            if (parent != null) {
                parent.removeViewInLayout(emptyView);
            }
            return mDatas.size();
        }
    }

    /**
     * Returns null if VH cannot be built, for example when it has no (View) constructor; a
     * non-static inner VH also fails, since its constructor takes the outer instance as well.
     */
    private VH getHolder(View v) {
        VH holder = null;
        try {
            Class clasz = getGenericType(1);
            Constructor constructor = clasz.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            holder = (VH) constructor.newInstance(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Reads only the direct superclass: for FooAdapter extends RecyclerViewAdapterBase<Item,
     * FooHolder>, index 1 gives FooHolder. A subclass of FooAdapter, or a type variable in that
     * position, yields Object.class, and an index outside the arguments throws.
     */
    private Class getGenericType(int index) {
        Type genType = getClass().getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType)
                .getActualTypeArguments();
        if (index >= params.length || index < 0) {
            throw new RuntimeException("Index outof bounds");
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }

    protected int getItemLayout() {
        int res = -1;
        try {
            Class clazz=getGenericType(1);
            BindLayout annotation = (BindLayout)clazz.getAnnotation(BindLayout.class);
            if (annotation != null) {
                res= annotation.id();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private boolean checkItemSize() {
        return mDatas == null || mDatas.size() == 0;
    }

    private View getEmptyView(ViewGroup vG) {
        int width = DensityUtils.getScreenW();
        DensityUtils.getScreenH();
        AbsListView.LayoutParams layoutParams = null;
        // In MATCH_REMAINING_PLACE mode the empty view gets the screen width and the parent height
        // minus 5 pixels, for example 795 for an 800-pixel parent.
        int parentHeight = vG.getHeight() - 5;

        switch (displayPlace) {
            case MATCH_REMAINING_PLACE:
                layoutParams = new AbsListView.LayoutParams(width, parentHeight);
                break;
            case WRAP_REMAINING_PLACE:
                layoutParams = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
                break;
        }
        // Inflated once and then reused, while its layout params, visibility and text are reset on
        // every call.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(vG.getContext()).inflate(resLayoutId,
                    null);
        }
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.VISIBLE);
        showWhenEmpty();
        return emptyView;
    }

    /**
     * With the default layout the text goes into its child R.id.tv; any other layout must itself
     * be a TextView. Failures such as a cast error are swallowed, which leaves the view without
     * text.
     */
    private void showWhenEmpty() {

        try {
            if (emptyView != null) {
                if (R.layout.view_empty == resLayoutId) {
                    TextView tv = (TextView) emptyView.findViewById(R.id.tv);
                    tv.setText(mShowTxtWhenEmpty);
                } else {
                    TextView tv = (TextView) emptyView;
                    tv.setText(mShowTxtWhenEmpty);
                }

            }
        } catch (Exception p) {

        }

    }
}
