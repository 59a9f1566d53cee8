/*
 * Empty interface declaring no methods; AdPointPresenter implements it without gaining any
 * obligations.
 */
package ad.view;

public interface AttachableView {

}
