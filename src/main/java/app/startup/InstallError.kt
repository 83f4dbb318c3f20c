package app.startup

/** What is known about how a package's install state was found, kept beside that state. */
interface InstallError
