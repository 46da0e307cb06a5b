// Stands in for the app-distribution update library's manager (compile-level: nothing in the app
// calls it; the app's own update check goes through FunSDK.FirLatest).
package im.fir.sdk;

public class UpdateManager {
	public void checkUpdate(String appKey, int requestCode, VersionCheckCallback callback) {
	}

	public void forward(AppInfo request, ResultInfo response) {
	}
}
