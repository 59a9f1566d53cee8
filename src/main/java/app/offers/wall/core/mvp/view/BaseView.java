/*
 * Declares no methods, so implementing it adds only the type.
 */
package app.offers.wall.core.mvp.view;

public interface BaseView {

}
