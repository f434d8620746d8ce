/* Part of the stand-in server (see StandInServer): the paths of the app's API (HttpUrl.HOST). */
package standin;

class AppRoutes {
    static void register(StandInServer server) {
    }
}
