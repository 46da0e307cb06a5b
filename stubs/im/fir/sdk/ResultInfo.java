// Stands in for the app-distribution update library's response type (compile-level).
package im.fir.sdk;

public class ResultInfo {
}
