/* Stand-in for the kd.bos platform: what a scheduled task reports its messages to; the host hands it in. */
package kd.bos.schedule.api;

public interface MessageHandler {
}
