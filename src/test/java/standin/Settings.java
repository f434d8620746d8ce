package standin;

/** Points every host setting that a run must reach (see README) at the stand-in server. */
public class Settings {
    public static void pointAt(StandInServer server) {
        System.setProperty("report.host", server.url());
        System.setProperty("cmgame.host", server.url());
        System.setProperty("cmgame.adconfig.host", server.url());
        System.setProperty("cmgame.personalize.host", server.url());
        System.setProperty("cmgame.jili.host", server.url());
        System.setProperty("cmgame.search.host", server.url());
        // Only this host gets a trailing slash. The other hosts take the bare server URL.
        System.setProperty("melvilia.api.host", server.url() + "/");
        System.setProperty("easemob.kefu.host", server.url());
    }
}
