package oracle.ideimpl;

/**
 * When run, appends "LAUNCHED: " to the shared title buffer only if the system property
 * launched.from.jdev reads "true", ignoring case. Otherwise the buffer is left unchanged.
 */
final class LaunchedTitleRunnable implements Runnable {
  private final StringBuffer title;
  final DefaultTitleProvider provider;


public void run() {
  if (Boolean.getBoolean("launched.from.jdev"))
    title.append("LAUNCHED: ");
}


  public LaunchedTitleRunnable(DefaultTitleProvider provider,
                               StringBuffer title) {
    super();
    this.title = title;
    this.provider = provider;
  }
}
