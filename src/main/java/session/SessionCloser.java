package session;

/**
 * Closes the current crash-reporting session.
 */
public interface SessionCloser {
   void close();
}
