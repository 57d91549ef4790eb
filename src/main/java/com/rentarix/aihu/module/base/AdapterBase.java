package com.rentarix.aihu.module.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
 * a subclass overrides it, so a list's own OnItemClickListener keeps working otherwise.
 */
public abstract class AdapterBase<D, H> extends BaseAdapter {
    protected List<D> mDatas;
    protected Context mContext;
    private View mEmptyView;
    private Boolean mRowClick;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDatas(List<D> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /** isJustAdd appends to the rows already shown instead of replacing them. */
    public void setDatas(List<D> datas, boolean isJustAdd) {
        if (isJustAdd && mDatas != null && datas != null) {
            List<D> all = new ArrayList<D>(mDatas);
            all.addAll(datas);
            datas = all;
        }
        setDatas(datas);
    }

    public List<D> getDatas() {
        return mDatas;
    }

    /** Shown as the only row while there is no data. */
    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return mEmptyView != null && (mDatas == null || mDatas.isEmpty());
    }

    @Override
    public int getCount() {
        if (showEmpty()) {
            return 1;
        }
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public D getItem(int position) {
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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !showEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (showEmpty()) {
            return mEmptyView;
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        H holder;
        if (convertView == null || convertView.getTag(R.id.adapter_holder) == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
            holder = initHolder(position, convertView);
            convertView.setTag(R.id.adapter_holder, holder);
        } else {
            holder = (H) convertView.getTag(R.id.adapter_holder);
        }
        final D item = getItem(position);
        onBind(position, item, holder, convertView);
        if (handlesRowClick()) {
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

    void onBind(int position, D item, H holder, View view) {
        process(position, item, holder);
    }

    protected abstract void process(int position, D item, H holder);

    protected void onItemClick(int position, D item, H holder) {
    }

    /** The holder class is the second type argument; a HolderBase keeps its row view. */
    @SuppressWarnings("unchecked")
    protected H initHolder(int position, View view) {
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
        AnnotateUtil.FATHERNAME = Object.class.getName();
        AnnotateUtil.initBindView(holder, view);
        if (holder instanceof IGetBindViewIds) {
            AnnotateUtil.initViewBindTag((IGetBindViewIds) holder);
        }
        return holder;
    }

    protected int getItemLayout() {
        BindLayout bindLayout = getHolderClass().getAnnotation(BindLayout.class);
        return bindLayout == null ? -1 : bindLayout.id();
    }

    private Class<?> getHolderClass() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != AdapterBase.class && cls.getSuperclass() != ABAdapterBase.class) {
            cls = cls.getSuperclass();
        }
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[1];
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
    }

    private boolean handlesRowClick() {
        if (mRowClick == null) {
            mRowClick = false;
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
