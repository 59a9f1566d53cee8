package standin;

import java.util.UUID;

/**
 * Stand-in for the channel's account sign-in service (no account server here): it signs in with the account
 * it is given (the user's entry; the start or a test gives it) and opens a new session for it.
 */
public final class SignInService {

    public interface Callback {
        /** userId and the rest are null when no account was given. */
        void onSignIn(String userId, String sessionId, String nickName);
    }

    private static String userId;
    private static String nickName;

    public static void give(String userId, String nickName) {
        SignInService.userId = userId;
        SignInService.nickName = nickName;
    }

    public static void signIn(Callback callback) {
        String id = userId;
        callback.onSignIn(id, id == null ? null : UUID.randomUUID().toString(), id == null ? null : nickName);
    }
}
