/*
 * Binds each article card of a multi-article message to an image, a title and a click that opens
 * the card.
 */
package com.rentarix.aihu.module.message.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.CardUtil;

/**
 * 多图文消息中除封面外的文章列表, 点击打开文章
 */
public class ArticleSubAdapter extends AdapterBase<Card, ArticleSubHolder> {

	@Override
	protected void process(int position, final Card card, ArticleSubHolder holder) {
		MsgImgDisplayer.getInstance().get(card.getGraphicCard(), holder.img);
		holder.title.setText(card.getTitle());
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = CardUtil.createCardUrl(card.getCardId(), card.getHtmlName());
				// When no URL can be built from the card id and html name, the tap does nothing.
				if (TextUtils.isEmpty(url)) {
					return;
				}
				CardUtil.openCardURl(card.getCardId(), card.getTitle(), url, card.getMaterialId());
			}
		});
	}
}
