/*
 * A plain article row: a LinearLayout that inflates item_article_mult_sub into itself from every
 * constructor and keeps its image and title views for two setters. ArticleCenterMult creates one
 * for each card not flagged to show a cover picture, adds it to its container and then calls both
 * setters.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 列表数据
 */
@BindLayout(id = R.layout.item_article_mult_sub)
public class ArticleCenterMultSub extends LinearLayout {


    /**
     * Both stay null until init runs; because every constructor calls init, the setters can be
     * used right after construction.
     */
    private ImageView sub_img;
    private TextView sub_title;

    public ArticleCenterMultSub(Context context) {
        super(context);
        init(context);
    }

    public ArticleCenterMultSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleCenterMultSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view; the image and title views found in it are kept
     * for the setters below.
     */
    private void init(Context context){
        View mContentView = inflate(context, R.layout.item_article_mult_sub, this);
        sub_img = (ImageView) mContentView.findViewById(R.id.article_sub_img_iv);
        sub_title = (TextView) mContentView.findViewById(R.id.article_sub_title_tv);
    }

    /**
     * The image string and the target view are handed to MsgImgDisplayer, which does the loading.
     */
    public void setSubImg(String subImg){
        MsgImgDisplayer.getInstance().get(subImg, sub_img);
    }

    public void setSubTitle(String subTitle){
        sub_title.setText(subTitle);
    }
}
