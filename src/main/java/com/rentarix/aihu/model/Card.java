/*
 * Plain bean for a card, made of twelve String fields such as title, summary, author, the card and
 * material ids, and create and update times.
 */
package com.rentarix.aihu.model;

public class Card extends Role {
	private String author;
	private String cardId;
	private String cardType;
	/**
	 * Times are kept as raw Strings and never parsed here, while ClinicNotice keeps its createTime
	 * as a long.
	 */
	private String createTime;
	private String graphicCard;
	private String htmlName;
	private String materialId;
	/**
	 * Held as a String, not a boolean, so any flag value comes in and stays as text.
	 */
	private String showCoverPic;
	private String summary;
	private String title;
	/**
	 * operation and updateTime have setters only, so this class never hands them back through a
	 * getter.
	 */
	private String operation;
	private String updateTime;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGraphicCard() {
		return graphicCard;
	}

	public void setGraphicCard(String graphicCard) {
		this.graphicCard = graphicCard;
	}

	public String getHtmlName() {
		return htmlName;
	}

	public void setHtmlName(String htmlName) {
		this.htmlName = htmlName;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getShowCoverPic() {
		return showCoverPic;
	}

	public void setShowCoverPic(String showCoverPic) {
		this.showCoverPic = showCoverPic;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
