/* Part of the stand-in server (see StandInServer): the paths of the mini-game SDK's services. */
package standin;

class SdkRoutes {
    static void register(StandInServer server) {
    }
}
