package stubserver;

/** Test-only money and purchases on the backend stand-in: the server itself never grants either. */
public final class Paid {
    /** Gives the student a balance (every student starts at 0). */
    public static void setBalance(double v) {
        synchronized (Api.class) {
            BackendServer.student().put("balance", v);
        }
    }

    /** Marks a booking, micro-class or recorded course the student's, as if paid, at no charge. */
    public static void markPaid(String courseId) {
        synchronized (Api.class) {
            Api.me = BackendServer.student();
            Api.grant(courseId, 0);
        }
    }
}
