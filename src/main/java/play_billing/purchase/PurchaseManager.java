/*
 * Tracks which products the player owns and keeps local number files, a pending-report status and
 * the game server in step. A product counts as owned while "tmp"+id holds its purchaseStates
 * value, and "tmp"+id+"tmp" holds a status: 1 for reported, 2 for a purchase not yet reported, 3
 * for a cancellation not yet reported. "CANCELED"+id flags a cancel or refund. initializeState
 * reads these files and then calls initBilling, which chooses the server-backed handler or the
 * Google Play BillingService and builds it on the UI thread. requestPurchase, restorePurchases,
 * onStop and dispose then branch on useServerData and billingReady, and productIds,
 * purchaseStates, productCount and productsById must be filled before initializeState.
 */
package play_billing.purchase;

import android.os.Handler;
import android.view.View;

import java.util.HashMap;

import jp.obdeTia.GameConfig;
import jp.obdeTia.GameController;
import jp.obdeTia.DebugLog;
import jp.obdeTia.NewAppManager;
import jp.obdeTia.ExtendedDataInputStream;
import jp.obdeTia.net.Tokenizer;

import play_billing3.ServerPurchaseHandler;

public class PurchaseManager implements View.OnClickListener{
	public BillingService billingService;
	/**
	 * Parallel to productIds: entry i is true while the saved "tmp" value equals
	 * purchaseStates[i].
	 */
	public boolean[] purchasedFlags;
	public boolean priceFetchFailed;
	Handler handler;
	public boolean billingReady = false;
	public RestoreListener purchaseListener = null;
	private String developerPayload = null;
	/**
	 * Set when a CANCELED flag is found or written, and cleared at the end of
	 * handleCanceledPurchases.
	 */
	public boolean cancelPending = false;
	boolean started = false;
	public ServerPurchaseHandler serverCallback = null;
	/**
	 * Chosen by initBilling; while it is true, purchase calls go to serverCallback instead of
	 * billingService.
	 */
	boolean useServerData = false;
	int pendingCount = 0;
	public int productCount = 0;
	public int responseCount = 0;
	public String[] productIds = null;
	public int[] purchaseStates = null;

	public HashMap productsById = new HashMap();
	public String serverToken = null;
	GameController appContext;
	boolean japanese;
    boolean korean;
	NewAppManager preferences;
	@Override
	public void onClick(View view) {}

	public PurchaseManager(GameController game) {
		this.appContext = game;
		this.japanese = GameController.isJapanese;
        this.korean = GameController.isKorean;
		this.preferences = this.appContext.newAppManager;
	}

