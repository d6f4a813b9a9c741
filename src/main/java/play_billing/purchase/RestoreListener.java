/*
 * Receives Google Play billing callbacks and applies them to PurchaseManager. A restore result
 * hides the loading indicator and shows a localized success or error message, while purchase
 * responses are ignored. A state change either marks the product owned or, for a cancel or refund,
 * writes its CANCELED flag and sets cancelPending so handleCanceledPurchases deals with it later.
 */
package play_billing.purchase;

import android.os.Handler;

class RestoreListener extends ResponseHandler2 {
	final PurchaseManager manager;
    public RestoreListener(PurchaseManager purchaseManager, Handler handler){
        super(purchaseManager.appContext.activity,handler);
        manager = purchaseManager;
    }
	
    @Override
	public void onPurchaseResponse(PurchaseRequest request,
			ResponseCode code) {
		
	}
    @Override
	public void onRestoreResponse(RestoreTask request,
			ResponseCode code) {
    	manager.preferences.hideLoading();
        // Any code other than RESULT_OK is shown as a failed restore.
        if(code == ResponseCode.RESULT_OK){
            if(manager.japanese){
                manager.preferences.showMessage("お待たせしました","購入情報の復元が完了しました");

            }else if(manager.korean){
                manager.preferences.showMessage("오래 기다리셨습니다!", "구입 정보 복원이 완료되었습니다");

            }else{
                manager.preferences.showMessage("Thank you!","Restore has been completed");

            }

        }else{
            if(manager.japanese){
                manager.preferences.showMessage("エラー","購入情報の復元に失敗しました");

            }else if(manager.korean){
                manager.preferences.showMessage("에러","구입 정보 복원에 실패하셨습니다");

            }else{
                manager.preferences.showMessage("error","Restore fail");

            }

        }
	}
    @Override
	public void onPurchaseStateChanged(PurchaseState purchaseState,
			String paramString, int paramInt, long paramLong,
			String paramString2) {
		
		if(purchaseState == PurchaseState.PURCHASED){

            // Passing false for init makes markPurchased notify the scene and show the thank-you
            // message.
            manager.markPurchased(paramString,false);
		}else if(purchaseState == PurchaseState.CANCELED || purchaseState == PurchaseState.REFUNDED){
            // Only ids that match a known ItemInfo.productId get a flag, so an unknown id writes
            // nothing and leaves cancelPending unchanged.
            for (int i = 0; ; i++) {
                if (i >= manager.productCount) {
                    return;
                }
                if (paramString.equals(((ItemInfo)manager.productsById.get(manager.productIds[i])).productId)) {
                    manager.preferences.saveNumber("CANCELED" + paramString, 1);
                    manager.cancelPending = true;
                }
            }
        }
	}
}
