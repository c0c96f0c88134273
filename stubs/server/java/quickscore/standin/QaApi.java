/*
 * Stand-in server (see StandInServer): questions and answers.
 */
package quickscore.standin;

class QaApi {

    static void register(StandInServer server) {
    }
}
