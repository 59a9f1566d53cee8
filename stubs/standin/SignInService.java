package standin;

import java.util.UUID;

/**
 * Stand-in for the channel's account sign-in service (no account server here): it signs in with the account
 * it is given (the user's entry; the start or a test gives it) and opens a new session for it. Signing out
 * forgets the account, so the next sign-in needs one given again.
 */
public final class SignInService {

    public interface Callback {
        /** userId and the rest are null when no account was given; age is null when the account gave none. */
        void onSignIn(String userId, String sessionId, String nickName, Integer age);
    }

    private static String userId;
    private static String nickName;
    private static Integer age;

    public static void give(String userId, String nickName, Integer age) {
        SignInService.userId = userId;
        SignInService.nickName = nickName;
        SignInService.age = age;
    }

    public static void signIn(Callback callback) {
        String id = userId;
        callback.onSignIn(id, id == null ? null : UUID.randomUUID().toString(), id == null ? null : nickName, id == null ? null : age);
    }

    public static void signOut() {
        give(null, null, null);
    }
}
