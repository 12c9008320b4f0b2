/*
 * Declares three constants, Register, Auth and Restore, with no fields.
 */
package app.settings;

public enum AuthStep {
    Register,
    Auth,
    Restore
}
