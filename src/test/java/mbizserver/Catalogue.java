package mbizserver;

/** For tests: a config value of the stand-in's seed catalogue changed while it runs (say, the app version on offer). */
public final class Catalogue {

    private Catalogue() {}

    public static void config(MbizServer server, String key, String value) {
        synchronized (server.state) {
            server.state.config.put(key, value);
        }
    }
}
