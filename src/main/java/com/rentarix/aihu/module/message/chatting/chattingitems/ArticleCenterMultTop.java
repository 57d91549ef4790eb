/*
 * The featured article row, which ArticleCenterMult uses for cards whose showCoverPic is "1". It
 * inflates item_article_mult_top into itself and keeps the image and title views; the caller adds
 * the row to its container and then sets both.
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

/**
 * 第一项数据
 */
public class ArticleCenterMultTop extends LinearLayout{

    private ImageView top_img;
    private TextView top_title;

    /**
     * Calls init directly, as the three-argument constructor does, so each way of constructing
     * inflates the layout once.
     */
    public ArticleCenterMultTop(Context context) {
        super(context);
        init(context);
    }

    /**
     * This delegates to the three-argument constructor, which calls init.
     */
    public ArticleCenterMultTop(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArticleCenterMultTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view, and its child views are held.
     */
    private void init(Context context){
        View mContentView = inflate(context, R.layout.item_article_mult_top, this);
        top_img = (ImageView) mContentView.findViewById(R.id.article_top_img_iv);
        top_title = (TextView) mContentView.findViewById(R.id.article_top_title_tv);
    }

    /**
     * Loading is left to MsgImgDisplayer, which is given the image string and the target view.
     */
    public void setTopImg(String topImg){
        MsgImgDisplayer.getInstance().get(topImg, top_img);
    }

    public void setTopTitle(String topTitle){
        top_title.setText(topTitle);
    }
}
