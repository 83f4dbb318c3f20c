package app.compose;

/**
 * The demo recorder's state, as DemoRecordManager publishes it: Idle, Recording, Stopped (the
 * recorders stop), Pulling, Composing, Finished (saving), then Done with the video or Failed with
 * the reason.
 */
public abstract sealed class CompositionResult permits IdleState, RecordingState, StoppedState, PullingState, ComposingState, FinishedState, CompositionDone, CompositionFailed {
}
