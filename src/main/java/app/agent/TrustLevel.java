/*
 * Trust of a source: trusted, or untrusted external content.
 */
package app.agent;

public enum TrustLevel {
   TRUSTED,
   UNTRUSTED_EXTERNAL;
}
