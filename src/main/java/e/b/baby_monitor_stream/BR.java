package e.b.baby_monitor_stream;

/**
 * The data-binding property ids that the binding classes use.
 */
public class BR {
    public static final int _all = 0;
    public static final int observable = 1;
}
