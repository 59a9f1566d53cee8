/*
 * Lets a presenter ask its view to show the network error dialog.
 */
package app.offers.sdk.core.base;

public interface BaseView {

    void showNetErrDialog();
}
