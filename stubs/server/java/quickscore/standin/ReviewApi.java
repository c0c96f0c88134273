/*
 * Stand-in server (see StandInServer): good topics, wrong homework, clearance record, error correction, text analysis, links.
 */
package quickscore.standin;

class ReviewApi {

    static void register(StandInServer server) {
    }
}
