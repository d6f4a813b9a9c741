package play_billing.purchase;

public class ItemInfo {
    public int state = -1;
    public String orderId = "";
	public int index = 0;
    public String productId;
    public int requestCode;
    // Index 0: Japanese, 1: Korean, 2: English
    public String[] prices = new String[3];
    public String[][] priceTable = new String[3][3];
    public boolean active = true;

    public ItemInfo(String productId,int defaultCode,
            String enPrice,String enPriceTable0,String enPriceTable1,String enPriceTable2,
            String jaPrice,String jaPriceTable0,String jaPriceTable1,String jaPriceTable2,
            String koPrice,String koPriceTable0,String koPriceTable1,String koPriceTable2){
        this.productId = productId;
        this.prices[0] = jaPrice;
        this.priceTable[0][0] = jaPriceTable0;
        this.priceTable[0][1] = jaPriceTable1;
        this.priceTable[0][2] = jaPriceTable2;
        this.prices[1] = koPrice;
        this.priceTable[1][0] = koPriceTable0;
        this.priceTable[1][1] = koPriceTable1;
        this.priceTable[1][2] = koPriceTable2;
        this.prices[2] = enPrice;
        this.priceTable[2][0] = enPriceTable0;
        this.priceTable[2][1] = enPriceTable1;
        this.priceTable[2][2] = enPriceTable2;


        this.requestCode = defaultCode;
    }
}
