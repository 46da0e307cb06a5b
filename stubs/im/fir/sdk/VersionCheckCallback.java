// Stands in for the app-distribution update library's callback type (compile-level).
package im.fir.sdk;

public interface VersionCheckCallback {
}
