/*
 * Stand-in server (see StandInServer): papers, answering and marking, friends PK, daily task.
 */
package quickscore.standin;

class PracticeApi {

    static void register(StandInServer server) {
    }
}
