package standin;

import com.jallevel.melvilia.FeedPigApp;

import java.io.IOException;

/**
 * The app as the tests start it: the run's stand-in server first, then FeedPigApp, as the start example does, so the
 * hosts FeedPigApp's SDK inits read (and keep) are the stand-in server's.
 */
public class StandInApp extends FeedPigApp {
    @Override
    public void onCreate() {
        try {
            StandInServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
