package app.account

/**
 * The account server's endpoints. AccountApi appends path (and a request's path suffix) to the
 * server address. state begins the OAuth state that SyncAuthBoardingFragment sends with a Google or
 * Facebook sign-in; MainActivity finds the request type of the redirect by it.
 */
enum class RequestType(val path: String, val state: String? = null) {
    UserInfo("/api/users/info"),
    Logout("/api/auth/logout"),
    Delete("/api/users/delete"),
    AuthEmail("/api/auth/email"),
    AuthGoogle("/api/auth/google", "/api/auth/google"),
    AuthFacebook("/api/auth/facebook", "/api/auth/facebook"),
    Register("/api/auth/register"),
    ResetPassword("/api/auth/reset"),
    Picture("/api/users/picture"),
    SetInfo("/api/users/info/update"),
    SetEmail("/api/users/email"),
    RemoveDevice("/api/users/devices"),
    ManageStripe("/api/billing/stripe"),
}
