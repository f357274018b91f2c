/**
 * Stand-in for the operator's SMS billing, which is not rebuilt here: no message leaves the
 * machine. It answers unpaid, as if no message went through, unless a test's own call has set it
 * to accept. Nothing in the game sets it.
 */
public final class SmsBilling {
    private static boolean accepting = false;

    private SmsBilling() {
    }

    // For tests only.
    static void setAccepting(boolean accept) {
        accepting = accept;
    }

    // Sends one billing text message and says whether it went through.
    public static boolean send() {
        return accepting;
    }
}
