// Stand-in for Realm's sync service (io.realm.mongodb): login credentials for the Realm App.
package io.realm.mongodb;

public class Credentials {
    private final String provider;
    private final String token;

    private Credentials(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public static Credentials jwt(String jwtToken) {
        if (jwtToken == null || jwtToken.isEmpty()) throw new IllegalArgumentException("Non-empty 'jwtToken' required.");
        return new Credentials("jwt", jwtToken);
    }

    public String getProvider() {
        return provider;
    }
}
