/*
 * Holds one product's id, prices, fallback price and text for three languages. The constructor
 * takes the name and three description lines for English, Japanese and Korean and stores them by
 * language row, whatever order the arguments arrive in. Row 0 is Japanese, 1 is Korean and 2 is
 * English, for both the prices array, which receives the names, and descriptions.
 */
package play_billing.purchase;

public class ItemInfo {
    /**
     * Stays -1 until parsePrices or the offline branch of syncPurchases sets it.
     */
    public int price = -1;
    public String orderId = "";
	public int index = 0;
    public String productId;
    public int defaultPrice;
    // Index 0: Japanese, 1: Korean, 2: English
    public String[] prices = new String[3];
    /**
     * Indexed as descriptions[language][line], with three lines per language.
     */
    public String[][] descriptions = new String[3][3];
    public boolean active = true;

    public ItemInfo(String productId,int defaultPrice,
            String enName,String enDescription0,String enDescription1,String enDescription2,
            String jaName,String jaDescription0,String jaDescription1,String jaDescription2,
            String koName,String koDescription0,String koDescription1,String koDescription2){
        this.productId = productId;
        this.prices[0] = jaName;
        this.descriptions[0][0] = jaDescription0;
        this.descriptions[0][1] = jaDescription1;
        this.descriptions[0][2] = jaDescription2;
        this.prices[1] = koName;
        this.descriptions[1][0] = koDescription0;
        this.descriptions[1][1] = koDescription1;
        this.descriptions[1][2] = koDescription2;
        this.prices[2] = enName;
        this.descriptions[2][0] = enDescription0;
        this.descriptions[2][1] = enDescription1;
        this.descriptions[2][2] = enDescription2;


        this.defaultPrice = defaultPrice;
    }
}
