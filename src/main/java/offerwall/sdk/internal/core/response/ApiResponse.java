package offerwall.sdk.internal.core.response;

/**
 * A report's answer: the offer wall server's answer with any data.
 */
public class ApiResponse extends app.offers.wall.core.api.ApiResponse<Object> {
}