	/**
	 * Handles each product whose CANCELED flag is 1. An active item gets its saved values reset to
	 * 0 and status 3, is reported as "2", and has its name appended to a comma-separated list, so
	 * canceled items A and B give "A,B" in the message. The flag is cleared whether or not the
	 * item is active.
	 */
	public void handleCanceledPurchases() {
		String str1 = "";
		int i = 0;
		for (int j = 0; j < this.productCount; j++) {
			Number localNumber = this.preferences
					.readNumberFile("CANCELED" + ((ItemInfo)this.productsById.get(this.productIds[j])).productId);
			if ((localNumber != null) && (localNumber.intValue() == 1)) {
				if (((ItemInfo)this.productsById.get(this.productIds[j])).active) {
					this.preferences.saveNumber(
							"b3tmp" + this.productIds[j], 0);
					this.preferences.saveNumber("tmp"
							+ this.productIds[j], 0);
					this.preferences.saveNumber("tmp"
							+ this.productIds[j] + "tmp", 3);
					updatePurchaseStatus(this.productIds[j], "2");
					if (!str1.equals(""))
						str1 = str1 + ",";
					if (this.japanese) {
						str1 = str1 + ((ItemInfo)this.productsById.get(this.productIds[j])).prices[0];
						i = 1;

					} else if (this.korean) {
                        str1 = str1 + ((ItemInfo)this.productsById.get(this.productIds[j])).prices[1];
                        i = 1;

                    } else {
						str1 = str1 + ((ItemInfo)this.productsById.get(this.productIds[j])).prices[2];
						i = 1;
					}
				}
				this.preferences.saveNumber("CANCELED" +
						((ItemInfo)this.productsById.get(this.productIds[j])).productId , 0);
			}
		}
		if (i != 0) {
			if (this.japanese)
				this.preferences.showMessage("infomation", str1
						+ "の購入がキャンセルされました\n詳細はGoogleにお問い合わせください");
			else if (this.korean)
				this.preferences.showMessage("infomation", str1 + " Purchase has been canceled");
			else
				this.preferences.showMessage("infomation", str1
						+ " Purchase has been canceled");
			// Rebuilds every flag from the saved files rather than clearing only the canceled
			// ones, so all flags again match the rule that ownership means "tmp" equals
			// purchaseStates.
			for (int k = 0; k < this.productCount; k++) {
				this.purchasedFlags[k] = false;
				Number localNumber2 = this.preferences
						.readNumberFile("tmp" + this.productIds[k]);
				if ((localNumber2 != null)
						&& (this.purchaseStates[k] == localNumber2.intValue())) {
					this.purchasedFlags[k] = true;
				}
			}
			this.appContext.scene.onStart();
		}
		this.cancelPending = false;
	}

	/**
	 * When neither back end is ready, this shows an error and calls initBilling so that a later
	 * attempt can work; the purchase itself is not queued.
	 */
	public void requestPurchase(String productId) {
		if (this.useServerData) {
			if (this.serverCallback != null)
				this.serverCallback.requestPurchase(productId);
		} else if (this.billingReady) {
			this.billingService.requestPurchase(productId, "inapp",
					this.developerPayload);
		} else {
			if (this.japanese) {
				this.preferences.showMessage("Google Play に接続できませんでした",
						"しばらくしてもう一度お試しください");
			} else {
				this.preferences.showMessage("Cannot conect to Google Play",
						"Please try again later");
			}
			initBilling();
			return;
		}
	}

	/**
	 * Does nothing when the server is unreachable or the app is offline, so the status file keeps
	 * its unreported value for initializeState to resend on a later start.
	 */
	public void updatePurchaseStatus(String productId, String statusCode) {
		if ((!this.appContext.serverUnreachable) && (!this.appContext.config.offlineMode))
			this.appContext.activity
					.runOnUiThread(new PurchaseUpdateTask(this, productId, statusCode));
    }

	/**
	 * Matches products by ItemInfo.productId and does not stop at the first match. Each match is
	 * marked owned, gets its purchaseStates value saved under "b3tmp" and "tmp", gets status 2 and
	 * is reported as "1". With init false, the scene is told and a thank-you message is shown.
	 */
	public void markPurchased(String productId, boolean init) {
        for (int i = 0; ; i++) {
            if (i >= this.productCount) {
                return;
            }
            if (productId.equals(((ItemInfo)this.productsById.get(this.productIds[i])).productId)) {
                purchasedFlags[i] = true;
                preferences.saveNumber("b3tmp" + productIds[i], purchaseStates[i]);
                preferences.saveNumber("tmp" + productIds[i], purchaseStates[i]);
                preferences.saveNumber("tmp" + productIds[i] + "tmp", 2);
                updatePurchaseStatus(productIds[i], "1");
                if (!init) {
                    appContext.scene.onTextEvent(productIds[i],i);
                    if (japanese) {
                        preferences.showMessage("ありがとうございます!",
                                ((ItemInfo)productsById.get(productIds[i])).prices[0] + "の購入手続きが完了しました");
                    } else {
                        if (korean)
                        {
                            preferences.showMessage("감사합니다!", ((ItemInfo)productsById.get(productIds[i])).prices[1] + "의 구입 절차가 완료되었습니다");

                        } else {
                            preferences.showMessage("Thank you!",
                                    ((ItemInfo)productsById.get(productIds[i])).prices[2] + " Purchase has been completed");
                        }

                    }
                }
            }
        }
    }

