package app.ffmpeg;

// Which setup step is executing.
public enum SetupStep { UPDATE, DEPS, FETCH, UNPACK, SETUP }
