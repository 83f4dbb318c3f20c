/*
 * Three kinds of content: plain text, image, or other media.
 */
package app.agent;

public enum ContentKind {
   TEXT,
   IMAGE,
   MEDIA;
}
