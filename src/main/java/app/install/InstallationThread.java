/*
 * The thread that push registration work runs on.
 */
package app.install;

public class InstallationThread extends Thread {
}