	/**
	 * Has the same fallback as requestPurchase: with no ready back end it shows an error and
	 * retries initBilling.
	 */
	public void restorePurchases() {
		if (this.useServerData) {
			if (this.serverCallback != null)
				this.serverCallback.restorePurchases();
		} else if (this.billingReady) {
			this.billingService.restoreTransactions();
		} else {
			if (this.japanese) {
				this.preferences.showMessage("Google Play に接続できませんでした",
						"しばらくしてもう一度お試しください");
			} else {
				this.preferences.showMessage("Cannot conect to Google Play",
						"Please try again later");
			}
			initBilling();
			return;
		}
	}

	/**
	 * Tokens alternate between an id and a price, so "a~120~b~240" sets a to 120 and b to 240. An
	 * id with no ItemInfo leaves item null, so its price token is looked up as the next id, and a
	 * non-numeric price throws NumberFormatException.
	 */
	public void parsePrices(String response) {
		if (GameConfig.DEBUG)
			System.out.println(" " + response);
		Tokenizer tokenizer = new Tokenizer(response);
		ItemInfo item = null;
		// The response alternates product ids and their prices, separated by "~"
		while (true) {
			String token = tokenizer.nextToken("~");
			if (token == null)
				return;
			if (item == null) {
				item = (ItemInfo)this.productsById.get(token);
				continue;
			}
			item.price = Integer.parseInt(token);
			item = null;
		}
	}

    /**
     * Handles each product in turn. With no "tmp" file, the file is created with 0. When the saved
     * value matches purchaseStates[i], the product is marked owned and status 2 is resent as "1",
     * while a missing or unknown status reports "-1" and clears the flag. A saved 0 with status 3
     * resends the cancel as "2", and billing setup starts after the loop.
     */
    public void initializeState() {

        System.out.println("ストア初期化");

        purchasedFlags = new boolean[productCount];
        boolean cancelled = false;
        for (int i = 0; ; i++) {
            if (i >= productCount) {
                initBilling();
                return;
            }
            purchasedFlags[i] = false;
            cancelled = false;
            ExtendedDataInputStream localExtendedDataInputStream1 = preferences.openReader("tmp" + productIds[i]);
            if (localExtendedDataInputStream1 != null) {
                Number localNumber1 = preferences.readNumber(localExtendedDataInputStream1);
                if (localNumber1 != null && purchaseStates[i] == localNumber1.intValue()) {
                    purchasedFlags[i] = true;
                    preferences.closeReader(localExtendedDataInputStream1);
                    localExtendedDataInputStream1 = preferences.openReader("tmp" + productIds[i] + "tmp");
                    Number localNumber2;
                    int j;
                    // Status 1 = synced with server, 2 = purchase not yet reported; anything else means broken data
                    if (localExtendedDataInputStream1 != null && (localNumber2 = preferences.readNumber(localExtendedDataInputStream1)) != null) {
                        j = localNumber2.intValue();
                        if (j != 1) {
                            if (j == 2) {
                                updatePurchaseStatus(productIds[i], "1");
                            } else {
                                j = -1;
                            }
                        }
                    } else {
                        j = -1;
                    }
                    if (j == -1) {
                        System.out.println("SAVE DATA[isProductPurchase] is broken res==-1 " + i + " " + productIds[i]);
                        updatePurchaseStatus(productIds[i], "-1");
                        cancelled = true;
                    }
                } else if (localNumber1 != null && localNumber1.intValue() == 0) {
                    preferences.closeReader(localExtendedDataInputStream1);
                    localExtendedDataInputStream1 = preferences.openReader("tmp" + productIds[i] + "tmp");
                    if (localExtendedDataInputStream1 != null) {
                        Number localNumber3 = preferences.readNumber(localExtendedDataInputStream1);
                        if (localNumber3 != null && localNumber3.intValue() == 3) {
                            updatePurchaseStatus(productIds[i], "2");
                        }
                    }
                }
                if (cancelled) {
                    purchasedFlags[i] = false;
                }
                // Closes whichever reader was opened last, which is the status file whenever it
                // was reopened above.
                preferences.closeReader(localExtendedDataInputStream1);
            } else {
                preferences.saveNumber("tmp" + productIds[i], 0);
            }
        }
    }

