/*
 * Declares an empty class with no fields or methods.
 */
package e.b.baby_monitor_stream;

public class baby_noise_check {}
