/*
 * Captures one UpdateManager.checkUpdate call as a Runnable, fixing the key, request code and
 * callback when constructed.
 */
package im.fir.sdk;

final class VersionCheckTask implements Runnable {

  final UpdateManager owner;
  final String appKey;
  final int requestCode;
  final VersionCheckCallback callback;

  VersionCheckTask(UpdateManager owner, String appKey, int requestCode,
      VersionCheckCallback callback) {
    this.owner = owner;
    this.appKey = appKey;
    this.requestCode = requestCode;
    this.callback = callback;
  }

  @Override public final void run() {
    // Every call to run repeats the same check with identical arguments.
    owner.checkUpdate(appKey, requestCode, callback);
  }
}
