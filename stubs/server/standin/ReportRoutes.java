/* Part of the stand-in server (see StandInServer): the paths of the report library's upload. */
package standin;

class ReportRoutes {
    static void register(StandInServer server) {
    }
}
