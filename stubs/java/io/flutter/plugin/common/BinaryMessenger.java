package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's BinaryMessenger (the engine is a host no registry serves):
 * one end of the link between the platform and the Dart side. The stand-in carries method calls
 * as objects instead of encoded bytes (MethodChannel checks the values are ones the standard codec
 * carries). A message sent from one end reaches the handler the other end set for its channel, on
 * the main thread, later; with no handler there, the reply is notImplemented.
 */
public interface BinaryMessenger {

    void send(String channel, MethodCall call, MethodChannel.Result callback);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
