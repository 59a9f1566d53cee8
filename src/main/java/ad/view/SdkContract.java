package ad.view;

/**
 * Declares no methods. SdkPresenter implements it only as a type.
 */
public interface SdkContract {

}