	/**
	 * A serverToken of "-1" skips setup entirely. Otherwise the server path is used only with SDK
	 * 8 or later and a non-empty token, so the token "abc" on SDK 7 still takes the Google Play
	 * path.
	 */
	public void initBilling() {
		if ((this.serverToken == null) || (!this.serverToken.equals("-1"))) {
			if ((this.appContext.sdkVersion >= 8)
					&& (this.serverToken != null)
					&& (this.serverToken.length() > 0)) {
				this.useServerData = true;
			} else {
				this.useServerData = false;

			}
            this.appContext.activity.runOnUiThread(new ServiceInitTask(this, this));
		}
	}

	/**
	 * ServiceInitTask calls this after setup. On the Play path it registers the listener, and then
	 * it sets cancelPending if any product with an ItemInfo has CANCELED flag 1; products with no
	 * ItemInfo are skipped.
	 */
	public void onServiceReady() {
		if (this.useServerData) {
			if (this.serverCallback != null)
				this.serverCallback.onServiceReady();
		} else if ((this.billingReady) && (this.purchaseListener != null))
			BillingHelper.registerListener(this.purchaseListener);
		for (int j = 0; ; j++) {
			if (j >= this.productCount)
				return;
			if (this.productsById.get(this.productIds[j]) == null)
				continue;
			Number localNumber = this.preferences.readNumberFile("CANCELED" + ((ItemInfo)this.productsById.get(this.productIds[j])).productId);
			if ((localNumber != null) && (localNumber.intValue() == 1))
				this.cancelPending = true;
		}
	}

	public void onStop() {
		if (this.useServerData) {
			if (this.serverCallback != null)
				this.serverCallback.refreshPurchases();
		} else if (this.billingReady) {
			BillingHelper.unregisterListener();
		}
	}

	/**
	 * Releases only the back end that initBilling chose, unbinding the market service on the Play
	 * path.
	 */
	public void dispose() {

		if (this.useServerData) {
			if (this.serverCallback != null) {
				this.serverCallback.dispose();
				this.serverCallback = null;

			}
		}
        else if (this.billingReady) {
			if (this.billingService != null) {
				this.billingService.unbindMarket();
				this.billingService = null;
			}

			if (this.purchaseListener != null) {
				this.purchaseListener = null;
			}
		}

	}

	/**
	 * The server path syncs on a new thread. Otherwise prices come from defaultPrice when the
	 * server is unreachable, or from the network, and priceFetchFailed is reset first so that only
	 * this fetch's failure sets it.
	 */
	public void syncPurchases() {
        DebugLog.log("getPurchase_inServerData",new Object[] { Boolean.valueOf(this.useServerData), this.serverCallback });
		this.priceFetchFailed = false;
        if ((this.useServerData) && (this.serverCallback != null)) {
            new Thread(new ServerSyncTask(this)).start();
            return;
        }
        if (this.appContext.serverUnreachable) {
            for (int i = 0; ; i++) {
                if (i >= this.productCount) {
                    break;
                }
                ((ItemInfo)this.productsById.get(this.productIds[i])).price = ((ItemInfo)this.productsById.get(this.productIds[i])).defaultPrice;
            }
        } else {
            fetchPrices();
        }
	}

	public void fetchPrices() {

        // The request is posted to the UI thread rather than started from the calling thread.
        appContext.activity.runOnUiThread(new PriceFetchTask(this));

		return;

	}


}
