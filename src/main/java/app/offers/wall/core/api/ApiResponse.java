package app.offers.wall.core.api;

import com.google.gson.annotations.SerializedName;

/**
 * Every answer of the offer wall server: code 0 is success, data its payload.
 */
public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
