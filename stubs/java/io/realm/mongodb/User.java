// Stand-in for Realm's sync service (io.realm.mongodb): a user of the Realm App. The stand-in App never
// hands one out, since no one can log in without the server.
package io.realm.mongodb;

public class User {
    private final String id;
    private final UserProfile profile = new UserProfile();
    private boolean loggedIn = true;

    User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logOut() {
        loggedIn = false;
    }

    /** Logs out and forgets the user on this device. */
    public void remove() {
        loggedIn = false;
    }

    public UserProfile getProfile() {
        return profile;
    }
}
