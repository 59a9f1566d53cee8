package app.offers.sdk.core.net;

/**
 * The same answer as app.offers.wall.core.api.ApiResponse.
 */
public class ApiResponse<T> extends app.offers.wall.core.api.ApiResponse<T> {
}
