// Stand-in for Realm's sync service (io.realm.mongodb): profile data of a user, filled by the server at log in.
package io.realm.mongodb;

public class UserProfile {
    private String email;

    UserProfile() {
    }

    public String getEmail() {
        return email;
    }
}
