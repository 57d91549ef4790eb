/*
 * View fields for one article row, bound by BindView ids; ArticleSubAdapter loads the card image
 * into img, sets title, and puts the click listener on item.
 */
package com.rentarix.aihu.module.message.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_article_mult_sub)
public class ArticleSubHolder {

	@BindView(id = R.id.article_sub_ll)
	public LinearLayout item;

	@BindView(id = R.id.article_sub_img_iv)
	public ImageView img;

	@BindView(id = R.id.article_sub_title_tv)
	public TextView title;
}
