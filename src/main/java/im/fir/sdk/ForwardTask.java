/*
 * Defers one UpdateManager.forward call as a Runnable, holding the owner, request and response
 * fixed from construction until run passes them on.
 */
package im.fir.sdk;

final class ForwardTask implements Runnable {

  final UpdateManager owner;
  final AppInfo request;
  final ResultInfo response;

  ForwardTask(UpdateManager owner, AppInfo request, ResultInfo response) {
    this.owner = owner;
    this.request = request;
    this.response = response;
  }

  @Override public final void run() {
    owner.forward(request, response);
  }
}
