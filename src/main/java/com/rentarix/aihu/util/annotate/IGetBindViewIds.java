package com.rentarix.aihu.util.annotate;

import android.view.View;

import java.util.List;

/**
 * 绑定视图列表容器
 * 配合{@link BindDispatch}跟{@link com.rentarix.aihu.util.dispatcher.AnoChainFun}
 *
 */
public interface IGetBindViewIds {
    /**
     * 获取绑定视图的id
     */
    @Deprecated
    List<Integer> getBindViewIds();

    /**
     * 获取源视图
     */
    @Deprecated
    View getSourceView();
}
