// Stand-in for the adcrops-like SDK (net.talterel.sdk): one ad of the list, as its parser fills it.
package net.talterel.sdk.data;

public class AdcAdData {
	private String articleId, appId, marketId, title, description, detail, cvCondition, linkUrl,
			marketName, type, imageIcon, appSearcher, category, impUrl, conversionActionType;
	private int reward, categoryId, price, oldPrice;
	private float point;
	private boolean installed, impSend;

	public String getArticleId() { return articleId; }
	public String getTitle() { return title; }
	public String getLinkUrl() { return linkUrl; }
	public String getImageIcon() { return imageIcon; }
	public String getAppSearcher() { return appSearcher; }
	public String getImpUrl() { return impUrl; }
	public int getPrice() { return price; }
	public boolean isInstalled() { return installed; }
	public boolean isImpSend() { return impSend; }

	public void setArticleId(String value) { articleId = value; }
	public void setAppId(String value) { appId = value; }
	public void setMarketId(String value) { marketId = value; }
	public void setTitle(String value) { title = value; }
	public void setDescription(String value) { description = value; }
	public void setDetail(String value) { detail = value; }
	public void setCvCondition(String value) { cvCondition = value; }
	public void setLinkUrl(String value) { linkUrl = value; }
	public void setMarketName(String value) { marketName = value; }
	public void setType(String value) { type = value; }
	public void setImageIcon(String value) { imageIcon = value; }
	public void setAppSearcher(String value) { appSearcher = value; }
	public void setCategory(String value) { category = value; }
	public void setImpUrl(String value) { impUrl = value; }
	public void setConversionActionType(String value) { conversionActionType = value; }
	public void setReward(int value) { reward = value; }
	public void setPoint(float value) { point = value; }
	public void setCategoryId(int value) { categoryId = value; }
	public void setPrice(int value) { price = value; }
	public void setOldPrice(int value) { oldPrice = value; }
	public void setInstalled(boolean value) { installed = value; }
	public void setImpSend(boolean value) { impSend = value; }
}
