package play_billing.purchase;

/**
 * syncPurchases' step on the v3 path (ServerPurchaseHandler): the prices come from the game's
 * server, as on the v2 path.
 */
class ServerSyncTask implements Runnable {
    final PurchaseManager manager;

    ServerSyncTask(PurchaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.fetchPrices();
    }
}
