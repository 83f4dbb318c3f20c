/*
 * Three kinds of host: local, official, or hosted on the phone.
 */
package app.agent;

public enum HostKind {
   LOCAL_HOST,
   OFFICIAL,
   PHONE_HOST;
}
