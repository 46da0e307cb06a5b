// Stands in for the app-distribution update library's request type (compile-level).
package im.fir.sdk;

public class AppInfo {
}
