package standin;

import android.app.Activity;

/**
 * Stand-in for the channel's billing service (no payment can be made here): for the order it is handed it answers
 * on the game activity's UI thread, unpaid, unless a test's own call to {@link #answerPaid} said paid.
 */
public final class BillingService {

    public interface Callback {
        void onPurchase(String orderId, boolean paid);
    }

    private static volatile boolean paid;

    /** For tests only: whether the next purchases answer paid. */
    public static void answerPaid(boolean paid) {
        BillingService.paid = paid;
    }

    public static void purchase(Activity activity, final String orderId, final Callback callback) {
        final boolean answer = paid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPurchase(orderId, answer);
            }
        });
    }
}
