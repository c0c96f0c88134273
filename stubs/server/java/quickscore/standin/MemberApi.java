/*
 * Stand-in server (see StandInServer): profile, head icon, version update download, top-up cards.
 */
package quickscore.standin;

class MemberApi {

    static void register(StandInServer server) {
    }
}
